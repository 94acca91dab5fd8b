package unnamed;

public abstract class ToggleHandler extends Painter
{
	// Events de ação
	public AppEvent showHandler = null;
	public AppEvent hideHandler = null;
	public AppEvent activateHandler = null;
	public AppEvent deactivateHandler = null;
	public AppEvent enableHandler = null;
	public AppEvent disableHandler = null;
	
	// Status
	public boolean shown = false;
	public boolean activated = false;
	public boolean enabled = false;
	
	// Métodos para setar status
	
	public void setShown(boolean shown)
	{
		// Modificar status
		this.shown = shown;
		
		// Enviar evento de atividade
		if (showHandler != null && shown == true)
			EventReceiver.post(showHandler);
		else if (hideHandler != null && shown == false)
			EventReceiver.post(hideHandler);

		// Redesenhar componente
		repaintClip();
	}
	
	public void setActivated(boolean activated)
	{
		// Modificar status
		this.activated = activated;
		
		// Enviar evento de atividade
		if (activateHandler != null && activated == true)
			EventReceiver.post(activateHandler);
		else if (deactivateHandler != null && activated == false)
			EventReceiver.post(deactivateHandler);

		// Redesenhar componente
		repaintClip();
	}
	
	public void setEnabled(boolean enabled)
	{
		// Modificar status
		this.enabled = enabled;
				
		// Enviar evento de atividade
		if (enableHandler != null && enabled == true)
			EventReceiver.post(enableHandler);
		else if (disableHandler != null && enabled == false)
			EventReceiver.post(disableHandler);

		// Redesenhar componente
		repaintClip();
	}

	/** Desaloca os recursos do componente. */
	public void clearHandlers() throws Throwable
	{
		// Limpar eventos de ação
		showHandler = null;
		hideHandler = null;
		activateHandler = null;
		deactivateHandler = null;
		enableHandler = null;
		disableHandler = null;
	}

}
