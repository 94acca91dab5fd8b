package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The load screen: the camera folder's JPEGs as thumbnails, the choice, the picture in the editor. */
public class LoadTest
{
    private static Object[] items(Phone phone) throws Exception
    {
        return (Object[]) phone.get(phone.get(phone.get(phone.controller(), "panel"), "backdrop"), "items");
    }

    /** Opens the load screen from the main menu, then picks the file. */
    private static int choose(Phone phone, String name, boolean turn) throws Exception
    {
        MenuTest.item(phone, 1);
        phone.waitForState(40);
        return pick(phone, name, turn);
    }

    /** On the load screen, selects the file ending with the name, turns it right if asked, opens it; returns the count of items. */
    static int pick(Phone phone, String name, boolean turn) throws Exception
    {
        Object[] items = items(phone);
        int i = 0;
        for (; !((String) phone.get(items[i], "path")).endsWith(name); i++)
            phone.key(Phone.RIGHT);
        Object item = items[i];
        phone.key(Phone.FIRE);
        phone.waitFor("the thumbnail", () -> phone.get(item, "image") != null);
        if (turn)
            phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        return items.length;
    }

    @Test(timeout = 60000)
    public void theCameraFolderJpegsListChosenOneOpensTurnedTooSmallOneIsRefused() throws Exception
    {
        Phone.folder("phone/photos/pullface");
        File photos = Phone.folder("phone/photos");
        Phone phone = Phone.startEditor();
        try
        {
            int w = phone.width, h = phone.height;
            // turned right, its middle h x w part fills the screen
            byte[] big = JpegDecoderTest.jpeg(JpegDecoderTest.picture(h + 88, w), 2, 0);
            Files.write(new File(photos, "big.jpg").toPath(), big);
            Files.write(new File(photos, "small.JPG").toPath(), JpegDecoderTest.jpeg(JpegDecoderTest.picture(120, 90), 2, 0));
            Files.write(new File(photos, "notes.txt").toPath(), "not a picture".getBytes());
            assertEquals(2, choose(phone, "small.JPG", false));
            Object dialog = phone.get("GameController", "dialog");
            phone.waitFor("the refusal", () -> phone.get(dialog, "parent") != null);
            assertEquals(phone.call("Messages", "getMessage", 19) + "small.JPG" + phone.call("Messages", "getMessage", 20),
                    phone.get(phone.get(dialog, "label"), "text"));
            phone.key(Phone.FIRE);
            phone.waitForState(30);

            choose(phone, "big.jpg", true);
            phone.waitForState(30);
            int[] screen = phone.pixels();
            BufferedImage reference = ImageIO.read(new ByteArrayInputStream(big));
            long error = 0;
            int counted = 0;
            for (int y = 1; y < h - 1; y++)
                for (int x = 1; x < w - 1; x++)
                    if (Math.abs(x - w / 2) > 16 || Math.abs(y - h / 2) > 16)
                        for (int shift = 0; shift < 24; shift += 8, counted++)
                            error += Math.abs((screen[y * w + x] >> shift & 255) - (reference.getRGB(y + 44, w - 1 - x) >> shift & 255));
            assertTrue("mean error " + error / (double) counted, error / (double) counted < 8);
        }
        finally
        {
            phone.stop();
        }
    }

    @Test(timeout = 60000)
    public void theGridPagesByRowsAndTheCacheEvictsTheFarthest() throws Exception
    {
        Phone phone = Phone.start(false);
        try
        {
            phone.waitFor("the app", () -> phone.get(phone.controller(), "canvas") != null);
            Object[] items = (Object[]) java.lang.reflect.Array.newInstance(phone.type("Loadable"), 11);
            Object cache = phone.make("ResourceCache", 2);
            for (int i = 0; i < items.length; i++)
            {
                items[i] = phone.make("Loadable", "file:///phone/none/" + i + ".jpg", 40, 40);
                phone.call(cache, "add", items[i]);
            }

            Object grid = phone.make("ThumbnailGrid", 0, 0, 130, 84);
            assertEquals(6, phone.call(grid, "layout", items, 2, 2));
            phone.call(grid, "nextRow");
            phone.call(grid, "nextRow");
            assertEquals(6, phone.get(grid, "index"));
            assertEquals(3, phone.get(grid, "pageStart"));
            assertEquals(8, phone.call(grid, "getLastIndex"));
            for (int i = 0; i < 4; i++)
                phone.call(grid, "nextItem");
            assertEquals(10, phone.get(grid, "index"));
            assertEquals(10, phone.call(grid, "getLastIndex"));
            phone.call(grid, "previousRow");
            assertEquals(7, phone.get(grid, "index"));
            // lower than one item: one row all the same
            Object[] one = (Object[]) java.lang.reflect.Array.newInstance(phone.type("Loadable"), 1);
            one[0] = phone.make("Loadable", "file:///phone/none/one.jpg", 40, 40);
            assertEquals(1, phone.call(phone.make("ThumbnailGrid", 0, 0, 130, 30), "layout", one, 2, 2));

            int[][] touches = { { 0 }, { 10 }, { 5 }, { 8 } };
            boolean[][] loaded = { { true }, { true, true }, { true, false, true }, { false, false, true, true } };
            int[] order = { 0, 10, 5, 8 };
            for (int t = 0; t < touches.length; t++)
            {
                int count = t < 2 ? t + 1 : 2;
                // touched as the app does: its loop handles the load's event after the touch
                synchronized (phone.get(phone.get(phone.get("AppThread", "current"), "dispatcher"), "scheduledEvents"))
                {
                    phone.call(cache, "get", touches[t][0]);
                }
                phone.waitFor("the load of " + touches[t][0], () -> (Integer) phone.get(cache, "loadCount") == count && !(Boolean) phone.get(cache, "primed"));
                for (int i = 0; i <= t; i++)
                    assertEquals("item " + order[i] + " after " + t, loaded[t][i], phone.call(items[order[i]], "isLoaded"));
            }
        }
        finally
        {
            phone.stop();
        }
    }

    @Test
    public void theRotatorTurnsBothWays()
    {
        IntBitmap image = new IntBitmap(3, 3);
        for (int i = 0; i < 9; i++)
            image.pixels[i] = i;
        ImageRotator.rotateImageClockwise(image);
        assertArrayEquals(new int[] { 6, 3, 0, 7, 4, 1, 8, 5, 2 }, image.pixels);
        ImageRotator.rotateImageCounterClockwise(image);
        ImageRotator.rotateImageCounterClockwise(image);
        assertArrayEquals(new int[] { 2, 5, 8, 1, 4, 7, 0, 3, 6 }, image.pixels);
    }
}
