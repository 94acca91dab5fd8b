package unnamed;

public final class PullfaceSegment extends Segment
{
  public int width
    = -1;

  public int height
    = -1;

  public byte[] imageData
    = null;
  public byte[] extraData
    = null;

  public PullfaceSegment()
  { super(0xE8); }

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
      if (ByteUtil.readU16(this.data, position) != 0x5046)
      throw new Exception();

      position += 8;

      /* a run of 0xFF-tagged chunks, each with a 16-bit length */
      while (ByteUtil.readU8(this.data, position) == 0xFF)
      {
        position++;

        int type = ByteUtil.readU8(this.data, position);

        position++;

        payloadLength = ByteUtil.readU16(this.data, position);

        payloadLength -= 2;
        position += 2;

        if (type == 0x80)
        {
          this.width = ByteUtil.readU16(this.data, position);
          this.height = ByteUtil.readU16(this.data, position + 2);
        } else if (type == 0x81)
        {
        } else
        if (type == 0x82)
        {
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
          this.imageData = new byte
            [payloadLength];

          System.arraycopy(this.data, position,
                           this.imageData, 0,
                           payloadLength);

          end = position + payloadLength;
          payloadLength = ByteUtil.readU32(this.data, end);

          if (payloadLength < 0 || payloadLength > this.data.length - end - 4)
            throw new Exception();

          int writeAt = 0;
          position = this.offset;
          this.extraData = new byte[payloadLength];
          end += 4;

          /* the extra data continues in chunks of at most 0xFFFD bytes,
           * each followed by a 4-byte header */
          while ((end - position + payloadLength + 2) > 0xFFFD)
          {
            int copyLength = 0xFFFD - (end - position);

            System.arraycopy(this.data, end, this.extraData,
                             writeAt, copyLength);

            end += copyLength + 4;
					  position = end;

						writeAt += copyLength;

						payloadLength -= copyLength;
          }

				System.arraycopy(this.data, end, this.extraData,
          writeAt, payloadLength);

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
}
