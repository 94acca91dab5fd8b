package unnamed;

/** Provides a simple, colored panel of the given size.
 * Contains no sub-actors or other graphics. */
public final class CanvasPanel extends Painter
{
    public final int color;
    
    /** Create and initialize a new Panel object. */
    public CanvasPanel(int x, int y, int width, int height, boolean translucent, int color)
    {
        super(x, y, width, height, translucent, null);
        this.color = color;
    }

    public final void paint(ClipContext g)
    {
        // Fills the panel from its own origin; translucent doubles as the fill's blend flag.
        g.fillRect(0, 0, this.width, this.height, color, this.translucent);
    }
    
    public final void onEvent(AppEvent event) throws Throwable {}
    public final void release() {}
}
