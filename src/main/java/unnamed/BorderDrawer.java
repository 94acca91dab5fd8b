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
    
    /** Draws the image at (x, y) with the effect selected by frame; other frame values draw nothing. */
    public static void drawFrame(final IntBitmap image, int frame, ClipContext g, int x, int y, boolean mirrored)
    {
        // Plain image
        if (frame == 1)
        {
            g.blit(image, 0, 0, image.width, image.height, x, y, mirrored);
            return;
        }

        // Small drop shadow
        if (frame == 100)
        {
            g.blitCutout(image, 0, 0, image.width, image.height, x + 1, y + 1, 64);
            g.blit(image, 0, 0, image.width, image.height, x - 1, y - 1, mirrored);
            return;
        }
        // Big drop shadow
        else if (frame == 101)
        {
            g.blitCutout(image, 0, 0, image.width, image.height, x + 2, y + 2, 64);
            g.blit(image, 0, 0, image.width, image.height, x - 2, y - 2, mirrored);
            return;
        }

        // Small elevation
        else if (frame == 200)
        {
            g.blitTinted(image, 0, 0, image.width, image.height, x - 1, y - 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 1, y - 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 1, y + 1, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x - 1, y + 1, 0x40FFFFFF);
            g.blit(image, 0, 0, image.width, image.height, x, y, mirrored);
        }
        
        // Big elevation
        else if (frame == 201)
        {
            g.blitTinted(image, 0, 0, image.width, image.height, x - 2, y - 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 2, y - 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x + 2, y + 2, 0x40FFFFFF);
            g.blitTinted(image, 0, 0, image.width, image.height, x - 2, y + 2, 0x40FFFFFF);
            g.blit(image, 0, 0, image.width, image.height, x, y, mirrored);
        }
    }
}
