package unnamed;

import java.util.Vector;

/**
 * Events are queued by any thread and dispatched by the one thread running runLoop. The queue lock
 * is scheduledEvents and the listener lock is listeners.
 */
public final class EventDispatcher
{
	/** Mantém referência para elementos Java, J2ME e da camada intermediária. */
	private final AppThread 		platform;
	private final MediaController app;

	/** Máximo período de tempo (em milissegundos) desejado para a pintura do display. */
	private int      maxWaitMillis     = 50;

	private Vector listeners				= null;
	private ListenerList currentEntry;
	private Vector pendingListeners		= null;

	/** Fila de Eventos. */
	private int      queueSize = 0;
	/**
	 * These are parallel arrays kept sorted by absolute due time. Entry i is the pair at index i
	 * in both arrays, and only the first queueSize slots are live.
	 */
	private final long [] scheduledTimes	 		  = new long [100];
	private final AppEvent [] scheduledEvents 	  = new AppEvent [100];

	/** Força repintura do display no próximo ciclo. */
	private boolean forcePaint = false;

	/** Evento atual. */
	private AppEvent current = null;

	public EventDispatcher()
	{
		/* Referenciar elementos do app. */
		platform = AppThread.getInstance();
		app      = platform.app;

		/* Instanciar lista de listeners. */
		listeners = new Vector(5, 5);
		pendingListeners = new Vector(15, 5);
	}

	/** Laço principal de processamento de eventos. */
	final public void runLoop() throws Throwable
	{
		Class currentEventClass = null;
		int[] bounds = new int [4];
		long lastPaintTime = 0;
		int count = 0;
		int i;
		long waitTime;
		boolean dirty = false;
		boolean shouldPaint = false;

		while (true)
		{
			synchronized (scheduledEvents)
			{
				/**
				 * Repintar frameBuffer se existe algo
				 * agendado para desenho e se ele não foi
				 * desenhado a pelo menos 'maxWaitMillis'
				 * milliseconds. */
				waitTime = dequeueDue();

				// dequeueDue returns 0 exactly when it has taken an event into current, so either
				// of these checks firing means that contract was broken.
				if ((waitTime == 0) && (current == null))
					throw new IllegalStateException("error");

				/* Só
				 * processar a fila se
				 * não tivermos um evento
				 * para queimar e nem esperar
				 * mais nada. */
				if ((waitTime != 0) && (current != null))
					throw new IllegalStateException("error");

				/* Ober informação sobre o evento. */
				if (waitTime == 0)
					currentEventClass = current.getClass();

				/* Ober clip de desenho. */
				platform.canvasArea.readMaxClip(bounds);
				// readMaxClip leaves Integer.MAX_VALUE in bounds[0] when nothing needs drawing.
				dirty = bounds[0] != Integer.MAX_VALUE;

				/* Determinar se vamos ou não
				 * pintar o display. */
				shouldPaint = dirty && ((((System.currentTimeMillis() - lastPaintTime) > maxWaitMillis) && (waitTime > 0)) || (forcePaint == true));

				if (shouldPaint == true)
					forcePaint = false;

				if ((waitTime > 0) && (shouldPaint == false))
				{
					// The wait is capped so a dirty area is painted within about maxWaitMillis
					// even when the queue is empty and waitTime is Long.MAX_VALUE.
					if (waitTime > maxWaitMillis)
						waitTime = maxWaitMillis;

					/* Aguardar enquanto não
					 * houverem eventos na fila ou o display não
					 * necessita ser repintado. */
					try
					{
						// scheduleAfter notifies this monitor, so a newly queued event ends the
						// wait early.
						scheduledEvents.wait(waitTime);
					}
					catch (InterruptedException interruptedexception)
					{
						interruptedexception.printStackTrace();
					}

					// An interrupt is only logged, and the loop re-reads the queue either way.
					continue;
				}
			}

			/* Atualizar display se preciso. */
			if (shouldPaint == true)
			{
				// Painting happens outside the queue lock so other threads can keep scheduling
				// meanwhile.
				app.repaintRegion(bounds[0], bounds[1], bounds[2], bounds[3]);

				platform.canvasArea.resetMaxClip();

				lastPaintTime = System.currentTimeMillis();

				// A pass entered only to paint has no event to dispatch.
				if (current == null)
					continue;
			}

			/* Obter lista de eventos. */
			synchronized (listeners)
			{
				// Matching listeners are copied under the lock and called after it is released, so
				// onEvent may add or remove listeners without altering the loop that collects
				// them.
				count = listeners.size();

				for (i = 0; i < count; i++)
				{
					currentEntry = (ListenerList)listeners.elementAt(i);

					if (currentEntry.eventClass.isAssignableFrom(currentEventClass) == true)
					{
						int j;
						int size = currentEntry.listeners.size();

						for (j = 0; j < size; j++)
							pendingListeners.addElement(currentEntry.listeners.elementAt(j));
					}

					currentEntry = null;
				}
			}

			/* Notificar os listeners. */
			count = pendingListeners.size();

			// An exception thrown by onEvent leaves runLoop.
			for (i = 0; i < count; i++)
				((EventListener)pendingListeners.elementAt(i)).onEvent(current);

			/* Limpar lista de espera
			 * mesmo que o evento queime antes que ele possa ser processado. */
			pendingListeners.removeAllElements();

			/* Sair do laço se sinal de encerramento. */
			synchronized (listeners)
			{
				// STOP ends the loop only after it has been delivered to every matching listener.
				if ((current.getClass() == SystemEvent.class) && (current.code == SystemEvent.STOP.code))
					break;
			}
		}
	}

