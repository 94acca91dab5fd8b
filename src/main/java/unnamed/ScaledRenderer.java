package unnamed;

/**
 * Renders a 16-bit source image onto a scaled canvas, displaced per
 * pixel, and tracks the regions touched by edits.
 **/
public final class ScaledRenderer
{
    public int width = 0;
    public int height = 0;

    public PackedImage source = null;

    public int canvasWidth = 0;
    public int canvasHeight = 0;

    public IntBitmap target = null;

    /* per-pixel displacements, horizontal in the high half
     * and vertical in the low half */
    public int[] displacements = null;

    public int xScale = 0;
    public int yScale = 0;

    public final static int[] VIGNETTE_SIZES = { 100, 70, 40 };

    public final static int VIGNETTE_SIZE =
      VIGNETTE_SIZES[0];

    public final static int LEVEL_COUNT =
      VIGNETTE_SIZES.length;

    public int[][][] vignetteTables = null;

    public boolean ready = false;

    public EditHistory history = null;
    public boolean clean = true;

    /* copy-back buffer for the current region */
    public int[] buffer = null;

    /**
     * Calling start again first releases the old state. The canvas size must be non-zero, because
     * both scales divide by it.
     */
    public final void start
      (PackedImage source, int[] savedState,
       int widthBuffer,int heightBuffer)
    {
		if (this.ready == true) this.reset();

    this.width = source.width;
    this.height = source.height;

    this.source = source;

    this.canvasWidth = widthBuffer;
		this.canvasHeight = heightBuffer;

    this.target = new IntBitmap
    			(this.canvasWidth, this.canvasHeight);

    // The scales are 8.8 fixed point: a 640-wide source on a 320-wide canvas gives 512, which is
    // 2.0.
    this.xScale = (width  << 8) / this.canvasWidth;
		this.yScale = (height << 8) / this.canvasHeight;

    this.displacements = new int[this.canvasWidth * this.canvasHeight];

    this.buildVignette();
    // The buffer is sized for the largest vignette, VIGNETTE_SIZES[0]; a region that copyBack
    // writes must not exceed 100 by 100.
    this.buffer = new int[VIGNETTE_SIZE * VIGNETTE_SIZE];

    history = new EditHistory();
    ready = true;

    /* restore a saved edit state if one is given */
    if (savedState != null)
      this.restoreState(savedState);
    else
    {
      // The order matters: cover the canvas, render everything, then clear the regions, so the
      // first edit starts from empty regions.
      history.coverCanvas(this);
      clean = true;

      this.repaintAll();

      history.clearRegions(this);
    }
    }

    /**
     * Releases all buffers.
     **/
    public final void reset()
    {
      // Calling reset again does nothing.
      if (ready == false) return;
      ready = false;

      canvasHeight = 0;
      canvasWidth = 0;

			height = 0;
      width = 0;

      source = null;

      target = null;
      displacements = null;

      vignetteTables = null;

      history = null;
      buffer = null;
    }

    private void restoreState(int[] stepData)
    {
      if (ready == false) return;

      /* replay the saved steps */
      history.replay(stepData, this);

      history.coverCanvas(this);
      clean = true;

      this.repaintAll();

      history.clearRegions(this);
    }

    /**
     * Returns the recorded edit steps, or null when not started.
     **/
    public final int[] getSnapshot()
    { return ((ready == false) ? null : history.snapshotActions()); }

    /* copies the whole canvas to the context */
    public final void draw(ClipContext renderer)
    {
      if ((ready == false)) return;
      renderer.blit(target, 0, 0, canvasWidth, canvasHeight, 0, 0, false);
    }

    /* copies the current region of the canvas to the context */
    public final void drawDirty(ClipContext renderer)
    {
      if ((ready == false)) return;
      if (history.hasRegion() == false) return;
      renderer.blit(target,
          history.curX0, history.curY0,
          history.curX1 - history.curX0 + 1, // inclusive bounds
          history.curY1 - history.curY0 + 1,
          history.curX0, history.curY0, false);
    }

