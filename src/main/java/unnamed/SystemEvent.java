package unnamed;

/** Events of the application's life: pause, resume and stop (which ends the event loop). */
public final class SystemEvent extends AppEvent
{
    public static final SystemEvent PAUSE = new SystemEvent(2);
    public static final SystemEvent RESUME = new SystemEvent(3);
    public static final SystemEvent STOP = new SystemEvent(4);

    private SystemEvent(int code)
    {
        super(null, code);
    }
}
