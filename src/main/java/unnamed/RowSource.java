package unnamed;

public final class RowSource extends Painter {
  public final int[] values;

  public RowSource(int x, int y, int width, int height, boolean multiply, int[] data) {
    super(x, y, width, height, multiply, null);
    this.values = data;
  }

  public final void paint(ClipContext g) {
    for (int i = 0; i < width; i++) {
      g.drawVerticalLine(i, 0, height, values[i], translucent);
    }
  }
  public final void onEvent(AppEvent e) throws Throwable {}
  public final void release() {}
}
