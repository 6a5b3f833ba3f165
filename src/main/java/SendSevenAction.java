/**
 * 发送命令 "7" 的脚本动作。
 */
public final class SendSevenAction implements ScriptStep {
    /**
     * Queues the line "7" unconditionally, each time it runs.
     */
    public final void execute(GameCanvas canvas) {
        canvas.commandSender.sendLine("7");
    }
}
