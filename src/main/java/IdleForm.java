/*
 * Edits the one period setting, ServerConnection.idlePeriod. The field starts from the current
 * value. OK parses it as a long and persists it through midlet.saveState, and any command returns
 * the display to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 挂机设置：挂机任务和抢头任务的检查周期（毫秒），确定后写入记录仓库
 */
public final class IdleForm extends Form implements CommandListener {
    private AdvdMenulet midlet;
    private GameCanvas canvas;
    private TextField periodField;
    private Command okCommand;
    private Command backCommand;

    public IdleForm(String title, AdvdMenulet midlet, GameCanvas canvas) {
        super(title);
        this.midlet = midlet;
        this.canvas = canvas;
        // Nine digits cap the value at 999999999 ms, and the NUMERIC constraint keeps letters out.
        // An empty field can still reach the parse.
        this.periodField = new TextField("间隔(毫秒)", String.valueOf(ServerConnection.idlePeriod), 9, TextField.NUMERIC);
        this.append(this.periodField);

        this.okCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("返回", Command.BACK, 2);
        this.addCommand(this.backCommand);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) {
            // A number that does not parse, an empty field say, keeps the earlier value.
            try {
                ServerConnection.idlePeriod = Long.parseLong(this.periodField.getString());
            } catch (NumberFormatException e) {
            }
            // Runs even when parsing failed, so an unchanged period is simply written again.
            this.midlet.saveState();
        }
        // Reached for back as well as OK, so back leaves the period untouched.
        Display.getDisplay(this.midlet).setCurrent(this.canvas);
    }
}
