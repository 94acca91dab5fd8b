package unnamed;

public final class HaarTransform extends SamplingTransform {
    
    public HaarTransform() {
        super(2, 2, 1);
    }
    
    public final void transform(int[] src, int srcOffset, int[] dst, int dstOffset, int size) {
        int first = src[srcOffset + 0];
        int second = src[srcOffset + 1];
        
        // sum and difference of the sample pair, scaled down by 8
        dst[dstOffset + 0] = (first + second) >> 3;
        dst[dstOffset + 1] = (first - second) >> 3;
    }
    
}
