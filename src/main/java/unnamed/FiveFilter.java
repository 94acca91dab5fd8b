package unnamed;

public final class FiveFilter extends SamplingTransform {
  static final int FIX_0_790_POST = 6476;
  static final int FIX_0_353_POST = 2896;
  static final int FIX_0_831_POST = 6810;
  static final int FIX_0_513_POST = 4209;
  static final int FIX_2_176_POST = 17828;

  public FiveFilter() {
    super(40, 5, 5);
  }

  private final int[] workspace = new int[25];

  public final void transform(int[] src, int srcStart, int[] dst, int dstStart,
      int dstWidth) {
    int cWSOffset = 0;
    final int[] ws = this.workspace;

    for (int i = 0; i < 5; i += 1) {
      int a_0 = src[srcStart] << 13;
      int a_2 = src[srcStart + 16];
      int a_4 = src[srcStart + 32];
      int z_1 = (a_2 + a_4) * FIX_0_790_POST;
      int z_2 = (a_2 - a_4) * FIX_0_353_POST;
      int e_0 = a_0 + z_2 + z_1;
      int e_1 = a_0 + z_2 - z_1;
      int e_2 = a_0 - (z_2 << 2);

      int a_1 = src[srcStart + 8];
      int a_3 = src[srcStart + 24];
      int o_13 = (a_1 + a_3) * FIX_0_831_POST;
      int o_0 = o_13 + a_1 * FIX_0_513_POST;
      int o_1 = o_13 - a_3 * FIX_2_176_POST;

      ws[cWSOffset + 0] = (e_0 + o_0) >> 11;
      ws[cWSOffset + 20] = (e_0 - o_0) >> 11;
      ws[cWSOffset + 5] = (e_1 + o_1) >> 11;
      ws[cWSOffset + 15] = (e_1 - o_1) >> 11;
      ws[cWSOffset + 10] = e_2 >> 11;

      srcStart += 1;
      cWSOffset += 1;
    }

    int cDSOffset = dstStart;
    cWSOffset = 0;

    for (int i = 0; i < 5; i += 1) {
      int a_0 = ws[cWSOffset + 0] << 13;
      int a_2 = ws[cWSOffset + 2];
      int a_4 = ws[cWSOffset + 4];
      int z_1 = (a_2 + a_4) * FIX_0_790_POST;
      int z_2 = (a_2 - a_4) * FIX_0_353_POST;
      int e_0 = a_0 + z_2 + z_1;
      int e_1 = a_0 + z_2 - z_1;
      int e_2 = a_0 - (z_2 << 2);

      int a_1 = ws[cWSOffset + 1];
      int a_3 = ws[cWSOffset + 3];
      int o_13 = (a_1 + a_3) * FIX_0_831_POST;
      int o_0 = o_13 + a_1 * FIX_0_513_POST;
      int o_1 = o_13 - a_3 * FIX_2_176_POST;

      dst[(cDSOffset + 0)] = (e_0 + o_0) >> 18;
      dst[(cDSOffset + 4)] = (e_0 - o_0) >> 18;
      dst[(cDSOffset + 1)] = (e_1 + o_1) >> 18;
      dst[(cDSOffset + 3)] = (e_1 - o_1) >> 18;
      dst[(cDSOffset + 2)] = e_2 >> 18;

      cDSOffset += dstWidth;
      cWSOffset += 5;
    }
  }
}
