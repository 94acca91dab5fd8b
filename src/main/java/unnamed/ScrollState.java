package unnamed;

public final class ScrollState extends AppEvent
{
    public int value;
    public int min = 0;
    public int max = 100;
    
    /** Create and initialize a new ScrollState object. */
    public ScrollState()
    {
        super(null);
    }
}
