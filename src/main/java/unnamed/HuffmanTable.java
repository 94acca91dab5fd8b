/*
 * Parses a JPEG DHT segment's byte range into arrays of Huffman code values, grouped by
 * destination (0 or 1), table class (0 or 1) and code length 1 to 16. parse reads one or more
 * table definitions back to back and checks each against the segment end before filling tables.
 * toString prints all four destination and class combinations after the inherited text. parse
 * reads data, offset and length, so those must be set before it runs.
 */
package unnamed;

public final class HuffmanTable extends Segment {

    /**
     * Indexed [destination][class][codeLength]; each innermost array holds the values for one code
     * length, and index 0 of the length level stays null.
     */
    public int[][][][] tables = new int[2][][][];
    /**
     * Holds the class of the last definition parsed, not one value per table.
     */
    public int tableId;

    public HuffmanTable() {
        super(0xc4);
    }

    public final void parse() throws IllegalArgumentException {
        byte[] bytes = data;
        int pos = offset;
        int end = offset + length;

        // The end < 0 test also catches offset + length overflowing int.
        if (offset < 0 || length < 0 || end < 0 || end > bytes.length) {
            throw new IllegalArgumentException("DHT: Segment exceeds data");
        }

        // A zero-length segment skips the loop and leaves tables untouched.
        while ((pos - offset) < length) {
            // Both nibbles come from the same byte, and only the second read advances pos.
            tableId = ByteArrayUtils.highNibble(bytes, pos);
            int destination = ByteArrayUtils.lowNibble(bytes, pos++);

            if (destination != 0 && destination != 1) {
                throw new IllegalArgumentException("DHT: Table destination not 0 or 1");
            }

            if (tableId != 0 && tableId != 1) {
                throw new IllegalArgumentException("DHT: Table class not 0 or 1");
            }

            if (pos + 16 > end) {
                throw new IllegalArgumentException("DHT: Code-length counts exceed segment");
            }

            // Both class slots of a destination are created together on first use; a later
            // definition for the same destination and class replaces that slot's arrays.
            if (tables[destination] == null) {
                tables[destination] = new int[2][][];
                tables[destination][0] = new int[17][];
                tables[destination][1] = new int[17][];
            }

            int[][] array = tables[destination][tableId];
            // code values follow the 16 code-length counts
            int codeStart = pos + 16;

            // Example: counts 0,2,3,0,... leave array[1] empty, put the next two values in
            // array[2] and the three after them in array[3], with codeStart moving 2 and then 3
            // bytes.
            for (int n = 1; n < 17; n++) {
                int bitsCount = bytes[pos++] & 0xff;
                if (codeStart + bitsCount > end) {
                    throw new IllegalArgumentException("DHT: Code values exceed segment");
                }
                array[n] = new int[bitsCount];
                copyBytes(bytes, codeStart, array[n], 0, bitsCount);
                codeStart += bitsCount;
            }

            // The next definition starts right after this one's values.
            pos = codeStart;
        }
    }

    public final String toString() {
        return new StringBuffer(super.toString()).append("\n")
                .append("dest 0 class: 0 (DC)\n").append(ByteArrayUtils.formatMatrix(tables[0][0])).append("\n").append("\n")
                .append("dest 0 class: 1 (DC)\n").append(ByteArrayUtils.formatMatrix(tables[0][1])).append("\n").append("\n")
                .append("dest 1 class: 0 (DC)\n").append(ByteArrayUtils.formatMatrix(tables[1][0])).append("\n").append("\n")
                .append("dest 1 class: 1 (DC)\n").append(ByteArrayUtils.formatMatrix(tables[1][1])).append("\n").toString();
    }


}
