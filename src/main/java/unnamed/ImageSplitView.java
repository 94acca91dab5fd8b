package unnamed;

// Nine-slice view of a bitmap: the source is cut at column splitX and row
// splitY. The four corner parts are drawn as they are, the pixels of the split
// column and row are stretched over the edges, and the pixel at the split point
// fills the middle.
public class ImageSplitView extends Painter {
  // source image
  private IntBitmap source;

  // column and row at which the source image is cut into corners, edges and
  // middle
  private int splitX, splitY;

  // start of the stretched middle column and row
  private int stripX, stripY;

  // pixel dimention of each matrix part
  private int leftCols, rightCols;
  private int topRows, bottomRows;

  // position of the right column and the bottom row of parts
  private int rightX, bottomY;

  // width/height delta
  private int widthDelta, heightDelta;

  private int srcWidth, srcHeight;

  private int[] topRowPixels, bottomRowPixels;
  private int[] leftColPixels, rightColPixels;

  private int middlePixel;

  // corner parts
  private SpriteFrame topLeft = null;
  private SpriteFrame topRight = null;
  private SpriteFrame bottomLeft = null;
  private SpriteFrame bottomRight = null;

  private EdgeStrip topEdge = null;
  private EdgeStrip bottomEdge = null;

  private RowSource leftEdge = null;
  private RowSource rightEdge = null;

  private CanvasPanel middle = null;

  // true where a part has any pixel that is not fully opaque
  private boolean topLeftTranslucent;
  private boolean topEdgeTranslucent;
  private boolean topRightTranslucent;

  private boolean leftEdgeTranslucent;
  private boolean middleTranslucent;
  private boolean rightEdgeTranslucent;

  private boolean bottomLeftTranslucent;
  private boolean bottomEdgeTranslucent;
  private boolean bottomRightTranslucent;

  // pixel at the split point is fully transparent
  private boolean middleTransparent;

  /**
   * setSource must run before setSize, because layoutParts moves the parts that setSource creates.
   */
  public ImageSplitView(IntBitmap source, int width, int height, int splitX,
      int splitY) {
    this.translucent = true;
    setSource(source, splitX, splitY);
    setSize(width, height);
  }

