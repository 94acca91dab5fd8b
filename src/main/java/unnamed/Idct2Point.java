/*
 * Butterfly of two inputs eight ints apart: their sum and difference, each shifted right by three,
 * are written delta apart.
 */
package unnamed;

public final class Idct2Point extends SamplingTransform {

	public Idct2Point() {
		super(3, 1, 2);
	}
	
	public final void transform ( int [ ] input, int inputIndex, int [ ] output, int outputIndex, int delta ) {
		int u = input [ inputIndex ];
		int v = input [ inputIndex + 8 ];
		output [ outputIndex ] = (u + v) >> 3;
		output [ outputIndex + delta ] = (u - v) >> 3;
	}
}
