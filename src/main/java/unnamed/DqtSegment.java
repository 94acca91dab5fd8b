/*
 * Reads the quantization tables packed into one segment's bytes into four 64-entry slots picked by
 * each table's id, and prints all four slots for debugging.
 */
package unnamed;

public final class DqtSegment extends Segment {

    public int tableId;

    public int[][] tables = new int[4][];

    public DqtSegment() {
        super(219);
    }

    public final void parse() throws IllegalArgumentException {
        byte[] segmentData = this.data;
        int currentOffset = this.offset;
        // Each table takes 65 bytes, one header byte and then 64 values, so a length of 130 gives
        // two tables; tableId is left holding the last id read.
        while (currentOffset - this.offset < this.length) {
            if (ByteArrayUtils.highNibble(segmentData, currentOffset) != 0) {
                throw new IllegalArgumentException("DQT: precision != 8-bit");
            }
            // The low nibble picks the slot, so it must be 0 to 3 for the four-slot array.
            this.tableId = ByteArrayUtils.lowNibble(segmentData, currentOffset);
            ++currentOffset;
            this.tables[this.tableId] = new int[64];
            Segment.copyBytes(segmentData, currentOffset, this.tables[this.tableId], 0, 64);
            currentOffset += 64;
        }
    }

    public final String toString() {
        return super.toString()
                + "\n" + ByteArrayUtils.formatArray("table0", this.tables[0], 0, 8, 8)
                + "\n" + ByteArrayUtils.formatArray("table1", this.tables[1], 0, 8, 8)
                + "\n" + ByteArrayUtils.formatArray("table2", this.tables[2], 0, 8, 8)
                + "\n" + ByteArrayUtils.formatArray("table3", this.tables[3], 0, 8, 8);
    }
}
