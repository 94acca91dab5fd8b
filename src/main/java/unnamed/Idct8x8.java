/*
 * Computes an integer inverse transform of an 8x8 coefficient block stored row by row, eight ints
 * per row, and writes eight rows of eight outputs spaced delta apart. Intermediate values go
 * through a 64-int buffer kept on the instance, so concurrent calls on one instance interfere.
 */
package unnamed;

/**
 * Integer 8x8 inverse DCT: a column pass into a scratch buffer, then a row pass
 * that scales the results back down.
 */
public final class Idct8x8 extends SamplingTransform {

	/**
	 * Column c of row r is at index c + 8r, and each call writes all 64 entries before the row
	 * pass reads them.
	 */
	private final int [ ] buffer = new int [ 64 ];

	public Idct8x8() {
		super(64, 8, 8);
	}

	public final void transform ( int [ ] input, int inputIndex, int [ ] output, int outputIndex, int delta ) {
		int [ ] buffer = this.buffer;
		int r0, r1, r2, r3, r4, r5, r6, r7, p0, p1, t0, t1, t2, t3, t4, t5, t6, t7, g0, g1, h0, h1;
		int bufferIndex =0;
        // column pass
        for(int i=8; i>0; i-- ) { 
            // When rows 1 to 7 of this column are zero, the general path reduces to (dc << 13) >>
            // 11, which equals dc << 2, so a DC of 10 puts 40 in all eight rows.
            if ((input [8 + inputIndex] | input [16 + inputIndex] | input [24 + inputIndex] | input [32 + inputIndex] | input [40 + inputIndex] | input [48 + inputIndex] | input [56 + inputIndex]) == 0) {
                // only the DC coefficient is set: the whole column gets the same value
                r0 = input [inputIndex] << 2;
                buffer [0 + bufferIndex] = r0;
                buffer [8 + bufferIndex] = r0;
                buffer [16 + bufferIndex] = r0;
                buffer [24 + bufferIndex] = r0;
                buffer [32 + bufferIndex] = r0;
                buffer [40 + bufferIndex] = r0;
                buffer [48 + bufferIndex] = r0;
                buffer [56 + bufferIndex] = r0;
            } else {
                r0 = input [0 + inputIndex]; r1 = input [8 + inputIndex]; r2 = input [16 + inputIndex]; r3 = input [24 + inputIndex]; r4 = input [32 + inputIndex]; r5 = input [40 + inputIndex]; r6 = input [48 + inputIndex]; r7 = input [56 + inputIndex];
                // Even part: rows 2 and 6 are multiplied by the constants, while rows 0 and 4 are
                // shifted left 13 to match their scale.
                g0 = (r2 + r6) * 4433;
                g1 = (g0) - 15137 * r6;
                g0 += 6270 * r2;
                h0 = (r0 + r4) << 13;
                h1 = (r0 - r4) << 13;
                p0 = h0 + g0;
                p1 = h0 - g0;
                t0 = h1 + g1;
                t1 = h1 - g1;
                // Odd part from rows 1, 3, 5 and 7, where h0, h1, t2 and t3 are shared terms
                // reused by the four odd outputs.
                h0 = (r7 + r1) * -7373;
                h1 = (r5 + r3) * -20995;
                t2 = r7 + r3;
                t3 = r5 + r1;
                t4 = 9633 * (t2 + t3);
                t2 = t2 * -16069 + t4;
                t3 = t3 * -3196 + t4;
                t4 = 2446 * r7 + h0 + t2;
                t5 = 16819 * r5 + h1 + t3;
                t6 = 25172 * r3 + h1 + t2;
                t7 = 12299 * r1 + h0 + t3;
                // Output rows k and 7 - k come from one sum and difference, and the shift by 11
                // leaves four times the coefficient scale, as in the zero shortcut.
                buffer [0 + bufferIndex] = (p0 + t7) >> 11;
                buffer [56 + bufferIndex] = (p0 - t7) >> 11;
                buffer [8 + bufferIndex] = (t0 + t6) >> 11;
                buffer [48 + bufferIndex] = (t0 - t6) >> 11;
                buffer [16 + bufferIndex] = (t1 + t5) >> 11;
                buffer [40 + bufferIndex] = (t1 - t5) >> 11;
                buffer [24 + bufferIndex] = (p1 + t4) >> 11;
                buffer [32 + bufferIndex] = (p1 - t4) >> 11;
            }
            bufferIndex ++; inputIndex ++;
        }

        bufferIndex = 0;
        for(int i=8; i>0; i-- ) // row pass, scaled back down to the output range
        {
            r0 = buffer [2 + bufferIndex]; r1 = buffer [6 + bufferIndex];
            g0 = (r0 + r1) * 4433;
            g1 = (g0) - 15137 * r1;
            g0 += 6270 * r0;
            h0 = (buffer [0 + bufferIndex] + buffer [4 + bufferIndex]) << 13;
            h1 = (buffer [0 + bufferIndex] - buffer [4 + bufferIndex]) << 13;
            p0 = h0 + g0;
            p1 = h0 - g0;
            t0 = h1 + g1;
            t1 = h1 - g1;
            r0 = buffer [7 + bufferIndex]; r1 = buffer [5 + bufferIndex]; r2 = buffer [3 + bufferIndex]; r3 = buffer [1 + bufferIndex];
            h0 = (r0 + r3) * -7373;
            h1 = (r1 + r2) * -20995;
            t2 = r0 + r2;
            t3 = r1 + r3;
            t4 = 9633 * (t2 + t3);
            t2 = t2 * -16069 + t4;
            t3 = t3 * -3196 + t4;
            t4 = 2446 * r0 + h0 + t2;
            t5 = 16819 * r1 + h1 + t3;
            t6 = 25172 * r2 + h1 + t2;
            t7 = 12299 * r3 + h0 + t3;
            // Shift by 18 undoes the shift of 13 and the buffer's factor of 4, then divides by 8:
            // a block with only DC 10 gives 40 in buffer column 0, then (40 << 13) >> 18 = 1 in
            // all 64 outputs.
            output [0 + outputIndex] = (p0 + t7) >> 18;
            output [7 + outputIndex] = (p0 - t7) >> 18;
            output [1 + outputIndex] = (t0 + t6) >> 18;
            output [6 + outputIndex] = (t0 - t6) >> 18;
            output [2 + outputIndex] = (t1 + t5) >> 18;
            output [5 + outputIndex] = (t1 - t5) >> 18;
            output [3 + outputIndex] = (p1 + t4) >> 18;
            output [4 + outputIndex] = (p1 - t4) >> 18;
            // delta is the output row stride, and bufferIndex steps one buffer row.
            outputIndex += delta; bufferIndex += 8;
        }
	} // transform
} // Idct8x8
