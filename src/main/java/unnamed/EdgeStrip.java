package unnamed;

public final class EdgeStrip extends Painter {
  public final int[] colors;

  public EdgeStrip(int x, int y, int width, int height, boolean translucent, int[] colors) {
    super(x, y, width, height, translucent, null);
    this.colors = colors;
  }

  public final void paint(ClipContext g) {
    for (int i = 0; i < height; i++) {
      g.drawHorizontalLine(0, width - 1, i, colors[i], translucent);
    }
  }
  public final void onEvent(AppEvent e) throws Throwable {}
  public final void release() {}
}
