package unnamed;

// it tracks all user actions for the current image for redo/undos of the edits
// to the image
public final class EditHistory {
  // array containing data about the different actions taken about the history
  private int[] actions;

  // action count up to which redo is possible
  public int savePoint;

  // how many actions in the history
  public int actionCount;

  // capacity taken by actions, takes up space of 128 which is added
  private int capacity;

  // index of the end marker in actions
  private int length;

  /**
   * Dirty rectangles in canvas pixels with inclusive bounds. cur is the area touched by the last
   * apply and prev the one before it. min/max hold the union since the last clearRegions or
   * coverCanvas.
   */
  public int curX0, curX1;
  public int curY0, curY1;
  public int prevX0, prevX1;
  public int prevY0, prevY1;
  public int minX, maxX, minY, maxY;

  /**
   * capacity starts at 0 although the array holds 128 words, so the first push reallocates. The
   * all-zero array already reads as an empty history whose end marker has code 0.
   */
  public EditHistory() {
    this.actions = null;
    this.savePoint = 0;
    this.actionCount = 0;
    this.capacity = 0;
    this.length = 0;

    this.curX0 = 0;
    this.curX1 = 0;
    this.curY0 = 0;
    this.curY1 = 0;
    this.prevX0 = 0;
    this.prevX1 = 0;
    this.prevY0 = 0;
    this.prevY1 = 0;
    this.minX = 0;
    this.maxX = 0;
    this.minY = 0;
    this.maxY = 0;

    this.actions = new int[128];
  }

  /**
   * Rebuilds the history from a snapshotActions() array and reapplies every record to
   * previousScaledView. It returns false, leaving this history untouched, when a header does not
   * name the type of the record before it or a type is not 0, 1 or 2. Any old undo and redo
   * records are dropped.
   */
  public final boolean replay(int[] previousActions,
      ScaledRenderer previousScaledView) {
    // step 1 verify that is valid data
    {
      int i = 0;
      int code = 0;
      int tmp = 0;

      // # verify actions
      while (i < previousActions.length) {
        tmp = previousActions[i];
        // The high half of each header must name the previous record's type, and the first
        // header's high half must be 0.
        if ((tmp >> 16) != code) {
          return false;
        }
        code = tmp & 0xFFFF;
        if (code == 1) {
          // offset
          i += 6;
        } else if (code == 2) {
          // warpcircle
          i += 5;
        } else if (code == 0) {
          // Code 0 is the end marker, and anything after it is ignored.
          break;
        } else {
          return false;
        }
      }
    }

    this.actions = new int[128];

    this.savePoint = 0;
    this.actionCount = 0;
    this.length = 0;
    this.capacity = 0;

    int code;
    int a;
    int b;
    int c;
    int d;
    int e;

    // Starting from an empty dirty area makes min/max end up as the union of all replayed edits.
    clearRegions(previousScaledView);

    // apply the replay actions
    for (int i = 0;;) {
      code = 0xFFFF & previousActions[i];
      if (code == 1) {
        // offset
        a = previousActions[i + 1];
        b = previousActions[i + 2];
        c = previousActions[i + 3];
        d = previousActions[i + 4];
        e = previousActions[i + 5];

        // Push comes first because apply reads the record that ends at the new length.
        pushOffset(a, b, c, d, e);
        applyOffset(previousScaledView, false);

        i += 3 * 2;
      } else if (code == 2) {
        a = previousActions[i + 1];
        b = previousActions[i + 2];
        c = previousActions[i + 3];
        d = previousActions[i + 4];

        pushWarp(a, b, c, d);
        applyWarp(previousScaledView, false);

        i += 5;
      } else {
        break;
      }
    }

    if (code != 0) {
      throw new IllegalStateException("invalid action data");
    }
    return true;
  }

  // copy of the recorded actions up to the current one
  public final int[] snapshotActions() {
    // no actions
    if (this.length == 0) {
      return null;
    }

    int i = 0;
    // One extra word holds the end marker. For example, a single offset gives length 6 and a
    // 7-word snapshot.
    int snapshotLength = this.length + 1;
    int[] snapshotActions = new int[snapshotLength];

    for (i = 0; i <= this.length; i += 1) {
      snapshotActions[i] = this.actions[i];
    }

    // clears out the type of the next action
    snapshotActions[i - 1] &= 0xFFFF0000;

    return snapshotActions;
  }

