package unnamed;

/** Fixed-point 3x6 inverse DCT: a 6-point pass over the columns, then a 3-point pass over the rows. */
public final class LargeFilter extends SamplingTransform
{
    private final int[] workspace = new int[18];

    public LargeFilter()
    {
        super(34, 3, 6);
    }

    public final void transform(final int[] values, int valueOffset, int[] results, int resultOffset, int stride)
    {
        int resultOffs = 0;
        int[] buffer = this.workspace;

        for (int i = 0; i < 3; i++)
        {
            // even part
            int even_z1 = values[valueOffset + 0] << 13;
            int even_tmp = values[valueOffset + 32] * 5793;
            int even_z2 = even_z1 + even_tmp;
            int even_z3 = even_z1 - even_tmp - even_tmp;
            int even_z4 = values[valueOffset + 16] * 10033;
            int t2 = even_z2 + even_z4;
            int t3 = even_z2 - even_z4;

            // odd part
            int w0 = values[valueOffset + 8];
            int w1 = values[valueOffset + 24];
            int w3 = values[valueOffset + 40];
            int odd_tmp = (w0 + w3) * 2998;
            int odd_t0 = odd_tmp + (w0 + w1 << 13);
            int odd_t2 = odd_tmp + (w3 - w1 << 13);
            int odd_t1 = w0 - w1 - w3 << 13;

            buffer[i + 0] = (t2 + odd_t0) >> 11;
            buffer[i + 15] = (t2 - odd_t0) >> 11;
            buffer[i + 3] = (even_z3 + odd_t1) >> 11;
            buffer[i + 12] = (even_z3 - odd_t1) >> 11;
            buffer[i + 6] = (t3 + odd_t2) >> 11;
            buffer[i + 9] = (t3 - odd_t2) >> 11;

            valueOffset++;
        }

        for (int i = 0; i < 6; i++)
        {
            // even part
            int workspaceOffs0 = buffer[resultOffs + 0] << 13;
            int temp0 = buffer[resultOffs + 2] * 5793;
            int t0 = workspaceOffs0 + temp0;
            int t1 = workspaceOffs0 - temp0 - temp0;

            // odd part
            int w1 = buffer[resultOffs + 1] * 10033;

            results[resultOffset + 0] = (t0 + w1) >> 18;
            results[resultOffset + 2] = (t0 - w1) >> 18;
            results[resultOffset + 1] = t1 >> 18;

            resultOffset += stride;
            resultOffs += 3;
        }
    }
}
