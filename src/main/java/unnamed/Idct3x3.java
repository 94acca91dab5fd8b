/*
 * Turns a block of coefficients into a 3x3 block of samples in two separable passes. The first
 * pass runs down three columns of a source laid out 8 values per row and stores the results row by
 * row in a 3x3 workspace. The second pass runs across each workspace row and writes three samples
 * per output row, stepping by dstWidth. The workspace is a field shared by every call on the same
 * instance.
 */
package unnamed;

public final class Idct3x3 extends SamplingTransform {
  static final int FIX_1_224_POST = 10033;
  static final int FIX_0_707_POST = 5793;

  public Idct3x3() {
    super(13, 3, 3);
  }

  private final int[] workspace = new int[9];

  public final void transform(int[] src, int srcStart, int[] dst, int dstStart,
      int dstWidth) {
    int a_0, a_1, a_2, e_0, e_1, o_0;
    final int[] ws = this.workspace;

    for (int i = 0; i < 3; i += 1) {
      a_0 = src[srcStart];
      a_1 = src[srcStart + 16];
      // The multipliers are scaled so their products line up with a_0 shifted left by 13; e_1
      // subtracts the a_1 product twice.
      e_0 = (a_0 << 13) + (a_1 * FIX_0_707_POST);
      e_1 = (a_0 << 13) - (a_1 * FIX_0_707_POST) -
          (a_1 * FIX_0_707_POST);

      a_2 = src[srcStart + 8];
      o_0 = a_2 * FIX_1_224_POST;

      ws[0 + i] = (e_0 + o_0) >> 11;
      ws[6 + i] = (e_0 - o_0) >> 11;
      ws[3 + i] = (e_1) >> 11;
      srcStart += 1;
    }

    int cDSOffset = dstStart;

    for (int i = 0; i < 3; i += 1) {
      a_0 = ws[i * 3 + 0];
      a_1 = ws[i * 3 + 2];
      e_0 = (a_0 << 13) + (a_1 * FIX_0_707_POST);
      e_1 = (a_0 << 13) - (a_1 * FIX_0_707_POST) -
          (a_1 * FIX_0_707_POST);

      a_2 = ws[i * 3 + 1];
      o_0 = a_2 * FIX_1_224_POST;

      // The second pass shifts by 18 instead of 11, which removes the remaining scale left after
      // the first pass.
      dst[(cDSOffset + 0)] = (e_0 + o_0) >> 18;
      dst[(cDSOffset + 2)] = (e_0 - o_0) >> 18;
      dst[(cDSOffset + 1)] = (e_1) >> 18;

      cDSOffset += dstWidth;
    }
  }
}
