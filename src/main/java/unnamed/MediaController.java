package unnamed;

public abstract class MediaController
{
  public AppThread session = null;

  public final Output sink;

  private boolean paused = false;
  private int volume = 0;

  public MediaController(Output sink)
  { this.sink = sink; }

  public abstract int getPosition();
  public abstract int getDuration();
  public abstract IntBitmap getOutput();
  public abstract void flush();
  public abstract void setBounds(int x,int y, int width,int height);

  public final void attach(BaseScreen graph)
  { this.session = new AppThread(this, graph); }

  public final void setVolume(int amount)
  {
    if (this.session != null && !paused && amount != volume)
    {
      session.context.setVolume(amount);
      volume = amount;
    }
  }

  public final void pause()
  {
    if (this.session != null && !paused)
    {
      session.mainScreen.schedule(SystemEvent.PAUSE);
      paused = true;
    }
  }

  public final void resume()
  {
    if (this.session != null && paused)
    {
      session.mainScreen.schedule(SystemEvent.RESUME);
      paused = false;

      if (volume != 0)
      {
        session.context.setVolume(0);
        volume = 0;
      }
    }
  }

  public final void stop()
  { if (this.session != null) session.mainScreen.schedule(SystemEvent.STOP); }

  public abstract void release();
}
