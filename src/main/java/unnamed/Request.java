package unnamed;

public class Request extends AppEvent {
  public static int NONE = 0;
  public static int PLAY = 1;

  public static int REWIND = 20;
  public static int SEEK = 21;
  public static int FAST_REWIND = 22;

  public static int PAUSE = 30;
  public static int RESUME = 31;
  public static int STOP = 32;

  public static int VOLUME_UP = 40;
  public static int VOLUME_DOWN = 41;
  public static int MUTE = 42;

  public static int CLOSE = 50;

  public final PackedImage image;
  public final int[] data;

  public Request(int type, PackedImage image, int data[]) {
    super(null, type);
    this.image = image;
    this.data = data;
  }
}
