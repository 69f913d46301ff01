/*
 * Checks that uploading, or turning on serial listening, without a connected box shows a warning.
 * Listening shows a second message asking the user to choose a box.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NoBoxTest {
    @Test
    public void uploadAsksForABox() throws Exception {
        Ui.sdk();
        Ui.click("btnUpload");
        assertEquals("先连接播放盒.", Ui.dialog());
    }

    @Test
    public void listeningAsksForABox() {
        Ui.click("ChkCom");
        assertEquals("先连接播放盒.", Ui.dialog());
        assertEquals("请先选择盒子", Ui.dialog());
    }
}