  // reset the dirty rectangles to empty
  public final void clearRegions(ScaledRenderer scaledView) {
    // reset all dirty tracking structure
    this.curX0 = scaledView.canvasWidth;
    // With x0 = width and x1 = 0 the rectangle is empty, so hasRegion() is false and the next
    // apply pulls min/max in from these extremes.
    this.curY0 = scaledView.canvasHeight;
    this.curX1 = 0;
    this.curY1 = 0;

    this.prevX0 = this.curX0;
    this.prevY0 = this.curY0;
    this.prevX1 = this.curX1;
    this.prevY1 = this.curY1;

    this.minX = this.curX0;
    this.minY = this.curY0;
    this.maxX = this.curX1;
    this.maxY = this.curY1;
  }

  // reset the dirty rectangles to the whole canvas
  public final void coverCanvas(ScaledRenderer scaledView) {
    // reset all dirty tracking structure
    this.curX0 = 0;
    this.curY0 = 0;
    // Bounds are inclusive, hence width - 1.
    this.curX1 = scaledView.canvasWidth - 1;
    this.curY1 = scaledView.canvasHeight - 1;

    this.prevX0 = this.curX0;
    this.prevY0 = this.curY0;
    this.prevX1 = this.curX1;
    this.prevY1 = this.curY1;

    this.minX = this.curX0;
    this.minY = this.curY0;
    this.maxX = this.curX1;
    this.maxY = this.curY1;
  }

  // returns true if the current dirty rectangle is not empty
  public final boolean hasRegion() {
    // Because bounds are inclusive, x0 == x1 is still a one-pixel-wide area.
    return this.curX0 <= this.curX1 && this.curY0 <= this.curY1;
  }

  /**
   * Returns early only while capacity exceeds requiredCapacity. Otherwise it grows in steps of
   * 128, at least once, until capacity is no longer below requiredCapacity.
   */
  private void ensureCapacity(int requiredCapacity) {
    if (this.capacity > requiredCapacity) {
      return;
    }

    do {
      this.capacity += 128;
    } while (this.capacity < requiredCapacity);

    final int[] grown = new int[this.capacity];
    // Copies words 0..length so that the end marker survives the move.
    for (int i = 0; i <= this.length; ++i) {
      grown[i] = this.actions[i];
    }
    this.actions = null;
    this.actions = grown;
  }

  /**
   * Each record is a header word followed by its fields, so an offset takes 6 words and a warp
   * takes 5. A header keeps the previous record's type in its high 16 bits and its own type in the
   * low 16 bits. The word at length is the end marker.
   */
  public final void pushOffset(int x, int y, int moveX, int moveY, int sizeIndex) {
    // make room for another
    ensureCapacity(this.length + 6);

    // Keeps the high half, which is the type of the record before, and turns this word into the
    // header of the new offset.
    this.actions[this.length] &= 0xFFFF0000;
    this.actions[this.length] |= 1;
    this.length += 1;

    this.actions[this.length++] = x;
    this.actions[this.length++] = y;
    this.actions[this.length++] = moveX;
    this.actions[this.length++] = moveY;
    this.actions[this.length++] = sizeIndex;
    // In the new end marker the high half names the record just written, and a low half of 0 means
    // there is nothing to redo.
    this.actions[this.length] = 1 << 16;

    ++this.actionCount;
    // Pushing discards redo, because the records after this one are overwritten and redo now stops
    // here.
    this.savePoint = this.actionCount;
  }

  public final void pushWarp(int x, int y, int strength, int sizeIndex) {
    // make room for another
    ensureCapacity(this.length + 5);

    // Same layout as pushOffset, but with four fields, so a warp record is 5 words.
    this.actions[this.length] &= 0xFFFF0000;
    this.actions[this.length] |= 2;
    this.length += 1;

    this.actions[this.length++] = x;
    this.actions[this.length++] = y;
    this.actions[this.length++] = strength;
    this.actions[this.length++] = sizeIndex;
    this.actions[this.length] = 2 << 16;

    ++this.actionCount;
    this.savePoint = this.actionCount;
  }

  // undo
  public final void pop(ScaledRenderer view, boolean apply) {
    // if hasn't taken any actions do nothting
    if (this.actionCount == 0) {
      return;
    }

    // check type of action
    final int type = this.actions[this.length] >>> 16;

    // The end marker's high half is the type of the last applied record.
    switch (type) {
      // 1 == offset
      case 1: {
        // Undo must run before length moves back, because apply reads the record that ends at
        // length.
        if (apply) {
          applyOffset(view, true);
        }
        // back one full circle data
        this.length -= 6;
      }
        break;

      // 2 == warpcircle
      case 2: {
        if (apply) {
          applyWarp(view, true);
        }
        this.length -= 5;
      }
        break;

      default: {
        throw new IllegalStateException();
      }
    }

    // The header of the undone record now sits at length and still holds its own type in the low
    // half, which is what redo reads.
    --this.actionCount;
  }

