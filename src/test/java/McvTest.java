/*
 * Checks building programs and notice boxes from the window. Making test1 writes a program
 * description and copies the sample picture and video, byte for byte, into mcdata/test1 under the
 * SDK folder; if that folder is missing, a warning is shown instead. The notice box gets a
 * positive id, and a text file is converted to RTF beside it and added to the box. A missing text
 * file is logged as a failure.
 */
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class McvTest {
    static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void newMcv1SavesProgramWithItsMedia() throws Exception {
        File sdk = Ui.sdk();
        Ui.click("btnMcv1");
        assertTrue(Ui.dialog().startsWith("ok,已保存"));
        File mcv = new File(sdk, "mcdata/test1");
        String description = new String(read(new File(mcv, "program.mcv")), "UTF-8");
        assertTrue(description.contains("欢迎使用 MC100 SDK"));
        assertTrue(description.contains("楷体"));
        assertArrayEquals(read(new File(sdk, "sample/test1.jpg")), read(new File(mcv, "test1.jpg")));
        assertArrayEquals(read(new File(sdk, "sample/test2.mp4")), read(new File(mcv, "test2.mp4")));
    }

    @Test
    public void missingSdkFolderIsRefused() {
        Ui.type("txtSdkDir", new File(Ui.TMP, "nowhere").getPath());
        Ui.click("btnMcv1");
        assertEquals("请指定SDK示例文件夹！", Ui.dialog());
    }

    @Test
    public void noticeBoxTakesConvertedRtf() throws Exception {
        Ui.sdk();
        Ui.click("btnNotice");
        // The pattern allows a minus sign so that a negative id still matches, and the check below
        // then rejects it.
        Matcher id = Pattern.compile("已添加：广告框1 id=(-?\\d+)").matcher(Ui.log());
        assertTrue(id.find());
        assertTrue(Integer.parseInt(id.group(1)) > 0);

        File txt = new File(Ui.TMP, "notice.txt");
        Files.write(txt.toPath(), "第一行\nsecond {line}\n".getBytes("UTF-8"));
        Ui.type("txtrtf1", txt.getPath());
        Ui.click("btnTxt2Rtf");
        String rtf = new String(read(new File(Ui.TMP, "notice.rtf")), "US-ASCII");
        assertTrue(rtf.startsWith("{\\rtf1"));
        assertTrue(rtf.contains("\\u31532?\\u19968?\\u-30644?\\par\nsecond \\{line\\}\\par\n"));
        assertTrue(Ui.log().contains("ok! " + new File(Ui.TMP, "notice.rtf").getPath()));
        assertTrue(Ui.log().contains("add rtf ret srcindex=0"));

        Ui.type("txtrtf1", new File(Ui.TMP, "missing.txt").getPath());
        Ui.click("btnTxt2Rtf");
        assertTrue(Ui.log().endsWith("Fail!\n"));
    }
}
