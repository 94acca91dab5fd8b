/*
 * A Painter that covers its whole area with one opaque colour; setColor replaces that colour and
 * asks for its clip to be repainted.
 */
package unnamed;

public final class ColorLayer extends Painter {

    public int argb;

    public ColorLayer(ClipContext graphics, int
         color) {
        super(0, 0, graphics.surface.width, graphics.surface.height, false, graphics);
        // ORing with 0xFF000000 forces full alpha whatever the caller passes.
        this.argb = -16777216 | color;
    }

    public final void setColor(int color) {
        this.argb = -16777216 | color;
        this.repaintClip();
    }

    public final void paint(ClipContext where) {
        where.fillRect(0, 0, this.width, this.height, this.argb, false);
    }

    public final void onEvent(AppEvent event) {
    }

    public final void release() {
    }
}