    /* writes the copy-back buffer into the current region */
    private void copyBack()
    {
		// The buffer holds the region row after row, xDim values per row, starting at index 0.
		int xDim = history.curX1 - history.curX0 + 1; // inclusive bounds
	  	int yDim = history.curY1 - history.curY0 + 1;
	  	int origDest = history.curX0 + (history.curY0 *canvasWidth);
		int destIncREM = canvasWidth - xDim;
		int origSource = 0;

		while (yDim > 0)
		{
			for (int i = xDim; i > 0; i--)
			{
				displacements[origDest++] = buffer[origSource++];
			}

			origDest += destIncREM;
			yDim--;
		}
    }

    /**
     * Values fall from about 256 at the centre to 0 at distance 1. With a range of 1.9, the middle
     * of an edge sits at 0.95 and gets 1, while corners clamp to 0.
     */
    private void buildVignette()
    {
        this.vignetteTables = new int[LEVEL_COUNT][][];
        int k, j, i;

        int zeroLevel
          = 256;

        double domainRange
          = 1.9d;

        double normalColor;
        double x;
        double y;
        double fromCenter;

        for (k = 0; k < LEVEL_COUNT; k++)
        {
          final int size = VIGNETTE_SIZES[k];
          this.vignetteTables[k] = new int[size][];

          /* only the upper half is computed, the lower half mirrors it */
          int j1 = (size - 1) >> 1;

          // Size 100 gives j1 49: rows 0 to 49 are computed, and rows 50 to 99 share those arrays
          // in reverse order, so writing to one row changes its mirror too.
          for (j = j1; j >= 0; j--)
          {
              this.vignetteTables[k][j] = new int[size];

              for (i = size - 1; i >= 0; i--)
              {
                x = (i / (size - 1.0) - 0.5) * domainRange;
                y = (j / (size - 1.0) - 0.5) * domainRange;

                fromCenter = Math.sqrt(x *x + y *y);

                if (fromCenter > 1) fromCenter = 1;

                normalColor = zeroLevel * (Math.cos(fromCenter * Math.PI) * 0.5 + 0.5);

                this.vignetteTables[k][j][i] = (int)normalColor;
              }
          }

          for (j = (size - 1 >> 1) + 1; j < size; j++)
          this.vignetteTables[k][j] =
            this.vignetteTables[k][size - j - 1];
        }
    }

    /**
     * Renders the union of the previous and the current region.
     **/
    private void renderDirty()
    {
      // The previous region is included so that pixels it touched but the current one no longer
      // covers are redrawn.
      if ((ready == false)) return;
      int left = history.curX0;
      int top = history.curY0;
      int right = history.curX1;
      int bottom = history.curY1;

      if (left > history.prevX0) left = history.prevX0;
      if (top > history.prevY0) top = history.prevY0;
      if (right < history.prevX1) right = history.prevX1;
      if (bottom < history.prevY1) bottom = history.prevY1;

      this.renderRegion(left, top, right, bottom);
    }

    /**
     * Renders the region by nearest sampling; pixels near the source
     * edges are drawn black when they fall outside it.
     **/
	private void renderRegion
		(int left, int top, int right, int bottom)
	{
        if ((ready == false)) return;

        int[] sourceImage = this.source.data;
        int[] targetImage = this.target.pixels;

        for (int y = top; y <= bottom; y++)
        {
          for (int x = left; x <= right; x++)
          {
            int d = x + (y * canvasWidth);
            int offset = displacements[d];

            // Both halves are sign-extended. The shifts below treat them as 1/256 of a canvas
            // pixel.
            int a = ((offset << 16) >> 16) + 0xc0;
            int b = ((offset >> 16) + 0xc0);

            /* fixed point source X and Y */
            int ax = ((b + (x << 8)) * xScale) >> 16;
            // Example: x 10, b 192 and xScale 512 give (192 + 2560) * 512 >> 16, which is 21.
            int ay = ((a + (y << 8)) * yScale) >> 16;

            int d0;
            int color;

            if (ax >= 1 && ay >= 1 && ax < width - 1 && ay < height - 1)
            {
              d0 = ax + (ay * width);
              color = sourceImage[d0 >>> 1];
            } else
            {
              // The pixel is set black first, so a sample outside the source leaves it black. The
              // one-pixel border ring is still sampled.
              targetImage[d] = 0xff000000;

              if ((ax < 0) || (ay < 0) ||
                  (ax >= width) || (ay >= height))
                continue;

              d0 = ax + (ay * width);
              color = sourceImage[d0 >> 1];
            }

            /* two 16-bit pixels per int */
            color >>>= (d0 ^ 1) << 4;

            // Even pixel indexes are in the high 16 bits. The masks read a 6-5-5 layout whose low
            // bits stay zero, so full white becomes 0xfcf8f8.
            targetImage[d] = 0xff000000 | (color & 0xfc00) << 8
                                        | (color & 0x3e0) << 6
                                        | (color & 0x1f) << 3;
          }
        }
	}

