/*
 * Starts the window and checks that it is showing, that it has the five tabs in order, and that
 * the log reports no initialisation failure.
 */
import org.junit.Test;

import javax.swing.JTabbedPane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void windowOpensAndLibraryInitialises() {
        Ui.start();
        // An empty task run synchronously on the event thread returns only after the startup work
        // already queued there has run.
        Ui.onEdt(() -> {});
        assertTrue(FrmMain.frame.isShowing());
        JTabbedPane tabs = Ui.field("tabbedPane1");
        String[] titles = {"测试", "预览", "其他", "串口", "回看画面"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], tabs.getTitleAt(i));
        assertFalse(Ui.log().contains("初始化失败"));
    }
}
