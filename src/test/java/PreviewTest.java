/*
 * Builds the test1 program and starts the preview. It waits until the preview window shows the
 * grey background and the orange text box at the expected pixels. It then stops the preview and
 * checks that the window is hidden and the display timer has stopped.
 */
import org.junit.Test;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.Timer;

import static org.junit.Assert.assertFalse;

public class PreviewTest {
    @Test
    public void previewDrawsCurrentProgramUntilStopped() throws Exception {
        Ui.sdk();
        Ui.click("btnMcv1");
        // Closes the message that saving shows before the test goes on.
        Ui.dialog();
        Ui.click("btnStartPreview");
        Robot robot = new Robot();
        Ui.waitFor("program drawn", () -> {
            if (FrmMain.framePreiview == null || !FrmMain.framePreiview.isShowing())
                return false;
            Point p = FrmMain.framePreiview.getLocationOnScreen();
            // the grey background, and the text box that newMcv1 puts at 50,60 in 0x80FF (0x00BBGGRR)
            return robot.getPixelColor(p.x + 20, p.y + 340).equals(new Color(0x808080))
                    && robot.getPixelColor(p.x + 60, p.y + 70).equals(new Color(255, 128, 0));
        });
        Ui.click("btnStopPreview");
        assertFalse(FrmMain.framePreiview.isVisible());
        assertFalse(((Timer) Ui.field("timerDisplay")).isRunning());
    }
}
