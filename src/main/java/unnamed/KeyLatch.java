package unnamed;

/** The key state: each new state is dispatched as a key event. */
public final class KeyLatch extends ObservableValue
{
    public final void apply(int keyState)
    {
        setValue(keyState);
    }

    public final void onEvent(AppEvent event)
    {
    }

    public final void release()
    {
    }
}
