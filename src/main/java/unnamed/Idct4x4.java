/*
 * Applies a separable fixed-point 4x4 inverse transform. A column pass reads src at a stride of 8
 * into a 16-entry per-instance workspace, and a row pass writes four outputs per row to dst,
 * advancing dstWidth each row.
 */
package unnamed;

public final class Idct4x4 extends SamplingTransform {
  static final int FIX_0_541_POST = 4433;
  static final int FIX_1_847_POST = -15137;
  static final int FIX_0_765_POST = 6270;

  public Idct4x4() {
    super(25, 4, 4);
  }

  private final int[] workspace = new int[16];

  public final void transform(int[] src, int srcStart, int[] dst, int dstStart,
      int dstWidth) {
    int cWSOffset = 0;
    final int[] ws = this.workspace;

    for (int i = 0; i < 4; i += 1) {
      int a_0 = src[srcStart];
      int a_1 = src[srcStart + 16];
      // The shift by 2 puts even terms on the same scale as the constant-weighted odd terms after
      // their shift right by 11.
      int e_0 = (a_0 + a_1) << 2;
      int e_1 = (a_0 - a_1) << 2;

      int a_2 = src[srcStart + 8];
      int a_3 = src[srcStart + 24];
      int o_12 = ((a_2 + a_3) * FIX_0_541_POST);
      int o_0 = (o_12 + a_2 * FIX_0_765_POST) >> 11;
      int o_1 = (o_12 + a_3 * FIX_1_847_POST) >> 11;

      ws[cWSOffset + 0] = e_0 + o_0;
      ws[cWSOffset + 12] = e_0 - o_0;
      ws[cWSOffset + 4] = e_1 + o_1;
      ws[cWSOffset + 8] = e_1 - o_1;

      srcStart += 1;
      cWSOffset += 1;
    }

    int cDSOffset = dstStart;
    cWSOffset = 0;

    for (int i = 0; i < 4; i += 1) {
      int a_0 = ws[cWSOffset + 0];
      int a_1 = ws[cWSOffset + 2];
      int e_0 = (a_0 + a_1) << 13;
      int e_1 = (a_0 - a_1) << 13;

      int a_2 = ws[cWSOffset + 1];
      int a_3 = ws[cWSOffset + 3];
      int o_12 = ((a_2 + a_3) * FIX_0_541_POST);
      int o_0 = o_12 + a_2 * FIX_0_765_POST;
      int o_1 = o_12 + a_3 * FIX_1_847_POST;

      // Even terms shifted left by 13 match the constant scale, and the shift right by 18 removes
      // those 13 bits, the column pass's 2 bits and 3 more, dividing by 8.
      dst[(cDSOffset + 0)] = (e_0 + o_0) >> 18;
      dst[(cDSOffset + 3)] = (e_0 - o_0) >> 18;
      dst[(cDSOffset + 1)] = (e_1 + o_1) >> 18;
      dst[(cDSOffset + 2)] = (e_1 - o_1) >> 18;

      cDSOffset += dstWidth;
      cWSOffset += 4;
    }
  }
}
