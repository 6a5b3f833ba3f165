/**
 * Queues each non-empty "|"-separated segment of a fixed script while ServerConnection.running
 * holds; a segment's embedded newlines stay, so one entry can carry several lines.
 */
public final class JzScript implements ScriptStep {
    public final void execute(GameCanvas canvas) {
        String rawScript = "|map move mapds/jz 101\n|npc 1000 q0\n1\n|npc 1001 q0\n1\n|npc 1002 q0\n1\n";
        String[] lines = StringUtil.split(rawScript, "|");
        for (int i = 0; i < lines.length && ServerConnection.running; i++) {
            if (!lines[i].equals("")) {
                canvas.commandSender.sendLine(lines[i]);
            }
        }
    }
}
