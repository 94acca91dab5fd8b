package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The painter tree, the frames and the font that the screens are made of. */
public class PainterTest
{
    @Test
    public void shadowAndElevationFramesDrawTheImageAsAsked()
    {
        IntBitmap image = new IntBitmap(1, 1);
        image.pixels[0] = 0x80FF0000;
        for (int frame : new int[] { 100, 200 })
        {
            IntBitmap target = new IntBitmap(4, 4);
            target.fill(0xFF0000FF);
            BorderDrawer.drawFrame(image, frame, target.createGraphics(), 1, 1, false);
            // the image itself is copied, not blended, at (0, 0) under a shadow, at (1, 1) over an elevation
            assertEquals(0x80FF0000, target.getPixel(frame / 200, frame / 200));
        }
    }

    @Test
    public void aCharacterWiderThanTheLineTakesALineOfItsOwn()
    {
        assertArrayEquals(new String[] { "W", "W" }, BitmapFont.getVerdana10().wrapText("WW", 1));
    }

    @Test(timeout = 60000)
    public void treesAreMovedAndDisposedWholeAndReleasedPartsStayQuiet() throws Exception
    {
        Phone phone = Phone.start(false);
        try
        {
            phone.waitFor("the app", () -> phone.get(phone.controller(), "canvas") != null);

            // a move reaches the children of a painter with its own buffer
            Object group = phone.make("CanvasPanel", 0, 0, 50, 50, true, 0);
            Object buffered = phone.make("CanvasPanel", 0, 0, 10, 10, true, 0);
            buffered.getClass().getField("hasBuffer").setBoolean(buffered, true);
            Object inner = phone.make("CanvasPanel", 2, 2, 4, 4, false, 0);
            phone.call(buffered, "addChild", inner);
            phone.call(group, "addChild", buffered);
            phone.call(group, "moveTo", 5, 5);
            assertEquals(7, phone.get(inner, "originX"));

            // every painter under one with a parent is destroyed
            Object branch = phone.make("CanvasPanel", 0, 0, 50, 50, true, 0);
            phone.call(group, "addChild", branch);
            Object[] leaves = new Object[3];
            for (int i = 0; i < 3; i++)
            {
                leaves[i] = phone.make("Loadable", "file:///phone/none.jpg", 10, 10);
                leaves[i].getClass().getField("image").set(leaves[i], phone.make("IntBitmap", 1, 1));
                phone.call(i == 2 ? leaves[0] : branch, "addChild", leaves[i]);
            }
            phone.call(branch, "disposeTree");
            for (Object leaf : leaves)
                assertNull(phone.get(leaf, "image"));
            assertEquals(1, phone.get(group, "childCount"));

            // a nine-slice cut at its last row
            Object source = phone.make("IntBitmap", 3, 3);
            java.util.Arrays.fill((int[]) phone.get(source, "pixels"), 0xFF000000);
            assertFalse((Boolean) phone.get(phone.make("ImageSplitView", source, 6, 6, 1, 2), "rightEdgeTranslucent"));

            // a released button's animation ignores its pending frame
            Object sprite = phone.get(phone.make("ToolbarButton", phone.get("IconIds", "work")), "sprite");
            phone.call(sprite, "play", 0);
            phone.call(sprite, "release");
            phone.call(sprite, "onEvent", phone.get(sprite, "frameTask"));
        }
        finally
        {
            phone.stop();
        }
        // the bank is emptied at the end of the app
        assertEquals(0, phone.call("ImageBank", "getImageWidth", phone.get("IconIds", "work")));
    }
}
