/*
 * Drives GameCanvas by raw key codes in the headless emulator and checks what lands in the send
 * queue. Each case starts from startWithPassword, so a password is set and the queue is empty. The
 * input and confirm helpers open the InputBox, set its text, press 确定 and wait for the canvas to
 * be current again. The cases cover a typed packet that is split on "|", saved and offered again;
 * menu movement, entering a submenu, going back and closing; fixed commands picked from menus; and
 * a prompted command sent whole.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/** Jobs 7 to 10: the typed packet, the menus, direct and prompted commands. */
public class CommandTest {
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.startWithPassword();
    }

    /**
     * Waiting for the InputBox keeps the case in step with the screen change that the key press
     * starts.
     */
    private TextBox input(int key) throws Exception {
        canvas.keyPressed(key);
        Phone.waitFor(() -> Phone.current() instanceof InputBox);
        return (TextBox) Phone.current();
    }

    private void confirm(TextBox box, String text) throws Exception {
        box.setString(text);
        Phone.command(box, "确定");
        Phone.waitFor(() -> Phone.current() == canvas);
    }

    @Test
    public void typedPacketIsSplitSavedAndOfferedAgain() throws Exception {
        canvas.loginStatus = 1;
        // "look||say hi|" splits into look, "", say hi and ""; only the two non-empty items reach
        // the queue.
        confirm(input(-7), "look||say hi|");
        assertEquals(Arrays.asList("look", "say hi"), Phone.sent(canvas));
        // The whole raw text, separators included, is stored as record type 10 in the store named
        // here.
        assertEquals("look||say hi|", new String(new RecordStorage("buy510fb").readRecord((byte) 10), "UTF-8"));

        TextBox again = input(-7);
        assertEquals("look||say hi|", again.getString());
        // Confirming an empty box queues nothing, even though the saved text was offered.
        confirm(again, "");
        assertEquals(Collections.emptyList(), Phone.sent(canvas));
        // Reset so that later cases start logged out.
        canvas.loginStatus = -1;
    }

    @Test
    public void menusMoveGoBackAndClose() throws Exception {
        canvas.keyPressed(-6);
        assertEquals("常用指令", Phone.highlighted(canvas));
        // Up from the first entry lands on 退出, so the cursor wraps to the last entry.
        canvas.keyPressed(-1);
        assertEquals("退     出", Phone.highlighted(canvas));
        // Key -4 enters 退出's submenu, and -3 returns to the parent with 退出 highlighted again.
        canvas.keyPressed(-4);
        assertEquals("注     销", Phone.highlighted(canvas));
        canvas.keyPressed(-3);
        assertEquals("退     出", Phone.highlighted(canvas));
        canvas.keyPressed(-7);
        // The right soft key closes the menu, which the canvas shows by setting menuItems to null.
        assertNull(Phone.field(canvas, "menuItems"));
    }

    @Test
    public void directCommandsAreQueued() throws Exception {
        Phone.choose(canvas, "游戏任务", "帮任报道");
        Phone.choose(canvas, "进战指令", "流寇进战*", "流寇进战困难");
        Phone.choose(canvas, "退     出", "注     销");
        // Each choice queues its lines in order; the 流寇进战 path, for instance, yields the move, npc
        // 1005 2 and then quit.
        assertEquals(Arrays.asList("map move mapds/lsp 101", "npc 1006 0", "1", "npc 1000 0", "1",
                "map move mapds/lsp 101", "npc 1005 2", "quit", "se"), Phone.sent(canvas));
    }

    @Test
    public void promptedCommandGoesOutWholeAndUnsaved() throws Exception {
        ServerConnection.lastInput = "earlier";
        // Key '7' jumps straight to the 同屏聊天 entry, and the left soft key then opens its prompt.
        canvas.keyPressed('7');
        assertEquals("同屏聊天", Phone.highlighted(canvas));
        canvas.keyPressed(-6);
        Phone.waitFor(() -> Phone.current() instanceof InputBox);
        confirm((TextBox) Phone.current(), "hi|there");
        // "hi|there" is sent after the "7 11" prefix as one line, not split at "|".
        assertEquals(Arrays.asList("7 11hi|there"), Phone.sent(canvas));
        // Prompted text does not replace the stored lastInput.
        assertEquals("earlier", ServerConnection.lastInput);
    }
}
