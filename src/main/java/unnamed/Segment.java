/*
 * Base for parsed binary segments tagged with a marker value. load stores the byte range and calls
 * the subclass's parse. It sets loaded only when parse returns normally, so a thrown exception
 * leaves it false. Static helpers copy bytes as unsigned ints and map between zigzag and row-major
 * coefficient order.
 */
package unnamed;

public abstract class Segment {

    public byte[] data;
    public int offset;
    public int length;

    /**
     * It reads false before and during parse, and stays false if parse throws.
     */
    public boolean loaded = false;
    public final int marker;

    public Segment(int marker) {
        this.marker = marker;
    }

    public final void setSource(byte[] bytes, int offset, int length) {
        this.data = bytes;
        this.offset = offset;
        this.length = length;
    }

    public final void load(byte[] bytes, int offset, int length) throws IllegalArgumentException {
        setSource(bytes, offset, length);
        loaded = false;
        parse();
        loaded = true;
    }

    public abstract void parse() throws IllegalArgumentException;

    public static void copyBytes(byte[] src, int srcPos, int[] dest, int destPos, int n) {
        int end = srcPos + n;
        while (srcPos < end) {
            // Masking turns a signed byte into 0 to 255, e.g. byte -1 becomes 255.
            dest[destPos++] = src[srcPos++] & 0xff;
        }
    }

    // zigzag scan index -> natural (row-major) index, padded with 63
    public static final int[] zigzagPadded = new int[]{
            0, 1, 8, 16, 9, 2, 3, 10,
            17, 24, 32, 25, 18, 11, 4, 5,
            12, 19, 26, 33, 40, 48, 41, 34,
            27, 20, 13, 6, 7, 14, 21, 28,
            35, 42, 49, 56, 57, 50, 43, 36,
            29, 22, 15, 23, 30, 37, 44, 51,
            58, 59, 52, 45, 38, 31, 39, 46,
            53, 60, 61, 54, 47, 55, 62, 63,
            63, 63, 63, 63, 63, 63, 63, 63,
            63, 63, 63, 63, 63, 63, 63, 63
    };

    // natural (row-major) index -> zigzag scan index
    public static final int[] zigzagInverse = new int[]{
            0, 1, 5, 6, 14, 15, 27, 28,
            2, 4, 7, 13, 16, 26, 29, 42,
            3, 8, 12, 17, 25, 30, 41, 43,
            9, 11, 18, 24, 31, 40, 44, 53,
            10, 19, 23, 32, 39, 45, 52, 54,
            20, 22, 33, 38, 46, 51, 55, 60,
            21, 34, 37, 47, 50, 56, 59, 61,
            35, 36, 48, 49, 57, 58, 62, 63
    };

    public static int blockLength(int coefficientCount) {
        // Returns one past the row-major index of the last scanned coefficient, e.g. 5
        // coefficients end at zigzagPadded[4] = 9, giving 10. Counts from 1 to 80 are valid; 0
        // throws ArrayIndexOutOfBoundsException.
        return zigzagPadded[coefficientCount - 1] + 1;
    }

    public String toString() {
        // The marker is printed in uppercase hex, e.g. 0xffdb prints as FFDB.
        return new StringBuffer("Marker 0x")
                .append(Integer.toHexString(marker).toUpperCase())
                .append("\n").append("isLoaded: ").append(loaded)
                .toString();
    }

}
