/*
 * Abstract event carrying an immutable listener target and an integer code.
 */
package unnamed;

public abstract class AppEvent
{
  public final EventListener target;
  public final int code;

  /**
   * Code defaults to zero here.
   */
  public AppEvent(EventListener target)
  { this.target = target; code = 0; }

  public AppEvent(EventListener target, int code)
  { this.target = target; this.code = code; }
}
