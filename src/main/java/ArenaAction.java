/**
 * 比武任务：每次执行都发送与“进比武场”相同的命令
 */
public final class ArenaAction implements ScriptStep {
    /**
     * The one line carries two commands split by a newline: first a map move, then an npc command.
     */
    public final void execute(GameCanvas canvas) {
        canvas.commandSender.sendLine("map move mapds/lsp 100\nnpc 1003 3");
    }
}
