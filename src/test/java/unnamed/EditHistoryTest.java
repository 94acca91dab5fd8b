package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules of the editing engine: edit steps, their replay and the reach of the tool sizes. */
public class EditHistoryTest
{
    private static PackedImage picture()
    {
        IntBitmap bitmap = new IntBitmap(120, 100);
        for (int i = 0; i < bitmap.pixels.length; i++)
            bitmap.pixels[i] = 0xFF000000 | (i % 120 * 2) << 16 | (i / 120 * 2) << 8 | (i * 7 & 255);
        return new PackedImage(bitmap);
    }

    private static ScaledRenderer engine(int[] steps)
    {
        ScaledRenderer engine = new ScaledRenderer();
        engine.start(picture(), steps, 120, 100);
        return engine;
    }

    @Test
    public void replayOfTheStepsGivesTheSamePicture()
    {
        ScaledRenderer engine = engine(null);
        assertNull(engine.getSnapshot());
        engine.updateOffset(40, 50, 9, -4, 0);
        engine.cancelPending();
        engine.updateOffset(40, 50, 9, -4, 0);
        engine.flushDirty();
        engine.updateWarp(70, 40, 60, 1);
        engine.flushDirty();
        engine.updateWarp(20, 80, -30, 2);
        engine.flushDirty();
        int[] steps = engine.getSnapshot();
        assertEquals("a committed edit is undone", 3, engine.getActionCount());

        ScaledRenderer replayed = engine(steps);
        assertArrayEquals(engine.target.pixels, replayed.target.pixels);
        assertArrayEquals(steps, replayed.getSnapshot());

        int[] bad = steps.clone();
        bad[6] = 7 << 16 | 2;
        assertFalse(new EditHistory().replay(bad, engine(null)));
        bad[0] = 1 << 16 | 1;
        assertFalse(new EditHistory().replay(bad, engine(null)));
    }

    @Test
    public void theThreeSizesReachAsFarAsTheirVignettes()
    {
        for (int size = 0; size < 3; size++)
        {
            ScaledRenderer engine = engine(null);
            int[] before = engine.target.pixels.clone();
            engine.updateOffset(60, 50, 5, 5, size);
            engine.flushDirty();
            int left = 120, right = 0;
            for (int i = 0; i < before.length; i++)
                if (before[i] != engine.target.pixels[i])
                {
                    left = Math.min(left, i % 120);
                    right = Math.max(right, i % 120);
                }
            int reach = ScaledRenderer.VIGNETTE_SIZES[size] / 2;
            assertEquals(60 - reach + 1, left, 2);
            assertEquals(60 + reach - 2, right, 2);
        }
    }
}
