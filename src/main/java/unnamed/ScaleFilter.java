/*
 * One-value kernel that divides its input by 8 with an arithmetic shift, rounding down.
 */
package unnamed;

public final class ScaleFilter extends SamplingTransform {

    public ScaleFilter() {
        super(1, 1, 1);
    }

    public final void transform(int[] src, int srcOffset, int[] dst, int dstOffset, int dstAdvance) {
        dst[dstOffset] = (src[srcOffset]) >> 3;
    }

}
