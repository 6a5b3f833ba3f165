/*
 * Holds one server session and much of the client's shared state. The instance fields carry the
 * socket, its streams, an outgoing queue of encoded command lines, and the header and body buffers
 * that SocketReader fills through the static accessors. The many public static fields are settings
 * and flags read and written across the program, such as running, which gates the script steps,
 * and lastKillTime, shared by the kill steps. The class also assembles the CONNECT packet sent at
 * login, whose route code is derived from groupId and charType.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

/**
 * 服务器连接管理：负责 Socket 连接、读写缓冲、发送队列、重连标志
 */
public final class ServerConnection {
    private InputStream input = null;
    private OutputStream output = null;
    private SocketConnection socket = null;
    /**
     * Holds byte arrays; enqueue is the only adder shown, and sendLine feeds it one encoded entry
     * per call.
     */
    private Vector outQueue = new Vector(); // 发送队列
    /**
     * Null while waiting for the next two-byte header; otherwise sized from that header and filled
     * up to readCount.
     */
    private byte[] bodyBuffer = null;
    private byte[] headerBuffer = null;

    /**
     * Bytes of bodyBuffer filled so far; reset to 0 whenever a new body buffer is allocated.
     */
    private int readCount = 0;

    // 连接状态与配置标志
    public static boolean closed = false, stopRequested = false;
    public static String userId, password;

    public static String serverAddress = "203.0.113.10:5926";
    public static int groupId = 1;
    public static int charType = 1;
    public static long retryDelay = 1000L;
    public static long lastActivity = 0L; 
    public static long idlePeriod = 2000L;
    public static int loginMode = 0;
    public static int sendMode = 1;
    public static int sendIndex = 0; 
    public static int recvMode = 1;
    public static int recvIndex = 0; 
    public static int loginStep = 1;
    public static String potionName = "\u56de\u795e\u6563";
    public static String foodName = "\u70e7\u9e45";
    public static boolean useProxy = false;
    /**
     * Script steps stop sending between segments as soon as this is false.
     */
    public static boolean running = false;

    // 消息与缓存
    public static String lastSent, lastMessage = ""; 
    private Vector msgPrefixes = new Vector(); 
    private Vector cmdPrefixes; 

    // 杂项标志和状态值
    public static int loginButtonState = 0, loggingInState = 0;
    public static boolean offlineMode = false;
    /**
     * 0 means unset; the kill steps seed it on first call and send again once more than 60000 has
     * passed since it.
     */
    public static long lastKillTime = 0;        // 最后杀怪时间戳
    /**
     * Set by SocketReader after too many read errors, or when end of stream meets a retryCount of
     * 5. A reconnect starts only if it is still set after the 3-second wait and loginMode is 0.
     */
    public static boolean reconnectPending = false; 
    public static long retryCount = 0L;
    public static boolean echoOn = true;
    public static boolean autoReconnect = true;
    public static int stepIndex = 0, stepCount = 0; 
    public static boolean sendEnabled = true; 
    /**
     * Last unprefixed text from InputBox, also used to prefill it; InputBox persists it under
     * record tag 10.
     */
    public static String lastInput = "";
    public static int selectedIndex = 0;
    public static boolean logEnabled = true;

    public static String pendingText; 

    // 任务、显示与保存的设置
    public static boolean printOutput = false, autoRunning = false;
    public static boolean ready = false, blocked = false;
    public static int taskMode = 0, displayMode = 0, charSlot = 0, serverPort = 0;
    public static int tickCount = 0, queueSize = 0, pageIndex = 0, maxItems = 0;
    public static int flagA = 0, flagB = 0;
    public static String rouseName = "";

    /**
     * Fills both prefix lists; "<menu" appears in each of them.
     */
    public ServerConnection() {
        this.msgPrefixes.addElement("<msg"); 
        this.msgPrefixes.addElement("<pmg"); 
        this.msgPrefixes.addElement("<menu");

        // 命令前缀
        this.cmdPrefixes = new Vector();
        this.cmdPrefixes.addElement("<cache>");
        this.cmdPrefixes.addElement("<menu");
        this.cmdPrefixes.addElement("<pmg(c:[1]"); 
    }

    //  发送队列与数据发送
     
    public final void enqueue(byte[] data) {
        // Null data is dropped rather than queued.
        if (data != null) getQueue(this).addElement(data);
    }

    public final void clearQueue() {
        getQueue(this).removeAllElements();
    }

    /**
     * Example: "  look " is queued as the UTF-8 bytes of "look\n". trim removes only outer
     * whitespace, so embedded newlines stay and one call may queue several lines. Null or
     * unencodable input queues nothing.
     */
    public final void sendLine(String command) {
        if (command != null) {
            try {
                this.enqueue((command.trim() + '\n').getBytes("UTF-8"));
            } catch (Exception exception) {
            }
        }
    }

    public final Connection getConnection() {
        return this.socket;
    }

    /**
     * These static accessors let SocketReader reach the private connection fields; each setter
     * returns the value it just stored.
     */
    static SocketConnection setSocket(ServerConnection server, SocketConnection newSocket) {
        return server.socket = newSocket;
    }

    static InputStream setInput(ServerConnection server, InputStream newInput) {
        return server.input = newInput;
    }

