package se.bitcycle.piaj2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameController;
import unnamed.MidletCanvasAdapter;

/** The program's start: shows the canvas and runs the application on it. */
public class PiaMidlet extends MIDlet
{
    private MidletCanvasAdapter adapter = null;

    protected void startApp()
    {
        if (adapter != null)
        {
            adapter.resume();
            return;
        }

        GameCanvas canvas = new GameCanvas(this);
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
        adapter = new MidletCanvasAdapter(this, canvas);
        adapter.attach(new GameController());
    }

    protected void pauseApp()
    {
        adapter.pause();
    }

    protected void destroyApp(boolean unconditional)
    {
        adapter.stop();
    }

    /** Ends the MIDlet. */
    public void shutdown()
    {
        notifyDestroyed();
    }
}
