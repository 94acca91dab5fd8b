package unnamed;

/**
 * Integer inverse DCT producing 4x8 output from the first four coefficient columns.
 */
public final class OctFilter extends SamplingTransform {

	private final int [ ] buffer = new int [ 32 ];

	public OctFilter() {
		super(50, 4, 8);
	}

	public final void transform ( int [ ] input, int inputIndex, int [ ] output, int outputIndex, int delta ) {
		int bufferSkipIndex = 0;
		int [ ] buffer = this.buffer;

		// Column pass: eight rows per column into the buffer
		for(int current_column=0; current_column<4; current_column++)
		{
			int r0 = input [ inputIndex + 16 ], r1 = input [ inputIndex + 48 ];
			int g0 = (r0 + r1) * 4433;
			int g1 = g0 - (15137 * r1);
			g0 = g0 + (6270 * r0);
			r0 = ((input [ inputIndex + 0 ] + input [ inputIndex + 32 ]) << 13);
			r1 = ((input [ inputIndex + 0 ] - input [ inputIndex + 32 ]) << 13);
			int t0, t1, t2, t3, t4;
			t0 = r0 + g0;
			t1 = r0 - g0;
			t2 = r1 + g1;
			t3 = r1 - g1;
			r0 = input [ inputIndex + 56 ]; r1 = input [ inputIndex + 40 ]; int r2 = input [ inputIndex + 24 ]; int r3 = input [ inputIndex + 8 ];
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
			buffer [ current_column + 0 ] = (t0 + o3) >> 11;
			buffer [ current_column + 28 ] = (t0 - o3) >> 11;
			buffer [ current_column + 4 ] = (t2 + o2) >> 11;
			buffer [ current_column + 24 ] = (t2 - o2) >> 11;
			buffer [ current_column + 8 ] = (t3 + o1) >> 11;
			buffer [ current_column + 20 ] = (t3 - o1) >> 11;
			buffer [ current_column + 12 ] = (t1 + o0) >> 11;
			buffer [ current_column + 16 ] = (t1 - o0) >> 11;

			inputIndex++;
		}

		// Row pass over the eight buffered rows, scaled back down to the output range
		for(int i=0; i<8; i++)
		{
			int p1 = buffer [ bufferSkipIndex + 0 ], p2 = buffer [ bufferSkipIndex + 2 ];
			int s = (p1 + p2) << 13;
			int d = (p1 - p2) << 13;

			p1 = buffer [ bufferSkipIndex + 1 ];
			p2 = buffer [ bufferSkipIndex + 3 ];
			int Ka = (p1 + p2) * 4433;
			int q1 = Ka - (15137 * p2);
			int q2 = Ka + (6270 * p1);

			output [0 + outputIndex] = (s + q2) >> 18;
			output [3 + outputIndex] = (s - q2) >> 18;
			output [1 + outputIndex] = (d + q1) >> 18;
			output [2 + outputIndex] = (d - q1) >> 18;
			outputIndex += delta; bufferSkipIndex += horizontalFactor;
		}
	} // transform
} // OctFilter