  // redo
  public final void redo(ScaledRenderer view) {
    // nothing to redo
    if (this.actionCount == this.savePoint) {
      // savePoint is the count after the last push. Redo is possible only while actionCount is
      // below it.
      return;
    }

    // check type of action
    final int type = this.actions[this.length] & 0xFFFF;

    // The low half of the word at length is the type of the next record, or 0 at the end marker.
    switch (type) {
      // 1 == offset
      case 1: {
        // Advance first, because apply reads the record that ends at the new length.
        this.length += 6;

        applyOffset(view, false);
      }
        break;

      // 2 == warpcircle
      case 2: {
        this.length += 5;

        applyWarp(view, false);
      }
        break;

      default: {
        throw new IllegalStateException();
      }
    }

    ++this.actionCount;
  }

  /**
   * Adds (moveX, moveY) times the vignette weight to every displacement in a square around (x, y),
   * clipped to the canvas. Undo subtracts the same amounts, and since each packed half wraps the
   * same way in both directions, the old values come back exactly. Nothing changes unless the
   * record ending at length is an offset.
   */
  public final void applyOffset(ScaledRenderer view, boolean undo) {
    // check that have action
    // hasn't done any action-pushes
    if (this.actionCount < 0) {
      return;
    }

    int tempData = this.actions[this.length];

    // the end marker must follow an offset
    if (tempData >>> 16 != 1) {
      return;
    }

    // is the previous stack element is a offset
    tempData = this.actions[this.length - 6];
    // The header six words back must agree with the end marker, otherwise nothing is applied.
    if ((tempData & 0xFFFF) != 1) {

      return;

    }

    // get the variables of the offset
    // position
    int x = this.actions[this.length - 5];
    int y = this.actions[this.length - 4];
    // for the offset
    int moveX = this.actions[this.length - 3];
    int moveY = this.actions[this.length - 2];
    int sizeIndex = this.actions[this.length - 1];

    // negated for undoing the offset
    if (undo) {
      moveX = -moveX;
      moveY = -moveY;
    }

    // coordinates of the image part the tool will affect, also is used for the
    // visibility check
    // and for not applying outside image bounds
    int size = ScaledRenderer.VIGNETTE_SIZES[sizeIndex] >> 1;
    // The square is 2 * size pixels wide and ends at x + size - 1. For example, x = 10 and size =
    // 8 covers 2..17.
    int toSetX = x - size;
    int toSetY = y - size;
    int toSetX2 = x + size - 1;
    int toSetY2 = y + size - 1;

    int ii = 0;
    int jj = 0;

    // clip to the canvas
    int width = view.canvasWidth;

    // Starting ii and jj past the clipped part keeps the vignette table cells lined up with the
    // canvas pixels.
    if (toSetX < 0) {
      ii = -toSetX; // just apply on the canvas area
      toSetX = 0;
    }
    if (toSetY < 0) {
      jj = -toSetY; // just apply on the canvas area
      toSetY = 0;
    }
    if (toSetX2 >= width) {
      toSetX2 = width - 1;
    }
    if (toSetY2 >= view.canvasHeight) {
      toSetY2 = view.canvasHeight - 1;
    }

    // update last dirty area
    // track last dirty area values
    this.prevX0 = this.curX0;
    this.prevY0 = this.curY0;
    this.prevX1 = this.curX1;
    this.prevY1 = this.curY1;
    // update current dirty area values
    this.curX0 = toSetX;
    this.curY0 = toSetY;
    this.curX1 = toSetX2;
    this.curY1 = toSetY2;

    // min/max only grow until clearRegions or coverCanvas resets them.
    if (this.minX > this.curX0) {
      this.minX = this.curX0;
    }
    if (this.minY > this.curY0) {
      this.minY = this.curY0;
    }
    if (this.maxX < this.curX1) {
      this.maxX = this.curX1;
    }
    if (this.maxY < this.curY1) {
      this.maxY = this.curY1;
    }

    final int[] displacements = view.displacements;
    final int[][] fade = view.vignetteTables[sizeIndex];

    int pos = 0;

    // view.buffer receives the old displacements of this call only, in row-major order from index
    // 0.
    final int[] backup = view.buffer;

    for (; toSetY <= toSetY2; ++toSetY) {
      int[] fadeRow = fade[jj];

      int setPos = toSetX + toSetY * width;
      for (int i = toSetX, fadePos = ii; i <= toSetX2; ++i, ++setPos, ++fadePos) {
        int val = displacements[setPos];

        // The low 16 bits hold dispY and the high 16 bits hold dispX, both signed. The shifts
        // sign-extend each half.
        int dispY = val << 16 >> 16;
        int dispX = val >> 16;

        int weight = fadeRow[fadePos];

        // keep the previous value
        backup[pos] = displacements[setPos];
        // Results outside the signed 16-bit range wrap within their half.
        displacements[setPos] = (dispX + moveX * weight) << 16
            | (0xFFFF & (dispY + moveY * weight));

        ++pos;
      }
      ++jj;
    }
  }

