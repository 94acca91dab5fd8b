package unnamed;

public final class ScanDecoder {
  public final FrameHeader frame;
  public final ScanHeader scanHeader;
  public final DqtSegment quantTables;
  public final JpegFrameInfo restart;

  private final int componentCount;
  private final int[] blockComponent;
  private final int[][][][] huffmanLookup;

  public int left;
  public int top;
  public int right;
  public int bottom;

  public byte[] data;
  public int dataPos;
  public int bitBuffer;
  public int bitCount = 32;
  public int blockIndex;
  public int[] dcPredictor = new int[4];
  public int mcuRow = 0;
  public int[] blockOffsets = new int[4];
  public int[][] componentBuffers = new int[4][];
  public int[] blockSteps;
  private int[] coefficientCounts = {64, 64, 64, 64};
  private int[] blockLengths = {64, 64, 64, 64};
  private boolean[] componentEnabled = {true, true, true, true};
  public int mcuCounter = 0;

  public ScanDecoder(HuffmanTable huffman, FrameHeader frame, ScanHeader scan, DqtSegment quant, JpegFrameInfo restart) {
    this.frame = frame;
    this.scanHeader = scan;
    this.quantTables = quant;
    this.restart = restart;
    componentCount = scan.components.length;

    blockComponent = new int[frame.blocksPerMcu];
    blockSteps = new int[blockComponent.length];
    for (int i = 0, comp = 0; comp < componentCount; comp++) {
      int hSampling = frame.components[comp].horizontalSampling;
      int vSampling = frame.components[comp].verticalSampling;
      for (int k = 0; k < vSampling * hSampling; k++) {
        blockComponent[i++] = comp;
      }
    }

    this.huffmanLookup = new int[huffman.tables.length][2][][];
    if (this.huffmanLookup[0] != null) {
      huffmanLookup[0][0] = buildLookup(huffman.tables[0][0]);
      huffmanLookup[0][1] = buildLookup(huffman.tables[0][1]);
    }
    if (this.huffmanLookup[1] != null) {
      huffmanLookup[1][0] = buildLookup(huffman.tables[1][0]);
      huffmanLookup[1][1] = buildLookup(huffman.tables[1][1]);
    }
    this.data = scan.data;
    this.dataPos = scan.dataStart;
    setRegion(0, 0, frame.mcuColumns - 1, frame.mcuRows - 1);
  }