    static SocketConnection getSocket(ServerConnection server) {
        return server.socket;
    }

    static OutputStream setOutput(ServerConnection server, OutputStream newOutput) {
        return server.output = newOutput;
    }

    static byte[] getBodyBuffer(ServerConnection server) {
        return server.bodyBuffer;
    }

      static byte[] setHeaderBuffer(ServerConnection server, byte[] newBuffer) {
          return server.headerBuffer = newBuffer;
      }

      static byte[] getHeaderBuffer(ServerConnection server) {
          return server.headerBuffer;
      }

    static InputStream getInput(ServerConnection server) {
        return server.input;
    }

    static byte[] setBodyBuffer(ServerConnection server, byte[] newBuffer) {
        return server.bodyBuffer = newBuffer;
    }

    static int resetReadCount(ServerConnection server) {
        return server.readCount = 0;
    }

    static int getReadCount(ServerConnection server) {
        return server.readCount;
    }

    static int addReadCount(ServerConnection server, int count) {
        return server.readCount += count;
    }

    /**
     * Synchronized on the class only while handing back the reference; the Vector's own methods do
     * the per-call locking.
     */
    static synchronized Vector getQueue(ServerConnection server) {
        return server.outQueue;
    }

    static OutputStream getOutput(ServerConnection server) {
        return server.output;
    }

    //  登录包构建

    private static byte[] buildLoginPacket(String step) {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            buffer.write(userId.getBytes());
            buffer.write(31);
            buffer.write(password.getBytes());
            buffer.write(30);
            buffer.write("ds\n900.1DS0000.N73.TP.72.0|".getBytes());
            if (!step.equals("")) {
                buffer.write(step.getBytes());
            }
            buffer.write(10);
            buffer.close();
        } catch (Exception exception) {
        }

        return buffer.toByteArray();
    }

      /**
       * Builds "CONNECT " plus a route code, a newline, fixed marker bytes, "kawa" and a newline,
       * followed by the login packet for step.
       */
      public static byte[] buildConnectPacket(String step) {
          final ByteArrayOutputStream packet = new ByteArrayOutputStream();

        try {
            packet.write("CONNECT ".getBytes());

            // roleCode is charType in decimal, except that 10 to 12 become a to c and 13 or more
            // become o; for example, charType 11 gives "b".
            String roleCode = String.valueOf(charType);
            int group = groupId;

            if (charType >= 13)
                roleCode = String.valueOf('o');

            if (charType >= 10 && charType <= 12)
                roleCode = String.valueOf((char)(charType - 10 + 97));

            // The "ds" prefix is used for groups up to 28, except for the group 1, charType 1
            // pair.
            StringBuffer tempBuffer = new StringBuffer(group <= 28 && (group != 1 || charType != 1) ? "ds" : "");

            // Order matters: groups 1 and 7 are taken before the general group below 10 case.
            // Examples: group 1 with charType 1 gives just "9003"; group 1 with charType 2 gives
            // "ds02"; group 7 with charType 11 gives "dsbb"; group 5 with charType 3 gives "ds53";
            // group 12 with charType 1 gives "dsd1". Groups 16 to 21 map to g to l followed by
            // charType in decimal rather than roleCode, so group 16 with charType 11 gives
            // "dsg11".
            if (group == 1 && charType == 1)
                tempBuffer.append("9003");
            else if (group == 1)
                tempBuffer.append("0" + roleCode);
            else if (group == 7)
                tempBuffer.append("b" + roleCode);
            else if (group > 28) {
                // Groups above 28 skip "ds" and count from 29, so group 30 with charType 3 gives
                // "d013".
                tempBuffer.append("d0");
                tempBuffer.append((group - 29) + roleCode);
            } else if (group < 10)
                tempBuffer.append(group + roleCode);
            else if (group == 10)
                tempBuffer.append("a" + roleCode);
            else if ((group >= 11 && group <= 14) || (group >= 22 && group <= 25))
                tempBuffer.append((char)(group - 9 + 97) + roleCode);
            else if (group == 27)
                tempBuffer.append("v1");
            else if (group == 28)
                tempBuffer.append("w1");
            else if (group == 26) {
                // Group 26 gives "ds", then "s" and the role code, for example "dss2" for charType
                // 2.
                tempBuffer.append("s");
                tempBuffer.append(roleCode);
            } else if (group == 15)
                tempBuffer.append("m" + roleCode);
            else if (group >= 16 && group <= 21)
                tempBuffer.append((char)(group + 87) + "" + charType);

            packet.write(tempBuffer.toString().getBytes());
            packet.write(10);
            packet.write(128);
            packet.write(94);
            packet.write(117);
            packet.write(94);
            packet.write(128);
            packet.write("kawa".getBytes());
            packet.write(10);
            packet.write(buildLoginPacket(step));

              packet.close();
          } catch (Exception exception) {
          }

          return packet.toByteArray();
      }

      public final Vector getMsgPrefixes() {
          return this.msgPrefixes;
    }

    public final Vector getCmdPrefixes() {
          return this.cmdPrefixes;
    }

    /**
     * Replaces the list reference itself, so the vector passed in becomes the one getCmdPrefixes
     * returns.
     */
    public final void setCmdPrefixes(Vector newPrefixes) {
        this.cmdPrefixes = newPrefixes;
    }
     
}
