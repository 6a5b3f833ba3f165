/**
 * Queues the "|"-separated commands of a fixed script in order, checking ServerConnection.running
 * before each one and skipping empty segments.
 */
public final class LspScript implements ScriptStep {
    public final void execute(GameCanvas canvas) {
        String rawScript = "map move mapds/lsp 100|npc 1005 0|yes|yes";
        String[] lines = StringUtil.split(rawScript, "|");
        for (int i = 0; i < lines.length && ServerConnection.running; i++) {
            if (!lines[i].equals("")) {
                canvas.commandSender.sendLine(lines[i]);
            }
        }
    }
}
