/*
 * Pushes plain UTF-8 text into canvas.onRawData and checks what the dispatcher and the kill steps
 * do in response. MENU holds two "<menu(c:COMMAND)>LABEL" lines. When printOutput is on, they
 * become a highlighted list answered by keys. When it is off, they only set dispatcher.phase to 0,
 * and a packet without menu lines sets it back to -1. NpcKillCheck and NpcKillTimer are run
 * directly with chosen phase and lastKillTime values. A final case shows that flagB drops whole
 * packets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** Job 11: server menus through the dispatcher; the phase the kill steps read; the flagB check. */
public class DispatchTest {
    /**
     * Two entries: label Alpha with command "pet a", and label Beta with "pet b".
     */
    private static final String MENU = "<menu(c:pet a)>Alpha\n<menu(c:pet b)>Beta\n";
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.startWithPassword();
    }

    private void receive(String text) throws Exception {
        canvas.onRawData(text.getBytes("UTF-8"));
    }

    @Test
    public void serverMenuIsListedAndAnswered() throws Exception {
        // Choosing 查看附近 queues "5" and turns printOutput on, which is what lets the menu be shown.
        Phone.choose(canvas, "常用指令", "查看附近");
        assertEquals(Arrays.asList("5"), Phone.sent(canvas));
        assertTrue(ServerConnection.printOutput);

        receive(MENU);
        assertEquals("Alpha", Phone.highlighted(canvas));
        // Down to Beta, then the left soft key sends its command "pet b"; each later MENU reopens
        // the list.
        canvas.keyPressed(-2);
        canvas.keyPressed(-6);
        receive(MENU);
        // On a fresh list, -3 queues "l", -4 queues "r" and the right soft key queues "cnt" and
        // turns printOutput off.
        canvas.keyPressed(-3);
        receive(MENU);
        canvas.keyPressed(-4);
        receive(MENU);
        canvas.keyPressed(-7);
        assertEquals(Arrays.asList("pet b", "l", "r", "cnt"), Phone.sent(canvas));
        assertEquals(false, ServerConnection.printOutput);
    }

    @Test
    public void menuWithoutPrintOutputOnlySetsPhase() throws Exception {
        ServerConnection.printOutput = false;
        receive(MENU);
        assertEquals(0, canvas.dispatcher.phase);
        // With printOutput off no list is open, so -3 queues nothing.
        canvas.keyPressed(-3);
        assertEquals(Collections.emptyList(), Phone.sent(canvas));

        receive("<msg>plain\n");
        assertEquals(-1, canvas.dispatcher.phase);
    }

    /**
     * Phase -1 lets both steps send. Phase 0 blocks both while 50 s have passed since lastKillTime
     * and lets both send once 61 s have.
     */
    @Test
    public void killStepsFollowPhaseAndTheMinute() throws Exception {
        canvas.dispatcher.phase = -1;
        new NpcKillCheck().execute(canvas);
        assertEquals(Arrays.asList("kill"), Phone.sent(canvas));
        new NpcKillTimer().execute(canvas);
        assertEquals(Arrays.asList("kill npc"), Phone.sent(canvas));
        // A marker line: if the timer added nothing, the queue holds only "waiting".
        canvas.commandSender.sendLine("waiting");
        ServerConnection.lastKillTime = Starter.now();
        new NpcKillTimer().execute(canvas);
        assertEquals(Arrays.asList("waiting"), Phone.sent(canvas));

        canvas.dispatcher.phase = 0;
        ServerConnection.lastKillTime = Starter.now() - 50000L;
        new NpcKillCheck().execute(canvas);
        new NpcKillTimer().execute(canvas);
        assertEquals(Collections.emptyList(), Phone.sent(canvas));
        ServerConnection.lastKillTime = Starter.now() - 61000L;
        new NpcKillCheck().execute(canvas);
        // Set again just before the timer step, so it sees 61 s elapsed whatever the check step
        // did to the field.
        ServerConnection.lastKillTime = Starter.now() - 61000L;
        new NpcKillTimer().execute(canvas);
        assertEquals(Arrays.asList("kill", "kill npc"), Phone.sent(canvas));
    }

    @Test
    public void flagBDropsPackets() throws Exception {
        receive("<msg>before\n");
        ServerConnection.flagB = 1;
        // flagB is cleared in finally so later cases are not left dropping packets.
        try {
            receive(MENU + "<msg>after\n");
        } finally {
            ServerConnection.flagB = 0;
        }
        // Phase stays -1 and the chat still ends with the earlier line, so the menu and the
        // "after" line were both dropped.
        assertEquals(-1, canvas.dispatcher.phase);
        assertEquals("before#16777215", Phone.lastChatLine(canvas));
    }
}
