/*
 * Painter that shows a fixed rectangle of an IntBitmap and does nothing on events or release.
 */
package unnamed;

/**
 * Draws a region of a bitmap.
 **/
public final class SpriteFrame extends Painter
{
  public final IntBitmap bitmap;
  public final int srcX;
  public final int srcY;

  public final int srcWidth;
  public final int srcHeight;

  public SpriteFrame
    (int x, int y,
     int width, int height,
     boolean translucent,
     IntBitmap bitmap,
     int sourceX, int sourceY,
     int srcWidth, int srcHeight)
  {
    super(x, y,
          width, height,
          translucent, null);

    this.bitmap = bitmap;

    this.srcX = sourceX;
    this.srcY = sourceY;

    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
  }

  /**
   * Copies the srcWidth by srcHeight area at srcX, srcY to the context origin; the painter's own
   * width and height are not used here.
   */
  public final void paint(ClipContext g)
  { g.blit(bitmap, srcX, srcY,
           srcWidth, srcHeight, 0, 0,
           translucent); }

  public final void onEvent(AppEvent event) throws Throwable
  {
  }

  public final void release()
  {
  }
}
