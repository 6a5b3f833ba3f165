/*
 * Lets the user edit the five connection settings, which are held as static fields of
 * ServerConnection. The constructor seeds each text field from the current static value, so the
 * form shows whatever was last loaded or saved. On OK, commandAction copies the texts back into
 * those statics and then calls midlet.saveState. Any command, OK or back, ends by showing the
 * canvas again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 连接设置：账号、密码、服务器（host:port）、区组和角色类型，确定后写入记录仓库
 */
public final class ConnectForm extends Form implements CommandListener {
    private AdvdMenulet midlet;
    private GameCanvas canvas;
    private TextField userField;
    private TextField passwordField;
    private TextField serverField;
    private TextField groupField;
    private TextField charTypeField;
    private Command okCommand;
    private Command backCommand;

    /**
     * Numeric fields accept at most 4 characters, and the server field accepts 64.
     */
    public ConnectForm(String title, AdvdMenulet midlet, GameCanvas canvas) {
        super(title);
        this.midlet = midlet;
        this.canvas = canvas;
        this.userField = new TextField("账号", ServerConnection.userId, 32, TextField.ANY);
        this.passwordField = new TextField("密码", ServerConnection.password, 32, TextField.PASSWORD);
        this.serverField = new TextField("服务器", ServerConnection.serverAddress, 64, TextField.ANY);
        this.groupField = new TextField("区组", String.valueOf(ServerConnection.groupId), 4, TextField.NUMERIC);
        this.charTypeField = new TextField("角色类型", String.valueOf(ServerConnection.charType), 4, TextField.NUMERIC);
        this.append(this.userField);
        this.append(this.passwordField);
        this.append(this.serverField);
        this.append(this.groupField);
        this.append(this.charTypeField);

        this.okCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("返回", Command.BACK, 2);
        // Both commands are routed to this form's commandAction, which tells them apart by
        // identity.
        this.addCommand(this.backCommand);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    /**
     * Any command other than OK, such as back, drops the edits and only switches back to the
     * canvas.
     */
    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) {
            ServerConnection.userId = this.userField.getString();
            ServerConnection.password = this.passwordField.getString();
            // The three text settings are taken as typed, including an empty string, and are not
            // parsed.
            ServerConnection.serverAddress = this.serverField.getString();
            // A number that does not parse, an empty field say, keeps the earlier value.
            try {
                ServerConnection.groupId = Integer.parseInt(this.groupField.getString());
            } catch (NumberFormatException e) {
            }
            try {
                ServerConnection.charType = Integer.parseInt(this.charTypeField.getString());
            } catch (NumberFormatException e) {
            }
            // Saved only after every field has been copied, so the stored state holds the whole
            // new set; a bad number is saved with its earlier value.
            this.midlet.saveState();
        }
        Display.getDisplay(this.midlet).setCurrent(this.canvas);
    }
}
