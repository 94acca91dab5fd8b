/*
 * Integer inverse-transform kernel producing a 7x7 block from a source laid out in rows of 8. A
 * column pass turns seven source columns into a 7x7 workspace. A row pass over that workspace then
 * writes seven rows of seven values into dst, dstAdvance apart. Both passes use the same
 * fixed-point arithmetic and differ only in where they read and in their final shift.
 */
package unnamed;

public final class SevenFilter extends SamplingTransform {

    /**
     * Row-major 7x7 intermediate; the column pass writes all 49 slots on every call, so nothing
     * carries over between calls.
     */
    private final int[] workspace = new int[49];

    public SevenFilter() {
        super(60, 7, 7);
    }

    // 7x7 output: column pass into the workspace, then a row pass into dst
    public final void transform(int[] src, int srcOffset, int[] dst, int dstOffset, int dstAdvance) {
        int k = 0;
        int[] work = workspace;

        for (int x = 0; x < 7; x++) {
            int sampled = src[srcOffset];

            // Even rows 0, 2, 4 and 6 sit 16 values apart; b0 is shifted by 13 to match the scale
            // of the constant products.
            int b0 = sampled << 13;
            int b2 = src[srcOffset + (1 * 8 * 2)];
            int b4 = src[srcOffset + (2 * 8 * 2)];
            int b6 = src[srcOffset + (3 * 8 * 2)];

            int g1 = (b4 - b6) * 7223;
            int g2 = (b2 - b4) * 2577;

            int z1 = g1 + g2 + b0 - (15083 * b4);
            int z2 = b2 + b6;
            int z3 = b4 - z2;

            int z4 = b0 + (10437 * z2);
            int z5 = g1 + (z4 - (636 * b6));
            int z6 = g2 + (z4 - (20239 * b2));

            int z7 = b0 + (11585 * z3);

            // Odd rows 1, 3 and 5 feed the a-terms, which are added to or subtracted from the even
            // terms to give mirrored output pairs.
            int b1 = src[srcOffset + (1 * 8)];
            int b3 = src[srcOffset + (3 * 8)];
            int b5 = src[srcOffset + (5 * 8)];

            int a1 = (b1 + b3) * 7662;
            int a2 = (b1 - b3) * 1394;

            int a3 = a1 - a2;
            int a4 = a1 + a2;

            int a5 = (b3 + b5) * (-11294);
            int a6 = a4 + a5;
            int a7 = a3 + ((b1 + b5) * 5026);
            int a8 = a5 + ((b1 + b5) * 5026) + (15325 * b5);

            // The >> 11 leaves 2 extra fractional bits in the workspace for the row pass.
            int x1r = (z5 + a7) >> 11;
            int x2r = (z1 + a6) >> 11;
            int x3r = (z6 + a8) >> 11;
            int x4r = z7 >> 11;
            int x5r = (z6 - a8) >> 11;
            int x6r = (z1 - a6) >> 11;
            int x7r = (z5 - a7) >> 11;

            // Output r of column x goes to work[x + 7r], so each workspace row holds one output
            // row across all seven columns.
            work[x + 0] = x1r;
            work[x + 42] = x7r;
            work[x + 7] = x2r;
            work[x + 35] = x6r;
            work[x + 14] = x3r;
            work[x + 28] = x5r;
            work[x + 21] = x4r;

            srcOffset++;
        }

        for (int y = 0; y < 7; y++) {
            // Each workspace row is read across, with even entries at k, k+2, k+4 and k+6 and odd
            // entries at k+1, k+3 and k+5.
            int b0 = work[k + (0 * 2)] << 13;
            int b2 = work[k + (1 * 2)];
            int b4 = work[k + (2 * 2)];
            int b6 = work[k + (3 * 2)];

            int g1 = (b4 - b6) * 7223;
            int g2 = (b2 - b4) * 2577;

            int z1 = g1 + g2 + b0 - (15083 * b4);
            int z2 = b2 + b6;
            int z3 = b4 - z2;

            int z4 = b0 + (10437 * z2);
            int z5 = g1 + (z4 - (636 * b6));
            int z6 = g2 + (z4 - (20239 * b2));
            int z7 = b0 + (11585 * z3);

            int b1 = work[k + 1];
            int b3 = work[k + 3];
            int b5 = work[k + 5];

            int a1 = (b1 + b3) * 7662;
            int a2 = (b1 - b3) * 1394;
            int a3 = a1 - a2;
            int a4 = a1 + a2;
            int a5 = (b3 + b5) * (-11294);
            int a6 = a4 + a5;
            int a7 = a3 + ((b1 + b5) * 5026);
            int a8 = a5 + ((b1 + b5) * 5026) + (15325 * b5);

            // The >> 18 removes the 13-bit constant scale, the 2 bits kept by the column pass and
            // 3 more. Example: only src[srcOffset] = 8 gives (8 << 13) >> 11 = 32 down workspace
            // column 0, then (32 << 13) >> 18 = 1 for all 49 outputs.
            int x1r = (z5 + a7) >> 18;
            int x2r = (z1 + a6) >> 18;
            int x3r = (z6 + a8) >> 18;
            int x4r = z7 >> 18;
            int x5r = (z6 - a8) >> 18;
            int x6r = (z1 - a6) >> 18;
            int x7r = (z5 - a7) >> 18;

            // Outputs go out in mirrored pairs 0/6, 1/5 and 2/4 plus the middle 3.
            dst[dstOffset + 0] = x1r;
            dst[dstOffset + 6] = x7r;
            dst[dstOffset + 1] = x2r;
            dst[dstOffset + 5] = x6r;
            dst[dstOffset + 2] = x3r;
            dst[dstOffset + 4] = x5r;
            dst[dstOffset + 3] = x4r;

            dstOffset += dstAdvance;
            k += 7;
        }
    }

}
