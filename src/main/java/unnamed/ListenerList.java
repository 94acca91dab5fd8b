package unnamed;

import java.util.Vector;

/** The listeners registered for one event class. */
public final class ListenerList 
{
    public Class eventClass = null;
    public Vector listeners = null;
    
    public ListenerList(Class type, EventListener listener)
    {
        // Starts with room for 5 listeners and grows by 5.
        this.listeners = new Vector(5, 5);
        this.eventClass = type;
        // A list never starts empty; this first add skips the duplicate check.
        this.listeners.addElement(listener);
    }
    
    
    /** Add a new listener to this list. If the listener is already in the list, nothing happens. */
    public final void addListener(EventListener listener)
    {
        if (this.listeners.contains(listener))
            return;
        
        this.listeners.addElement(listener);
    }
    
    /** Removes a listener from this list. */
    public final void removeListener(EventListener listener)
    {
        // Removes the first equal element. addListener keeps each listener at most once, so that
        // is the only one.
        this.listeners.removeElement(listener);
    }
}