  public final void setSource(IntBitmap source, int splitX, int splitY) {
    // A null source keeps the previous source and parts.
    if (source == null) {
      return;
    }

    this.source = source;
    this.srcWidth = source.width;
    this.srcHeight = source.height;

    this.splitX = splitX;
    this.splitY = splitY;

    // left matrix part
    this.leftCols = this.splitX + 1;

    // top matrix part
    this.topRows = this.splitY + 1;

    // The left and top parts include the split column and row. For example, srcWidth 10 and splitX
    // 4 give 5 left columns, 5 right columns and a strip starting at x = 5.
    this.stripX = this.leftCols;
    this.rightCols = this.srcWidth - this.splitX - 1;

    this.stripY = this.topRows;
    this.bottomRows = this.srcHeight - this.splitY - 1;

    // The top and bottom edges take one colour per row from the split column, and the left and
    // right edges take one colour per column from the split row.
    this.topRowPixels = new int[this.topRows];
    this.bottomRowPixels = new int[this.bottomRows];
    this.leftColPixels = new int[this.leftCols];
    this.rightColPixels = new int[this.rightCols];

    // top matrix part colors
    for (int i = 0; i < this.topRows; ++i) {
      this.topRowPixels[i] = source.getPixel(this.splitX, i);
    }

    // bottom matrix part colors
    for (int i = 0; i < this.bottomRows; ++i) {
      this.bottomRowPixels[i] = source.getPixel(this.splitX,
          this.splitY + 1 + i);
    }

    // left matrix part colors
    for (int i = 0; i < this.leftCols; ++i) {
      this.leftColPixels[i] = source.getPixel(i, this.splitY);
    }

    // right matrix part colors
    for (int i = 0; i < this.rightCols; ++i) {
      this.rightColPixels[i] = source.getPixel(this.splitX + 1 + i,
          this.splitY);
    }

    // middle matrix part color
    this.middlePixel = source.getPixel(this.splitX, this.splitY);

    // hasTranslucentPixel reads this.source, so these checks must come after it is set above.
    this.topLeftTranslucent = hasTranslucentPixel(0, 0, this.splitX + 1, this.splitY + 1);
    this.topEdgeTranslucent = hasTranslucentPixel(this.splitX, 0, 1, this.splitY);
    this.topRightTranslucent = hasTranslucentPixel(this.splitX + 1, 0, this.rightCols,
        this.topRows);
    this.leftEdgeTranslucent = hasTranslucentPixel(0, this.splitY, this.splitX, 1);
    this.middleTranslucent = hasTranslucentPixel(this.splitX, this.splitY, 1, 1);
    this.rightEdgeTranslucent = hasTranslucentPixel(this.splitX + 1, this.splitY,
        this.rightCols, 1);
    this.bottomLeftTranslucent = hasTranslucentPixel(0, this.splitY + 1, this.leftCols,
        this.bottomRows);
    this.bottomEdgeTranslucent = hasTranslucentPixel(this.splitX, this.splitY + 1, 1,
        this.bottomRows);
    this.bottomRightTranslucent = hasTranslucentPixel(this.splitX + 1, this.splitY + 1,
        this.rightCols, this.bottomRows);

    // Only alpha 0 counts as transparent, and in that case no middle panel is made.
    this.middleTransparent = ((0xff000000 & source
        .getPixel(this.splitX, this.splitY)) == 0x00000000);

    // topleft
    if (this.topLeft != null && this.topLeft.indexInParent > -1) {
      // Detaches parts from an earlier call so that a second setSource does not leave them behind
      // as extra children.
      this.topLeft.removeSelf();
    }

    // topedge remow old one
    if (this.topEdge != null && this.topEdge.indexInParent > -1) {
      this.topEdge.removeSelf();
    }

    // topright remow old one
    if (this.topRight != null && this.topRight.indexInParent > -1) {
      this.topRight.removeSelf();
    }

    // leftedge remove old one
    if (this.leftEdge != null && this.leftEdge.indexInParent > -1) {
      this.leftEdge.removeSelf();
    }

    // middle remove old one
    if (this.middle != null && this.middle.indexInParent > -1) {
      this.middle.removeSelf();
    }

    // rightedge remove old one
    if (this.rightEdge != null && this.rightEdge.indexInParent > -1) {
      this.rightEdge.removeSelf();
    }

    // bottomleft remove old one
    if (this.bottomLeft != null && this.bottomLeft.indexInParent > -1) {
      this.bottomLeft.removeSelf();
    }

    // bottomright remove old one
    if (this.bottomRight != null && this.bottomRight.indexInParent > -1) {
      this.bottomRight.removeSelf();
    }

    // bottomedge remove old one
    if (this.bottomEdge != null && this.bottomEdge.indexInParent > -1) {
      this.bottomEdge.removeSelf();
    }

    // topleft
    this.topLeft = new SpriteFrame(0, 0, this.leftCols, this.topRows,
        this.topLeftTranslucent, source, 0, 0, this.leftCols, this.topRows);

    // topright
    this.topRight = new SpriteFrame(this.rightX, 0, this.rightCols, this.topRows,
        this.topRightTranslucent, this.source, this.splitX + 1, 0,
        this.rightCols, this.topRows);

    // bottomleft
    this.bottomLeft = new SpriteFrame(0, this.bottomY, this.leftCols,
        this.bottomRows, this.bottomLeftTranslucent, this.source, 0,
        this.splitY + 1, this.leftCols, this.bottomRows);

    // bottomright
    this.bottomRight = new SpriteFrame(this.rightX, this.bottomY,
        this.rightCols, this.bottomRows, this.bottomRightTranslucent, this.source,
        this.splitX + 1, this.splitY + 1, this.rightCols, this.bottomRows);

    // The parts were built with rightX, bottomY and the deltas from the last layoutParts, which
    // used the previous source size. On the first call these are all 0.
    addChild(this.topLeft);
    addChild(this.topRight);
    addChild(this.bottomLeft);
    addChild(this.bottomRight);

    // topedge
    this.topEdge = new EdgeStrip(this.stripX, 0, this.widthDelta,
        this.topRows, this.topEdgeTranslucent, this.topRowPixels);

    // bottomedge
    this.bottomEdge = new EdgeStrip(this.stripX, this.bottomY,
        this.widthDelta, this.bottomRows, this.bottomEdgeTranslucent,
        this.bottomRowPixels);

    addChild(this.topEdge);
    addChild(this.bottomEdge);

    // leftedge
    this.leftEdge = new RowSource(0, this.stripY, this.leftCols,
        this.heightDelta, this.leftEdgeTranslucent, this.leftColPixels);

    // rightedge
    this.rightEdge = new RowSource(this.rightX, this.stripY,
        this.rightCols, this.heightDelta, this.rightEdgeTranslucent,
        this.rightColPixels);

    addChild(this.leftEdge);
    addChild(this.rightEdge);

    // middle part unless its pixel is fully transparent
    if (this.middleTransparent == false) {
      this.middle = new CanvasPanel(this.stripX, this.stripY, this.widthDelta,
          this.heightDelta, this.middleTranslucent, this.middlePixel);

      addChild(this.middle);
    } else {
      this.middle = null;
    }
  }

  public final void setSize(int width, int height) {
    layoutParts(width, height);

    super.setSize(width, height);
  }

  private void layoutParts(int width, int height) {
    // Edges and middle stretch over width - srcWidth. For example, width 30, srcWidth 10 and
    // stripX 5 give a 20-pixel strip and rightX = 25. A smaller width makes the delta negative.
    this.widthDelta = width - this.srcWidth;
    this.rightX = this.stripX + this.widthDelta;

    this.heightDelta = height - this.srcHeight;
    this.bottomY = this.stripY + this.heightDelta;

    this.topRight.moveTo(this.rightX, 0);
    this.bottomLeft.moveTo(0, this.bottomY);
    this.bottomRight.moveTo(this.rightX, this.bottomY);

    this.topEdge.setSize(this.widthDelta, this.topRows);
    this.bottomEdge.setSize(this.widthDelta, this.bottomRows);
    this.bottomEdge.moveTo(this.stripX, this.bottomY);

    this.leftEdge.setSize(this.leftCols, this.heightDelta);
    this.rightEdge.setSize(this.rightCols, this.heightDelta);
    this.rightEdge.moveTo(this.rightX, this.stripY);

    // middle is null when the split pixel is fully transparent.
    if (this.middle != null) {
      this.middle.setSize(this.widthDelta, this.heightDelta);
    }
  }

  // true if any pixel in the region is not fully opaque
  private boolean hasTranslucentPixel(int x, int y, int width, int height) {
    // An empty or negative region returns false.
    for (int iy = y; iy < y + height; ++iy) {
      for (int ix = x; ix < x + width; ++ix) {
        int pixel = this.source.getPixel(ix, iy);
        int alpha = pixel & 0xFF000000;
        if (alpha != 0xFF000000) {
          return true;
        }
      }
    }
    return false;
  }

  public void onEvent(AppEvent comp) throws Throwable {
  }

  public final void paint(ClipContext ps) {
  }

  public void release() throws Throwable {
  }
}
