package unnamed;

public final class PackedImage
{
    public int width;
    public int height;
    public int[] data;

    /*
     * Packs two pixels into each int as 16-bit values (6 bits red, 5 bits green,
     * 5 bits blue), the first pixel of a pair in the upper half.
     */
    public PackedImage(IntBitmap image)
        throws OutOfMemoryError
    {
        width = image.width;
        height = image.height;

        int r0;
        int b0;
        int g0;
        int l1;
        int r1;
        int g1;

        int[] pixels = image.pixels;
        int i = (width * height) / 2;
        int ai = ((width * height & 1) == 0 ? 0 : 1);
        data = new int[(width * height) / 2 + ai];

        int j = 0;
        int low = 0;

        // 1 while the next pair has to be read, 0 while a packed value waits to be stored
        int y = 1;
        int x = 0;

        if (ai == 1)
        {
            j = pixels[i * 2];
            x = i;
            r0 = (j >> 18 & 63) << 26;
            b0 = (j >> 11 & 31) << 21;
            g0 = (j >> 3 & 31) << 16;
            j = r0 | b0 | g0;
            y = 0;
        }

        while (true)
        {
            if (y != 0)
            {
                if (i-- <= 0)
                    break;

                r0 = pixels[i * 2];
                b0 = (r0 >> 18 & 63) << 26;
                g0 = (r0 >> 11 & 31) << 21;
                l1 = (r0 >> 3 & 31) << 16;
                r0 = b0 | g0 | l1;
                low = pixels[i * 2 + 1];
                r1 = (low >> 18 & 63) << 10;
                g1 = (low >> 11 & 31) << 5;
                low = low >> 3 & 31;
                low = r1 | g1 | low;
                x = i;
                j = r0;
                y = 0;
                continue;
            }

            data[x] = j | low;
            y = 1;
        }
    }

    public PackedImage(int width, int height) throws OutOfMemoryError
    {
        this.width = width;
        this.height = height;
        int len = width * height >>> 1;

        if ((width * height & 1) != 0)
            len++;

        data = new int[len];
    }
}
