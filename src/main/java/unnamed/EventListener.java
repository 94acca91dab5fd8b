package unnamed;

/**
 * Base of every listener and painter: subscribes to event classes and posts
 * events, all through the event dispatcher of the running {@link AppThread}.
 */
public abstract class EventListener
{
    /** Receives the events of the subscribed classes. */
    public abstract void onEvent(AppEvent event) throws Throwable;

    /** Releases the resources of the listener. */
    public abstract void release() throws Throwable;

    /** Receives the events of the given class and its subclasses. */
    public final void subscribe(Class eventClass)
    {
        AppThread.getInstance().dispatcher.addListener(this, eventClass);
    }

    /** Stops receiving the events of the given class and its subclasses. */
    public final void unsubscribe(Class eventClass)
    {
        AppThread.getInstance().dispatcher.removeListener(this, eventClass);
    }

    /** Unsubscribes from all events, then releases the listener. */
    public void destroy() throws Throwable
    {
        unsubscribe(AppEvent.class);
        release();
    }

    /** Leaves the application loop's listeners for good. */
    public final void exit() throws Throwable
    {
        destroy();
    }

    /** Posts an event to be handled as soon as possible. */
    public static final void post(AppEvent event)
    {
        AppThread.getInstance().dispatcher.schedule(event);
    }

    /** Posts an event to be handled after the given number of milliseconds. */
    public static final void postDelayed(AppEvent event, long delay)
    {
        AppThread.getInstance().dispatcher.scheduleAfter(event, delay);
    }

    /** Removes a posted event that has not been handled yet. */
    public static final void cancel(AppEvent event)
    {
        AppThread.getInstance().dispatcher.removeEvent(event);
    }
}
