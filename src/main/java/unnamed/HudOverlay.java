/*
 * Paints a progress bar. A translucent track sits inset 7 pixels, with a filled part scaled by
 * currentValue over maxValue and two shading strips, and the concave frame is drawn on top.
 */
package unnamed;

public final class HudOverlay extends ScrollBar {

    public final PatchFrame background = Assets.concave12;

    public HudOverlay(int x, int y, int width, int height) {
        super(width, height, true);
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);
    }

    public final void paint(ClipContext g) {
        g.fillRect(7, 7, width - 14, height - 14, 0x80000000, true);

        // A zero maximum skips the fill, which would otherwise divide by zero.
        if (maxValue != 0) {
            // The fill width is proportional, e.g. width 114, value 25, max 100 gives 100 * 25 /
            // 100 = 25 pixels.
            g.fillRect(7, 7, ((width - 14) * currentValue) / maxValue, height - 14, GameController.assets.progressColor, false);

            g.fillRect(7, 7, width - 14, 2, 0x40000000, true);
            g.fillRect(7, 9, 2, height - 16, 0x40000000, true);
        }

        background.draw(g, 0, 0, width - 1, height - 1);
    }

    public final void release() throws Throwable {
    }

}
