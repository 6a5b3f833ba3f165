import java.util.Vector;

/**
 * 启动线程与数据分发器。
 * - 启动：由 AdvdMenulet 首次 startApp 创建，建立记录仓库后载入设置
 * - 分发：GameCanvas 把每个数据包的文本行交给 dispatch，服务器菜单在这里识别
 */
public final class Starter extends Thread {
    private AdvdMenulet midlet;
    private GameCanvas canvas;

    /** 0 while the server has a menu open, -1 otherwise. */
    public int phase = -1;

    /**
     * mode is not kept and canvas stays null, so dispatch must not be used on this instance.
     */
    public Starter(AdvdMenulet midlet, int mode) {
        this.midlet = midlet;
    }

    /**
     * midlet stays null, so this instance must not be started as a thread.
     */
    public Starter(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * createStores comes first so the stores exist when loadState reads them.
     */
    public final void run() {
        this.midlet.createStores();
        this.midlet.loadState();
    }

    /**
     * Each line "<menu(c:COMMAND)>LABEL" is one entry {LABEL, COMMAND}. A packet with entries
     * sets phase to 0 and, while printOutput is on, shows them as a list; any other packet sets
     * phase to -1.
     */
    public final void dispatch(Vector lines) {
        Vector entries = new Vector();
        for (int index = 0; index < lines.size(); index++) {
            String line = (String) lines.elementAt(index);
            int close;
            // Example: "<menu(c:pet a)>Alpha" has close 13, giving command substring(8, 13) = "pet
            // a" and label "Alpha". A command containing ")>" is cut at its first one.
            if (line.startsWith("<menu(c:") && (close = line.indexOf(")>")) != -1) {
                // Each entry holds the label first, then the command.
                entries.addElement(new String[]{line.substring(close + 2), line.substring(8, close)});
            }
        }

        if (entries.size() == 0) {
            this.phase = -1;
            return;
        }
        this.phase = 0;
        if (ServerConnection.printOutput) {
            this.canvas.showPacketMenu(entries);
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean checkFlagA() {
        return ServerConnection.flagA != 0;
    }

    public static boolean checkFlagB() {
        return ServerConnection.flagB != 0;
    }

    /**
     * True only when ready is false and blocked is true.
     */
    public static boolean isBlocked() {
        return !ServerConnection.ready && ServerConnection.blocked;
    }
}
