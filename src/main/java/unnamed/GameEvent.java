/*
 * Defines an application event that carries a numeric type, passed to AppEvent with a null first
 * argument, plus an action value. The static constants name the type and action codes used with
 * it, from menus and dialogs to tool, zoom, pull, undo/redo and cover actions.
 */
package unnamed;

public class GameEvent extends AppEvent
{
	public static int EVENT_10 = 10, OPEN_MAIN_MENU= 11, OPEN_TOOL_MENU= 12,
	EVENT_20= 20, EVENT_21= 21 , EVENT_22 = 22 ,  EVENT_23 = 23,
	EVENT_24 = 24 , EVENT_25 =25, EVENT_26 = 26, EVENT_27 = 27,
	DIALOG_ANSWER = 30, MENU_CLOSED = 31 , SHOW_HELP = 34, SAVE_POLL = 50,
	EVENT_51 = 51, EVENT_52 = 52, EVENT_60 = 60, EVENT_61 = 61, EVENT_62 = 62,
	EVENT_63 = 63, EVENT_70 = 70, EVENT_71 = 71, EVENT_80 = 80,
	EVENT_81 = 81, EVENT_90 = 90 , EVENT_91 = 91 , EVENT_92 = 92,
	EVENT_100 = 100, TOOL_ACTION = 200, ZOOM_BIG = 201,
	ZOOM_MEDIUM = 202 , ZOOM_SMALL = 203, PULL_BIG = 204, PULL_MEDIUM = 205,
	PULL_SMALL = 206 , UNDO = 207, REDO = 208, COVER = 220, UNCOVER = 221,
	EVENT_309 = 309;

	public final int action;

	/** Construtor. */
	public GameEvent(int type, int action)
	{
		super(null, type);

		/* Definir ação. */
		this.action = action;
	}
}
