/**
 * 调度器阶段为 -1 且发送队列为空时立即发送 "kill npc"；
 * 否则每隔 60 秒发送一次 "kill npc"。
 */
public final class NpcKillTimer implements ScriptStep {
    public final void execute(GameCanvas canvas) {
        // The immediate path needs both phase -1 and an empty send queue, so a pending command
        // holds the kill back until the queue drains.
        if (canvas.dispatcher.phase == -1 && ServerConnection.getQueue(canvas.commandSender).isEmpty()) {
            canvas.commandSender.sendLine("kill npc");
            ServerConnection.lastKillTime = Starter.now();
            return;
        }
        // lastKillTime is shared with NpcKillCheck, so a kill sent by either step restarts this
        // 60000 wait.
        if (ServerConnection.lastKillTime == 0L) {
            ServerConnection.lastKillTime = Starter.now();
        }
        if (Starter.now() - ServerConnection.lastKillTime > 60000L) {
            canvas.commandSender.sendLine("kill npc");
            ServerConnection.lastKillTime = Starter.now();
            return;
        }
    }
}
