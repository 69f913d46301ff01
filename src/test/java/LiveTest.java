/*
 * Starts one box process and connects it once for the whole class, then closes it after the last
 * test, so every test shares its output buffer and its row. The tests cover texts sent to the box,
 * serial data echoed back through the listener, the return codes of str2buf, and the screen
 * capture, which stays black until the box shows a text.
 */
import com.sun.jna.Memory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveTest {
    static Ui.Box box;

    @BeforeClass
    public static void connect() throws Exception {
        box = new Ui.Box("127.0.0.1", "livebox").connect();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        box.close();
    }

    /**
     * Counts occurrences of part. The -1 limit keeps trailing empty pieces, so "a,b," split on ","
     * gives three pieces and a count of two.
     */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void textIsShownInTextBox1() {
        // Searches only output from this point on, because the box's buffer still holds lines from
        // earlier tests.
        int from = box.out.length();
        Ui.click("btnTxt1");
        Ui.click("btnTxt1");
        Pattern shown = Pattern.compile("shows in 文字框1: 动态文字 (\\d+)\n.*shows in 文字框1: 动态文字 (\\d+)\n", Pattern.DOTALL);
        Ui.waitFor("two texts on the box", () -> shown.matcher(box.out.substring(from)).find());
        Matcher m = shown.matcher(box.out.substring(from));
        m.find();
        assertEquals(Integer.parseInt(m.group(1)) + 1, Integer.parseInt(m.group(2)));
    }

    @Test
    public void serialDataComesBackWhileListening() {
        // Clearing the box first means the next click always turns listening on, whatever state an
        // earlier test left.
        Ui.onEdt(() -> ((JCheckBox) Ui.field("ChkCom")).setSelected(false));
        Ui.click("ChkCom");
        Ui.type("txtComData", "FF 12 34 56 78");
        Ui.click("btnSendCom");
        Ui.waitFor("serial data", () -> Ui.log().contains("recv com len=5\nFF 12 34 56 78 "));
        // These malformed strings are sent while listening, and "01 02" is sent after listening is
        // off. The count of one below shows that none of them came back.
        for (String wrong : new String[]{"FF 1", "FF-12", ""}) {
            Ui.type("txtComData", wrong);
            Ui.click("btnSendCom");
        }
        Ui.click("ChkCom");
        Ui.type("txtComData", "01 02");
        Ui.click("btnSendCom");
        Ui.sleep(1000);
        assertEquals(1, count(Ui.log(), "recv com"));
        // Calls the listener directly with data that starts at offset 4, after the "COM\n" header,
        // so only the two bytes 0x12 0x34 are logged.
        Memory packet = new Memory(6);
        packet.write(0, new byte[]{'C', 'O', 'M', '\n', 0x12, 0x34}, 0, 6);
        new FrmMain.ComListener().onRecvComData(1, packet, 4, 2);
        assertTrue(Ui.log().contains("recv com len=2\n12 34 "));
    }

    @Test
    public void str2bufRules() {
        FrmMain frm = Ui.start();
        byte[] buf = new byte[4];
        // "0a FF " gives two bytes despite the trailing space. A lone digit gives -1, a separator
        // other than a space gives -2, and more bytes than the limit of 2 gives -3.
        assertEquals(2, frm.str2buf("0a FF ", buf, 4));
        assertEquals(0xFF, buf[1] & 0xFF);
        assertEquals(-1, frm.str2buf("FF 1", buf, 4));
        assertEquals(-2, frm.str2buf("FF-12", buf, 4));
        assertEquals(-3, frm.str2buf("01 02 03", buf, 2));
    }

    @Test
    public void screenShowsBlackThenTheBoxScreen() throws Exception {
        Ui.onEdt(() -> ((JTabbedPane) Ui.field("tabbedPane1")).setSelectedIndex(4));
        Ui.click("btnShot");
        JComponent panel = Ui.field("shotPanel");
        Robot robot = new Robot();
        Ui.waitFor("black screen", () -> {
            Point p = panel.getLocationOnScreen();
            return robot.getPixelColor(p.x + panel.getWidth() / 2, p.y + panel.getHeight() / 2).equals(panel.getForeground());
        });
        Ui.click("btnTxt1");
        Ui.waitFor("text on the box", () -> box.out.toString().contains("动态文字"));
        Ui.click("btnShot");
        Field image = panel.getClass().getDeclaredField("image");
        Ui.waitFor("screen image", () -> {
            try {
                return image.get(panel) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        Image shot = (Image) image.get(panel);
        assertEquals(640, shot.getWidth(null));
        assertEquals(360, shot.getHeight(null));
    }
}