  public final void setRegion(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final int getWidth() {
    return right - left + 1;
  }

  public final int getHeight() {
    return bottom - top + 1;
  }

  public final boolean isComponentEnabled(int i) {
    return componentEnabled[i];
  }

  public final void setCoefficientCount(int component, int coefficientCount) {
    coefficientCounts[component] = coefficientCount;
    blockLengths[component] = Segment.blockLength(coefficientCount);
    int steps = 0;
    for (int comp = 0; comp < componentCount; comp++) {
      int hSampling = frame.components[comp].horizontalSampling;
      int vSampling = frame.components[comp].verticalSampling;
      int blockLength = blockLengths[comp];
      int pitch = (right - left + 1) * blockLength * hSampling;
      if (hSampling == 1 && vSampling == 1) {
        blockSteps[steps++] = blockLength;
      } else if (hSampling == 2 && vSampling == 1) {
        blockSteps[steps++] = blockLength;
        blockSteps[steps++] = blockLength;
      }
      else if (hSampling == 1 && vSampling == 2) {
        blockSteps[steps++] = pitch;
        blockSteps[steps++] = -pitch + blockLength;
      } else if (hSampling == 2 && vSampling == 2) {
        blockSteps[steps++] = blockLength;
        blockSteps[steps++] = pitch - blockLength;
        blockSteps[steps++] = blockLength;
        blockSteps[steps++] = -pitch + blockLength;
      }
    }
  }

  public final int getBlockLength(int i) {
    return blockLengths[i];
  }

  private int decodeRow(int count, int[][] rows) {
    int i = 0;
    blockOffsets[0] = blockOffsets[1] = blockOffsets[2] = blockOffsets[3] = 0;
    if (mcuRow > bottom) {
      return -1;
    }
    while (mcuRow < top) {
      for (int x = frame.mcuColumns; x-- > 0; ) {
        if (restart.restartEnabled && mcuCounter == restart.restartInterval) {
          handleRestart();
        }

        for (int block = 0; block < frame.blocksPerMcu; block++) {
          skipBlock();
        }
        ++mcuCounter;
      }
      ++mcuRow;
    }
    for (; ; ) {
      if (i >= count) {
        return count;
      }

      for (int x = left; x-- > 0; ) {
        if (restart.restartEnabled && mcuCounter == restart.restartInterval) {
          handleRestart();
        }
        for (int block = 0; block < frame.blocksPerMcu; block++) {
          skipBlock();
        }
        ++mcuCounter;
      }

      for (int x = left; x <= right; x++) {
        if (restart.restartEnabled && mcuCounter == restart.restartInterval) {
          handleRestart();
        }

        for (int block = 0; block < frame.blocksPerMcu; block++) {
          int component = blockComponent[block];
          if (!componentEnabled[component]) {
            skipBlock();
          } else {
            decodeBlock(rows[component], blockOffsets[component], coefficientCounts[component]);
            blockOffsets[component] += blockSteps[block];
          }
        }
        ++mcuCounter;
      }

      for (int x = frame.mcuColumns - right - 1; x-- > 0; ) {
        if (restart.restartEnabled && mcuCounter == restart.restartInterval) {
          handleRestart();
        }

        for (int block = 0; block < frame.blocksPerMcu; block++) {
          skipBlock();
        }
        ++mcuCounter;
      }

      mcuRow++;
      i++;
      if (mcuRow > bottom) {
        return i;
      }
    }
  }

  private void handleRestart() {
    if (dataPos + 1 < data.length && data[dataPos] == -1 && data[dataPos + 1] >> 4 == -3) {
      mcuCounter = 0;
      dataPos += 2;
      bitCount = 32;
      bitBuffer = 0;
      dcPredictor[0] = dcPredictor[1] = dcPredictor[2] = dcPredictor[3] = 0;
    }
  }

  private void decodeBlock(int[] rowData, int offset, int coefficientCount) {
    int bb = bitBuffer;
    int bc = bitCount;
    byte[] data = this.data;
    int p = dataPos;
    int component = blockComponent[blockIndex];
    int dataLength = data.length;
    int[] quant = quantTables.tables[frame.components[component].quantTableId];
    for (int i = coefficientCount; i-- > 0;) {
      if (Segment.zigzagPadded[i] < blockLengths[component]) rowData[offset + Segment.zigzagPadded[i]] = 0;
    }
    while (bc >= 8 && p < dataLength) {
      bc -= 8;
      bb |= (0xFF & data[p]) << bc;
      if (data[p] == -1 && data[++p] != 0) {
        p -= 2;
        bc = 0;
      }
      ++p;
    }

    int[][] luts = huffmanLookup[scanHeader.components[component].dcTable][0];
    int mcuValue = luts[bb >>> 24][0xFF & bb >>> 16];
    int mcuMask = mcuValue & 0xFF;
    int cb = mcuValue >>> 8;
    bc += cb;
    bb <<= cb;

    if (bc >= 8 && p < dataLength) {
      bc -= 8;
      bb |= (0xFF & data[p]) << bc;
      if (data[p] == -1 && data[++p] != 0) {
        p -= 2;
        bc = 0;
      }
      ++p;
    }
    int si = mcuMask == 0 ? 0 : -1 << mcuMask ^ (~bb >>> 31) + (bb >> 32 - mcuMask);
    si += dcPredictor[component];
    dcPredictor[component] = si;
    bc += mcuMask;
    bb <<= mcuMask;
    luts = huffmanLookup[scanHeader.components[component].acTable][1];
    int i = 1;
    rowData[offset + 0] = si * quant[0];

    while (i < coefficientCount) {
      while (bc >= 8 && p < dataLength) {
        bc -= 8;
        bb |= (0xFF & data[p]) << bc;
        if (data[p] == -1 && data[++p] != 0) {
          p -= 2;
          bc = 0;
        }
        ++p;
      }
      mcuValue = luts[bb >>> 24][0xFF & bb >>> 16];
      mcuMask = mcuValue & 0xF;
      int copy = (mcuValue & 0xF0) >>> 4;
      cb = mcuValue >>> 8;
      bc += cb;
      bb <<= cb;
      if (mcuMask == 0) {
        if (copy == 0) {
          i = 64;
        } else {
          i += 16;
        }
      } else {
        i += copy;
        if (bc >= 8 && p < dataLength) {
          bc -= 8;
          bb |= (0xFF & data[p]) << bc;
          if (data[p] == -1 && data[++p] != 0) {
            p -= 2;
            bc = 0;
          }
          ++p;
        }
        si = -1 << mcuMask ^ (~bb >>> 31) + (bb >> 32 - mcuMask);
        bc += mcuMask;
        bb <<= mcuMask;
        if (i < coefficientCount && Segment.zigzagPadded[i] < blockLengths[component]) {
          rowData[offset + Segment.zigzagPadded[i]] = si * quant[i];
        }
        ++i;
      }
    }

    // the remaining coefficients are read but not stored
    while (i < 64) {
      while (bc >= 8 && p < dataLength) {
        bc -= 8;
        bb |= (0xFF & data[p]) << bc;
        if (data[p] == -1 && data[++p] != 0) {
          p -= 2;
          bc = 0;
        }
        ++p;
      }
      mcuValue = luts[bb >>> 24][0xFF & bb >>> 16];
      mcuMask = mcuValue & 0xF;
      int copy = (mcuValue & 0xF0) >>> 4;
      cb = mcuValue >>> 8;
      bc += cb;
      bb <<= cb;
      if (mcuMask == 0) {
        if (copy == 0) {
          i = 64;
        } else {
          i += 16;
        }
      } else {
        i += copy;
        if (bc >= 8 && p < dataLength) {
          bc -= 8;
          bb |= (0xFF & data[p]) << bc;
          if (data[p] == -1 && data[++p] != 0) {
            p -= 2;
            bc = 0;
          }
          ++p;
        }
        bc += mcuMask;
        bb <<= mcuMask;
        ++i;
      }
    }

    blockIndex = (blockIndex + 1) % frame.blocksPerMcu;
    dataPos = p;
    bitBuffer = bb;
    bitCount = bc;
  }

  private void skipBlock() {
    int s;
    int k;
    int r;

    int bb = bitBuffer;
    int bc = bitCount;
    byte[] data = this.data;
    int p = dataPos;
    int component = blockComponent[blockIndex];

    k = 1;
    int dataLength = data.length;

    /* Decode the DC coefficient of the block, only to keep the predictor up to date */
    while (bc >= 8 && p < dataLength) {
      bc -= 8;
      bb |= (0xFF & data[p]) << bc;
      if (data[p] == -1 && data[++p] != 0) {
        p -= 2;
        bc = 0;
      }
      ++p;
    }

    r = huffmanLookup[scanHeader.components[component].dcTable][0][bb >>> 24][0xFF &
        bb >>> 16];

    s = r & 0xFF; // length of the DC difference bits

    /* Shift out the code */
    int codeLength = r >>> 8;
    bc += codeLength;
    bb <<= codeLength;

    if (bc >= 8 && p < dataLength) {
      bc -= 8;
      bb |= (0xFF & data[p]) << bc;
      if (data[p] == -1 && data[++p] != 0) {
        p -= 2;
        bc = 0;
      }
      p++;
    }
    int diff = s == 0 ? 0 : -1 << s ^ (~bb >>> 31) + (bb >> 32 - s);
    dcPredictor[component] = diff + dcPredictor[component];
    bc += s;
    bb <<= s;

    int[][] luts = huffmanLookup[scanHeader.components[component].acTable][1];

    /* Skip the AC coefficients */
    while (k < 64) {
      while (bc >= 8 && p < dataLength) {
        bc -= 8;
        bb |= (0xFF & data[p]) << bc;
        if (data[p] == -1 && data[++p] != 0) {
          p -= 2;
          bc = 0;
        }
        ++p;
      }

      r = luts[bb >>> 24][0xFF & bb >>> 16];
      int size = r & 0xF;
      int run = (r & 0xF0) >>> 4;
      codeLength = r >>> 8;
      bc += codeLength;
      bb <<= codeLength;
      if (size == 0) {
        if (run == 0) {
          k = 64;
        } else {
          k += 16;
        }
      } else {
        k += run; /* Skip some zeros... */
        if (bc >= 8 && p < dataLength) {
          bc -= 8;
          bb |= (0xFF & data[p]) << bc;
          if (data[p] == -1 && data[++p] != 0) {
            p -= 2;
            bc = 0;
          }
          ++p;
        }
        bc += size;
        bb <<= size;
        ++k;
      }
    }

    blockIndex = (blockIndex + 1) % frame.blocksPerMcu;
    dataPos = p;
    bitBuffer = bb;
    bitCount = bc;
  }

  /**
   * Build a lookup table indexed by the next 16 bits of the stream (256 rows of 256 entries).
   * Each entry holds the code length shifted left by 8, combined with the decoded symbol.
   *
   * @param symbols the symbols for each code length from 1 to 16
   * @return the lookup table, 256 rows
   */
  private int[][] buildLookup(final int symbols[][]) {

    final int[][] lookup = new int[256][];

    int i = 1; // bits length
    int j = 0; // huffSymbol #
    int code = 0; // the current codes

    int previousCode = 0;
    int decoded = 0;

    /* Traverse the Huffman bits */
    for (; i <= 16; i++) {
      for (j = 0; j < symbols[i].length; j++) {
        // fill the range of the previous code with its decoded value
        fillLookup(lookup, previousCode, (code << (16 - i)) - 1, decoded);
        previousCode = code << (16 - i);
        decoded = (i << 8) | symbols[i][j];
        code++;
      }
      code <<= 1;
    }
    fillLookup(lookup, previousCode, 65535, decoded);
    return lookup;
  }

  /**
   * Fill code from-to a single integer value [num], this is referred from the longest code (16 bit)
   */
  private static void fillLookup(final int lookup[][], final int from, final int to, final int num) {
    final int fromA = (from >> 8);
    final int toA = (to >> 8);
    final int fromB = (from & 255);
    final int toB = (to & 255);
    int c[] = lookup[fromA];
    if (to < 0) {
      return;
    }
    if (c == null) {
      c = new int[256];
    }
    // same starting codes
    if (fromA == toA) {
      ByteArrayUtils.fillRange(num, fromB, toB, c);
      lookup[fromA] = c;
      return;
    }
    // checks partial previous row filling
    if (fromB > 0) {
      ByteArrayUtils.fillRange(num, fromB, 255, c);
    }

    int middle = fromA;
    if (fromB > 0) {
      middle++;
    }
    // check middle rows with previous code, and a last row that is full
    if (middle <= toA) {
      c = new int[256];
      ByteArrayUtils.fillRange(num, 0, 255, c);
      while (middle < toA) {
        lookup[middle++] = c;
      }
    }
    // checks partial last row
    if (toB < 255) {
      c = new int[256];

      ByteArrayUtils.fillRange(num, 0, toB, c);
    }
    lookup[toA] = c;
    return;
  }

  public final int decodeMcuRow() {
    return decodeRow(1, componentBuffers);
  }

  public final int getComponentSize(int component) {
    return blockLengths[component] * frame.components[component].blockFactor * (right - left + 1) + 64;
  }

  public final int[] getComponentBuffer(int component) {
    return componentBuffers[component];
  }

  public final void setComponentBuffer(int component, int[] buffer) {
    componentBuffers[component] = buffer;
  }

}
