/**
 * Plays a fixed command script to the server through canvas.commandSender, splitting the text on
 * "|" and sending each non-empty item with a three-second pause after it. Clearing
 * ServerConnection.running stops it before the next item.
 */
public final class JzYcRouteScript implements ScriptStep {

    @Override
    public final void execute(GameCanvas canvas) {
        try {
            String raw = "map move mapds/jz 110\n||npc 1000 q0\n1\n" +
                    "||npc 1000 q0\n1\n||map move mapds/yc 102\n" +
                    "T 1 8001\n||npc 1008 0\nT 1 8001\n" +
                    "||npc 1000 q0\n1\n||npc 1011 q0\n1\n" +
                    "||npc 1011 q0\n1\n||npc 1011 q0\n1\n" +
                    "T 1 8001\n||npc 1000 q1\n1\n||npc 1000 q0\n1\n" +
                    "||npc 1000 q1\n1\n||npc 1000 q0\n1\n" +
                    "||T 1 12001\nT 1 5001\nnpc 1000 q0\n1\n" +
                    "||npc 1000 q1\n1\nT 1 6001\n" +
                    "||npc 1000 q0\n1\nT 1 12002\n" +
                    "||npc 1000 q0\n1\nT 1 8001\nT 1 5001\n" +
                    "||npc 1000 q0\n1\n||npc 1000 q1\n1\n||";
            String[] items = StringUtil.split(raw, "|");
            for (int i = 0; i < items.length; i++) {
                // Checked before sending, so after running is cleared at most the current sleep
                // finishes and no further item is sent.
                if (!ServerConnection.running) break;
                if (!items[i].equals("")) canvas.commandSender.sendLine(items[i]);
                Thread.sleep(3000L);
            }
        } catch (Throwable t) {
            // Any failure, including an interrupt during the sleep, propagates to the caller
            // unchanged through rethrow.
            throw rethrow(t);
        }
    }

    // Lets checked exceptions pass through without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the generic cast only hides the checked exception type from the
        // compiler.
        throw (T) thrown;
    }
}
