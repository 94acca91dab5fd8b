package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Saving the edited picture as a JPEG that carries its original and its edit steps, and opening it again. */
public class SaveTest
{
    @Test
    public void theSegmentReadsBackAtTheEdgeOfASegmentAndABadOneIsRefused()
    {
        int[] steps = { 1, 40, 50, 9, -4, 0, 1 << 16 };
        // 24 bytes of head, 28 of steps, then 4 bytes a pixel pair: 0xFFFC bytes in the last segment need a pad
        PackedImage picture = new PackedImage((0xFFFC - 24 - 28) / 4, 2);
        for (int i = 0; i < picture.data.length; i++)
            picture.data[i] = i * 0x9E3779B9;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JpegEncoder encoder = new JpegEncoder(new int[64], 8, 8, out, false);
        encoder.appSegments = PullfaceSegment.write(picture, steps);
        encoder.run();
        assertNull(encoder.error);
        byte[] jpeg = out.toByteArray();

        PullfaceSegment segment = new JpegParser(jpeg).appSegment;
        assertEquals(picture.width, segment.width);
        assertEquals(2, segment.height);
        assertEquals(steps.length * 4, segment.stepData.length);
        assertEquals(steps[1], ByteArrayUtils.readU32(segment.stepData, 4));
        for (int i = 0; i < picture.data.length; i++)
            assertEquals(picture.data[i], ByteArrayUtils.readU32(segment.pixelData, i * 4));

        int tag = 0;
        while (jpeg[tag] != (byte) 0xFF || jpeg[tag + 1] != (byte) 0xE8)
            tag++;
        jpeg[tag + 4] = 'X';
        try
        {
            new JpegParser(jpeg);
            fail("a segment without its tag is read");
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    private static int[] canvas(Phone phone) throws Exception
    {
        Object layer = phone.get(phone.get(phone.controller(), "editor"), "layer");
        return ((int[]) phone.get(phone.call(layer, "getPreview"), "pixels")).clone();
    }

    @Test(timeout = 60000)
    public void saveWritesTheEditedPictureThatOpensAgainWithItsEditsAndUndoGoesBackPastTheSave() throws Exception
    {
        File folder = Phone.folder("phone/photos/pullface");
        Phone phone = Phone.startEditor();
        try
        {
            int[] unedited = canvas(phone);
            phone.key(Phone.FIRE);
            phone.hold(Phone.LEFT, 400);
            phone.key(Phone.FIRE);
            Thread.sleep(300);
            int[] edited = canvas(phone);

            MenuTest.item(phone, 2);
            assertEquals(phone.call("Messages", "getMessage", 24) + "pullface1.jpg", MenuTest.dialog(phone));
            // under the menus the picture is drawn by nearest sampling, and saved as drawn
            int[] shown = canvas(phone);
            BufferedImage saved = ImageIO.read(new File(folder, "pullface1.jpg"));
            long error = 0;
            for (int i = 0; i < shown.length; i++)
                for (int shift = 0; shift < 24; shift += 8)
                    error += Math.abs((shown[i] >> shift & 255) - (saved.getRGB(i % phone.width, i / phone.width) >> shift & 255));
            assertTrue("mean error " + error / (3.0 * shown.length), error / (3.0 * shown.length) < 6);
            phone.key(Phone.FIRE);
            phone.waitFor("the dialog to go", () -> phone.get(phone.get("GameController", "dialog"), "parent") == null);

            MenuTest.item(phone, 1);
            MenuTest.dialog(phone);
            phone.key(Phone.FIRE);
            phone.waitForState(40);
            LoadTest.pick(phone, "pullface1.jpg", false);
            phone.waitForState(30);
            assertArrayEquals(edited, canvas(phone));

            phone.key(Phone.SOFT_RIGHT);
            Thread.sleep(300);
            phone.key(Phone.DOWN);
            phone.key(Phone.RIGHT);
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            phone.key(Phone.FIRE);
            phone.waitFor("the menu to go", () -> phone.get(phone.get(phone.controller(), "editor"), "menu") == null);
            Thread.sleep(300);
            assertArrayEquals(unedited, canvas(phone));

            // a file that is there is written over
            Object file = phone.make("FileStore", phone.make("ConnectionUri", "file:///phone/photos/pullface/", "pullface1.jpg"), 3);
            phone.call(file, "writeBytes", new byte[] { 1, 2, 3 });
            assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) phone.call(file, "readBytes"));
            phone.call(file, "closeConnection");
        }
        finally
        {
            phone.stop();
        }
    }
}
