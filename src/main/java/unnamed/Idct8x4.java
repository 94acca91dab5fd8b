/*
 * Computes an inverse transform of an eight-wide block from its first four coefficient rows, in
 * two passes sharing one scratch buffer. The column pass turns each of the eight columns into four
 * buffered values, and the row pass turns each buffered row into eight outputs. The buffer lives
 * on the instance, so concurrent calls on one instance overwrite each other's values.
 */
package unnamed;

/**
 * Integer inverse DCT producing 8x4 output from the first four coefficient rows.
 */
public final class Idct8x4 extends SamplingTransform {

	/**
	 * Holds four rows of eight intermediate values, with column c of row r at index c + 8r.
	 */
	private final int [ ] buffer = new int [ 32 ];

	public Idct8x4() {
		super(54, 8, 4);
	}

	public final void transform ( int [ ] input, int inputIndex, int [ ] output, int outputIndex, int delta ) {
		int bufferSkipIndex = 0;
		int [ ] buffer = this.buffer;
		
		// Column pass: four rows per column into the buffer
		for(int current_column=0; current_column<8; current_column++)
		{
			// Coefficient rows 0 and 2 sit 0 and 16 ints past the column start, so input rows are
			// eight ints apart.
			int p1 = input [ inputIndex + 0 ], p2 = input [ inputIndex + 16 ];
			int s = (p1 + p2) << 2;
			int d = (p1 - p2) << 2;

			p1 = input [ inputIndex + 8 ];
			p2 = input [ inputIndex + 24 ];
			int Ka = (p1 + p2) * 4433;
			int q1 = (Ka - (15137 * p2)) >> 11;
			int q2 = (Ka + (6270 * p1)) >> 11;
			
			// The even part was shifted left 2 so that it matches the odd products after their
			// shift right by 11, and then both fill buffer rows 0 to 3 of this column.
			buffer [ current_column + 0 ] = (s + q2);
			buffer [ current_column + 24 ] = (s - q2);
			buffer [ current_column + 8 ] = (d + q1);
			buffer [ current_column + 16 ] = (d - q1);

			inputIndex++;
		}

		// Row pass over the four buffered rows, scaled back down to the output range
		for(int i=0; i<4; i++)
		{
			int r0 = buffer [2 + bufferSkipIndex], r1 = buffer [6 + bufferSkipIndex];
			int g0 = (r0 + r1) * 4433;
			int g1 = g0 - (15137 * r1);
			g0 = g0 + (6270 * r0);
			r0 = ((buffer [bufferSkipIndex + 0] + buffer [bufferSkipIndex + 4]) << 13);
			r1 = ((buffer [bufferSkipIndex + 0] - buffer [bufferSkipIndex + 4]) << 13);
			int t0, t1, t2, t3, t4;
			t0 = r0 + g0;
			t1 = r0 - g0;
			t2 = r1 + g1;
			t3 = r1 - g1;
			r0 = buffer [7 + bufferSkipIndex]; r1 = buffer [5 + bufferSkipIndex]; int r2 = buffer [3 + bufferSkipIndex]; int r3 = buffer [1 + bufferSkipIndex];
			g0 = (r0 + r3) * -7373;
			g1 = (r1 + r2) * -20995;
			int z3 = r0 + r2;
			int z4 = r1 + r3;
			t4 = 9633 * (z3 + z4);
			z3 = z3 * -16069 + t4;
			z4 = z4 * -3196 + t4;
			int o0 = 2446 * r0 + g0 + z3;
			int o1 = 16819 * r1 + g1 + z4;
			int o2 = 25172 * r2 + g1 + z3;
			int o3 = 12299 * r3 + g0 + z4;
			output [0 + outputIndex] = (t0 + o3) >> 18;
			output [7 + outputIndex] = (t0 - o3) >> 18;
			output [1 + outputIndex] = (t2 + o2) >> 18;
			output [6 + outputIndex] = (t2 - o2) >> 18;
			output [2 + outputIndex] = (t3 + o1) >> 18;
			output [5 + outputIndex] = (t3 - o1) >> 18;
			output [3 + outputIndex] = (t1 + o0) >> 18;
			output [4 + outputIndex] = (t1 - o0) >> 18;
			// delta is the output row stride, and the buffer offset advances by the inherited
			// horizontalFactor.
			outputIndex += delta; bufferSkipIndex += horizontalFactor;
		}
	} // transform
} // Idct8x4
