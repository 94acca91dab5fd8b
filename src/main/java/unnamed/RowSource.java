package unnamed;

public final class RowSource extends Painter {
  public final int[] colors;

  public RowSource(int x, int y, int width, int height, boolean translucent, int[] colors) {
    super(x, y, width, height, translucent, null);
    this.colors = colors;
  }

  public final void paint(ClipContext g) {
    for (int i = 0; i < width; i++) {
      g.drawVerticalLine(i, 0, height, colors[i], translucent);
    }
  }
  public final void onEvent(AppEvent e) throws Throwable {}
  public final void release() {}
}
