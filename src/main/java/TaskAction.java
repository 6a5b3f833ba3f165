/**
 * 默认任务：按 RouteScript 的方式执行保存的输入 lastInput，去掉其中的 "@"
 */
public final class TaskAction implements ScriptStep {

    public final void execute(GameCanvas canvas) {
        // lastInput must not be null here.
        String input = ServerConnection.lastInput;
        StringBuffer raw = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) != '@') raw.append(input.charAt(i));
        }
        // One non-empty "|"-item every 3 seconds; empty items only add the wait.
        String[] items = StringUtil.split(raw.toString(), "|");
        for (int i = 0; i < items.length; i++) {
            // running is checked before each item, so clearing it stops the loop within one
            // 3-second wait.
            if (!ServerConnection.running) break;
            if (!items[i].equals("")) canvas.commandSender.sendLine(items[i]);
            try { Thread.sleep(3000L); } catch (InterruptedException e) {}
        }
    }
}
