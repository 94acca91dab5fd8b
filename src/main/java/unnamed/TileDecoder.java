/*
 * Chooses a SamplingTransform from the horizontal and vertical factors that sampleFactors derives
 * from the source and target sizes, and records the scaled output size. Callers set stride to the
 * distance between input blocks before calling decode. decode walks the blocks row by row,
 * transforms each into an output buffer sized by getOutputSize, and reports how many output rows
 * it filled.
 */
package unnamed;

/**
 * Picks a sampling transform for a component's scale factors and
 * applies it block by block into a smaller pixel buffer.
 **/
public final class TileDecoder
{
	public final SamplingTransform filter;

  /**
   * Distance between consecutive blocks in decode's input; ImageLoader2 sets it from the scan
   * decoder before decoding.
   */
  public int stride = 0;

  public final int scaledWidth;
  public final int scaledHeight;

  private final int blockCount;

  public TileDecoder(int width, int height, int targetWidth, int targetHeight, int blockCount)
	{
		// factors[0] and factors[1] are the horizontal and vertical factors; combinations without
		// a dedicated transform fall back to Idct8x8.
		int[] factors = SamplingTransform.sampleFactors(width, height,
                                                    targetWidth, targetHeight);

    final int h = factors[0];
    final int v = factors[1];

  /* pick a transform for the h,v factors */
  switch (h)
  {
    case 1: /* h=1 */
      switch (v)
      {
        case 1:
          filter = new ScaleFilter(); break;

        case 2:
          filter = new Idct2Point(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 2: /* h=2 */
      switch (v)
      {
        case 1:
          filter = new HaarTransform(); break;

        case 2:
          filter = new Dct8Butterfly(); break;

        case 4:
          filter = new IdctTransform(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 3: /* h=3 */
      if (v> 3) filter = new LargeFilter();
      else filter = new Idct3x3();

      break;

    case 4: /* h=4 */
      switch (v)
      {
        case 2:
          filter = new PairFilter(); break;

        case 4:
          filter = new Idct4x4(); break;

        case 8:
          filter = new OctFilter(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 5: /* h=5 */
      switch (v)
      {
        case 5:
          filter = new FiveFilter(); break;

        case 1:
          filter = new Idct4x4(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 6: /* h=6 */
      switch (v)
      {
        case 6:
          filter = new InverseDct(); break;

        case 3:
          filter = new DctTransform(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 7: /* h=7 */
      switch (v)
      {
        case 7:
          filter = new SevenFilter(); break;

        case 1:
          filter = new Idct4x4(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    case 8: /* h=8 */
      switch (v)
      {
        case 4:
          filter = new Idct8x4(); break;

        default:
          filter = new Idct8x8(); break;
      }

      break;

    default:
      filter = new Idct8x8();
      break;
  }

  // Factors are in eighths: width 64 with h 4 gives scaledWidth 32.
  this.scaledWidth = width *h / 8;
  this.scaledHeight= height*v / 8;

  this.blockCount = blockCount;
	}

  /**
   * Size of the output buffer needed by decode.
   **/
	public final int getOutputSize()
	{ return blockCount *filter.horizontalFactor
           *filter.verticalFactor; }

	/**
	 * Transforms the input blocks into the output buffer and returns
	 * the number of output rows written.
	 **/
	public final int decode(int[] input, int output[])
	{
    int inOffset = 0;
    int outOffset = 0;
    final int width = filter.horizontalFactor;

    /* rows of blocks and blocks per row */
    final int blockRows = (blockCount *width) / scaledWidth;
    // blockRows is blockCount times horizontalFactor divided by scaledWidth: 8 blocks,
    // horizontalFactor 4 and scaledWidth 16 give 2 rows of 4 blocks.
    final int blocksPerRow = blockCount / blockRows;

    for (int y = 1; y <= blockRows; y++)
    {
      for (int x = 0; x < blocksPerRow; x++)
      {
        // scaledWidth is passed as the output row step, so a transform moves down one output row
        // by adding it.
        filter.transform(input, inOffset, output,
                         outOffset, scaledWidth);

        inOffset += stride;
        outOffset += width;
      }

      // Jumps to the start of the next band of blocks, which takes blocksPerRow * verticalFactor *
      // horizontalFactor entries.
      outOffset = (y * blocksPerRow) *filter.verticalFactor
                   *filter.horizontalFactor;
    }

    // With 2 block rows and verticalFactor 4, 8 output rows are reported.
    return blockRows * filter.verticalFactor;
	}
}
