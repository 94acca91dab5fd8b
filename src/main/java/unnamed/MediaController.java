/*
 * Base for a media front end that forwards pause, resume, stop and key input to an AppThread
 * created by attach; before attach, every one of these calls is ignored.
 */
package unnamed;

public abstract class MediaController
{
  public AppThread session = null;

  public final Output sink;

  private boolean paused = false;
  private int keyState = 0;

  public MediaController(Output sink)
  { this.sink = sink; }

  public abstract int getWidth();
  public abstract int getHeight();
  public abstract IntBitmap getOutput();
  public abstract void flush();
  public abstract void repaintRegion(int x,int y, int width,int height);

  public final void attach(BaseScreen graph)
  { this.session = new AppThread(this, graph); }

  /**
   * Only changed key states are forwarded, and none while paused.
   */
  public final void setKeyState(int keyState)
  {
    if (this.session != null && !paused && keyState != this.keyState)
    {
      session.input.setKeyState(keyState);
      this.keyState = keyState;
    }
  }

  public final void pause()
  {
    if (this.session != null && !paused)
    {
      session.dispatcher.schedule(SystemEvent.PAUSE);
      paused = true;
    }
  }

  public final void resume()
  {
    if (this.session != null && paused)
    {
      session.dispatcher.schedule(SystemEvent.RESUME);
      paused = false;

      // Keys held before the pause are cleared so no key state carries over into the resumed
      // session.
      if (keyState != 0)
      {
        session.input.setKeyState(0);
        keyState = 0;
      }
    }
  }

  public final void stop()
  { if (this.session != null) session.dispatcher.schedule(SystemEvent.STOP); }

  public abstract void release();
}
