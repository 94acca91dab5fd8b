package unnamed;

/** Timer event that drives the scrolling of a {@link ScrollingLabel}. */
public class ScrollingLabelTask extends TickEvent
{
    ScrollingLabelTask(ScrollingLabel label)
    {
    }
}
