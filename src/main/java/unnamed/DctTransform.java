/*
 * Turns an 18-coefficient block into 18 output samples in two passes through a private 18-int
 * workspace. Because that workspace is shared, one instance must not run two transforms at once.
 */
package unnamed;

/** Fixed-point 6x3 inverse DCT: a 3-point pass over the columns, then a 6-point pass over the rows. */
public final class DctTransform extends SamplingTransform
{
    private final int[] workspace = new int[18];

    public DctTransform()
    {
        super(31, 6, 3);
    }

    public final void transform(final int[] values, int valueOffset, int[] results, int resultOffset, int stride)
    {
        int resultOffs = 0;
        int[] buffer = this.workspace;

        // Column pass: for each of the 6 columns it reads 3 inputs 8 ints apart and stores 3
        // values at offsets 0, 6 and 12, leaving 3 rows of 6 in the workspace.
        for (int i = 0; i < 6; i++)
        {
            // even part
            int even_z1 = values[valueOffset + 0] << 13;
            int even_tmp = values[valueOffset + 16] * 5793;
            int even_z2 = even_z1 + even_tmp;
            int even_z3 = even_z1 - even_tmp - even_tmp;
            int even_z4 = values[valueOffset + 8] * 10033;

            // The >> 11 removes only 11 of the 13 scaling bits, keeping 2 extra fraction bits for
            // the row pass. With only a DC input v, this gives 4v in all three rows of column 0.
            buffer[i + 0] = (even_z2 + even_z4) >> 11;
            buffer[i + 12] = (even_z2 - even_z4) >> 11;

            buffer[i + 6] = even_z3 >> 11;

            valueOffset++;
        }

        for (int i = 0; i < 3; i++)
        {
            // even part
            int workspaceOffs0 = buffer[resultOffs + 0] << 13;
            int temp0 = buffer[resultOffs + 4] * 5793;
            int t0 = workspaceOffs0 + temp0;
            int t1 = workspaceOffs0 - temp0 - temp0;
            int w2 = buffer[resultOffs + 2] * 10033;
            int t2 = t0 + w2;
            int t3 = t0 - w2;

            // odd part
            int w0 = buffer[resultOffs + 1];
            int w1 = buffer[resultOffs + 3] << 13;
            int w3 = buffer[resultOffs + 5];
            int odd_tmp = (w0 + w3) * 2998;
            int odd_z1 = w0 << 13;
            int odd_z3 = w3 << 13;

            int odd_t0 = odd_tmp + odd_z1 + w1;
            int odd_t2 = odd_tmp - w1 + odd_z3;
            int odd_t1 = odd_z1 - w1 - odd_z3;

            // The >> 18 removes the 13 multiplier bits, the 2 kept bits and 3 more, rounding down.
            // In the DC example, (4v << 13) >> 18 = v / 8 in every output.
            results[resultOffset + 0] = (t2 + odd_t0) >> 18;
            results[resultOffset + 5] = (t2 - odd_t0) >> 18;
            results[resultOffset + 1] = (t1 + odd_t1) >> 18;
            results[resultOffset + 4] = (t1 - odd_t1) >> 18;
            results[resultOffset + 2] = (t3 + odd_t2) >> 18;
            results[resultOffset + 3] = (t3 - odd_t2) >> 18;

            resultOffset += stride;
            resultOffs += 6;
        }
    }
}
