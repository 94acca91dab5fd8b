/*
 * Runs the app's screen cycle as a state machine driven by Request events, and stops on a
 * SystemEvent STOP. initialize builds the shared layer, assets and renderer, subscribes, and posts
 * the first START. onEvent then moves state from IDLE to TRANSITION, ANIMATION and PANEL, creating
 * each screen object and destroying the one before it. After PANEL it returns to IDLE and posts
 * START again, so the cycle repeats until a quit request or STOP. release tears down whatever
 * screen objects are still alive.
 */
package unnamed;

public final class GameController extends BaseScreen
{
	/** Componentes do laço principal. */
	static public Renderer 		dialog;
	static public Assets 			assets;
	public ColorLayer				canvas;

	public int						state	= Request.IDLE;
	public Animation				editor	= null;
	public Panel						panel			= null;
	public Transition  			transition		= null;
	private boolean 				firstStart = true;

	final public void initialize()
	{
		/* Registrar ícone do botão "back" na fonte. */
		IntBitmap backIcon = GameServices.getSettings().resourceLoader().loadBitmap("/se/bitcycle/pullface/icons/backButton.png");
		BitmapFont font = BitmapFont.getVerdana10();
		byte offsetY = -11;

		font.setSpecialGlyphs(new String [] {"back"},
			new IntBitmap [] {backIcon},
			new int [] {0, offsetY, 64});

		/* Inicializar dados de conteúdo. */
		canvas = GameServices.getRootLayer();

		assets = new Assets();
		dialog = new Renderer(canvas);

		canvas.setColor(0xFF000000);

		// Subscribing before the START post below lets this controller's own onEvent receive that
		// first request.
		subscribe(Request.class);
		subscribe(SystemEvent.class);

		/* Iniciar a sequência de telas. */
		EventListener.post(new Request(Request.START, null, null));
	}

	/**
	 * A request is acted on only when its code matches the current state; any other combination
	 * falls through and is ignored. For example, ANIMATION_DONE that arrives while in TRANSITION
	 * does nothing.
	 */
	final public void onEvent(AppEvent event) throws Throwable
	{
		if (event.getClass() == SystemEvent.class)
		{
			SystemEvent sys = ((SystemEvent) event);

			if (sys.code == SystemEvent.STOP.code)
			{
				exit();
				return;
			}
		}
		else if (event.getClass() == Request.class)
		{
			Request r = ((Request)event);

			if (state == Request.IDLE)
			{
				if (r.code == Request.START)
				{
					state = Request.TRANSITION;
					// firstStart is passed as true only for the first transition and is cleared
					// right after.
					transition = new Transition(assets.transitionAsset, GameServices.screenHeight(), firstStart);
					canvas.addChild(transition);

					firstStart = false;

					return;
				}
			}
			else if (state == Request.TRANSITION)
			{
				if (r.code == Request.TRANSITION_DONE)
				{
					state = Request.ANIMATION;

					transition.destroy();
					transition = null;

					editor = new Animation(canvas, r.image, r.steps, true);

					return;
				}
				else if (r.code == Request.TRANSITION_QUIT)
				{
					state = Request.QUIT;

					exit();

					GameServices.stop();

					return;
				}
			}
			else if (state == Request.ANIMATION)
			{
				if (r.code == Request.ANIMATION_DONE)
				{
					editor.stop();

					state = Request.PANEL;

					editor.destroy();
					editor = null;

					panel = new Panel(canvas);

					return;
				}
				else if (r.code == Request.ANIMATION_QUIT)
				{
					state = Request.QUIT;

					exit();

					GameServices.stop();

					return;
				}
			}
			else if (state == Request.PANEL)
			{
				if (r.code == Request.PANEL_DONE)
				{
					state = Request.ANIMATION;

					panel.destroy();
					panel = null;

					state = Request.IDLE;

					// Posting START from IDLE restarts the cycle at the transition screen.
					EventListener.post(new Request(Request.START, null, null));
				}
			}
		}
	}

	/**
	 * Returns the option text only when its byte checksum equals the stored number. If reading or
	 * parsing throws, checksum stays -1 and expected stays 0, so the method returns null.
	 */
	static public String loadWatermark()
	{
		/* Marca d'água do fabricante. */
		String wm = null;
		int checksum = -1;
		int expected = 0;

		try
		{
			/* Lê marca d'água do fabricante. */
			wm = GameServices.getSettings().platform().readOption("PF_WM");
			checksum = Integer.parseInt(GameServices.getSettings().platform().readOption("PF_0_SCR"));
			expected = checksum(wm);
		}
		catch (Exception exception)
		{}

		if (checksum == expected)
			return wm;

		return null;
	}

	/**
	 * Adds the signed byte values of the default-charset encoding and takes the remainder mod 97.
	 * For "AB", 65 + 66 = 131 and 131 % 97 = 34. Non-ASCII bytes are negative, so the result can
	 * be negative.
	 */
	static private int checksum(String s)
	{
		if (s == null)
			return -1;

		byte [] buf = s.getBytes();
		int ret = 0;

		for (int i = 0; i < buf.length; i++)
			ret += (int)buf[i];

		return ret % 97;
	}

	/**
	 * Any existing record is deleted first, so a null blob just removes the record.
	 */
	public static void saveRecord(String recordName, byte [] blob)
	{
		RecordStorage rs = GameServices.getSettings().openStore(recordName);

		if (rs.exists())
			rs.delete();

		if (blob != null)
		{
			rs.open();
			rs.writeBytes(blob);
		}
	}

	/**
	 * The editor is stopped before it is destroyed, matching the order used in onEvent.
	 */
	final public void release() throws Throwable
	{
		/* Desalocar componentes do laço principal. */
		if (editor != null)
		{
			editor.stop();
			editor.destroy();
		}
		if (panel != null)
			panel.destroy();
		if (transition != null)
			transition.destroy();

		editor 	= null;
		panel				 	= null;
		transition       = null;

		/* Desalocar renderizador. */
		if (dialog != null)
			dialog.destroy();
		dialog = null;

		/* Desalocar dados de conteúdo. */
		assets = null;
		Assets.release();
	}
}
