/**
 * Sends a short fixed series of game commands through the canvas's command sender, 800 ms apart,
 * stopping early once ServerConnection.running is false.
 */
public final class ArenaEntryRoute implements ScriptStep {

    @Override
    public void execute(GameCanvas canvas) {
        try {
            // The newline keeps the npc command in the same piece as the map move, so both go out
            // in one sendLine call.
            String s = "|map move mapds/lsp 122\nnpc 1000 2\n|arena enter 1\n|arena enter 2\n|npc 1000 h";
            String[] cmds = StringUtil.split(s, "|");

            for (int i = 0; i < cmds.length; i++) {
                if (!ServerConnection.running) {
                    break;
                }
                if (!cmds[i].equals("")) {
                    canvas.commandSender.sendLine(cmds[i]);
                }

                Thread.sleep(800);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
