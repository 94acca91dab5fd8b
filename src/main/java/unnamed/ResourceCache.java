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
	public Vector recent;
	
	/**
	 * Incremented when an entry reports it has been loaded,
	 * decremented when an entry is evicted.
	 */
	public int loadCount = 0;
	
	
	//++ Eviction policies, see evict() method
	
	// a) The next to evict is far away from the current in vector
	
	private static final int FAR_AWAY_POLICY = 1;
	
	public int policy = FAR_AWAY_POLICY;
	
	//-- Eviction policies
	
	/**
	 * true while a load has been started and not all pending items are done
	 */
	public boolean primed = false;

	public boolean insertAtEnd = false;
	
	/**
	 * the last requested item, set by {@link #touch(Loadable)}
	 */
	public Loadable current = null;

	public ResourceCache(int capacity) {
		this.capacity = capacity;
		entries = new Vector();
		recent = new Vector();
		Class eventClass = ResourceCache.cacheClass;
		if (eventClass == null) {
			try {
				eventClass = Class.forName(LoadedEvent.class.getName());
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			ResourceCache.cacheClass = eventClass;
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
	 * @param l the {@link Loadable} item
	 */
	public final void add(final Loadable l) {
		entries.addElement(l);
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
		Loadable l = null;
		try {
			l = touch((Loadable)entries.elementAt(index));
		}catch (ArrayIndexOutOfBoundsException e) {
			//IndexOutOfBounds
		}
		return l;
	}	
	
	/**
	 * Makes the element the current one and, if it is not loaded,
	 * loads it or queues it, evicting another element when needed.
	 * 
	 * @param e the loadable element
	 * @return the given element
	 * @throws Throwable when load() is not possible
	 */
	private Loadable touch(final Loadable e) throws Throwable {
		current = e;
		if (!e.isLoaded() && !recent.contains(e)) {
			if (loadCount >= capacity) {
				evict();
			}
			if (primed) {
				if (insertAtEnd ) {
					recent.addElement(e);
				} else {
					recent.insertElementAt(e, 0);
				}

				//drop the last pending one if there are too many
				if (recent.size() > capacity) {
					recent.removeElementAt(recent.size() - 1);
				}
			} else {
				//nothing is loading: start right away
				e.load();
				primed = true;
			}
		}
		return e;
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
		int middle = entries.indexOf(current);
		int last = entries.size()-1;
		int offset = 0;
		Object o = null; //reusable
				
		if (policy == FAR_AWAY_POLICY) {
			while (true) {				
				offset = middle - start;
				offset -= (last - middle);								
				if (offset > 0) {
					//first entry is further away from the current one
					o = entries.elementAt(start);
					if (((Loadable)o).isLoaded()) {
						((Loadable)o).unload();
						loadCount--;
						return;
					}
					start++;
				}else {
					//last entry is further away from the current one
					o = entries.elementAt(last);
					if (((Loadable)o).isLoaded()) {
						((Loadable)o).unload();
						loadCount--;
						return;
					}
					last--;
				}
			}
		}
	}

	/**
	 * Event class whose events report a finished load, looked up as "ce"
	 */
	public static Class cacheClass;

	/**
	 * When an event of the "ce" class arrives for one of the entries, counts
	 * it as loaded and starts loading the next pending item.
	 */
	public final void onEvent(final AppEvent evt) throws Throwable { 
		
		Class realObjectClass = evt.getClass();
		Class eventClass = ResourceCache.cacheClass;
		if (eventClass == null) {
			try {
				eventClass = Class.forName(LoadedEvent.class.getName());
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			ResourceCache.cacheClass = eventClass;
		}
		if (realObjectClass == eventClass) {
			if (ResourceCache.this.entries.contains(evt.target)) {	
				ResourceCache.this.loadCount++;				
				System.gc();
	            //discard all loaded elements from the list
	            while((ResourceCache.this.recent.size() > 0) && (((Loadable)ResourceCache.this.recent.firstElement()).isLoaded())) {
	                ResourceCache.this.recent.removeElementAt(0);
	            }
	            if (ResourceCache.this.recent.isEmpty()) {
	            	primed = false;
	                return;
	            }
	           if (ResourceCache.this.loadCount >= capacity) {
	               evict();
	            }
	            ((Loadable)ResourceCache.this.recent.firstElement()).load();
	            ResourceCache.this.recent.removeElementAt(0);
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
