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
            for (int y = 0; y < 176; y++)
                for (int x = 0; x < 176; x++)
                    if ((Math.abs(x - 88) > 16 || Math.abs(y - 88) > 16) && x < 175 && y < 175)
                        for (int shift = 0; shift < 24; shift += 8)
                        {
                            // the editor samples half a pixel down and right of each pixel
                            int mean = 0;
                            for (int i = 0; i < 4; i++)
                                mean += start.getRGB(x + i % 2, y + i / 2) >> shift & 255;
                            error += Math.abs((screen[y * 176 + x] >> shift & 255) - mean / 4);
                            counted++;
                        }
            assertTrue("mean error " + error / (double) counted, error / (double) counted < 6);

            phone.hold(Phone.RIGHT, 400);
            int[] moved = phone.pixels();
            int right = 0;
            for (int i = 0; i < moved.length; i++)
                if (moved[i] != screen[i])
                    right = Math.max(right, i % 176);
            assertTrue("the cursor reaches x " + right, right > 88 + 14);
            assertEquals(0, moved[10 * 176 + 10] ^ screen[10 * 176 + 10]);
        }
        finally
        {
            phone.stop();
        }
    }
}
