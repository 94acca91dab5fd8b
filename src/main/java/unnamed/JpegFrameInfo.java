package unnamed;

public final class JpegFrameInfo extends Segment {
  public int restartInterval;
  public boolean restartEnabled;

  public JpegFrameInfo() {
    super(221);
  }


  public final void parse() {
    restartInterval = ByteArrayUtils.readU16(data, offset);
    restartEnabled = restartInterval > 0;
  }
  public final String toString() {
    return new StringBuffer(super.toString()).append("\nrestartInterval: ").append(restartInterval) .toString();
  }


}
