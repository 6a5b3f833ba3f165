import static org.junit.Assert.assertTrue;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: runs AdvdMenulet in MicroEmulator's headless mode and works its keys and screens. */
final class Phone {
    static AdvdMenulet midlet;

    /** Starts the MIDlet as the emulator does (once per JVM) and returns its canvas. */
    static GameCanvas start() throws Exception {
        // The emulator starts once per JVM; later calls reuse the MIDlet and its static state.
        if (midlet == null) {
            // In-memory record stores, so saved settings last only as long as the JVM.
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "AdvdMenulet"});
            midlet = (AdvdMenulet) MIDletBridge.getCurrentMIDlet();
        }
        // Display.getDisplay is not thread-safe: ask for it only once loadState has.
        waitFor(() -> field(midlet, "canvas") != null);
        waitFor(() -> current() instanceof GameCanvas);
        return (GameCanvas) current();
    }

    /** Starts the MIDlet with a password set, so that keys act on the canvas, and an empty send queue. */
    static GameCanvas startWithPassword() throws Exception {
        GameCanvas canvas = start();
        // With a password the right soft key no longer opens ConnectForm.
        ServerConnection.password = "pw";
        sent(canvas);
        return canvas;
    }

    static String softKey(GameCanvas canvas, String side) {
        return ((Command) field(canvas.commandBar, side + "Command")).getLabel();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Fails the test instead of hanging when the condition does not hold within 8 s.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens the main menu with the left soft key and selects each label in turn. */
    static void choose(GameCanvas canvas, String... labels) {
        canvas.keyPressed(-6);
        for (String label : labels) {
            // At most 30 moves down per label; more fails the test.
            for (int i = 0; !label.equals(highlighted(canvas)); i++) {
                assertTrue("no menu entry " + label, i < 30);
                canvas.keyPressed(-2);
            }
            canvas.keyPressed(-6);
        }
    }

    static String highlighted(GameCanvas canvas) {
        Vector items = (Vector) field(canvas, "menuItems");
        // Example: scrollOffset 2 and cursor 3 select entry 5.
        int selected = (Byte) field(canvas, "scrollOffset") + (Byte) field(canvas, "cursor");
        return ((MenuItem) items.elementAt(selected)).label;
    }

    /** Fires the screen's command with this label, as its soft key would. */
    static void command(Displayable screen, String label) throws Exception {
        // Displayable offers no public list of its commands, so reflection reads them.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) screen).commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** The lines queued for the server, taken off the queue. */
    static List<String> sent(GameCanvas canvas) throws UnsupportedEncodingException {
        Vector queue = ServerConnection.getQueue(canvas.commandSender);
        List<String> lines = new ArrayList<String>();
        // Vector's methods lock on the vector itself, so holding it means no line can be added
        // between the read and the clear.
        synchronized (queue) {
            for (Object data : queue) {
                // trim drops the newline each queued line ends with.
                lines.add(new String((byte[]) data, "UTF-8").trim());
            }
            queue.removeAllElements();
        }
        return lines;
    }

    static String lastChatLine(GameCanvas canvas) {
        Vector chat = (Vector) field(canvas, "chatLog");
        // Throws when the chat is empty.
        return (String) chat.lastElement();
    }

    static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
