package unnamed;

/** The input of the application thread: the key state, kept in a latch. */
public final class InputState
{
    public KeyLatch latch;

    /** Passes a new key state on to the latch. */
    public final void setKeyState(int keyState)
    {
        latch.setValue(keyState);
    }
}
