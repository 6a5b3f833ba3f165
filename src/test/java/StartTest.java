/*
 * Checks that the MIDlet, started through the Phone helper, shows a GameCanvas with its title,
 * three welcome chat lines and two soft-key labels. Checks that startApp after saveState loads the
 * saved ServerConnection userId and groupId back. Also pins how StringUtil.split keeps empty
 * segments, and how RecordStorage keeps one record per tag byte. The static ServerConnection
 * fields are shared between tests, so each test sets the values it asserts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Jobs 1 and 2: start and resume; the split and record-store rules they rest on. */
public class StartTest {

    @Test
    public void startShowsTheCanvasWithItsWelcome() throws Exception {
        GameCanvas canvas = Phone.start();
        assertEquals("封包发送器sender.example", canvas.getTitle());
        Vector chat = (Vector) Phone.field(canvas, "chatLog");
        assertEquals(3, chat.size());
        assertTrue(chat.elementAt(0).toString().startsWith("任意号发送器#"));
        assertEquals("开始", Phone.softKey(canvas, "left"));
        assertEquals("登陆", Phone.softKey(canvas, "right"));
    }

    @Test
    public void resumeLoadsTheSavedSettingsIntoAFreshCanvas() throws Exception {
        GameCanvas first = Phone.start();
        ServerConnection.userId = "saved";
        ServerConnection.groupId = 9;
        Phone.midlet.saveState();
        // The values are overwritten after saving, so the asserts below pass only if startApp
        // reads the stored values back.
        ServerConnection.userId = "changed";
        ServerConnection.groupId = 2;

        Phone.midlet.startApp();
        // The fields are read only after a different GameCanvas is current, so they come from the
        // reload and not from the canvas started above.
        Phone.waitFor(() -> Phone.current() != first && Phone.current() instanceof GameCanvas);
        assertEquals("saved", ServerConnection.userId);
        assertEquals(9, ServerConnection.groupId);
    }

    @Test
    public void splitKeepsEmptySegments() {
        assertArrayEquals(new String[]{"", "a"}, StringUtil.split("|a", "|"));
        assertArrayEquals(new String[]{"a", "", "b"}, StringUtil.split("a||b", "|"));
        assertArrayEquals(new String[]{"a", ""}, StringUtil.split("a|", "|"));
        assertArrayEquals(new String[]{"abc"}, StringUtil.split("abc", "|"));
    }

    @Test
    public void recordStorageKeepsOneTaggedRecord() throws Exception {
        Phone.start();
        RecordStorage storage = new RecordStorage("filtertest");
        assertNull(storage.readRecord((byte) 10));
        assertTrue(storage.writeRecord((byte) 10, "one".getBytes("UTF-8")));
        // A second write under the same tag replaces the first, so the read below returns "two"
        // and not "one".
        assertTrue(storage.writeRecord((byte) 10, "two".getBytes("UTF-8")));
        assertEquals("two", new String(storage.readRecord((byte) 10), "UTF-8"));

        // A record without the tag byte is passed over by the filter.
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("filtertest", true);
        // The first byte, 11, differs from the tag 10 that RecordStorage uses.
        store.addRecord(new byte[]{11, 'x'}, 0, 2);
        // The count is two: the one tagged record from both writes, plus this untagged one.
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();
        storage.deleteFirstRecord((byte) 10);
        // Only the byte-11 record is left, so a read for tag 10 finds nothing.
        assertNull(storage.readRecord((byte) 10));
    }
}
