/*
 * Decodes a chosen area of a scan one MCU row at a time and passes the scaled component data to an
 * InterleaveBuffer. run limits a ScanDecoder to the MCUs covering the area and pairs each
 * component with a TileDecoder and a scaler built from rendererClass. For every row it runs both
 * and hands all buffers to the listener. setArea must be called before run, and run records a
 * failure in error rather than throwing it.
 */
package unnamed;

/**
 * Decodes an area of an image MCU row by MCU row and passes the
 * scaled component output to a listener.
 **/
public final class ImageLoader2
{
  public final JpegParser source;

  public ScanDecoder decoder;

  public FrameHeader info;

  /**
   * Rows finished by run; it stops early when the scan runs out, so it can end below info.mcuRows.
   */
  public int progress
    = 0;

  public final InterleaveBuffer listener;
  public Class rendererClass;

  /* area to decode, inclusive */
  public int areaX;
  public int areaY;
  public int areaRight;
  public int areaBottom;

  public Throwable error
    = null;

  public ImageLoader2
    (JpegParser parser, Class imageRenderer, InterleaveBuffer listener)
  {
    this.source = parser;
    this.listener = listener;

    this.rendererClass = imageRenderer;
    this.info = this.source.frameHeader;

    setArea(0, 0, info.width,
					info.height);
  }

  public final void setArea
    (int areaX, int areaY, int areaWidth, int areaHeight)
  {
    this.areaX = areaX;
    this.areaY = areaY;

    // Inclusive bounds: areaX 0 with areaWidth 100 gives areaRight 99.
    this.areaRight = areaX + areaWidth - 1;
    this.areaBottom = areaY + areaHeight - 1;
  }

  /**
   * Counts the row in progress as done: progress 4 of 10 rows gives (5 * 100) / 10 = 50.
   */
  public final int getPercent()
  { return ((progress + 1) * 100) / info.mcuRows; }

	public final void run()
	{
		try
		{
			TileDecoder[] decoders = new TileDecoder[4];
			ImageScaler[] renderers = new ImageScaler[4];
			int[][] input = new int[4][];
			int[][] output = new int[4][];
			int[][] buffer = new int[4][];
			// With mcuWidth 16, areaX 20 gives mcuX0 1 and areaRight 99 gives mcuRight 6.
			int mcuX0 = areaX / info.mcuWidth;
			int mcuY0 = areaY / info.mcuHeight;
			int mcuRight = areaRight / info.mcuWidth;
			int mcuBottom = areaBottom / info.mcuHeight;

			decoder = new ScanDecoder
				(source.huffmanTables, this.info, source.scanHeader, source.quantTables,
				 source.restartInterval);

      decoder.setRegion(mcuX0, mcuY0, mcuRight, mcuBottom);

      for (int i = 0; i < this.info.components.length; i++)
      {
        FrameHeader.FrameComponent component = this.info.components[i];

        // Pixel size of the decoded region, scaled by this component's sampling over the largest
        // sampling.
        decoders[i] =
          new TileDecoder
            (this.info.mcuWidth *decoder.getWidth() *
              component.horizontalSampling /
              this.info.maxHorizontalSampling,

              this.info.mcuHeight *decoder.getHeight() *
              component.verticalSampling /
              this.info.maxVerticalSampling,

              this.listener.blockWidth,
              this.listener.blockHeight,
              component.blockFactor * this.decoder.getWidth());

        // The scan decoder must have the coefficient count and the buffer before it decodes;
        // stride is how far apart blocks lie in that buffer.
        this.decoder.setCoefficientCount(i, decoders[i].filter.coefficientCount);

        input[i] = new int[this.decoder.getComponentSize(i)];
        this.decoder.setComponentBuffer(i, input[i]);

        decoders[i].stride = this.decoder.getBlockLength(i);
        output[i] = new int[decoders[i].getOutputSize()];

        /* area in this component's output coordinates */
        int left =
          ((this.areaX - mcuX0 * this.info.mcuWidth) *
           component.horizontalSampling * decoders[i].filter.horizontalFactor) /
           (8 * this.info.maxHorizontalSampling);

        // Edges are measured from the first decoded MCU and scaled to this component's output:
        // areaX 20, mcuX0 1, mcuWidth 16, sampling 1 of 2 and horizontalFactor 4 give left
        // 4*1*4/16 = 1.
        int top = ((this.areaY - mcuY0 * this.info.mcuHeight) *
           component.verticalSampling * decoders[i].filter.verticalFactor) /
           (8 * this.info.maxVerticalSampling);

        int right = ((this.areaRight - mcuX0 * this.info.mcuWidth) *
           component.horizontalSampling * decoders[i].filter.horizontalFactor) /
           (8 * this.info.maxHorizontalSampling);

        int bottom = ((this.areaBottom - mcuY0 * this.info.mcuHeight) *
           component.verticalSampling * decoders[i].filter.verticalFactor) /
           (8 * this.info.maxVerticalSampling);

        // If instantiation fails the slot stays null, and the configure call below throws, which
        // the outer catch stores in error.
        try
        { renderers[i] = (ImageScaler) this.rendererClass.newInstance(); }
        catch (Exception e) { }

        renderers[i].configure
          (decoders[i].scaledWidth,
           decoders[i].scaledHeight,
           this.listener.blockWidth,
           this.listener.blockHeight,
           left,
           top,
           right,
           bottom);

					buffer[i] = new int
					[renderers[i].estimateBufferSize(decoders[i].filter.verticalFactor
					*this.info.components[i].verticalSampling)];
				}

        int[] filledArray = new int[4];

				// Time of the last pause; the loop sleeps again once more than 500 ms have passed
				// since then.
				long nextPaint = System.currentTimeMillis();

        this.progress = 0;

        while (this.progress < this.info.mcuRows)
        {
          /* stop when the scan data runs out */
          if (decoder.decodeMcuRow() == -1)
          {
          	return;
          }

          for (int i = 0; i < info.components.length; i++)
          {
            // Disabled components are skipped, so their filledArray entry keeps its earlier value,
            // which is 0 until first filled.
            if (this.decoder.isComponentEnabled(i))
            {
              int count =
                decoders[i].decode
                (
                  this.decoder.getComponentBuffer(i),
                  output[i]);

              filledArray[i] = renderers[i].process(output[i],
                                        count, buffer[i]);
            }
          }

          listener.distribute(buffer, filledArray);

          /* pause briefly after every half second of work */
          try
          {
            if (System.currentTimeMillis() > nextPaint + 500)
            { Thread.sleep(40);

							nextPaint = System.currentTimeMillis();
            }
          } catch (Exception e) { }

          progress++;
        }
      }
      catch (Throwable e)
      {
        error = e;
      }
    }
}
