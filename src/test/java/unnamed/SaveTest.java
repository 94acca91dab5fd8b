package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Saving the edited picture as a JPEG that carries its original and its edit steps, and opening it again. */
public class SaveTest
{
    /** A JPEG of the picture with the Pullface segment of the original and the steps. */
    private static byte[] save(int[] pixels, int width, int height, PackedImage original, int[] steps)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JpegEncoder encoder = new JpegEncoder(pixels, width, height, out, false);
        encoder.prefixData = PullfaceSegment.write(original, steps);
        encoder.run();
        assertNull(encoder.error);
        return out.toByteArray();
    }

    private static PackedImage original(int width, int height)
    {
        PackedImage image = new PackedImage(width, height);
        for (int i = 0; i < image.data.length; i++)
            image.data[i] = i * 0x9E3779B9;
        return image;
    }

    @Test
    public void theSegmentReadsBackSmallLongAndAtTheEdgeOfASegmentAndABadOneIsRefused()
    {
        int[] steps = { 1, 40, 50, 9, -4, 0, 1 << 16 };
        // 24 bytes of head, 28 of steps, then 4 bytes a pixel pair: 0xFFFC bytes in the last segment need a pad
        for (int width : new int[] { 20, 20000, (0xFFFC - 24 - 28) / 4 })
        {
            PackedImage picture = original(width, 2);
            byte[] jpeg = save(new int[64], 8, 8, picture, steps);
            PullfaceSegment segment = new JpegParser(jpeg).appSegment;
            assertEquals(width, segment.width);
            assertEquals(2, segment.height);
            assertEquals(steps.length * 4, segment.imageData.length);
            assertEquals(steps[1], ByteArrayUtils.readU32(segment.imageData, 4));
            for (int i = 0; i < picture.data.length; i++)
                assertEquals(picture.data[i], ByteArrayUtils.readU32(segment.extraData, i * 4));
        }

        byte[] bad = save(new int[64], 8, 8, original(20, 2), steps);
        int tag = 0;
        while (bad[tag] != (byte) 0xFF || bad[tag + 1] != (byte) 0xE8)
            tag++;
        bad[tag + 4] = 'X';
        try
        {
            new JpegParser(bad);
            fail("a segment without its tag is read");
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Test(timeout = 60000)
    public void saveWritesTheEditedPictureIntoTheSaveFolder() throws Exception
    {
        File folder = Phone.folder("phone/photos/pullface");
        Phone phone = Phone.startEditor();
        try
        {
            phone.key(Phone.FIRE);
            phone.hold(Phone.LEFT, 400);
            phone.key(Phone.FIRE);
            Thread.sleep(300);
            Object layer = phone.get(phone.get(phone.controller(), "introAnimation"), "layer");
            int[] canvas = (int[]) phone.get(phone.call(layer, "getPreview"), "pixels");

            phone.key(Phone.SOFT_LEFT);
            Thread.sleep(300);
            phone.key(Phone.RIGHT);
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            Object renderer = phone.get("GameController", "renderer");
            phone.waitFor("the saved message", () -> phone.get(renderer, "parent") != null);
            assertEquals(phone.call("Messages", "getMessage", 24) + "pullface1.jpg", phone.get(phone.get(renderer, "label"), "text"));

            BufferedImage saved = ImageIO.read(new File(folder, "pullface1.jpg"));
            long error = 0;
            for (int i = 0; i < canvas.length; i++)
                for (int shift = 0; shift < 24; shift += 8)
                    error += Math.abs((canvas[i] >> shift & 255) - (saved.getRGB(i % 176, i / 176) >> shift & 255));
            assertTrue("mean error " + error / (3.0 * canvas.length), error / (3.0 * canvas.length) < 6);
        }
        finally
        {
            phone.stop();
        }
    }

    @Test(timeout = 60000)
    public void openingASavedPictureBringsItsEditsAndUndoGoesBackPastTheSave() throws Exception
    {
        Phone.folder("phone/photos/pullface");
        File photos = Phone.folder("phone/photos");
        BufferedImage look = JpegDecoderTest.picture(176, 176);
        PackedImage original = new PackedImage(bitmap(look.getRGB(0, 0, 176, 176, null, 0, 176)));
        ScaledRenderer edited = new ScaledRenderer();
        edited.start(original, null, 176, 176);
        edited.update(90, 80, 20, 10, 1);
        edited.flushDirty();
        int[] steps = edited.getSnapshot();
        ScaledRenderer unedited = new ScaledRenderer();
        unedited.start(original, null, 176, 176);
        Files.write(new File(photos, "saved.jpg").toPath(), save(edited.target.pixels, 176, 176, original, steps));

        Phone phone = Phone.startEditor();
        try
        {
            phone.key(Phone.SOFT_LEFT);
            Thread.sleep(300);
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            phone.waitForState(40);
            phone.waitFor("the list", () -> phone.get(phone.get(phone.controller(), "panel"), "backdrop") != null);
            phone.key(Phone.FIRE);
            phone.key(Phone.FIRE);
            phone.waitForState(30);
            Object layer = phone.get(phone.get(phone.controller(), "introAnimation"), "layer");
            assertArrayEquals(edited.target.pixels, (int[]) phone.get(phone.call(layer, "getPreview"), "pixels"));

            phone.key(Phone.SOFT_RIGHT);
            Thread.sleep(300);
            phone.key(Phone.DOWN);
            phone.key(Phone.RIGHT);
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            phone.key(Phone.FIRE);
            phone.waitFor("the menu to go", () -> phone.get(phone.get(phone.controller(), "introAnimation"), "menu") == null);
            Thread.sleep(300);
            assertArrayEquals(unedited.target.pixels, (int[]) phone.get(phone.call(layer, "getPreview"), "pixels"));
        }
        finally
        {
            phone.stop();
        }
    }

    private static IntBitmap bitmap(int[] argb)
    {
        IntBitmap bitmap = new IntBitmap(176, 176);
        bitmap.setPixels(argb);
        return bitmap;
    }
}
