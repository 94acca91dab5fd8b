package unnamed;

import java.util.Vector;

/**
 * A simple cache of {@link Loadable} items that keeps at most
 * {@link #capacity} of them loaded.
 * See {@link #get(int)}.
 */
public final class ResourceCache extends EventListener {
	
	/** 
	 * Number of loaded items at which one gets evicted
	 */	
	public int capacity;
	
	/**
	 * All the items that can be loaded or unloaded
	 */
	public Vector entries;
	
	/**
	 * Items waiting to be loaded
	 */
	public Vector pending;
	
	/**
	 * Incremented when an entry reports it has been loaded,
	 * decremented when an entry is evicted.
	 */
	public int loadCount = 0;
	
	
	//++ Eviction policies, see evict() method
	
	// a) The next to evict is far away from the current in vector
	
	private static final int FAR_AWAY_POLICY = 1;
	
	/**
	 * evict() acts only for FAR_AWAY_POLICY; any other value makes it return without unloading.
	 */
	public int policy = FAR_AWAY_POLICY;
	
	//-- Eviction policies
	
	/**
	 * true while a load has been started and not all pending items are done
	 */
	public boolean primed = false;

	/**
	 * When false, a new request goes to the front of pending and so is loaded next.
	 */
	public boolean insertAtEnd = false;
	
	/**
	 * the last requested item, set by {@link #touch(Loadable)}
	 */
	public Loadable current = null;

	public ResourceCache(int capacity) {
		this.capacity = capacity;
		entries = new Vector();
		pending = new Vector();
		// The class is looked up once and kept in the static field shared by all caches.
		Class eventClass = ResourceCache.loadedEventClass;
		if (eventClass == null) {
			try {
				eventClass = Class.forName(LoadedEvent.class.getName());
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			ResourceCache.loadedEventClass = eventClass;
		}
		subscribe(eventClass);
	}
	
	/**
	 * Get the total number of items, loaded or not.
	 * @return the number of items
	 */
	public final int size() {
		return entries.size();
	}
	
	/**
	 * Adds a {@link Loadable} item to the vector
	 * @param item the {@link Loadable} item
	 */
	public final void add(final Loadable item) {
		entries.addElement(item);
	}
	
	/**
	 * Retrieve a {@link Loadable} item, starting or queueing its load if
	 * it is not loaded yet.
	 * 
	 * @param index the item index
	 * @return the {@link Loadable} item, or null if the index is out of range
	 * @throws Throwable when the item cannot be loaded
	 * (from inner {@link #touch(Loadable)} call)
	 */
	public final Loadable get(final int index) throws Throwable {
		Loadable item = null;
		try {
			// An index outside the vector makes elementAt throw; that is swallowed and null is
			// returned with nothing loaded.
			item = touch((Loadable)entries.elementAt(index));
		}catch (ArrayIndexOutOfBoundsException e) {
			//IndexOutOfBounds
		}
		return item;
	}	
	
	/**
	 * Makes the element the current one and, if it is not loaded,
	 * loads it or queues it, evicting another element when needed.
	 * 
	 * @param item the loadable element
	 * @return the given element
	 * @throws Throwable when load() is not possible
	 */
	private Loadable touch(final Loadable item) throws Throwable {
		current = item;
		// Items already pending are not queued twice; repeated gets only make them current.
		if (!item.isLoaded() && !pending.contains(item)) {
			// loadCount grows only when a LoadedEvent arrives, so a load still in progress is not
			// counted here.
			if (loadCount >= capacity) {
				evict();
			}
			if (primed) {
				if (insertAtEnd ) {
					pending.addElement(item);
				} else {
					pending.insertElementAt(item, 0);
				}

				//drop the last pending one if there are too many
				if (pending.size() > capacity) {
					pending.removeElementAt(pending.size() - 1);
				}
			} else {
				//nothing is loading: start right away
				item.load();
				primed = true;
			}
		}
		return item;
	}
	
	/**
	 * Unload one object from the Vector according to the given policy
	 * @throws Throwable if Loadable.unload() goes wrong
	 */
	private void evict() throws Throwable {
		if (current == null) {
			return;
		}
		int start = 0;
		int currentIndex = entries.indexOf(current);
		int last = entries.size()-1;
		int offset = 0;
		Loadable entry = null; //reusable
				
		if (policy == FAR_AWAY_POLICY) {
			while (true) {				
				// offset is the distance to start minus the distance to last; with ten entries and
				// current at 2, offset is 2 - 7 = -5, so the last entry is tried.
				offset = currentIndex - start;
				offset -= (last - currentIndex);								
				if (offset > 0) {
					//first entry is further away from the current one
					entry = (Loadable)entries.elementAt(start);
					if (entry.isLoaded()) {
						entry.unload();
						loadCount--;
						return;
					}
					start++;
				}else {
					//last entry is further away from the current one
					entry = (Loadable)entries.elementAt(last);
					if (entry.isLoaded()) {
						entry.unload();
						loadCount--;
						return;
					}
					last--;
				}
			}
		}
	}

	/**
	 * Event class whose events report a finished load, looked up as LoadedEvent
	 */
	public static Class loadedEventClass;

	/**
	 * When an event of the LoadedEvent class arrives for one of the entries, counts
	 * it as loaded and starts loading the next pending item.
	 */
	public final void onEvent(final AppEvent evt) throws Throwable { 
		
		Class eventType = evt.getClass();
		Class eventClass = ResourceCache.loadedEventClass;
		if (eventClass == null) {
			try {
				eventClass = Class.forName(LoadedEvent.class.getName());
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			ResourceCache.loadedEventClass = eventClass;
		}
		// Only the exact class counts; an event of a subclass of LoadedEvent is ignored.
		if (eventType == eventClass) {
			if (ResourceCache.this.entries.contains(evt.target)) {	
				ResourceCache.this.loadCount++;				
				System.gc();
	            //discard all loaded elements from the list
	            while((ResourceCache.this.pending.size() > 0) && (((Loadable)ResourceCache.this.pending.firstElement()).isLoaded())) {
	                ResourceCache.this.pending.removeElementAt(0);
	            }
	            if (ResourceCache.this.pending.isEmpty()) {
	            	primed = false;
	                return;
	            }
	           if (ResourceCache.this.loadCount >= capacity) {
	               evict();
	            }
	            ((Loadable)ResourceCache.this.pending.firstElement()).load();
	            ResourceCache.this.pending.removeElementAt(0);
			}
        }

	}
	
	/**
	 * @return one line per entry
	 */
	public final String toString() {
		String dump = "";
		for(int i = 0; i < entries.size(); i++) {		
			dump += entries.elementAt(i).toString() + "\n";
		}
		return dump;
	}
	
	/** Does nothing. */
	public final void release() throws Throwable { }
}
