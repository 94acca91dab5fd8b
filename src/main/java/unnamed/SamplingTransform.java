/*
 * Base for transforms that turn coefficients into samples. Each subclass fixes the coefficient
 * count and the horizontal and vertical factors in its constructor call. sampleFactors picks a
 * factor pair from a fixed table for scaling a source size to a target size.
 */
package unnamed;

public abstract class SamplingTransform {
  public final int horizontalFactor;
  public final int verticalFactor;
  public final int coefficientCount;

  private static int[][] scaleTable = {{0x0101, 0x0102, 0x0204, 0x0204, 0x0306, 0x0306, 0x0408, 0x0408},
                                       {0x0201, 0x0202, 0x0204, 0x0204, 0x0306, 0x0306, 0x0408, 0x0408},
                                       {0x0402, 0x0402, 0x0303, 0x0404, 0x0306, 0x0306, 0x0408, 0x0408},
                                       {0x0402, 0x0402, 0x0404, 0x0404, 0x0505, 0x0408, 0x0408, 0x0408},
                                       {0x0603, 0x0603, 0x0603, 0x0505, 0x0505, 0x0606, 0x0707, 0x0808},
                                       {0x0603, 0x0603, 0x0603, 0x0606, 0x0606, 0x0606, 0x0707, 0x0808},
                                       {0x0804, 0x0804, 0x0804, 0x0404, 0x0707, 0x0707, 0x0707, 0x0808},
                                       {0x0804, 0x0804, 0x0804, 0x0804, 0x0808, 0x0808, 0x0808, 0x0808}};

  public SamplingTransform(final int coefficientCount, final int horizontalFactor, final int verticalFactor) {
    this.horizontalFactor = horizontalFactor;
    this.verticalFactor = verticalFactor;
    this.coefficientCount = coefficientCount;
  }

  public abstract void transform(int[] coefficients, int coefficientOffset, int[] samples, int sampleOffset, int columns);

  public static int[] sampleFactors(final int sourceWidth, final int sourceHeight, final int targetWidth, final int targetHeight) {
    // Each factor is the ceiling of 8 * target / source. For example, source 640 and target 240
    // give (1920 + 639) / 640 = 3. The result is then clamped to the range 1 to 8.
    int a = (8 * targetWidth + (sourceWidth - 1)) / sourceWidth;
    int b = (8 * targetHeight + (sourceHeight - 1)) / sourceHeight;
    if (a > 8) a = 8;
    if (a < 1) a = 1;
    if (b > 8) b = 8;
    if (b < 1) b = 1;
    // The clamped factors index the table from zero. The entry's high byte becomes the first
    // element of the result and its low byte the second.
    final int v = scaleTable[a - 1][b - 1];
    return new int[] {v >> 8, v & 0xFF};
  }
}
