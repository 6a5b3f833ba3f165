/**
 * Walks a long fixed route by sending game commands through the canvas's command sender, pausing 3
 * seconds after each piece of the script. The script keeps returning to mapds/jz 101 to issue npc
 * q0 commands, then moves to another map and issues npc h commands, with runs of separators
 * between legs. Sending stops before the next piece once ServerConnection.running turns false. Any
 * exception, including an interrupt during a sleep, leaves through sneakyThrow unchanged.
 */
public final class MapPatrolRoute implements ScriptStep {

    @Override
    public void execute(GameCanvas canvas) {
        try {
            // Pieces are cut on "|", and a "\n" inside a piece sends several lines in one sendLine
            // call, as in "npc 1000 q0\n1". Some legs join commands with "\n" and others with "|",
            // so the number of 3 s waits in a leg depends on which separator it uses.
            String s = "|map move mapds/jz 101\n|npc 1000 q0\n1\n|npc 1003 h\n|||||||||||||||\nnpc 1000 q0\n1\n|npc 1000 q0\n1\n|map move mapds/jz 105\n|npc 1004 h\n||npc 1004 h\n||||||||||||||\nmap move mapds/jz 101\n|npc 1000 q0\n1\n|npc 1000 q0\n1\n|map move mapds/jz 112\n|npc 1005 h\n|npc 1005 h\n|npc 1005 h\n||||||||||||||\n|map move mapds/jz 101\n|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/jz 108|npc 1003 h|npc 1003 h|npc 1003 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/yc 103|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/yc 104|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/yc 105|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/yc 110|npc 1003 h|npc 1003 h|npc 1003 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/hz 141|npc 1003 h|npc 1003 h|npc 1003 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/hz 125|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/hz 118|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1|npc 1000 q0\n1|map move mapds/hz 128|npc 1002 h|npc 1002 h|npc 1002 h|||||||||||||||map move mapds/jz 101|npc 1000 q0\n1||||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|map move mapds/dp 128|npc 1000 h|npc 1000 h|npc 1000 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dp 102|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dp 115|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dp 118|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dm 241|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dm 200|npc 1003 h|npc 1003 h|npc 1003 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dm 220|npc 1001 h|npc 1001 h|npc 1001 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/dm 271|npc 1001 h|npc 1001 h|npc 1001 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/mz 109|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/mz 110|npc 1001 h|npc 1001 h|npc 1001 h|||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1|map move mapds/mz 114|npc 1001 h|npc 1001 h|npc 1001 h|||||||||||||||map move mapds/jz 101|npc 1001 q0\n1|npc 1001 q0\n1||map move mapds/mz 116|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1001 q0\n1||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|map move mapds/qz 133|npc 1001 h|npc 1001 h|npc 1001 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/qz 103|npc 1000 h|npc 1000 h|npc 1000 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/qz 139|npc 1000 h|npc 1000 h|npc 1000 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/qz 130|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/jiz 103|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/jiz 127|npc 1000 h|npc 1000 h|npc 1000 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/jiz 116|npc 1000 h|npc 1000 h|npc 1000 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/jiz 113|npc 1001 h|npc 1001 h|npc 1001 h|||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/la 103|npc 1003 h|npc 1003 h|npc 1003 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/la 101|npc 1003 h|npc 1003 h|npc 1003 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/la 107|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|npc 1002 q0\n1|map move mapds/la 105|npc 1002 h|npc 1002 h|npc 1002 h||||||||||||||||map move mapds/jz 101|npc 1002 q0\n1|||||||||||||||";
            String[] cmds = StringUtil.split(s, "|");

            // The loop walks every piece, empty or not, so the run time is roughly the number of
            // pieces times 3 s, plus send time.
            for (int i = 0; i < cmds.length; i++) {
                // This is checked before each send, so once the flag drops at most one more sleep
                // passes before the loop exits, and no later command is sent.
                if (!ServerConnection.running) {
                    break;
                }
                // Empty pieces are not sent but still reach the sleep, so a run of separators that
                // splits into N empty pieces adds an N × 3 s pause; for example, 15 empties add 45
                // s.
                if (!cmds[i].equals("")) {
                    canvas.commandSender.sendLine(cmds[i]);
                }

                // The delay applies per piece, not per command line, so the lines of a multi-line
                // piece go out together with no pause between them.
                Thread.sleep(3000);
            }
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler,
            // and checked exceptions such as InterruptedException from Thread.sleep reach the
            // caller undeclared and unwrapped.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
