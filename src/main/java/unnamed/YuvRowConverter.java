/*
 * Converts rows of Y, Cb and Cr samples to 16-bit pixels and packs them two per int into a shared
 * buffer. The constructor chooses a start position and the steps between samples and between rows
 * from the direction, so rows can be laid down in another orientation. Each emit call writes one
 * row and moves position to the next, so rows must be emitted in order.
 */
package unnamed;

public final class YuvRowConverter extends InterleaveBuffer {
    private final int[] output;
    public int position;
    public int step;
    public int rowStep;

    public YuvRowConverter(int[] pixelBuffer, int samplesPerRow, int rowCount, int direction) {
        super(pixelBuffer, samplesPerRow, rowCount, direction, 3);
        this.output = pixelBuffer;

        switch (direction) {
            // Direction 1 writes rows left to right, starting at sample 0.
            case 1:
                step = 1;
                rowStep = samplesPerRow;
                return;

            // Direction 16 writes each row down a column from the right edge, and each later row
            // one column further left.
            case 16:
                step = samplesPerRow;
                rowStep = -1;
                position = samplesPerRow - 1;
                return;

            // Direction 128 writes from the last sample backwards, rows going up.
            case 128:
                step = -1;
                rowStep = -samplesPerRow;
                position = (samplesPerRow * rowCount) - 1;
                return;

            // Direction 32 writes each row up a column from the bottom-left, and each later row
            // one column to the right.
            case 32:
                step = -samplesPerRow;
                rowStep = 1;
                position = (samplesPerRow * rowCount) - samplesPerRow;
                return;

            default:
                // Other directions leave the start position and steps unset
                return;
        }
    }

    public final void emit(int[][] yuv, int[] offsets) {
        final int[] out = output;
        int pos = position;
        int remaining = blockWidth;
        // Position moves first, so the next call starts its own row.
        position += rowStep;

        final int[] yPlane = yuv[0];
        final int[] uPlane = yuv[1];
        final int[] vPlane = yuv[2];

        int yi = offsets[0];
        int ui = offsets[1];
        int vi = offsets[2];

        // One sample per iteration
        while (remaining-- > 0) {
            // Luma is stored centred on zero, so 128 is added back.
            int y = 128 + yPlane[yi++];
            int u = uPlane[ui++];
            int v = vPlane[vi++];

            // 1.772*u = 116130 >> 16
            // 1.402*v = 91881 >> 16
            // 0.344*u = 22554 >> 16
            // 0.714*v = 46802 >> 16

            int r, g, b;

            if (y < 0) y = 0;
            if (y > 255) y = 255;

            if ((b = y + (116130 * u >> 16)) < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            if ((g = y - (22554 * u + 46802 * v >> 16)) < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            if ((r = y + (91881 * v >> 16)) < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            // Keeps 6 bits of red and 5 each of green and blue; Y sample 0 with zero chroma gives
            // 128, 128, 128, then 32, 16, 16 and a 16-bit value of 33296.
            r >>= 2;
            g >>= 3;
            b >>= 3;

            // An even position fills the upper half of its int and an odd one the lower half; the
            // other half is kept.
            if ((pos & 1) == 0) {
                int base = pos >> 1;
                int current = out[base] & 0xffff;

                out[base] = current | (r << 26) | (g << 21) | b << 16;
            } else {
                int base = pos >> 1;
                int current = out[base] & ~0xffff;

                out[base] = current | (r << 10) | (g << 5) | b;
            }

            pos += step;
        }
    }

}
