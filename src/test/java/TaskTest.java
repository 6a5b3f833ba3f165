/*
 * Drives game tasks from a canvas started with a password and checks the commands that reach the
 * command sender's queue. Phone.choose picks menu entries and Phone.sent reads what was queued.
 * While a task runs, a second one is refused. Key '1' and the stop entry clear running and reset
 * taskMode to 0. Input "a|@|b" queues "a", then "b" more than 5.5 s later. tearDown clears the
 * static running flags so that a task cannot leak into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;

import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 12 and 13: game tasks on the task timer, one at a time, and stopping them. */
public class TaskTest {
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.startWithPassword();
    }

    @After
    public void tearDown() {
        ServerConnection.running = false;
        ServerConnection.autoRunning = false;
    }

    private void waitForQueue() throws Exception {
        // Polls until the canvas's queue holds something, so the checks on Phone.sent do not race
        // the task timer.
        Phone.waitFor(() -> !ServerConnection.getQueue(canvas.commandSender).isEmpty());
    }

    @Test
    public void secondTaskIsRefusedAndKeyOneStopsTheFirst() throws Exception {
        Phone.choose(canvas, "游戏任务", "大宋讲学");
        waitForQueue();
        assertEquals(Arrays.asList("map move mapds/lsp 101"), Phone.sent(canvas));

        Phone.choose(canvas, "游戏任务", "西夏任务");
        assertEquals("你已经启动了任务，先停止吧!#65280", Phone.lastChatLine(canvas));
        // A nonzero taskMode is set first, so the assert that it is 0 proves that key '1' reset
        // it.
        ServerConnection.taskMode = 1;
        canvas.keyPressed('1');
        assertFalse(ServerConnection.running);
        assertEquals(0, ServerConnection.taskMode);
        // The wait is longer than one 3 s task step, so a step that was still scheduled would have
        // queued a command by now.
        Thread.sleep(3500);
        assertEquals(Collections.emptyList(), Phone.sent(canvas));
    }

    @Test
    public void inputWithAtRunsTheDefaultTask() throws Exception {
        canvas.loginStatus = 1;
        // With loginStatus 1, key -7 opens the InputBox.
        canvas.keyPressed(-7);
        Phone.waitFor(() -> Phone.current() instanceof InputBox);
        TextBox box = (TextBox) Phone.current();
        box.setString("a|@|b");
        Phone.command(box, "确定");
        waitForQueue();
        assertEquals(Arrays.asList("a"), Phone.sent(canvas));
        long start = System.currentTimeMillis();
        waitForQueue();
        assertEquals(Arrays.asList("b"), Phone.sent(canvas));
        // 5500 ms leaves slack below two 3000 ms waits (6000 ms).
        assertTrue("two 3 s waits", System.currentTimeMillis() - start > 5500);
        // loginStatus is restored so the canvas is not left in the logged-in state.
        canvas.loginStatus = -1;
    }

    @Test
    public void arenaTaskQueuesAtOnceAndStopCancelsItsTimer() throws Exception {
        Phone.choose(canvas, "游戏任务", "比武任务");
        waitForQueue();
        assertEquals(Arrays.asList("map move mapds/lsp 100\nnpc 1003 3"), Phone.sent(canvas));

        ServerConnection.taskMode = 2;
        Phone.choose(canvas, "停止任务");
        assertFalse(ServerConnection.running);
        assertEquals(0, ServerConnection.taskMode);
        try {
            ((Timer) Phone.field(GameCanvas.class, "taskTimer")).schedule(new ScheduledTask(canvas, new ArenaAction()), 0L);
            throw new AssertionError("timer still running");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void westernRouteSendsNothingWhileBlocked() {
        ServerConnection.running = true;
        ServerConnection.blocked = true;
        try {
            new XxRouteScript().execute(canvas);
        } finally {
            // blocked is cleared in finally, so an exception from execute cannot leave it set for
            // later tests.
            ServerConnection.blocked = false;
        }
        assertTrue(ServerConnection.getQueue(canvas.commandSender).isEmpty());
    }
}
