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
			EventListener.post(showHandler);
		else if (hideHandler != null && shown == false)
			EventListener.post(hideHandler);

		// Redesenhar componente
		repaintClip();
	}
	
	public void setActivated(boolean activated)
	{
		// Modificar status
		this.activated = activated;
		
		// Enviar evento de atividade
		if (activateHandler != null && activated == true)
			EventListener.post(activateHandler);
		else if (deactivateHandler != null && activated == false)
			EventListener.post(deactivateHandler);

		// Redesenhar componente
		repaintClip();
	}
	
	public void setEnabled(boolean enabled)
	{
		// Modificar status
		this.enabled = enabled;
				
		// Enviar evento de atividade
		if (enableHandler != null && enabled == true)
			EventListener.post(enableHandler);
		else if (disableHandler != null && enabled == false)
			EventListener.post(disableHandler);

		// Redesenhar componente
		repaintClip();
	}

	/** Desaloca os recursos do componente. */
	public void release() throws Throwable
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
