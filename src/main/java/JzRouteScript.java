/**
 * Sends a fixed script of game commands through canvas.commandSender, one "|"-separated item at a
 * time, with a three-second sleep after each. The loop checks ServerConnection.running before
 * every item and stops once it is false.
 */
public final class JzRouteScript implements ScriptStep {

    @Override
    public final void execute(GameCanvas canvas) {
        try {
            String raw = "map move mapds/jz 103\nnpc 1001 q0\n1\n" +
                    "||npc 1001 q0\n1\n||map move mapds/yc 102\n" +
                    "T 1 8001\n|npc 1007 0\nT 1 12001\n" +
                    "||npc 1000 q0\n1\n||npc 1000 q1\n1\n" +
                    "T 1 5003\n||npc 1000 q1\n1\n||npc 1000 q1\n1\n" +
                    "||npc 1000 q1\n1\n||npc 1000 q1\n1\n" +
                    "||npc 1000 q0\n1\n||npc 1000 q0\n1\n" +
                    "||npc 1000 q0\n1\n||npc 1000 q0\n1\n" +
                    "t 1 5003\n||npc 1000 q1\n1\n||npc 1000 q1\n1\n" +
                    "||npc 1000 q0\n1\n||npc 1000 q0\n1\n" +
                    "t 1 6003\n||t 1 6003\nnpc 1000 q0\n1\n" +
                    "||npc 1000 q1\n1\n||npc 1005 q0\n1\n" +
                    "||npc 1005 q0\n1\n||npc 1005 q0\n1\n||";
            String[] items = StringUtil.split(raw, "|");
            for (int i = 0; i < items.length; i++) {
                if (!ServerConnection.running) break;
                // Empty items are not sent, but the sleep below still runs for them, so each one
                // adds a three-second pause.
                if (!items[i].equals("")) canvas.commandSender.sendLine(items[i]);
                Thread.sleep(3000L);
            }
        } catch (Throwable t) {
            // An InterruptedException from the sleep ends the script here and leaves execute
            // unchanged, as do all other throwables.
            throw rethrow(t);
        }
    }

    // Lets checked exceptions pass through without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the same throwable object is thrown; the RuntimeException return
        // type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
