/*
 * Segment whose parse turns its data range into text, using the platform default charset; toString
 * adds that text after the inherited output.
 */
package unnamed;

public final class CommentSegment extends Segment {

    public String comment = null;

    public CommentSegment() {
        super(0xfe);
    }

    public final void parse() {
        comment = new String(data, offset, length);
    }

    public final String toString() {
        return new StringBuffer(super.toString())
                .append("\ncomment: ")
                .append(comment)
                .toString();
    }

}
