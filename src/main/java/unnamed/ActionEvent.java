package unnamed;

public class ActionEvent extends AppEvent {
	public static int TYPE_A = 10;
	public static int TYPE_B = 11;
	public static int TYPE_C = 20;
	public static int TYPE_D = 21;
	public static int TYPE_E = 30;
	public final int index;
	public final Loadable item;
	public ActionEvent(int type, Loadable item, int index, int [ ] data) {
		super(null, type);
		this.item = item;
		this.index = index;
	}
}
