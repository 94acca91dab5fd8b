/*
 * Draws an image at a position with one of five effect codes: 1 plain, 100 and 101 with a shadow
 * copy behind the image, and 200 and 201 with four tinted copies around it. Any other code draws
 * nothing. drawFrame is static and reads only its arguments, so callers pass the effect and a
 * ClipContext directly. getInstance lazily creates one shared object, which drawFrame itself does
 * not need.
 */
package unnamed;

public final class BorderDrawer
{
    private static BorderDrawer instance = null;
    
    private BorderDrawer() {}
    
    /** Returns the shared instance, creating it on first use. */
    public static BorderDrawer getInstance()
    {
        if (instance == null)
            instance = new BorderDrawer();
        return instance;
    }
    
    /** Draws the image at (x, y) with the given effect; other effect values draw nothing. */
    public static void drawFrame(final IntBitmap image, int effect, ClipContext g, int x, int y, boolean blend)
    {
        // Plain image
        if (effect == 1)
        {
            g.blit(image, 0, 0, image.width, image.height, x, y, blend);
            return;
        }

        // Small drop shadow
        if (effect == 100)
        {
            // The shadow is blitted first so that the image blit covers it. The pair sits 1 px
            // either side of (x, y), 2 px apart, and effect 101 doubles those offsets.
            g.blitCutout(image, 0, 0, image.width, image.height, x + 1, y + 1, 64);
            g.blit(image, 0, 0, image.width, image.height, x - 1, y - 1, blend);
            return;
        }
        // Big drop shadow
        else if (effect == 101)
        {
            g.blitCutout(image, 0, 0, image.width, image.height, x + 2, y + 2, 64);
            g.blit(image, 0, 0, image.width, image.height, x - 2, y - 2, blend);
            return;
        }

        // Small elevation
        else if (effect == 200)
        {
            // Four copies go at the diagonal offsets, then the image is drawn at (x, y) on top of
            // them. Effect 201 uses 2 px offsets instead of 1.
            g.blitTinted(image, 0, 0, image.width, image.height, x - 1, y - 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 1, y - 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 1, y + 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x - 1, y + 1, 0x40FFFFFF);
            g.blit(image, 0, 0, image.width, image.height, x, y, blend);
        }
        
        // Big elevation
        else if (effect == 201)
        {
            g.blitTinted(image, 0, 0, image.width, image.height, x - 2, y - 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 2, y - 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 2, y + 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x - 2, y + 2, 0x40FFFFFF);
            g.blit(image, 0, 0, image.width, image.height, x, y, blend);
        }
    }
}
