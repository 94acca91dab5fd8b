package unnamed;

/**
 * Scroll bar that tracks a value clamped to a range, following the
 * item it is attached to.
 **/
public abstract class ScrollBar extends Painter
{
  public int currentValue = 0;

  public int maxValue = 100;

  /* item whose events move the bar */
  public ScrollState activeItem = null;

  public ScrollBar
   (int width, int height,
    boolean translucent)
  { super (0, 0, width, height, translucent, null); }

  /**
   * The subscription is by class, so onEvent filters by identity. Passing null unsubscribes the
   * old item but keeps it in activeItem.
   */
  public final void setItem(ScrollState item)
  {
    if (activeItem != null)
      unsubscribe(activeItem.getClass());

    if (item == null) return;

    activeItem = item;

    subscribe(activeItem.getClass());
  }

  /**
   * This also stores the result and repaints: clamp(150, 0, 100) gives 100.
   */
  public final int clamp(int value, int lo, int hi)
  {
    if (value < lo) value = lo;
    else if (value > hi) value = hi;

    currentValue = value;
    maxValue = hi;

    repaintClip();
    return currentValue;
  }

  public final void onEvent(AppEvent event)
    throws Throwable
  {
    if (event == activeItem)
    { clamp(activeItem.value, activeItem.min, activeItem.max); }
  }
}
