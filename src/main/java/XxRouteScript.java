/**
 * Repeats a fixed block of game commands several times through canvas.commandSender, one
 * "|"-separated item per call with a three-second sleep after each. Nothing is sent when
 * Starter.isBlocked() is true, and the loop stops once ServerConnection.running turns false.
 * Checked exceptions, such as an interrupt during a sleep, pass out of execute through rethrow.
 */
public final class XxRouteScript implements ScriptStep {

    @Override
    public final void execute(GameCanvas canvas) {
        try {
            // Returns before the script is split or any command is sent.
            if (Starter.isBlocked()) return;
            // Each segment between two separators that holds only "\n" is not empty, so it is sent
            // as a bare newline, unlike a truly empty item.
            String raw = "map move mapds/xx 115\n" +
                    "||npc 1002 q0\n1\n" +
                    "||T 1 8001\nT 1 6001\nT 1 12001\n" +
                    "||T 1 5001\nT 1 5001\nT 1 12001\n" +
                    "||T 1 5001\nnpc 1000 q0\n1\n" +
                    "||map move mapds/xx 115\nnpc 1002 q0\n1\n" +
                    "||\n||T 1 8001\nT 1 6001\nT 1 12001\n" +
                    "||T 1 5001\nT 1 5001\nT 1 12001\n" +
                    "||T 1 5001\nnpc 1000 q0\n1\n" +
                    "||map move mapds/xx 115\nnpc 1002 q0\n1\n" +
                    "||\n||T 1 8001\nT 1 6001\nT 1 12001\n" +
                    "||T 1 5001\nT 1 5001\nT 1 12001\n" +
                    "||T 1 5001\nnpc 1000 q0\n1\n" +
                    "||map move mapds/xx 115\nnpc 1002 q0\n1\n" +
                    "||\n||T 1 8001\nT 1 6001\nT 1 12001\n" +
                    "||T 1 5001\nT 1 5001\nT 1 12001\n" +
                    "||T 1 5001\nnpc 1000 q0\n1\n" +
                    "||map move mapds/xx 115\nnpc 1002 q0\n1\n" +
                    "||\n||T 1 8001\nT 1 6001\nT 1 12001\n" +
                    "||T 1 5001\nT 1 5001\nT 1 12001\n" +
                    "||T 1 5001\nnpc 1000 q0\n1\n" +
                    "||map move mapds/xx 115\nnpc 1002 q0\n1\n" +
                    "||\n";
            String[] items = StringUtil.split(raw, "|");
            for (int i = 0; i < items.length; i++) {
                if (!ServerConnection.running) break;
                // Empty items are skipped, yet the sleep still runs, so each costs three seconds.
                if (!items[i].equals("")) canvas.commandSender.sendLine(items[i]);
                Thread.sleep(3000L);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Lets checked exceptions pass through without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable; this method never returns a value.
        throw (T) thrown;
    }
}
