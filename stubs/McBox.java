/*
 * Stand-in for the player box, a device on the network that the library reaches on TCP port 8100.
 * Run as: java stubs/McBox.java ADDRESS FOLDER
 * It listens on ADDRESS, port 8100, keeps what it is sent under FOLDER (whose name is the box's
 * name), loops its serial port back and renders its screen: black, with the texts it shows.
 *
 * The protocol between it and the library stand-in (stubs/McControl.c): each message, either way,
 * is a header line "CMD LEN\n" followed by LEN bytes of payload, text in UTF-8.
 *   box -> library  INFO   "width height diskspace(MB) version\nname\nprogram", on connecting
 *   library -> box  FILE   "path\n" and the file's bytes, kept as FOLDER/path
 *   library -> box  TEXT   "caption\ntext": the text box caption shows text
 *   library -> box  COM    bytes for the serial port, which sends them straight back:
 *   box -> library  COM    bytes from the serial port
 *   library -> box  SOUND  "volume\nfile": plays FOLDER/file
 *   library -> box  SHOT   (no payload) asks for the screen; the box answers:
 *   box -> library  SHOT   the screen as PNG, no payload while it shows nothing (a black screen)
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class McBox {
    static final int WIDTH = 640, HEIGHT = 360;
    static File folder;
    static String playing = "";
    static final Map<String, String> texts = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        folder = new File(args[1]);
        folder.mkdirs();
        ServerSocket server = new ServerSocket(8100, 50, InetAddress.getByName(args[0]));
        System.out.println("box " + folder.getName() + " listens on " + args[0] + ":8100");
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            send(out, "INFO", (WIDTH + " " + HEIGHT + " " + folder.getUsableSpace() / 1048576 + " 1\n"
                    + folder.getName() + "\n" + playing).getBytes(UTF_8));
            for (String[] head; (head = readHead(in)) != null; ) {
                byte[] data = new byte[Integer.parseInt(head[1])];
                in.readFully(data);
                handle(out, head[0], data);
            }
        } catch (IOException e) {
            System.out.println("connection: " + e);
        }
        System.out.println("connection closed");
    }

    static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; line.write(c))
            if (c < 0)
                return null;
        return line.toString(UTF_8).split(" ");
    }

    static void send(OutputStream out, String cmd, byte[] data) throws IOException {
        out.write((cmd + " " + data.length + "\n").getBytes(UTF_8));
        out.write(data);
        out.flush();
    }

    static void handle(OutputStream out, String cmd, byte[] data) throws IOException {
        String text = new String(data, UTF_8);
        String[] two = text.split("\n", 2);
        switch (cmd) {
            case "FILE":
                int end = text.indexOf('\n');
                String path = text.substring(0, end);
                File file = new File(folder, path);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), Arrays.copyOfRange(data, path.getBytes(UTF_8).length + 1, data.length));
                if (!path.startsWith("user/"))
                    playing = path.substring(0, path.indexOf('/'));
                System.out.println("received " + path);
                break;
            case "TEXT":
                synchronized (texts) {
                    texts.put(two[0], two[1]);
                }
                System.out.println("shows in " + two[0] + ": " + two[1]);
                break;
            case "COM":
                send(out, "COM", data);
                break;
            case "SOUND":
                System.out.println(new File(folder, two[1]).isFile()
                        ? "plays " + two[1] + " at volume " + two[0] : "lacks " + two[1]);
                break;
            case "SHOT":
                send(out, "SHOT", screen());
                break;
        }
    }

    static byte[] screen() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        synchronized (texts) {
            if (texts.isEmpty())
                return new byte[0];
            BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.setFont(g.getFont().deriveFont(24f));
            int y = 40;
            for (String text : texts.values()) {
                g.drawString(text, 20, y);
                y += 40;
            }
            g.dispose();
            ImageIO.write(image, "png", png);
        }
        return png.toByteArray();
    }
}
