package unnamed;

/**
 * Draws a region of a bitmap.
 **/
public final class SpriteFrame extends Painter
{
  public final IntBitmap bitmap;
  public final int srcX;
  public final int srcY;

  public final int width2;
  public final int height2;

  public SpriteFrame
    (int x, int y,
     int width, int height,
     boolean translucent,
     IntBitmap bitmap,
     int sourceX, int sourceY,
     int width2, int height2)
  {
    super(x, y,
          width, height,
          translucent, null);

    this.bitmap = bitmap;

    this.srcX = sourceX;
    this.srcY = sourceY;

    this.width2 = width2;
    this.height2 = height2;
  }

  public final void paint(ClipContext g)
  { g.blit(bitmap, srcX, srcY,
           width2, height2, 0, 0,
           translucent); }

  public final void onEvent(AppEvent event) throws Throwable
  {
  }

  public final void release()
  {
  }
}