  /**
   * Moves displacements in proportion to each pixel's offset from the square centre, scaled by the
   * vignette weight and divided by size. It uses the same checks, clipping, dirty tracking and
   * backup as applyOffset.
   */
  public final void applyWarp(final ScaledRenderer view, boolean undo) {
    // check that have action
    if (this.actionCount < 0) {
      // hasn't done any
      return;
    }

    // the end marker must follow a warpcircle
    if (this.actions[this.length] >>> 16 != 2) {
      return;
    }

    int tempData = this.actions[this.length - 5];
    // is the previous stack element is a warpcircle
    if ((tempData & 0xFFFF) != 2) {
      return;
    }

    // get the variables of the warpcircle
    // position
    int x = this.actions[this.length - 4];
    int y = this.actions[this.length - 3];
    // for the warp
    int strength = this.actions[this.length - 2];
    int sizeIndex = this.actions[this.length - 1];

    // the warp is applied with the stored strength negated; undoing flips the
    // sign back
    strength = -strength;

    if (undo) {
      // Division truncates toward zero, so the flipped strength produces exactly the negated
      // change and undo restores the old values.
      strength = -strength;
    }

    // Unlike applyOffset, size here is the full table size, and half of it is the distance to the
    // centre.
    int size = ScaledRenderer.VIGNETTE_SIZES[sizeIndex];
    // coordinates of the image part the tool will affect, also is used for the
    // visibility check
    // and for not applying outside image bounds
    int toSetX = x - (size >> 1);
    int toSetY = y - (size >> 1);
    int toSetX2 = x + (size >> 1) - 1;
    int toSetY2 = y + (size >> 1) - 1;

    int ii = 0;
    int jj = 0;

    // clip to the canvas
    int width = view.canvasWidth;

    if (toSetX < 0) {
      ii = -toSetX; // just apply on the canvas area
      toSetX = 0;
    }
    if (toSetY < 0) {
      jj = -toSetY; // just apply on the canvas area
      toSetY = 0;
    }
    if (toSetX2 >= width) {
      toSetX2 = width - 1;
    }
    if (toSetY2 >= view.canvasHeight) {
      toSetY2 = view.canvasHeight - 1;
    }

    // update last dirty area
    // track last dirty area values
    this.prevX0 = this.curX0;
    this.prevY0 = this.curY0;
    this.prevX1 = this.curX1;
    this.prevY1 = this.curY1;
    // update current dirty area values
    this.curX0 = toSetX;
    this.curY0 = toSetY;
    this.curX1 = toSetX2;
    this.curY1 = toSetY2;

    if (this.minX > this.curX0) {
      this.minX = this.curX0;
    }
    if (this.minY > this.curY0) {
      this.minY = this.curY0;
    }
    if (this.maxX < this.curX1) {
      this.maxX = this.curX1;
    }
    if (this.maxY < this.curY1) {
      this.maxY = this.curY1;
    }

    final int[] displacements = view.displacements;
    final int[][] fade = view.vignetteTables[sizeIndex];

    int fadePos = 0;
    int weight = 0;
    int pullY = 0;

    int val = 0;
    int dispY = 0;
    int dispX = 0;

    // previous pixel values are kept in the buffer
    int pos = 0;
    final int[] backup = view.buffer;

    for (; toSetY <= toSetY2; ++toSetY) {
      int[] fadeRow = fade[jj];

      int setPos = toSetX + toSetY * width;
      fadePos = ii;

      // jj and fadePos are table indices, so pulls are measured from the table centre. For
      // example, with size 16, row 0 gives pullY = -8 * strength.
      pullY = strength * (jj - (size >> 1));

      for (int i = toSetX; i <= toSetX2; ++i, ++setPos, ++fadePos) {
        val = displacements[setPos];

        dispY = val << 16 >> 16;
        dispX = val >> 16;

        weight = fadeRow[fadePos];

        int pullX = strength * (fadePos - (size >> 1));

        backup[pos] = displacements[setPos];
        int newDispY = (dispY + pullY * weight / size);
        int newDispX = (dispX + pullX * weight / size);
        displacements[setPos] = newDispX << 16 | (0xFFFF & newDispY);

        ++pos;
      }
      ++jj;
    }
  }
}
