package unnamed;

/** Posted by a {@link Loadable}, as its target, when its load is done. */
public final class LoadedEvent extends AppEvent
{
    public LoadedEvent(Loadable item)
    {
        super(item);
    }
}
