/*
 * Sends files to one box process that is started and connected for the whole class. Uploading
 * test1 must end with the label showing the end and the progress bar at 100, and each file must
 * then arrive unchanged in the box's folder. An MP3 chosen through the native file dialog must
 * arrive under user/ and then play at volume 1.
 */
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SendTest {
    static Ui.Box box;

    @BeforeClass
    public static void connect() throws Exception {
        box = new Ui.Box("127.0.0.1", "sendbox").connect();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        box.close();
    }

    @Test
    public void uploadSendsTheProgram() throws Exception {
        File mcv = new File(Ui.sdk(), "mcdata/test1");
        Ui.click("btnMcv1");
        Ui.dialog();
        Ui.click("btnUpload");
        Ui.waitFor("end of upload", () -> ((JLabel) Ui.field("lblUpload")).getText().equals("已结束."));
        assertEquals(100, ((JProgressBar) Ui.field("progressBar1")).getValue());
        for (String name : new String[]{"program.mcv", "test1.jpg", "test2.mp4"}) {
            File copy = new File(box.folder, "test1/" + name);
            // The window may report the end before the box has written everything, so the test
            // waits for each copy to reach the source's length before comparing bytes.
            Ui.waitFor(copy + " on the box", () -> copy.length() == new File(mcv, name).length());
            assertArrayEquals(Files.readAllBytes(new File(mcv, name).toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void mp3IsUploadedAndPlayed() throws Exception {
        File mp3 = new File(Ui.TMP, "song.mp3");
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 7);
        Files.write(mp3.toPath(), data);
        Ui.click("btnSendMP3");
        // A one-element array lets the lambda pass out the dialog it finds. The assignment inside
        // anyMatch is never null, so it only records the dialog and does not change the match.
        FileDialog[] dialog = {null};
        Ui.waitFor("file dialog", () -> Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof FileDialog && w.isShowing() && (dialog[0] = (FileDialog) w) != null));
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        Rectangle r = dialog[0].getBounds();
        // Moves the pointer over the dialog, then types the path followed by Enter, pressing and
        // releasing one key per character.
        robot.mouseMove(r.x + r.width / 2, r.y + r.height / 2);
        for (char c : (mp3.getPath() + "\n").toCharArray()) {
            int key = KeyEvent.getExtendedKeyCodeForChar(c);
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        File copy = new File(box.folder, "user/song.mp3");
        Ui.waitFor("mp3 on the box", () -> copy.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

        Ui.click("btnPlaySound");
        Ui.waitFor("box playing", () -> box.out.toString().contains("plays user/song.mp3 at volume 1"));
    }
}
