package unnamed;

public final class EdgeStrip extends Painter {
  public final int[] values;

  public EdgeStrip(int x, int y, int width, int height, boolean multiply, int[] data) {
    super(x, y, width, height, multiply, null);
    this.values = data;
  }

  public final void paint(ClipContext g) {
    for (int i = 0; i < height; i++) {
      g.drawHorizontalLine(0, width - 1, i, values[i], translucent);
    }
  }
  public final void onEvent(AppEvent e) throws Throwable {}
  public final void release() {}
}
