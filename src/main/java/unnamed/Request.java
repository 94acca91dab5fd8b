package unnamed;

public class Request extends AppEvent {
  public static int IDLE = 0;
  public static int START = 1;

  public static int TRANSITION = 20;
  public static int TRANSITION_DONE = 21;
  public static int TRANSITION_QUIT = 22;

  public static int ANIMATION = 30;
  public static int ANIMATION_DONE = 31;
  public static int ANIMATION_QUIT = 32;

  public static int PANEL = 40;
  public static int PANEL_DONE = 41;
  public static int PANEL_QUIT = 42;

  public static int QUIT = 50;

  public final PackedImage image;
  public final int[] steps;

  public Request(int type, PackedImage image, int steps[]) {
    super(null, type);
    this.image = image;
    this.steps = steps;
  }
}
