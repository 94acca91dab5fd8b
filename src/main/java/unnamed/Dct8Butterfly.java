package unnamed;

/**
 * 2x2 butterfly over the first two values of two input rows eight
 * apart, each result scaled down by 3 bits.
 **/
public final class Dct8Butterfly extends SamplingTransform
{
  public Dct8Butterfly()
  { super(5, 2, 2); }

  public final void transform(int[] input, int inOffset, int output[], int outOffset, int stride)
  {
    int x0, x1, x2, x3;

    x0 = input[inOffset + 0] + input[inOffset + 8];
    x2 = input[inOffset + 0] - input[inOffset + 8];

    x1 = input[inOffset + 1] + input[inOffset + 9];
    x3 = input[inOffset + 1] - input[inOffset + 9];

    output[outOffset + 0] = ((x0 + x1) >> 3);
    output[outOffset + 1] = ((x0 - x1) >> 3);

    outOffset += stride;

    output[outOffset + 0] = ((x2 + x3) >> 3);
    output[outOffset + 1] = ((x2 - x3) >> 3);
  }
}
