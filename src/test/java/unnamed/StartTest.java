package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class StartTest
{
    /** Title, language choice, then the editor paints the start picture and the arrows move its cursor. */
    @Test(timeout = 60000)
    public void startsIntoTheEditorOnTheStartPicture() throws Exception
    {
        Phone phone = Phone.startEditor();
        try
        {
            int[] screen = phone.pixels();
            BufferedImage start = ImageIO.read(getClass().getResource("/se/bitcycle/pullface/initimg.jpg"));
            long error = 0;
            int counted = 0;
            int w = phone.width, h = phone.height;
            for (int y = 0; y < h - 1; y++)
                for (int x = 0; x < w - 1; x++)
                    if (Math.abs(x - w / 2) > 16 || Math.abs(y - h / 2) > 16)
                        for (int shift = 0; shift < 24; shift += 8)
                        {
                            // the editor samples half a pixel down and right of each pixel
                            int mean = 0;
                            for (int i = 0; i < 4; i++)
                                mean += start.getRGB(x + i % 2, y + i / 2) >> shift & 255;
                            error += Math.abs((screen[y * w + x] >> shift & 255) - mean / 4);
                            counted++;
                        }
            assertTrue("mean error " + error / (double) counted, error / (double) counted < 6);

            phone.hold(Phone.RIGHT, 400);
            int[] moved = phone.pixels();
            int right = 0;
            for (int i = 0; i < moved.length; i++)
                if (moved[i] != screen[i])
                    right = Math.max(right, i % w);
            assertTrue("the cursor reaches x " + right, right > w / 2 + 14);
            assertEquals(0, moved[10 * w + 10] ^ screen[10 * w + 10]);
        }
        finally
        {
            phone.stop();
        }
    }
}
