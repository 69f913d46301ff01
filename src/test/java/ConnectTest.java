/*
 * Checks connecting to boxes through the window. Each box is its own process, the list has one row
 * per connected box, and the log records each connect and each break. Opening a certificate file
 * either logs that listening began or shows a failure message.
 */
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConnectTest {
    @Test
    public void boxesAreListedWhileConnected() throws Exception {
        try (Ui.Box box1 = new Ui.Box("127.0.0.1", "box1").connect()) {
            assertTrue(Ui.log().contains("有连接:box1 127.0.0.1"));
            try (Ui.Box box2 = new Ui.Box("127.0.0.2", "box2").connect()) {
                assertTrue(Ui.rows().contains("box1 127.0.0.1 在线"));
            }
            assertTrue(Ui.log().contains("连接中断:box2 127.0.0.2"));
            assertEquals("box1 127.0.0.1 在线", String.join(",", Ui.rows()));
        }
    }

    @Test
    public void addressWithoutBoxListsNothing() {
        Ui.type("ip1", "127.0.0.3");
        Ui.click("btnConnect");
        Ui.sleep(1000);
        assertTrue(Ui.rows().stream().noneMatch(r -> r.contains("127.0.0.3")));
    }

    @Test
    public void certificateOpensOrFails() throws Exception {
        File pk = new File(Ui.TMP, "net.pk");
        Files.write(pk.toPath(), "certificate".getBytes());
        Ui.start().openPP(pk.getPath());
        assertTrue(Ui.log().contains("已开启入网证书监听"));
        // Runs on its own thread so that the test thread stays free to read and close the message
        // box that the failed open shows.
        new Thread(() -> Ui.start().openPP(new File(Ui.TMP, "missing.pk").getPath())).start();
        assertEquals("打开失败", Ui.dialog());
    }
}
