/**
 * Queues "kill" at once whenever the dispatcher phase is -1. Otherwise it seeds lastKillTime on
 * first use and sends again only after more than 60000 has passed on Starter.now(), restamping
 * after every send.
 */
public final class NpcKillCheck implements ScriptStep {
    public final void execute(GameCanvas canvas) {
        if (canvas.dispatcher.phase == -1) {
            canvas.commandSender.sendLine("kill");
            ServerConnection.lastKillTime = Starter.now();
            return;
        }
        if (ServerConnection.lastKillTime == 0L) {
            ServerConnection.lastKillTime = Starter.now();
        }
        if (Starter.now() - ServerConnection.lastKillTime > 60000L) {
            canvas.commandSender.sendLine("kill");
            ServerConnection.lastKillTime = Starter.now();
            return;
        }
    }
}
