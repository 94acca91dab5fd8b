package unnamed;

public final class InverseDct extends SamplingTransform {
  private final int[] workspace = new int[36];
  public InverseDct() {
    super(52, 6, 6);
  }

  public final void transform(int[] src, int inOff, int[] dst, int outOff, int offset) {
    int x = 0;
    int[] ws = workspace;

    /* Pass 1: process columns. */

    for (; x < 6; x++) {
      int t0 = src[inOff + 0] << 13;
      int z2 = src[inOff + 32] * 5793;
      int t10 = t0 + z2;
      int t11 = t0 - z2 - z2 >> 11;
      int z1 = src[inOff + 16] * 10033;
      int t12 = t10 + z1;
      int t13 = t10 - z1;
      int c1 = src[inOff + 8];
      int c3 = src[inOff + 24];
      int c5 = src[inOff + 40];
      int z = (c1 + c5) * 2998;
      int o0 = z + (c1 + c3 << 13);
      int o2 = z + (c5 - c3 << 13);
      int o1 = c1 - c3 - c5 << 2;

      ws[x + 0] = (t12 + o0) >> 11;
      ws[x + 30] = (t12 - o0) >> 11;
      ws[x + 6] = t11 + o1;
      ws[x + 24] = t11 - o1;
      ws[x + 12] = (t13 + o2) >> 11;
      ws[x + 18] = (t13 - o2) >> 11;

      inOff++; /* advance pointer to next column */
    }

    /* Pass 2: process rows. */
    int p = 0;
    for (x = 0; x < 6; x++) {
      int t0 = ws[p + 0] << 13;
      int z2 = ws[p + 4] * 5793;
      int t10 = t0 + z2;
      int t11 = t0 - z2 - z2;
      int z1 = ws[p + 2] * 10033;
      int t12 = t10 + z1;
      int t13 = t10 - z1;
      int c1 = ws[p + 1];
      int c3 = ws[p + 3] << 13;
      int c5 = ws[p + 5];
      int z = (c1 + c5) * 2998;
      int s1 = c1 << 13;
      int s5 = c5 << 13;
      int o0 = z + s1 + c3;
      int o2 = z - c3 + s5;
      int o1 = s1 - c3 - s5;

      dst[outOff + 0] = (t12 + o0) >> 18;
      dst[outOff + 5] = (t12 - o0) >> 18;
      dst[outOff + 1] = (t11 + o1) >> 18;
      dst[outOff + 4] = (t11 - o1) >> 18;
      dst[outOff + 2] = (t13 + o2) >> 18;
      dst[outOff + 3] = (t13 - o2) >> 18;
      outOff += offset;
      p += 6;
    }
  }


}
