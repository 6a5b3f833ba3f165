import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 5, 6 and 14: login, receiving, disconnect and reconnect, against a server socket here. */
public class LoginTest {
    private GameCanvas canvas;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
        // Port 0 lets the system choose a free port, and a backlog of 1 is enough for one client
        // at a time.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept and reads give up after 8 s instead of hanging the run.
        server.setSoTimeout(8000);
        ServerConnection.serverAddress = "127.0.0.1:" + server.getLocalPort();
        ServerConnection.userId = "user";
        ServerConnection.password = "pw";
        ServerConnection.groupId = 12;
        ServerConnection.charType = 3;
        // Zero keeps a dropped connection from being retried; only the reconnect case raises it.
        ServerConnection.retryCount = 0;
        // Empties the send queue left by earlier cases.
        Phone.sent(canvas);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Keeps the next case from starting while this session is still logged in.
        Phone.waitFor(() -> canvas.loginStatus == -1);
    }

    /** Presses 登陆 and reads the whole login packet on the server side. */
    private Socket login() throws Exception {
        canvas.keyPressed(-7);
        Socket client = server.accept();
        client.setSoTimeout(8000);
        byte[] expected = concat("CONNECT dsd3\n", new byte[]{(byte) 128, 94, 117, 94, (byte) 128},
                "kawa\nuser\u001fpw\u001eds\n900.1DS0000.N73.TP.72.0|\n");
        assertArrayEquals(expected, read(client.getInputStream(), expected.length));
        Phone.waitFor(() -> canvas.loginStatus == 1);
        return client;
    }

    @Test
    public void loginSendsTheConnectPacketThenQueuedLines() throws Exception {
        Socket client = login();
        assertEquals("发送", Phone.softKey(canvas, "right"));
        // The line is trimmed and ends in a newline, so exactly the 5 bytes "look\n" arrive.
        canvas.commandSender.sendLine(" look ");
        assertEquals("look\n", new String(read(client.getInputStream(), 5), "UTF-8"));
        client.close();
    }

    @Test
    public void framedPacketReachesTheChatWithoutControlLines() throws Exception {
        Socket client = login();
        client.getOutputStream().write(frame("<pmg(c:[1])>secret\n<msg>【队】hello\n"));
        Phone.waitFor(() -> Phone.lastChatLine(canvas).equals("【队】hello#65535"));
        // The <pmg(...)> line is dropped, while the <msg> line is shown with a suffix.
        assertFalse(Phone.field(canvas, "chatLog").toString().contains("secret"));
        client.close();
    }

    @Test
    public void headerSplitOverTwoReadsIsStillFramed() throws Exception {
        Socket client = login();
        byte[] packet = frame("<msg>split\n");
        // One header byte, a pause, then the rest, so the reader must wait for the second header
        // byte before it can frame the body.
        client.getOutputStream().write(packet, 0, 1);
        Thread.sleep(300);
        client.getOutputStream().write(packet, 1, packet.length - 1);
        Phone.waitFor(() -> Phone.lastChatLine(canvas).equals("split#16777215"));
        client.close();
    }

    @Test
    public void closedSocketReturnsToLoginAndFlaggedReaderLogsInAgain() throws Exception {
        // retryCount 5 with loginMode 0 makes the reader start a new login after the socket
        // closes.
        ServerConnection.retryCount = 5;
        ServerConnection.loginMode = 0;
        login().close();
        Phone.waitFor(() -> canvas.loginStatus == -1);
        // Between sessions the right soft key reads 登陆 again.
        assertEquals("登陆", Phone.softKey(canvas, "right"));
        // Lowered before accepting the second connection, so that one is not retried once tearDown
        // closes the server.
        ServerConnection.retryCount = 0;
        server.accept().close();
    }

    @Test
    public void refusedConnectionStaysLoggedOut() throws Exception {
        // With the server closed first, the connect is refused and only the failure message
        // appears.
        server.close();
        canvas.keyPressed(-7);
        Phone.waitFor(() -> Phone.lastChatLine(canvas).startsWith("连接服务器失败"));
        assertEquals(-1, canvas.loginStatus);
    }

    @Test
    public void connectPacketRoleCodes() throws Exception {
        String[][] cases = {
            // group, char type, code
            {"1", "1", "9003"}, {"1", "2", "ds02"}, {"7", "3", "dsb3"}, {"10", "10", "dsaa"},
            {"11", "11", "dscb"}, {"14", "12", "dsfc"}, {"16", "13", "dsg13"}, {"21", "2", "dsl2"},
            {"26", "13", "dsso"}, {"27", "5", "dsv1"}, {"28", "5", "dsw1"}, {"30", "2", "d012"},
        };
        for (String[] c : cases) {
            ServerConnection.groupId = Integer.parseInt(c[0]);
            ServerConnection.charType = Integer.parseInt(c[1]);
            // ISO-8859-1 maps each byte to one char, so the first line compares byte for byte.
            String packet = new String(ServerConnection.buildConnectPacket(""), "ISO-8859-1");
            // Only the first line is compared, and the message names the group/char pair that
            // failed.
            assertEquals(c[0] + "/" + c[1], "CONNECT " + c[2] + "\n", packet.substring(0, packet.indexOf('\n') + 1));
        }
    }

    private static byte[] read(InputStream in, int length) throws Exception {
        byte[] data = new byte[length];
        // Loops because read may return fewer bytes than asked for.
        for (int done = 0; done < length; ) {
            int count = in.read(data, done, length - done);
            // A count of -1 at end of stream fails here instead of looping forever.
            assertTrue("stream ended", count > 0);
            done += count;
        }
        return data;
    }

    private static byte[] concat(String head, byte[] middle, String tail) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.getBytes("UTF-8"));
        out.write(middle);
        out.write(tail.getBytes("UTF-8"));
        return out.toByteArray();
    }

    /** The server's framing: length XOR 0xA5A5 low byte first, body XOR-chained from that byte. */
    private static byte[] frame(String text) throws Exception {
        byte[] body = text.getBytes("UTF-8");
        byte[] packet = new byte[body.length + 2];
        int header = body.length ^ 0xA5A5;
        packet[0] = (byte) header;
        packet[1] = (byte) (header >> 8);
        for (int i = 0; i < body.length; i++) {
            // Index 0 uses the low header byte; from then on packet[i + 1] is the previous encoded
            // body byte, so the high header byte is skipped.
            packet[i + 2] = (byte) (body[i] ^ packet[i == 0 ? 0 : i + 1]);
        }
        return packet;
    }
}
