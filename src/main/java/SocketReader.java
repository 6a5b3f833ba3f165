/**
 * 服务器数据接收线程：
 * - 持续从 SocketConnection 读取数据
 * - 处理错误计数（超过 12000 次设置 reconnectPending 并退出）
 * - 读完整包后调用 GameCanvas.onRawData() 处理
 * - 连接异常或关闭时，显示登录命令并在 3 秒后按条件尝试重连
 */
public final class SocketReader implements Runnable {
    /**
     * Session whose input stream and partial-read buffers this thread uses across loop passes.
     */
    private ServerConnection session;
    private GameCanvas game;
    public SocketReader(GameCanvas game, ServerConnection session) {
        this.session = session;
        this.game = game;
    }

    /**
     * Each outer pass either starts a frame by reading its two-byte header, or fills and
     * dispatches the current body. A body left incomplete is dropped rather than resumed.
     */
    public final void run() {
        try {
            // Counts exceptions from any pass. Past 12000, each followed by a 50 ms sleep so at
            // least about 600 s of failures, the loop gives up with reconnectPending set.
            int errorCount = 0;
            while (!ServerConnection.stopRequested) {
                try {
                    if (errorCount > 12000) {
                        ServerConnection.reconnectPending = true;
                    } else if (session.getConnection() != null) {
                        // A null body buffer means no frame is in progress.
                        if (ServerConnection.getBodyBuffer(session) == null) {
                            ServerConnection.setHeaderBuffer(session, new byte[2]);
                            int bytesRead;
                            // A header that arrives one byte at a time is completed with a second
                            // read; end of stream there leaves bytesRead at 0.
                            if ((bytesRead = ServerConnection.getInput(session).read(ServerConnection.getHeaderBuffer(session))) == 1)
                                bytesRead += ServerConnection.getInput(session).read(ServerConnection.getHeaderBuffer(session), 1, 1);
                            // End of stream ends the loop. reconnectPending becomes true only when
                            // retryCount is exactly 5; otherwise it is cleared.
                            if (bytesRead != 2) {
                                if (bytesRead == -1) {
                                    if (ServerConnection.retryCount == 5L) {
                                        ServerConnection.reconnectPending = true;
                                        break;
                                    }
                                    ServerConnection.reconnectPending = false;
                                    break;
                                }
                                // A header cut short by end of stream waits 50 ms; the next read
                                // then finds the end.
                                Thread.sleep(50L);
                                continue;
                            }
                            // The body length comes from GameCanvas.readXorShort on the header. A
                            // length of 0 is dispatched at once with an empty body, and a negative
                            // one throws and is counted as an error.
                            ServerConnection.setBodyBuffer(session, new byte[GameCanvas.readXorShort(ServerConnection.getHeaderBuffer(session))]);
                            ServerConnection.resetReadCount(session);
                        }

                        if (ServerConnection.getReadCount(session) < ServerConnection.getBodyBuffer(session).length) {
                            while (!ServerConnection.stopRequested) {
                                try {
                                    int readLen;
                                    // Reads straight into the remaining tail of the body; a -1 or
                                    // any exception stops this inner loop, possibly with the body
                                    // incomplete.
                                    if ((readLen = ServerConnection.getInput(session).read(ServerConnection.getBodyBuffer(session), ServerConnection.getReadCount(session), ServerConnection.getBodyBuffer(session).length - ServerConnection.getReadCount(session))) == -1) break;
                                    ServerConnection.addReadCount(session, readLen);
                                    if (ServerConnection.getReadCount(session) >= ServerConnection.getBodyBuffer(session).length)
                                        break;
                                    // Short pause between partial reads while more body bytes are
                                    // still due.
                                    Thread.sleep(10L);
                                } catch (Exception ex) {
                                    break;
                                }
                            }
                        }

                        // Only a fully filled body goes through GameCanvas.xorChain with the first
                        // header byte and on to onRawData. A short body is discarded, and the next
                        // header read then meets the end of stream.
                        if (ServerConnection.getReadCount(session) >= ServerConnection.getBodyBuffer(session).length) {
                            GameCanvas.xorChain(ServerConnection.getBodyBuffer(session), ServerConnection.getHeaderBuffer(session)[0]);
                            game.onRawData(ServerConnection.getBodyBuffer(session));
                            ServerConnection.setBodyBuffer(session, null);
                        } else {
                            ServerConnection.setBodyBuffer(session, null);
                        }
                        continue;
                    }
                } catch (Exception ex) {
                    errorCount++;
                    Thread.sleep(50L);
                    continue;
                }
                // Reached when the connection is gone or the error limit has been passed.
                break;
            }

            // 连接关闭或异常处理
            ServerConnection.closed = true;
            if (ServerConnection.getInput(session) != null) {
                try {
                    ServerConnection.getInput(session).close();
                } catch (Exception ex) {
                }
                ServerConnection.setInput(session, null);
            }

            // 回登录界面
            game.loginStatus = -1;
            game.commandBar.setRightCommand(GameCanvas.loginCommand);
            game.repaint();

            // 3秒后尝试重连
            ServerConnection.stopRequested = false;
            Thread.sleep(3000L);
            // A new ReconnectTask thread starts only in loginMode 0 with reconnectPending set; the
            // flag is cleared first so it triggers once.
            if (ServerConnection.loginMode == 0 && ServerConnection.reconnectPending) {
                ServerConnection.reconnectPending = false;
                new Thread(new ReconnectTask(game, session)).start();
            }

        } catch (Exception ex) {
        }
    }
}
