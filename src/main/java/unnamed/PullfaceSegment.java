package unnamed;

public final class PullfaceSegment extends Segment
{
  public int width
    = -1;

  public int height
    = -1;

  public byte[] stepData
    = null;
  public byte[] pixelData
    = null;

  public PullfaceSegment()
  { super(0xE8); }

  /**
   * The first two bytes must match the 'P','F' that write puts first. Any bad or short input
   * becomes an IllegalArgumentException. Without a 0x80 chunk, width and height stay -1.
   */
  public final void parse()
  {
		int end
			= 0;

		int payloadLength
			= 0;

    int position
      = this.offset;

    try
    {
      if (ByteArrayUtils.readU16(this.data, position) != 0x5046)
      throw new Exception();

      // This skips the 8-byte header that write lays down.
      position += 8;

      /* a run of 0xFF-tagged chunks, each with a 16-bit length */
      while (ByteArrayUtils.readU8(this.data, position) == 0xFF)
      {
        position++;

        int type = ByteArrayUtils.readU8(this.data, position);

        position++;

        payloadLength = ByteArrayUtils.readU16(this.data, position);

        // The stored length counts its own 2 bytes.
        payloadLength -= 2;
        position += 2;

        if (type == 0x80)
        {
          this.width = ByteArrayUtils.readU16(this.data, position);
          this.height = ByteArrayUtils.readU16(this.data, position + 2);
        } else if (type == 0x81)
        {
        } else
        if (type == 0x82)
        {
          // The text chunks are built and dropped; only their length moves position.
          new String(this.data, position, payloadLength);
        } else
        if (type == 0x83)
        {
          new String(this.data, position, payloadLength);
        } else
        if (type == 0x84)
        {
          new String(this.data, position, payloadLength);
        } else
        if (type == 0x85)
        {
          new String(this.data, position, payloadLength);
        } else
        if (type == 0xA0)
        {
          this.stepData = new byte
            [payloadLength];

          System.arraycopy(this.data, position,
                           this.stepData, 0,
                           payloadLength);

          end = position + payloadLength;
          payloadLength = ByteArrayUtils.readU32(this.data, end);

          // The pixel length must fit in the bytes after its 4-byte field.
          if (payloadLength < 0 || payloadLength > this.data.length - end - 4)
            throw new Exception();

          int writeAt = 0;
          // From here on, end - position is the number of bytes already used in the current
          // segment.
          position = this.offset;
          this.pixelData = new byte[payloadLength];
          end += 4;

          /* the pixel data continues in chunks of at most 0xFFFD bytes,
           * each followed by a 4-byte header */
          while ((end - position + payloadLength + 2) > 0xFFFD)
          {
            // This fills the rest of the 0xFFFD-byte segment, then skips the 4-byte header of the
            // next one. Example: with 100 bytes used, 65433 bytes are copied.
            int copyLength = 0xFFFD - (end - position);

            System.arraycopy(this.data, end, this.pixelData,
                             writeAt, copyLength);

            end += copyLength + 4;
					  position = end;

						writeAt += copyLength;

						payloadLength -= copyLength;
          }

				System.arraycopy(this.data, end, this.pixelData,
          writeAt, payloadLength);

          // Chunks after 0xA0 are never read.
          return;
        }

        position += payloadLength;
      }
    } catch (Throwable error)
    {
      throw new IllegalArgumentException
        ("Error parsing pullface segment: " + error.toString());
    }
  }

  /**
   * Lays out the APP8 segment as parse() reads it: the size of the original
   * picture, the edit steps as the chunk of data and the picture's pixels as
   * the data run, which goes on in further APP8 segments of 0xFFFD bytes.
   */
  public static byte[] write(PackedImage original, int[] steps)
  {
    // The fixed 24 bytes are the 8-byte header, the 0x80 chunk (4 + 4), the 0xA0 header (4) and
    // the 4-byte pixel length.
    int stepBytes = steps == null ? 0 : steps.length * 4;
    int length = 24 + stepBytes + original.data.length * 4;

    /* a last segment of 0xFFFC bytes can't be read back: an empty 0x81
     * chunk moves the end */
    int pad = length % 0xFFFD == 0xFFFC ? 4 : 0;

    byte[] run = new byte[length + pad];
    int p = 0;

    run[p++] = 'P'; run[p++] = 'F'; run[p++] = 'a'; run[p++] = 'c';
    run[p++] = 'e'; run[p++] = 0; run[p++] = 1; run[p++] = 0;

    if (pad != 0)
      p = putChunk(run, p, 0x81, 0);

    p = putChunk(run, p, 0x80, 4);
    // Width and height share one int, so each must fit in 16 bits.
    p = putInt(run, p, original.width << 16 | original.height);
    // The 0xA0 length covers only the steps. It is written in 16 bits, so at most 16383 steps fit.
    // The pixels follow as the run.
    p = putChunk(run, p, 0xA0, stepBytes);

    for (int i = 0; i < stepBytes / 4; i++)
      p = putInt(run, p, steps[i]);

    p = putInt(run, p, original.data.length * 4);

    for (int i = 0; i < original.data.length; i++)
      p = putInt(run, p, original.data[i]);

    // One 4-byte header is added per 0xFFFD-byte slice, rounding up: a run of 70000 bytes gets 2
    // headers and 8 extra bytes.
    byte[] out = new byte[run.length + (run.length + 0xFFFC) / 0xFFFD * 4];
    int q = 0;

    for (p = 0; p < run.length; p += 0xFFFD)
    {
      // A slice that would pass 0xFFFD with 2 more bytes is cut at 0xFFFD, which matches the loop
      // condition in parse.
      int n = run.length - p + 2 > 0xFFFD ? 0xFFFD : run.length - p;

      q = putChunk(out, q, 0xE8, n);
      System.arraycopy(run, p, out, q, n);
      q += n;
    }

    return out;
  }

  /* a 0xFF-tagged header with a 16-bit length that counts itself */
  private static int putChunk(byte[] out, int p, int type, int payloadLength)
  {
    // Example: a payload of 4 bytes is written with a length of 6.
    out[p] = (byte) 0xFF;
    out[p + 1] = (byte) type;
    out[p + 2] = (byte) ((payloadLength + 2) >> 8);
    out[p + 3] = (byte) (payloadLength + 2);
    return p + 4;
  }

  private static int putInt(byte[] out, int p, int value)
  {
    // Big-endian, as readU16 and readU32 are used in parse.
    out[p] = (byte) (value >> 24);
    out[p + 1] = (byte) (value >> 16);
    out[p + 2] = (byte) (value >> 8);
    out[p + 3] = (byte) value;
    return p + 4;
  }
}
