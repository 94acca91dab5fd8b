package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tools of the editor, driven by keys through the tool menu, seen in the pixels of its canvas. */
public class EditingTest
{
    private Phone phone;
    private Object layer;
    private int w, h;

    @Before
    public void start() throws Exception
    {
        phone = Phone.startEditor();
        layer = phone.get(phone.get(phone.controller(), "editor"), "layer");
        w = phone.width;
        h = phone.height;
    }

    @After
    public void stop() throws Exception
    {
        phone.stop();
    }

    private int[] canvas() throws Exception
    {
        return ((int[]) phone.get(phone.call(layer, "getPreview"), "pixels")).clone();
    }

    /** Opens the tool menu and selects the tool in its column and row (4 columns: pull S M B, zoom S; zoom M B, undo, redo). */
    private void tool(int column, int row) throws Exception
    {
        phone.key(Phone.SOFT_RIGHT);
        phone.waitFor("the tool menu", () -> phone.get(phone.get(phone.controller(), "editor"), "menu") != null);
        for (int i = 0; i < row; i++)
            phone.key(Phone.DOWN);
        for (int i = 0; i < column; i++)
            phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
    }

    private void closeMenu() throws Exception
    {
        phone.key(Phone.FIRE);
        phone.waitFor("the menu to go", () -> phone.get(phone.get(phone.controller(), "editor"), "menu") == null);
        Thread.sleep(300);
    }

    private void drag(int key, long millis) throws Exception
    {
        phone.key(Phone.FIRE);
        phone.hold(key, millis);
        phone.key(Phone.FIRE);
        Thread.sleep(300);
    }

    @Test(timeout = 60000)
    public void pullMovesThePictureUnderTheCursorAndUndoRedoStepBack() throws Exception
    {
        int[] before = canvas();
        drag(Phone.RIGHT, 500);
        int x = (Integer) phone.get(layer, "posX");
        int[] after = canvas();
        assertTrue("the cursor moved to " + x, x > w / 2 + 4);
        assertTrue("the pulled pixel", near(before[h / 2 * w + w / 2], after[h / 2 * w + x]));
        assertEquals(before[10 * w + 10], after[10 * w + 10]);
        assertFalse(before[h / 2 * w + x] == after[h / 2 * w + x]);

        tool(2, 1);
        closeMenu();
        assertArrayEquals("undo", before, canvas());
        tool(3, 1);
        closeMenu();
        assertArrayEquals("redo", after, canvas());
    }

    @Test(timeout = 60000)
    public void zoomBulgesThePictureAroundTheCursor() throws Exception
    {
        tool(1, 1);
        Thread.sleep(500);
        int[] before = canvas();
        drag(Phone.RIGHT, 400);
        int[] after = canvas();
        assertEquals(before[h / 2 * w + w / 2], after[h / 2 * w + w / 2]);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (Math.abs(x - w / 2) > 52 || Math.abs(y - h / 2) > 52)
                    assertEquals(before[y * w + x], after[y * w + x]);
        assertTrue("the left eye moves out", darkest(after) < darkest(before));
    }

    private static boolean near(int a, int b)
    {
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 6)
                return false;
        return true;
    }

    /** The darkest pixel of the row through the cursor, left of it. */
    private int darkest(int[] pixels)
    {
        int best = w / 2;
        for (int x = 40; x < w / 2; x++)
            if ((pixels[h / 2 * w + x] & 255) < (pixels[h / 2 * w + best] & 255))
                best = x;
        return best;
    }
}
