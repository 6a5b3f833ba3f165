/*
 * Covers the connection and idle settings forms, and checks each against a later loadState.
 * connectForm clears the password and presses the right soft key, which opens ConnectForm. fill
 * sets the first few fields in order and leaves the rest at their seeded values. Each save case
 * overwrites the statics before loadState, so the values asserted can only come from storage. The
 * cases show that a "|" inside a field survives, that an unparsable number keeps the earlier
 * value, and that a record with the wrong field count is ignored. A last case saves the idle
 * period through IdleForm.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 and 4: the connection and idle settings forms, saved through saveState. */
public class SettingsTest {
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
    }

    private Form connectForm() throws Exception {
        // With no password, the right soft key opens the connection form.
        ServerConnection.password = null;
        canvas.keyPressed(-7);
        Phone.waitFor(() -> Phone.current() instanceof ConnectForm);
        return (Form) Phone.current();
    }

    private static void fill(Form form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
    }

    @Test
    public void connectFormSavesAndTheNextLoadRestores() throws Exception {
        Form form = connectForm();
        fill(form, "me", "secret", "127.0.0.1:5926", "12", "3");
        Phone.command(form, "确定");
        Phone.waitFor(() -> Phone.current() == canvas);

        // Overwritten so that the values checked below can only have come from the saved record.
        ServerConnection.userId = "other";
        ServerConnection.password = "other";
        ServerConnection.serverAddress = "other";
        ServerConnection.groupId = 1;
        ServerConnection.charType = 1;
        Phone.midlet.loadState();
        assertEquals("me", ServerConnection.userId);
        assertEquals("secret", ServerConnection.password);
        assertEquals("127.0.0.1:5926", ServerConnection.serverAddress);
        assertEquals(12, ServerConnection.groupId);
        assertEquals(3, ServerConnection.charType);
    }

    @Test
    public void separatorInsideATextFieldIsRestored() throws Exception {
        Form form = connectForm();
        // Only account and password are filled; the "|" inside "se|cret" must come back unchanged.
        fill(form, "me", "se|cret");
        Phone.command(form, "确定");
        Phone.waitFor(() -> Phone.current() == canvas);
        ServerConnection.password = "other";
        Phone.midlet.loadState();
        assertEquals("se|cret", ServerConnection.password);
    }

    @Test
    public void unparsableNumberKeepsTheEarlierValue() throws Exception {
        ServerConnection.groupId = 7;
        Form form = connectForm();
        // The group field is left empty, so its parse fails.
        fill(form, "me", "secret", "127.0.0.1:5926", "");
        Phone.command(form, "确定");
        // Checked at once, with no wait, because commandAction runs on this thread.
        assertEquals(7, ServerConnection.groupId);
    }

    @Test
    public void recordOfAnotherFieldCountIsIgnored() throws Exception {
        ServerConnection.password = "kept";
        ServerConnection.groupId = 5;
        // A type 10 record in store "buy510" with three "|" fields; loadState leaves both settings
        // as they were.
        new RecordStorage("buy510").writeRecord((byte) 10, "x|y|z".getBytes("UTF-8"));
        Phone.midlet.loadState();
        assertEquals(5, ServerConnection.groupId);
        assertEquals("kept", ServerConnection.password);
    }

    @Test
    public void idleFormSavesTheTaskPeriod() throws Exception {
        ServerConnection.password = "pw";
        Phone.choose(canvas, "参数设置", "挂机设置");
        Phone.waitFor(() -> Phone.current() instanceof IdleForm);
        Form form = (Form) Phone.current();
        fill(form, "750");
        Phone.command(form, "确定");
        Phone.waitFor(() -> Phone.current() == canvas);
        // Set to another value first, so 750 can only come from storage.
        ServerConnection.idlePeriod = 2000L;
        Phone.midlet.loadState();
        assertEquals(750L, ServerConnection.idlePeriod);
    }
}