    /**
     * Renders the region by bilinear sampling; samples outside the
     * source count as black.
     **/
    private void renderRegionFast
	(int left, int top, int right, int bottom)
	{
	        if ((ready == false)) return;

	        int[] sourceImage = this.source.data;
	        int[] targetImage = this.target.pixels;

	        for (int y = top; y <= bottom; y++)
	        {
	            for (int x = left; x <= right; x++)
	            {
	              int d = x + (y * canvasWidth);
	              int offset = displacements[d];

	              int a = ((offset << 16) >> 16) + 0x80;
	              int b = ((offset >> 16) + 0x80);

	              /* 16.16 fixed point source X and Y */
	              int ax = ((b + (x << 8)) * xScale);
	              int ay = ((a + (y << 8)) * yScale);

	              /* integer parts */
	              final int sax = ax >> 16;
	              final int say = ay >> 16;

	              /* fractions, 8 bits */
	              final int fax = (ax - (sax << 16)) >> 8;
	              // The fractions are the top 8 bits of the 16-bit fraction, from 0 to 255.
	              final int fay = (ay - (say << 16)) >> 8;

	              int s00, s10, s11, s01;

	              // OR-ing the two values is negative exactly when either one is negative, so one
	              // comparison tests both.
	              if ((sax | say) < 0
	                  || (sax >= width) || (say >= height))
	              {
	                s00 = 0;
	              } else
	              {
	                final int d0 = sax + (say * width);
	                int color = sourceImage[d0 >>> 1] >>> ((d0 ^ 1) << 4);

	                s00 = (color & 0xfc00) << 8
	                    | (color & 0x3e0) << 6
	                    | (color & 0x1f) << 3;
	              }

	              if ((sax + 1 | say) < 0
	                  || (sax + 1 >= width) || (say >= height))
	              {
	                s10 = 0;
	              } else
	              {
	                final int d0 = sax + 1 + (say * width);
	                int color = sourceImage[d0 >>> 1] >>> ((d0 ^ 1) << 4);

	                s10 = (color & 0xfc00) << 8
	                    | (color & 0x3e0) << 6
	                    | (color & 0x1f) << 3;
	              }

	              if ((sax + 1 | say + 1) < 0
	                  || (sax + 1 >= width) || (say + 1 >= height))
	              {
	                s11 = 0;
	              } else
	              {
	                final int d0 = sax + 1 + ((say + 1) * width);
	                int color = sourceImage[d0 >>> 1] >>> ((d0 ^ 1) << 4);

	                s11 = (color & 0xfc00) << 8
	                    | (color & 0x3e0) << 6
	                    | (color & 0x1f) << 3;
	              }

	              if ((sax | say + 1) < 0
	                  || (sax >= width) || (say + 1 >= height))
	              {
	                s01 = 0;
	              } else
	              {
	                final int d0 = sax + ((say + 1) * width);
	                int color = sourceImage[d0 >>> 1] >>> ((d0 ^ 1) << 4);

	                s01 = (color & 0xfc00) << 8
	                    | (color & 0x3e0) << 6
	                    | (color & 0x1f) << 3;
	              }

	              // The blend is horizontal along each row first, then vertical between the rows.
	              targetImage[d] = 0xff000000 | blend(blend(s00, s10, fax),
	                                                  blend(s01, s11, fax), fay);
	            }
	        }
	}

