/**
 * 断线重连：通过画布重新登录
 */
public final class ReconnectTask implements Runnable {
    private GameCanvas game;

    public ReconnectTask(GameCanvas game, ServerConnection session) {
        this.game = game;
    }

    /**
     * The whole reconnect is delegated to the canvas's startLogin and runs on whichever thread
     * executes this task.
     */
    public final void run() {
        this.game.startLogin();
    }
}
