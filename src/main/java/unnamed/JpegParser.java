/*
 * Walks the marker segments of a JPEG byte array from the start-of-image marker up to the scan
 * header. It hands each known segment's payload to the matching segment object and skips unknown
 * ones. Parsing runs from the constructor, which throws IllegalArgumentException unless the
 * huffman tables, quantization tables, frame header and scan header all report loaded. The public
 * segment fields hold the result, and toString joins their text with newlines.
 */
package unnamed;

// it tries to parse around the JFIF section for a jpeg-image, it does a basic
// sanity check of the the paramaters when parsing the section
public final class JpegParser {
  public JpegParser(byte[] jpegSourceBytes) {
    this.data = jpegSourceBytes;
    parse();
  }

  // it parses the jpeg-parameters
  private void parse() throws IllegalArgumentException {
    int pos = 0;

    try {
      final int soi = ByteArrayUtils.readU16(this.data, pos);
      if (soi != 0xFFD8) {
        throw new IllegalArgumentException("No SOI");
      }
      pos += 2;

      for (;;) {
        // stop at the first byte that is not a marker prefix
        final int next = ByteArrayUtils.readU8(this.data, pos);
        // A byte other than 0xFF ends the walk early, and the required-segment check below then
        // decides whether that is an error.
        if (next != 0xFF) {
          break;
        }

        ++pos;
        final int marker = ByteArrayUtils.readU8(this.data, pos);

        ++pos;
        // The length field counts its own two bytes, so a field of 67 gives 65 payload bytes
        // starting right after it.
        final int len = ByteArrayUtils.readU16(this.data, pos) - 2;
        pos += 2;

        Segment segment;

        // A repeated marker of a known type loads into the same segment object again.
        if (marker == 0xDB) { // quantization table
          segment = this.quantTables;
        } else if (marker == 0xC4) { // huffman table
          segment = this.huffmanTables;
        } else if (marker == 0xDA) { // scan header
          // Parsing stops at the scan header, and no bytes after its payload are read.
          this.scanHeader.load(this.data, pos, len);
          break;
        } else if (marker == 0xC0) { // frame header
          segment = this.frameHeader;
        } else if (marker == 0xFE) { // comment
          segment = this.comment;
        } else if (marker == 0xDD) { // restart interval
          segment = this.restartInterval;
        } else if (marker == 0xE8 && this.appSegment == null) { // APP8 segment
          this.appSegment = new PullfaceSegment();
          segment = this.appSegment;
        } else {
          // unknown segment, skip it
          pos += len;
          continue;
        }

        segment.load(this.data, pos, len);
        pos += len;
      }
    } catch (Exception ex) {
      // Any exception from reading or loading is rethrown as IllegalArgumentException carrying the
      // original exception's text.
      String msg = new StringBuffer("Error parsing jpeg: ").append(ex.toString()).toString();
      throw new IllegalArgumentException(msg);
    }

    if (!this.huffmanTables.loaded || !this.quantTables.loaded ||
        !this.scanHeader.loaded || !this.frameHeader.loaded) {
      String msg = "Needed jpeg-segment not found";
      throw new IllegalArgumentException(msg);
    }
  }

  public String toString() {
    final String sep = "\n";

    StringBuffer sb = new StringBuffer(this.quantTables.toString());
    sb.append(sep);
    sb.append(this.huffmanTables.toString());
    sb.append(sep);
    sb.append(this.scanHeader.toString());
    sb.append(sep);
    sb.append(this.frameHeader.toString());
    sb.append(sep);
    sb.append(this.comment.toString());
    sb.append(sep);
    sb.append(this.restartInterval.toString());

    return sb.toString();
  }

  public DqtSegment quantTables = new DqtSegment();
  public HuffmanTable huffmanTables = new HuffmanTable();

  public FrameHeader frameHeader = new FrameHeader();
  public ScanHeader scanHeader = new ScanHeader();

  public CommentSegment comment = new CommentSegment();
  public JpegFrameInfo restartInterval = new JpegFrameInfo();

  public PullfaceSegment appSegment = null;

  public byte[] data;
}
