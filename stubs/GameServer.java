/*
 * Stand-in for the game server, which is not rebuilt here. It is not the real server: it only
 * lets the MIDlet log in and exchange lines with a person at this terminal.
 *
 * Start: java stubs/GameServer.java [port]   (default 5926; listens on 127.0.0.1 only)
 * - Takes one client at a time and prints every line the client sends (the CONNECT packet, the
 *   login fields, each command).
 * - Sends each line typed on standard input as one packet in the framing SocketReader reads: a
 *   2-byte header whose value, low byte first, XOR 0xA5A5 is the body length, and a body
 *   XOR-chained from the header's first byte. Inside a typed line the two characters \n separate
 *   the lines of one packet; each packet's text ends in a newline.
 * - Answers nothing by itself.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GameServer {
    private static volatile Socket client;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5926;
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        System.out.println("game server stand-in listening on 127.0.0.1:" + port);

        Thread console = new Thread(GameServer::forwardConsole);
        console.setDaemon(true);
        console.start();

        while (true) {
            try (Socket socket = server.accept()) {
                client = socket;
                System.out.println("client connected: " + socket.getRemoteSocketAddress());
                printLines(socket.getInputStream());
            } catch (Exception e) {
                System.out.println("client error: " + e.getMessage());
            }
            client = null;
            System.out.println("client disconnected");
        }
    }

    /** Prints what the client sends, one line at a time. */
    private static void printLines(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                System.out.println("<< " + new String(line.toByteArray(), StandardCharsets.UTF_8));
                line.reset();
            } else {
                line.write(b);
            }
        }
    }

    /** Sends each line of standard input to the connected client as one packet. */
    private static void forwardConsole() {
        try {
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String typed;
            while ((typed = console.readLine()) != null) {
                Socket socket = client;
                if (socket == null) {
                    System.out.println("no client connected; line dropped");
                    continue;
                }
                byte[] packet = frame((typed.replace("\\n", "\n") + "\n").getBytes(StandardCharsets.UTF_8));
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(packet);
                    out.flush();
                } catch (Exception e) {
                    System.out.println("send failed: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            System.out.println("console closed: " + e.getMessage());
        }
    }

    /** Header: length XOR 0xA5A5, low byte first; body: each byte XOR the previous encoded one. */
    static byte[] frame(byte[] text) {
        int header = text.length ^ 0xA5A5;
        byte[] packet = new byte[text.length + 2];
        packet[0] = (byte) header;
        packet[1] = (byte) (header >> 8);
        byte previous = packet[0];
        for (int i = 0; i < text.length; i++) {
            previous = (byte) (text[i] ^ previous);
            packet[i + 2] = previous;
        }
        return packet;
    }
}
