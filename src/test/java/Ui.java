/*
 * Gives all tests one shared window, which is started on first use, and reaches its private fields
 * by reflection. A click is queued on the event thread and followed by an empty synchronous task,
 * so the caller goes on once the click has run or a modal dialog has opened. Waits poll every 50
 * ms for up to 15 seconds and fail with the log attached. Box starts a box process on an address,
 * collects its output, connects it through the window, and on close waits for its row to leave the
 * list.
 */
import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.fail;

/** Drives the one FrmMain of the test JVM as a user would, and runs player box stand-ins. */
class Ui {
    /**
     * A fresh temporary folder under target, made once per JVM. It holds the box folders, the SDK
     * samples and the other files that tests write.
     */
    static final File TMP;

    static {
        try {
            TMP = Files.createTempDirectory(new File("target").toPath(), "ui").toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that two callers, such as the extra thread in ConnectTest, cannot both find
     * no window and both run main.
     */
    static synchronized FrmMain start() {
        if (FrmMain.frmMain == null)
            FrmMain.main(new String[0]);
        return FrmMain.frmMain;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(String name) {
        try {
            Field f = FrmMain.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(start());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void onEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void type(String textField, String text) {
        onEdt(() -> ((JTextComponent) field(textField)).setText(text));
    }

    /** clicks the button and waits until the click is handled (or shows a dialog) */
    static void click(String button) {
        AbstractButton b = field(button);
        SwingUtilities.invokeLater(b::doClick);
        onEdt(() -> {});
    }

    static String log() {
        return ((JTextComponent) field("textArea1")).getText();
    }

    static List<String> rows() {
        return Collections.list(start().listData1.elements());
    }

    static void waitFor(String what, BooleanSupplier done) {
        // The condition is checked before each pause, so a condition that is already true returns
        // at once. On failure the message includes the log, which shows what the window did.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end)
                fail("no " + what + "; log:\n" + log());
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** the message of the message box that shows next, which it closes */
    static String dialog() {
        String[] message = {null};
        waitFor("message box", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    for (Component c : ((JDialog) w).getContentPane().getComponents())
                        if (c instanceof JOptionPane) {
                            message[0] = String.valueOf(((JOptionPane) c).getMessage());
                            // Disposing the dialog on the event thread ends the modal wait of
                            // whatever code showed it.
                            onEdt(w::dispose);
                            return true;
                        }
            return false;
        });
        return message[0];
    }

    /** a folder holding the sample files that newMcv1 puts into its program */
    static File sdk() throws IOException {
        File sdk = new File(TMP, "sdk");
        new File(sdk, "sample").mkdirs();
        Files.write(new File(sdk, "sample/test1.jpg").toPath(), "a picture".getBytes());
        Files.write(new File(sdk, "sample/test2.mp4").toPath(), new byte[200000]);
        type("txtSdkDir", sdk.getPath());
        return sdk;
    }

    static void connect(String ip) {
        type("ip1", ip);
        click("btnConnect");
        // Also waits for the list to have a selection, because a listed row alone does not give
        // actions a chosen box.
        waitFor(ip + " listed", () -> rows().stream().anyMatch(r -> r.endsWith(" " + ip + " 在线"))
                && ((JList<?>) field("list1")).getSelectedIndex() >= 0);
    }

    /** the player box stand-in, run as the README runs it */
    static class Box implements AutoCloseable {
        final File folder;
        final String ip;
        final StringBuffer out = new StringBuffer();
        final Process process;

        Box(String ip, String name) throws IOException {
            this.ip = ip;
            folder = new File(TMP, name);
            // Runs McBox as a single source file with this JVM's own java launcher, and merges its
            // error output into its standard output.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/McBox.java", ip,
                    folder.getPath()).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; )
                        out.append(line).append('\n');
                } catch (IOException e) {
                    out.append(e);
                }
            });
            // The reader is a daemon thread, so a box left running cannot keep the test JVM from
            // ending.
            reader.setDaemon(true);
            reader.start();
            // The box prints its "listens" line only after its server socket is bound, so a
            // connect after this wait finds it listening.
            waitFor("box on " + ip, () -> out.toString().contains("listens"));
        }

        Box connect() {
            Ui.connect(ip);
            return this;
        }

        @Override
        public void close() throws InterruptedException {
            // Waits for the process to end and then for the window to drop its row, so the next
            // test starts with no trace of this box.
            process.destroy();
            process.waitFor();
            waitFor(ip + " gone", () -> rows().stream().noneMatch(r -> r.contains(" " + ip + " ")));
        }
    }
}
