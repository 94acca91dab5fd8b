/*
 * Turns four rows by two columns of integer coefficients (rows 8 apart) into four rows of two
 * output values. The first loop processes each column into an eight-entry workspace, and the
 * second combines each row's two workspace entries into two outputs. The workspace belongs to the
 * instance and is fully rewritten before it is read on each call.
 */
package unnamed;

public final class IdctTransform extends SamplingTransform {

    private final int[] workspace = new int[8];

    public IdctTransform() {
        super(12, 2, 4);
    }

    public final void transform(int[] coeffs, int coeffOffset, int[] pixels, int pixelOffset, int pixelStep) {
        int passes = 2;
        int pass = 0;
        while (pass < passes) {
            // Pass 0 writes slots 0, 2, 4, 6 and pass 1 writes slots 1, 3, 5, 7, so each output
            // row's pair sits side by side.
            int col = pass;
            // Shift binds looser than addition, so the whole sum is shifted left by 13.
            int sum0 = coeffs[coeffOffset + 0] + coeffs[coeffOffset + 16] << 13;
            int sum1 = coeffs[coeffOffset + 0] - coeffs[coeffOffset + 16] << 13;
            int sum2 = coeffs[coeffOffset + 8] + coeffs[coeffOffset + 24];
            int mult = sum2 * 4433;
            int sum3 = mult + (coeffs[coeffOffset + 8] * 6270);
            int sum4 = mult - (coeffs[coeffOffset + 24] * 15137);
            this.workspace[col + 0] = sum0 + sum3;
            this.workspace[col + 6] = sum0 - sum3;
            this.workspace[col + 2] = sum1 + sum4;
            this.workspace[col + 4] = sum1 - sum4;
            ++coeffOffset;
            ++pass;
        }
        int row = 4;
        int workIndex = 0;
        int outIndex = 0;
        while (outIndex < row) {
            // Here too the shift applies to the whole sum: row k combines slots 2k and 2k+1, then
            // shifts right by 16.
            pixels[pixelOffset + 0] = this.workspace[workIndex + 0] + this.workspace[workIndex + 1] >> 16;
            pixels[pixelOffset + 1] = this.workspace[workIndex + 0] - this.workspace[workIndex + 1] >> 16;
            // A row's outputs land at pixelOffset and pixelOffset+1; pixelStep then moves to the
            // next row.
            pixelOffset += pixelStep;
            workIndex += 2;
            ++outIndex;
        }
    }
}
