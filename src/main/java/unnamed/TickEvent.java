package unnamed;

/** A timer event that counts the ticks it has made. */
public class TickEvent extends AppEvent
{
    public int count = 0;

    public TickEvent()
    {
        super(null, 0);
    }

    public TickEvent(EventListener target, int code)
    {
        super(target, code);
    }
}
