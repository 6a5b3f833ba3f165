/**
 * Sends a fixed multi-stage script. It splits the text on "|", queues each non-empty segment and
 * then sleeps 4000 ms after every segment, empty ones included, so a run of consecutive separators
 * yields pauses with nothing sent. ServerConnection.running is checked only before each segment,
 * so clearing it takes effect after the current sleep. Interrupts during a sleep are ignored, and
 * embedded newlines keep several lines in one queued segment.
 */
public final class TimedScriptRunner implements ScriptStep {
    public final void execute(GameCanvas canvas) {
        String rawScript = "map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1\n|map move mapds/xx 118\n|m3\n2\n1\n1\n\u515a\u9879\u65cf\n|m3\n2\n1\n1\n\u7f8c\u65cf\n|m3\n2\n1\n1\n\u62d3\u8dcb\n|m3\n2\n1\n1\n\u674e\n|m3\n2\n1\n1\n\u897f\u5e73\u738b\n|m3\n2\n1\n1\n\u897f\u5e73\u5e9c\n|m3\n2\n1\n1\n\u91ce\u5229\u4ec1\u8363\n|m3\n2\n1\n1\n\u5174\u5e73\u5e9c\n|m3\n2\n1\n1\n\u5927\u590f|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1\n|map move mapds/xx 133\nnpc 1000 q0\n1\n|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1\n|map move mapds/xx 133\nnpc 1000 q0\n1\n|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1\n|map move mapds/xx 133\nnpc 1000 q0\n1\n|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1|map move mapds/xx 135\n|kill npc||||||||||\n|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1\n|map move mapds/xx 111\nnpc 1000 q1\n1\n|map move mapds/xx 141\nnpc 1000 q0\n1\nnpc 1000 q0\n1";
        String[] lines = StringUtil.split(rawScript, "|");
        for (int i = 0; i < lines.length && ServerConnection.running; i++) {
            if (!lines[i].equals("")) {
                canvas.commandSender.sendLine(lines[i]);
            }
            try { Thread.sleep(4000L); } catch (InterruptedException ignored) {}
        }
    }
}
