package unnamed;

public final class SeekAction extends TimedEvent {
  public boolean accelerating;

  public SeekAction(Painter target) {
    super(target);
  }

  public final int computeX() {
    return 0;
  }

  public final int computeY() throws Throwable {
    int change = targetY - painter.y;
    int relative = targetY - startY;
    if (change > 0) {
      int value;
      if (accelerating) {
        value = (relative - change + 1) * 2;
      } else {
        value = (targetY - painter.y) / 3 + 1;
      }
      if (value > 20) {
        value = 20;
      }
      if (value > change) {
        value = change;
      }
      return value;
    } else if (change < 0) {
      int value;
      if (accelerating) {
        value = (relative - change - 1) * 2;
      } else {
        value = (targetY - painter.y) / 3 - 1;
      }
      if (value < -20) {
        value = -20;
      }
      if (value < change) {
        value = change;
      }
      return value;
    } else {
      finish();
      return 0;
    }
  }

  public final void slideOut() throws Throwable {
    stop(false, false);
    if (painter == null) {
      return;
    }
    if (painter.parent == null) {
      return;
    }
    if (painter.y >= painter.parent.height) {
      return;
    }
    schedule(painter.parent.height - painter.y);
    accelerating = true;
  }
  public final void slideIn() throws Throwable {
    stop(false, false);
    if (painter == null) {
      return;
    }
    if (painter.parent == null) {
      return;
    }
    schedule(-painter.height + painter.parent.height - painter.y);
    accelerating = false;
  }
  public final void seek(int distance) throws Throwable {
    stop(false, false);
    if (painter == null) {
      return;
    }
    if (painter.parent == null) {
      return;
    }
    schedule(distance);
    accelerating = false;
  }

}
