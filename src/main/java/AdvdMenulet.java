import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. It keeps the session settings held in ServerConnection statics in a record
 * store and restores them on resume.
 */
public class AdvdMenulet extends MIDlet {

    /**
     * Static, so it survives pauseApp/startApp cycles within the same VM. Only the first start
     * goes through Starter.
     */
    public static int launchCount = 0;

    /** Stands for a "|" inside a saved text field, since "|" separates the saved fields. */
    private static final char ESCAPED_SEPARATOR = '\u0001';

    private Display display;
    private GameCanvas canvas;
    private RecordStorage mainStore;
    public RecordStorage fbStore;

    /**
     * The first call hands startup to Starter. Every later call, a resume after pause, rebuilds
     * the screen through loadState.
     */
    public void startApp() {
        if (launchCount == 0) {
            new Starter(this, 0).start();
            launchCount++;
        } else {
            loadState();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean conditional) {
    }

    public void createStores() {
        mainStore = new RecordStorage("buy510");
        fbStore = new RecordStorage("buy510fb");
    }

    /**
     * mainStore and fbStore are read directly, so createStores must have run before this.
     */
    public void loadState() {
        // Application properties give defaults. A valid saved record below overrides userId and
        // the rest.
        ServerConnection.lastSent = getAppProperty("buy510");
        ServerConnection.userId = getAppProperty("username");

        byte[] data = mainStore.readRecord((byte) 10);
        byte[] fbData = fbStore.readRecord((byte) 10);
        if (data != null) {
            try {
                String raw = new String(data, "UTF-8");
                String[] fields = StringUtil.split(raw, "|");
                // The record must hold exactly the 21 fields saveState writes, in the same order.
                // Any other count leaves every field at its prior value.
                if (fields.length == 21) {
                    ServerConnection.userId = fields[0].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.password = fields[1].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.serverAddress = fields[2].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.groupId = Integer
                            .parseInt(fields[3]);
                    ServerConnection.charType = Integer
                            .parseInt(fields[4]);
                    ServerConnection.charSlot = Integer
                            .parseInt(fields[5]);
                    ServerConnection.loginMode = Integer
                            .parseInt(fields[6]);
                    ServerConnection.retryDelay = Long
                            .parseLong(fields[7]);
                    ServerConnection.lastActivity = Long
                            .parseLong(fields[8]);
                    ServerConnection.idlePeriod = Long
                            .parseLong(fields[9]);
                    ServerConnection.serverPort = Integer
                            .parseInt(fields[10]);
                    ServerConnection.potionName = fields[11].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.rouseName = fields[12].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.pendingText = fields[13].replace(ESCAPED_SEPARATOR, '|');
                    ServerConnection.tickCount = Integer
                            .parseInt(fields[14]);
                    ServerConnection.retryCount = Integer
                            .parseInt(fields[15]);
                    ServerConnection.queueSize = Integer
                            .parseInt(fields[16]);
                    ServerConnection.pageIndex = Integer
                            .parseInt(fields[17]);
                    ServerConnection.maxItems = Integer
                            .parseInt(fields[18]);
                    ServerConnection.flagA = Integer
                            .parseInt(fields[19]);
                    ServerConnection.flagB = Integer
                            .parseInt(fields[20]);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (fbData != null) {
            try {
                // The second store holds lastInput as one whole string, not split on "|".
                ServerConnection.lastInput = new String(fbData, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
            }
        }
        // A new canvas is created on every load, so a resume shows a fresh GameCanvas.
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        display.setCurrent(canvas);
    }

    public void resetStores() {
        createStores();
    }

    public void restoreState() {
        loadState();
    }

    /**
     * Writes the 21 fields in the order loadState reads them: index 0 is userId, 3 is groupId, 20
     * is flagB. Adding a field means changing both methods and the count of 21. A "|" inside a
     * text field is written as U+0001, which loadState turns back into "|".
     */
    public final void saveState() {
        String data = new StringBuffer()
                .append(textField(ServerConnection.userId))
                .append("|")
                .append(textField(ServerConnection.password))
                .append("|")
                .append(textField(ServerConnection.serverAddress))
                .append("|")
                .append(ServerConnection.groupId)
                .append("|")
                .append(ServerConnection.charType)
                .append("|")
                .append(ServerConnection.charSlot)
                .append("|")
                .append(ServerConnection.loginMode)
                .append("|")
                .append(ServerConnection.retryDelay)
                .append("|")
                .append(ServerConnection.lastActivity)
                .append("|")
                .append(ServerConnection.idlePeriod)
                .append("|")
                .append(ServerConnection.serverPort)
                .append("|")
                .append(textField(ServerConnection.potionName))
                .append("|")
                .append(textField(ServerConnection.rouseName))
                .append("|")
                .append(textField(ServerConnection.pendingText))
                .append("|")
                .append(ServerConnection.tickCount)
                .append("|")
                .append(ServerConnection.retryCount)
                .append("|")
                .append(ServerConnection.queueSize)
                .append("|")
                .append(ServerConnection.pageIndex)
                .append("|")
                .append(ServerConnection.maxItems)
                .append("|")
                .append(ServerConnection.flagA)
                .append("|")
                .append(ServerConnection.flagB).toString();
        try {
            // The old key-10 record is cleared before the new one is written. loadState reads that
            // same key.
            mainStore.deleteFirstRecord((byte) 10);
            mainStore.writeRecord((byte) 10, data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    private static String textField(String text) {
        return text == null ? null : text.replace('|', ESCAPED_SEPARATOR);
    }

}
