/*
 * Text entry screen shown over the game canvas. On OK, input typed with a prefix is sent as one
 * prefixed line. Other input is remembered in ServerConnection.lastInput, saved to the midlet's
 * record storage under tag 10, and then either split on "|" into separately queued lines or, when
 * it holds "@", used to start the canvas's default task. Both OK and back return the display to
 * the canvas.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * 输入文本框：用于输入自定义命令或脚本，支持把按 "|" 分段的输入内容逐段发送给服务器
 */
public final class InputBox extends TextBox implements CommandListener {

    private Command okCommand;
    private Command backCommand;
    
    // 状态/上下文
    private AdvdMenulet midlet;
    private GameCanvas canvas;
    /**
     * A non-empty prefix puts the box in one-line mode, where no earlier input is loaded or saved.
     */
    private String prefix;

    public InputBox(String title, String initialText, int maxLen, int constraints,
                    AdvdMenulet app, GameCanvas gameCanvas, String promptPrefix) {
        // Capacity is fixed at 100 characters and any text is allowed, whatever the caller passes.
        super(title, initialText, 100, TextField.ANY);
        this.midlet = app;
        this.canvas = gameCanvas;
        this.prefix = promptPrefix;

        // 有前缀时清空输入框，否则填入上次输入的内容
        if (promptPrefix != null && !promptPrefix.equals("")) {
            this.setString("");
        } else {
            // Without a prefix the box reopens showing the last unprefixed input, which
            // commandAction stores before sending.
            this.setString(ServerConnection.lastInput);
        }

        // 添加确定和返回命令
        this.okCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("返回", Command.CANCEL, 2);

        this.addCommand(this.backCommand);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) {
            String text = this.getString();
            if (text != null && !text.equals("")) {
                if (this.prefix != null && !this.prefix.equals("")) {
                    // Example: prefix "say " and text "hi" queue "say hi" plus a newline. The "|"
                    // and "@" handling below does not apply to prefixed input.
                    this.canvas.commandSender.sendLine(this.prefix + text);
                } else {
                    ServerConnection.lastInput = text;

                    // 写入 RecordStore 保存最新输入
                    try {
                        // The old copy is deleted first, and then the new text is written as
                        // UTF-8. If encoding fails, the deletion has already happened, but the
                        // input is still sent below.
                        this.midlet.fbStore.deleteFirstRecord((byte)10);
                        this.midlet.fbStore.writeRecord((byte)10, ServerConnection.lastInput.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException ignored) {}

                    // Input containing "@" is saved but not sent; it starts the canvas's default
                    // task instead.
                    if (text.indexOf("@") == -1) {
                        String[] commands = StringUtil.split(text, "|");
                        for (int i = 0; i < commands.length; i++) {
                            // Null or empty pieces, such as those between doubled separators, are
                            // skipped so no blank line is queued.
                            if (commands[i] != null && !commands[i].equals("")) {
                                this.canvas.commandSender.sendLine(commands[i]);
                            }
                        }
                    } else {
                        this.canvas.startDefaultTask();
                    }
                }
            }

            // 返回游戏界面
            Display.getDisplay(this.midlet).setCurrent(this.canvas);
        } else if (cmd == this.backCommand) {
            Display.getDisplay(this.midlet).setCurrent(this.canvas);
        }
    }
}
