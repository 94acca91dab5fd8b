/*
 * Integer inverse-transform kernel that builds a 4-wide, 2-tall output block from the first four
 * columns of two input rows.
 */
package unnamed;

public final class PairFilter extends SamplingTransform {

    private final int[] workspace = new int[8];

    public PairFilter() {
        super(14, 4, 2);
    }

    // 4x2 output from two input rows: butterfly on columns, then a 4-point pass per row
    public final void transform(int[] src, int srcOffset, int[] dst, int dstOffset, int dstAdvance) {
        int k = 0;
        int[] work = workspace;

        // Input rows are 8 values apart; work[0..3] gets the column sums and work[4..7] the
        // differences, and every slot is rewritten on each call.
        for (int x = 0; x < 4; x++) {
            int s0 = src[srcOffset + (0 * 8)];
            int s8 = src[srcOffset + (1 * 8)];

            int b0 = s0 + s8;
            int b4 = s0 - s8;

            work[0 + x] = b0;
            work[4 + x] = b4;

            srcOffset++;
        }

        for (int y = 0; y < 2; y++) {
            int b0 = work[k + 0];
            int b2 = work[k + 2];

            // The 13-bit shift puts the even terms on the scale of the constant products, and the
            // final >> 16 drops those 13 bits plus 3 more. Example: s0 = 8 in column 0 and zeros
            // elsewhere give b0 = 8 in both work rows, so every output is 65536 >> 16 = 1.
            int z0 = (b0 + b2) << 13;
            int z1 = (b0 - b2) << 13;

            int b1 = work[k + 1];
            int b3 = work[k + 3];

            int t1 = (b1 + b3) * 4433;
            int t2 = t1 + (b1 * 6270);
            int t3 = t1 - (b3 * 15137);

            dst[dstOffset + 0] = (z0 + t2) >> 16;
            dst[dstOffset + 3] = (z0 - t2) >> 16;
            dst[dstOffset + 1] = (z1 + t3) >> 16;
            dst[dstOffset + 2] = (z1 - t3) >> 16;

            dstOffset += dstAdvance;
            k += 4;
        }
    }

}