	/**
	 * Força display a ser repintado na próxima vez
	 * que o dispatcher se reciclar para o loop
	 * principal. Chame este método somente quando
	 * se tem certeza que necessita repintar o display
	 * com urgência.  */
	public final void wakeUp()
	{
		synchronized (scheduledEvents)
		{
			forcePaint = true;
		}
	}

	/**
	 * Adiciona um evento para ser processado sem atrasar. */
	public final void schedule(AppEvent event)
	{
		scheduleAfter(event, 0);
	}

	/**
	 * Adiciona um evento para ser executado após certo período de tempo. */
	public final void scheduleAfter(AppEvent event, long delays)
	{
		synchronized (scheduledEvents)
		{
			int insertionPt;

			// This throws once 99 events are queued, so at most 99 of the 100 slots are ever used.
			if (queueSize + 1 == 100)
				throw new IllegalStateException("EventDispatcher::scheduleEvent: array full!");

			if (event == null)
				throw new IllegalArgumentException("EventDispatcher::scheduleEvent: illegal argument(s).");

			if (delays < 0)
				delays = 0;

			delays += System.currentTimeMillis();

			// The strict comparison places the event after others with the same due time, so
			// events with equal times run in scheduling order.
			for (insertionPt = 0; insertionPt < queueSize; insertionPt++)
			{
				if (scheduledTimes[insertionPt] > delays)
					break;
			}

			/* Mover eventos. */
			if ((queueSize > 0) && (insertionPt < queueSize))
			{
				for (int i = queueSize; i > insertionPt; i--)
				{
					scheduledTimes [i] = scheduledTimes [i - 1];
					scheduledEvents [i] = scheduledEvents [i - 1];
				}
			}

			/* Inserir evento. */
			scheduledTimes[insertionPt]  = delays;
			scheduledEvents[insertionPt] = event;

			queueSize++;

			/* Notificar possível thread aguardando por mais eventos. */
			scheduledEvents.notify();
		}
	}

	/** Remove e retorna o preoximo evento da fila se ele está devido. */
	private final long dequeueDue()
	{
		synchronized (scheduledEvents)
		{
			// current is cleared on every call and set only when the head of the queue is due.
			current = null;

			if (queueSize == 0)
				return Long.MAX_VALUE;

			long timeOut = scheduledTimes[0] - System.currentTimeMillis();

			if (timeOut <= 0)
			{
				timeOut = 0;
				current = scheduledEvents[0];
				queueSize--;

				for (int i = 0; i < queueSize; i++)
				{
					scheduledTimes [i] = scheduledTimes [i + 1];
					scheduledEvents[i] = scheduledEvents[i + 1];
				}

				scheduledEvents[queueSize] = null;
				scheduledTimes [queueSize] = Long.MAX_VALUE;
			}

			return timeOut;
		}
	}

	/** Método público para adicionar um listener para este dispatcher. */
	public final void addListener(EventListener listener, Class eventClass)
	{
		synchronized (listeners)
		{
			int offset;
			int size = listeners.size();
			ListenerList list;

			/* Ver se o listener já está registrado para eventos
			 como equivalente ou que possam ser atribuídos. */
			for (offset = 0; offset < size; offset++)
			{
				list = (ListenerList)listeners.elementAt(offset);

				// If the listener is already registered for this class or a superclass of it,
				// there is nothing to do.
				if (list.eventClass.isAssignableFrom(eventClass) == true)
				{
					if (list.listeners.contains(listener))
						return;
				}
			}

			/* Remover possíveis referências como antes. */
			removeListener(listener, eventClass);

			/* Procurar por listener na lista. */
			boolean hasListener = false;

			// The removeListener call above drops this listener from lists of eventClass and its
			// subclasses, so a broader registration replaces narrower ones. size is still valid
			// because lists are never removed.
			for (offset = 0; offset < size; offset++)
			{
				list = (ListenerList)listeners.elementAt(offset);

				if (list.eventClass == eventClass)
				{
					list.addListener(listener);
					hasListener = true;
					break;
				}
			}

			if (hasListener == false)
				listeners.addElement(new ListenerList(eventClass, listener));
		}
	}

	/** Método público para remover um listener para este dispatcher. */
	public final void removeListener(EventListener listener, Class eventClass)
	{
		synchronized (listeners)
		{
			int size = listeners.size();
			ListenerList list;

			for (int i = 0; i < size; i++)
			{
				list = (ListenerList)listeners.elementAt(i);

				// This removes the listener from lists whose class is eventClass or a subclass of
				// it. Lists left empty stay in place.
				if (eventClass.isAssignableFrom(list.eventClass) == true)
				{
					if (list.listeners.contains(listener) == true)
						list.removeListener(listener);
				}
			}
		}
	}

	/**
	 * Remove um evento da fila sem executá-lo.
	 * Todas as instâncias do evento serão removidas.
	 */
	public final void removeEvent(AppEvent event)
	{
		int i = 0;
		int j;

		if (event == null)
			return;

		synchronized (scheduledEvents)
		{
			while (i < queueSize)
			{
				// Matching is by identity. i stays put after a removal so the entry shifted into
				// its place is checked too.
				if (scheduledEvents[i] == event)
				{
					j = i;
					queueSize--;

					while (j < queueSize)
					{
						scheduledEvents[j] = scheduledEvents[j + 1];
						scheduledTimes [j] = scheduledTimes [j + 1];
						j++;
					}

					scheduledEvents[queueSize] = null;
					scheduledTimes [queueSize] = Long.MAX_VALUE;
				}
				else
				{
					i++;
				}
			}
		}
	}

}
