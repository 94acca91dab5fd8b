package unnamed;

public final class SeekAction extends TimedEvent {
  public boolean reversed;

  public SeekAction(Painter target) {
    super(target);
  }

  public final int getDelay() {
    return 0;
  }

  public final int computeStep() throws Throwable {
    int change = position - target.y;
    int relative = position - startPos;
    if (change > 0) {
      int value;
      if (reversed) {
        value = (relative - change + 1) * 2;
      } else {
        value = (position - target.y) / 3 + 1;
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
      if (reversed) {
        value = (relative - change - 1) * 2;
      } else {
        value = (position - target.y) / 3 - 1;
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

  public final void onStart() throws Throwable {
    updateState(false, false);
    if (target == null) {
      return;
    }
    if (target.parent == null) {
      return;
    }
    if (target.y >= target.parent.height) {
      return;
    }
    move(target.parent.height - target.y);
    reversed = true;
  }
  public final void onStop() throws Throwable {
    updateState(false, false);
    if (target == null) {
      return;
    }
    if (target.parent == null) {
      return;
    }
    move(-target.height + target.parent.height - target.y);
    reversed = false;
  }
  public final void seek(int distance) throws Throwable {
    updateState(false, false);
    if (target == null) {
      return;
    }
    if (target.parent == null) {
      return;
    }
    move(distance);
    reversed = false;
  }

}
