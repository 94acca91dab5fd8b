package unnamed;

public class PlainWidget extends AppEvent
{
    /** Creates and initializes a new PlainWidget object. */
    public PlainWidget(EventListener recepient, int type)
    {
        super(recepient, type);
    }

    /** Creates and initializes a new PlainWidget object. */
    public PlainWidget()
    {
        super(null, 0);
    }
}
