package unnamed;

public abstract class AppEvent
{
  public final EventReceiver target;
  public final int code;

  public AppEvent(EventReceiver target)
  { this.target = target; code = 0; }

  public AppEvent(EventReceiver target, int code)
  { this.target = target; this.code = code; }
}
