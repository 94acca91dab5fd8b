package unnamed;

/**
 * This rotates a square bitmap in place by a quarter turn. Only height is read, so width must
 * equal it.
 */
public final class ImageRotator
{
	private ImageRotator()
	{
		super();
	}

	public static void rotateImageClockwise(IntBitmap b)
	{
		int  size    = (b.height);
		int y       = 0;
		int x       = 0;
		int temp1   = 0;
		int temp2   = 0;
		int temp3   = 0;

		// Number of layers to rotate is half of the side.
		int layers = size >> 1;
		// moves is the ring side minus one and drops by two per ring. For size 5 the rings take 4
		// and 2 moves, and the centre pixel stays put.
		int moves = size - 1;
		int[] img = b.pixels;

		// For each layer of the square.
		while (layers-- > 0)
		{
			// For each move within the layer.
			for (int l = 0; l < moves; l++)
			{
				// The four indices sit a quarter turn apart on the current ring.
				int tl = (x + l)              + ((y)             * size);
				int tr = (x + moves)          + ((y + l)         * size);
				int br = (x + moves - l)      + ((y + moves)     * size);
				int bl = (x)                  + ((y + moves - l) * size);

				temp1 = img[tl];
				temp2 = img[tr];
				temp3 = img[br];
				// Each value moves one corner clockwise: left to top, top to right, and so on.
				img[tl] = img[bl];
				img[tr] = temp1;
				img[br] = temp2;
				img[bl] = temp3;
			}

			x++;
			y++;
			moves -= 2;
		}
	}

	public static void rotateImageCounterClockwise(IntBitmap b)
	{
		int  size    = (b.height);
		int y       = 0;
		int x       = 0;
		int temp1   = 0;
		int temp2   = 0;
		int temp3   = 0;
		int temp4   = 0;

		// Number of layers to rotate is half of the side.
		int layers = size >> 1;
		int moves = size - 1;
		int[] img = b.pixels;

		// For each layer of the square.
		while (layers-- > 0)
		{
			// For each move within the layer.
			for (int l = 0; l < moves; l++)
			{
				int tl = (x + l)              + ((y)             * size);
				int tr = (x + moves)          + ((y + l)         * size);
				int br = (x + moves - l)      + ((y + moves)     * size);
				int bl = (x)                  + ((y + moves - l) * size);

				temp1 = img[tl];
				temp2 = img[tr];
				temp3 = img[br];
				temp4 = img[bl];
				// Each value moves one corner counterclockwise: top to left, right to top, and so
				// on.
				img[tl] = temp2;
				img[tr] = temp3;
				img[br] = temp4;
				img[bl] = temp1;
			}

			x++;
			y++;
			moves -= 2;
		}
	}
}
