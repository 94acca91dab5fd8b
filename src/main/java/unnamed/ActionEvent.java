/*
 * An application event with no target that carries a Loadable item and a rotation, with int codes
 * for states and kinds.
 */
package unnamed;

public class ActionEvent extends AppEvent {
	public static int STATE_START = 10;
	public static int KIND_SELECTED = 11;
	public static int STATE_SELECTED = 20;
	public static int KIND_LOADED = 21;
	public static int STATE_LOADED = 30;
	public final int rotation;
	public final Loadable item;
	public ActionEvent(int type, Loadable item, int rotation, int [ ] data) {
		super(null, type);
		this.item = item;
		this.rotation = rotation;
	}
}
