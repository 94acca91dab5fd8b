/*
 * Static helpers that read unsigned big-endian values and nibbles from byte arrays, render int
 * arrays, matrices and object arrays as text, and fill an int range. Each method stands alone and
 * keeps no state. The byte readers and fillRange do no bounds checks of their own, so a bad offset
 * raises the array's index exception.
 */
package unnamed;

public final class ByteArrayUtils {
    
    public static int readU8(byte[] array, int offset) {
        // Masking with 0xFF undoes sign extension, so byte -1 reads as 255.
        return array[offset] & 0xFF;
    }

    public static int readU16(byte[] array, int offset) {
        // Big-endian: bytes 0x12, 0x34 give 0x1234 = 4660.
        return ((array[offset++] & 0xFF) << 8)  |
                (array[offset] & 0xFF);
    }

    /**
     * The result is an int, so a first byte of 0x80 or more yields a negative value.
     */
    public static int readU32(byte[] array, int offset) {
        return (array[offset++] & 0xFF) << 24 |
                (array[offset++] & 0xFF) << 16 |
                (array[offset++] & 0xFF) << 8 |
                (array[offset] & 0xFF);
    }

    /**
     * For byte 0xA7, highNibble gives 10 and lowNibble gives 7; masking before the shift stops
     * negative bytes from shifting in ones.
     */
    public static int highNibble(byte[] array, int offset) {
        return (array[offset] & 0xFF) >> 4;
    }

    public static int lowNibble(byte[] array, int offset) {
        return array[offset] & 0x0F;
    }

    /**
     * If data is null the grid text is null, and concatenation appends the word null after the
     * header.
     */
    public static String formatArray(String header, int[] data, int start, int width, int height) {
        return header + "\n" +
               formatIntGrid(data, start, width, height);
    }

    /**
     * Reads width*height consecutive values from index onward, row by row; cells past the array
     * end print err and a tab instead of throwing, and no newline follows the last row.
     */
    private static String formatIntGrid(int[] grid, int index, int width, int height) {
        String rows = "";
        if (grid == null) return null;
        int y = 0;
        while (y < height) {
            int x = 0;
            while (x < width) {
                rows = index < grid.length ? rows + grid[index] + " "
                        : rows + "err\t";
                ++index;
                ++x;
            }
            if (y < height - 1) {
                rows = rows + "\n";
            }
            ++y;
        }
        return rows;
    }

    public static String formatMatrix(int[][] matrix) {
        String text = "";
        if (matrix == null) return null;
        int i = 0;
        while (i < matrix.length) {
            // Each row starts with its index and a tab; a null row keeps only that prefix and its
            // newline.
            text = text + i + ":\t";
            if (matrix[i] != null) {
                int j = 0;
                while (j < matrix[i].length) {
                    text = text + matrix[i][j] + "\t";
                    ++j;
                }
            }
            text = text + "\n";
            ++i;
        }
        return text;
    }

    public static String formatObjects(Object[] list) {
        String output = "";
        if (list == null) return null;
        int i = 0;
        while (i < list.length) {
            // Elements must be non-null, since toString is called on each.
            output = output + "Object " + i + "\n" + list[i].toString() + "\n";
            ++i;
        }
        return output;
    }

    /**
     * endIndex is inclusive: fillRange(7, 2, 4, a) sets a[2], a[3] and a[4]; an end below the
     * start writes nothing.
     */
    public static void fillRange(int value, int startIndex, int endIndex, int[] array) {
        int idx = startIndex;
        while (idx <= endIndex) {
            array[idx++] = value;
        }
    }
}
