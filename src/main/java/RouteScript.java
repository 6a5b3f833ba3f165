/**
 * Sends a fixed sequence of game commands through canvas.commandSender, one "|"-separated item at
 * a time, sleeping three seconds after each. Unlike the other scripts it has no rethrow wrapper,
 * and an interrupt during a sleep does not end it.
 */
public final class RouteScript implements ScriptStep {

    @Override
    public final void execute(GameCanvas canvas) {
        // The text has no trailing separator, and most items carry several newline-separated
        // lines, which go out together in one sendLine call.
        String raw = "map move mapds/lsp 101\n|npc 1000 q0\n1\n|npc 1000 q1\n1\n|npc 1000 q2\n1\n|npc 1000 q0\n1\n|npc 1000 q1\n1\n|npc 1000 q2\n1\n|1 23\n1 0\n|map move mapds/dc 115 \n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 5003\n1 23\n1 0\n|t 1 5003\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5008\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5001\n1 23\n1 0\n|t 1 5003\n1 23\n1 0\n|t 1 8002\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 8001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6003\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 6001\n1 23\n1 0\n|t 1 8002\n1 23\n1 0\n|t 1 8002\n1 23\n1 0\n";
        String[] items = StringUtil.split(raw, "|");
        for (int i = 0; i < items.length; i++) {
            // ServerConnection.running is the only way this loop ends early, since interrupts are
            // swallowed below.
            if (!ServerConnection.running) break;
            if (!items[i].equals("")) canvas.commandSender.sendLine(items[i]);
            // An InterruptedException only cuts the current pause short; the loop goes on with the
            // next item.
            try { Thread.sleep(3000L); } catch (InterruptedException e) {}
        }
    }
}
