package unnamed;

/**
 * A bitmap that allows for individual pixel access.
 */
public final class IntBitmap
{
    public int width = 0;
    public int height = 0;
    public int[] pixels = null;

    /** Create and initialize a new IntBitmap object. */
    public IntBitmap(int width, int height)
    {
        if (width == 0 || height == 0)
            throw new IllegalArgumentException();

        this.width = width;
        this.height = height;
        this.pixels = new int[this.width * this.height];

        int i = (this.width * this.height);
        while (i-- != 0)
            this.pixels[i] = 0;
    }

    /** Retrive an object to perform drawing operations directly on this image. */
    public final ClipContext createGraphics()
    { 
        return new ClipContext(this);
    }

    /** Get the color of a single pixel. */
    public final int getPixel(int x, int y)
    {
        return pixels[x + (y * width)];
    }

    /** Replaces the pixel array with one of the same length. */
    public final void setPixels(int[] pixels)
    {
        if (pixels == null || this.pixels == null)
            throw new IllegalArgumentException();

        if (this.pixels.length != pixels.length)
            throw new IllegalArgumentException();
        
        this.pixels = pixels;
    }

    /** Helper function to fill the image with a single color. */
    public final void fill(int color)
    {
        int i = width * height;
        while (i-- != 0)
            pixels[i] = color;
    }
}
