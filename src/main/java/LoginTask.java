/*
 * Runs on its own thread and owns the write side of one server session. It opens a socket to
 * ServerConnection.serverAddress, stores the socket and both streams in the session, clears the
 * stop and closed flags, and writes the connect packet. After that it marks the canvas logged in,
 * puts the send command on the right soft key and starts a SocketReader thread. It then drains the
 * session's send queue in order until either flag is set. A failure at any stage shows a message
 * and stops the canvas's tasks.
 */
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * 登录线程：连接服务器、发送登录包、启动接收线程，之后把发送队列依次写入 Socket
 */
public final class LoginTask implements Runnable {
    private ServerConnection session;
    private GameCanvas canvas;

    public LoginTask(ServerConnection session, GameCanvas canvas) {
        this.session = session;
        this.canvas = canvas;
    }

    public final void run() {
        OutputStream output;
        try {
            SocketConnection socket = (SocketConnection) Connector.open("socket://" + ServerConnection.serverAddress);
            ServerConnection.setSocket(this.session, socket);
            ServerConnection.setInput(this.session, socket.openInputStream());
            output = ServerConnection.setOutput(this.session, socket.openOutputStream());
            // Cleared before the send loop tests them; a true left over from an earlier session
            // would end the loop at once.
            ServerConnection.stopRequested = false;
            ServerConnection.closed = false;
            output.write(ServerConnection.buildConnectPacket(""));
            output.flush();
        } catch (Exception e) {
            this.fail("连接服务器失败");
            return;
        }

        // Logged in before the reader starts, so that a reader that ends at once leaves -1.
        this.canvas.loginStatus = 1;
        // The right soft key now offers sending instead of logging in.
        this.canvas.commandBar.setRightCommand(GameCanvas.sendCommand);
        this.canvas.repaint();
        new Thread(new SocketReader(this.canvas, this.session)).start();

        // 发送队列：按顺序写出，写完一条删一条；队列空时稍等
        Vector queue = ServerConnection.getQueue(this.session);
        try {
            // Either flag ends the loop, and returning from run ends this writer thread.
            while (!ServerConnection.closed && !ServerConnection.stopRequested) {
                if (queue.isEmpty()) {
                    // Polls every 50 ms rather than blocking, so a flag change is seen within
                    // about that time.
                    Thread.sleep(50L);
                    continue;
                }
                // The head is written before it is removed, so a write that throws leaves that
                // line at the front of the queue.
                output.write((byte[]) queue.elementAt(0));
                queue.removeElementAt(0);
                output.flush();
            }
        } catch (Exception e) {
            this.fail("发送失败，连接已断开");
        }
    }

    /**
     * Used for both connect and send failures; stopTasks runs after the message is shown.
     */
    private void fail(String reason) {
        this.canvas.showMessage(reason);
        this.canvas.stopTasks();
    }
}