		/**
		 * Red and blue are blended together in the 0xff00ff lanes. The weight runs from 0 to 256,
		 * and 0 returns color0. Example: blend(0xff0000, 0, 128) gives 0x7f0000.
		 */
		private static int blend(int color0, int color1, int weight) {
			return ((color0 & 0xff00ff) * (256 - weight)
							+ (color1 & 0xff00ff) * weight >>> 8) & 0xff00ff
							| ((color0 & 0x00ff00) * (256 - weight)
							+ (color1 & 0x00ff00) * weight >>> 8) & 0x00ff00;
		}

    /**
     * Undoes a pending edit, if any.
     **/
    public final void cancelPending()
    {
      if ((ready == false)) return;
      // Only an edit not yet flushed is undone.
      if (clean == false)
      {
        undo();
        clean = true;
      }
    }

    /**
     * Pops the pending step and renders the touched region.
     **/
    public final void undo()
    {
        if ((ready == false)) return;

        history.pop(this, true);
        this.renderDirty();
    }

    /**
     * Redoes a step and renders the touched region.
     **/
    public final void redo()
    {
      if ((ready == false)) return;

      history.redo(this);

      this.renderDirty();
    }

    /**
     * Renders the full canvas by nearest sampling.
     **/
    public final void refreshAll()
    {
      if ((ready == false)) return;
      this.renderRegion(0 , 0,
                             canvasWidth - 1,
                             canvasHeight - 1);
    }

    /**
     * Renders the bounding region of all edits by bilinear sampling
     * and clears the regions.
     **/
    public final void flushDirty()
    {
			// Only the bounding box of all edits since the last clear is resampled.
			if ((ready == true) && (clean == false))
      {
        renderRegionFast(history.minX, history.minY,
                         history.maxX, history.maxY);

        history.clearRegions(this);
        clean = true;
      }
    }

    /**
     * Renders the full canvas by bilinear sampling.
     **/
    public final void repaintAll()
    {
      if ((ready == false)) return;

      this.renderRegionFast(0, 0,
                             canvasWidth - 1,
                             canvasHeight - 1);
    }

    /**
     * Records an offset edit, closing a pending one first, and renders
     * the touched region.
     **/
    public final void updateOffset
      (int x, int y, int moveX, int moveY, int sizeIndex)
    {
      if ((ready == false)) return;

      // The pending edit is replaced, not stacked: its saved displacements are copied back and its
      // step is popped before the new one is pushed.
      if (clean == false) /* dirty */
      {
        copyBack();

        history.pop(this, false);
      }

      history.pushOffset(x, y,
                          moveX, moveY, sizeIndex);

      history.applyOffset(this, false);

      // The edit stays pending until flushDirty, cancelPending, or the next update.
      clean = false;
      this.renderDirty();
    }

    /**
     * Records a warp edit, closing a pending one first, and renders
     * the touched region.
     **/
    public final void updateWarp
      (int x, int y, int strength, int sizeIndex)
    {
      if ((ready == false)) return;

      if (clean == false) /* dirty */
      {
        copyBack();

        history.pop(this, false);
      }

      history.pushWarp(x, y, strength, sizeIndex);

      history.applyWarp(this, false);

      clean = false;
      this.renderDirty();
    }

    /**
     * Whether the history currently has a region.
     **/
    public final boolean hasRegion()
    {
      if ((ready == false)) return false;
      return history.hasRegion();
    }

    /**
     * Gets the history's action count.
     **/
    public final int getActionCount()
    { if ((ready == false)) return 0;
      return history.actionCount; }

    /**
     * Gets the history's save point.
     **/
    public final int getSavePoint()
    { if ((ready == false)) return 0;
      return history.savePoint; }

    /**
     * Gets the bounds of the current region.
     **/
    public final void getBounds(int [] dims)
    {
      if (ready == false)
      {
        dims[0] = 0;
        dims[1] = 0;
        dims[2] = 0;
        dims[3] = 0;
      }

      if ((ready == false)) return;

      dims[0] = history.curX0;
      dims[1] = history.curY0;
      dims[2] = history.curX1;
      dims[3] = history.curY1;
    }
}
