package unnamed;

import se.bitcycle.piaj2me.PiaMidlet;

/**
 *  Adapts a {@link GameCanvas} for use as a {@link MediaController}.
 */
public final class MidletCanvasAdapter extends MediaController
{
    private final PiaMidlet midlet;
    
    /**
     * Static, so every adapter works on the view of the most recently constructed one.
     */
    public static GameCanvas view = null;
    
    public MidletCanvasAdapter(PiaMidlet midlet, GameCanvas view)
    {
        super(new PlatformFactory(midlet));
        
        this.midlet = midlet;
        
        MidletCanvasAdapter.view = view;
        // From here, hardware key events reach this adapter. The drawing buffer then takes the
        // canvas's current size.
        MidletCanvasAdapter.view.hardwareKeyListener = this;
        
        // Create a buffer with the size of the canvas.
        MidletCanvasAdapter.view.createBuffer(MidletCanvasAdapter.view.getWidth(), MidletCanvasAdapter.view.getHeight());
    }

    public final int getWidth()
    {
        // Reports the buffer size fixed at construction, not the canvas's current size.
        return view.buffer.width;
    }
    public final int getHeight()
    {
        return view.buffer.height;
    }

    /** Returns the view's image buffer. */
    public final IntBitmap getOutput()
    {
        return view.buffer;
    }

    /** Repaints the view. */
    public final void flush()
    {
        view.repaintNow();
    }

    /** Repaints the given area of the view. */
    public final void repaintRegion(int x, int y, int width, int height)
    {
        view.repaintRegion(x, y, width, height);
    }

    /** Shuts down the midlet. */
    public final void release()
    {
        midlet.shutdown();
    }
}
