/*
 * Chooses 退出 and then 退出软件, and passes once the emulator's current MIDlet is no longer the one
 * Phone started.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: 退出 → 退出软件 ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        GameCanvas canvas = Phone.startWithPassword();
        Phone.choose(canvas, "退     出", "退出软件");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
