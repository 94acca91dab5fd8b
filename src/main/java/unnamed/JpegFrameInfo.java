package unnamed;

public final class JpegFrameInfo extends Segment {
  public int restartInterval;

  public JpegFrameInfo() {
    super(221);
  }


  public final void computeRestartInterval() {
    restartInterval = ByteArrayUtils.readU16(data, offset);
  }
  public final String toString() {
    return new StringBuffer(super.toString()).append("\nrestartInterval: ").append(restartInterval) .toString();
  }


}
