package unnamed;

/**
 * This is a bilinear scaler fed source rows in chunks. Only two source rows are kept, and each
 * output row is written as soon as both rows it needs have arrived. Coordinates are fixed point
 * with 8 fraction bits.
 */
public class ImageScaler
{
	private int  srcWidth,     srcHeight;
	private int  dstWidth,     dstHeight;
	private int  clipLeft,     clipTop;
	private int  clipRight,    clipBottom;
	private int  clipWidth,    clipHeight;

	private int  srcRowIndex,  outRowIndex;
	private int  stepX,        stepY;
	private int  firstRow;

	private int [] upperRow = null;
	private int [] lowerRow = null;

	private boolean finished = false;
	private boolean noScale = false;

	public final void configure(int srcWidth,
								   int srcHeight,
								   int dstWidth,
								   int dstHeight,
								   int clipLeft,
								   int clipTop,
								   int clipRight,
								   int clipBottom)
	{
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;

		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;

		this.clipLeft = clipLeft;
		this.clipTop = clipTop;

		this.clipRight = clipRight;
		this.clipBottom = clipBottom;

		// Clip bounds are inclusive, so left 0 and right 9 give a width of 10.
		clipWidth = this.clipRight - this.clipLeft + 1;
		clipHeight = this.clipBottom - this.clipTop + 1;

		srcRowIndex = 0;
		outRowIndex = 0;

		upperRow = new int [srcWidth];
		lowerRow = new int [srcWidth];

		// This is an offset of (dst - src) / (2 * dst) source pixels. Scaling 100 to 200 gives
		// (100 << 7) / 200 = 64, a quarter pixel.
		stepX = ((dstWidth - srcWidth) << 7) / dstWidth;
		stepY = ((dstHeight - srcHeight) << 7) / dstHeight;

		// Source rows above this one are skipped without being buffered.
		firstRow = sampleY(0) >> 8;

		noScale = (clipWidth == dstWidth) && (clipHeight == dstHeight);

		finished = false;
	}

	/* Coordenada x de origem (ponto fixo 24.8) para a coluna de saída. */
	private int sampleX(int dstX)
	{
		// For example, clipWidth 100, dstWidth 200 and dstX 10 give 1280 (5.0), and subtracting 64
		// gives 4.75. clipWidth * dstX must stay below 2^23 to fit in an int after the shift.
		return ((clipWidth * dstX << 8) / dstWidth) +
			   (clipLeft << 8) -
			   stepX;
	}

	/* Coordenada y de origem (ponto fixo 24.8) para a linha de saída. */
	private int sampleY(int dstY)
	{
		return ((clipHeight * dstY << 8) / dstHeight) +
				(clipTop << 8) -
				stepY;
	}

	private int interpolatePixel(int dx)
	{
		int sx = sampleX(dx);
		int px = sx >> 8;
		// ix is the fractional part, from 0 to 255.
		int ix = (sx - (px << 8)) >> 0;

		int sy = sampleY(outRowIndex);
		int py = sy >> 8;
		int iy = (sy - (py << 8)) >> 0;

		int r = 0;

		/* Amostrar *
		   Quando possível, repetir primeira/última coluna*/
		int a = (px < 0) ? (upperRow[0]) : ((px >= srcWidth) ? (upperRow[srcWidth - 1]) : (upperRow[px]));
		int c = (px < 0) ? (this.lowerRow[0]) : ((px >= srcWidth) ? (this.lowerRow[srcWidth - 1]) : (this.lowerRow[px]));

		px++;

		/* Amostrar *
		   Quando possível, repetir primeira/última coluna*/
		int d = (px < 0) ? (upperRow[0]) : ((px >= srcWidth) ? (upperRow[srcWidth - 1]) : (upperRow[px]));
		int f = (px < 0) ? (this.lowerRow[0]) : ((px >= srcWidth) ? (this.lowerRow[srcWidth - 1]) : (this.lowerRow[px]));

		r = (((a * (256 - ix)) + (d * (1 + ix))) >> 8) *
			(256 - iy) +
			(((c * (256 - ix)) + (f * (1 + ix))) >> 8) *
			(iy + 1);
		r >>= 8;

		return r;
	}

	public final int process(int[] inputBufferARGB, int scanLines, int[] outputBufferARGB)
	{
		int ret = 0;


		if ((scanLines == 0) || (finished == true))
			return 0;

		// The unscaled path copies the clipped columns. Input rows are indexed by i within each
		// call, and output rows are packed clipWidth apart.
		if (noScale == true)
		{
			int outputBufferIndex = 0;

			for (int i = 0; i < scanLines; i++)
			{
				if ((srcRowIndex < clipTop) || (srcRowIndex > clipBottom))
				{
					srcRowIndex++;
					continue;
				}

				for (int x = clipLeft; x <= clipRight; x++)
					outputBufferARGB[outputBufferIndex++] = inputBufferARGB[x + i * srcWidth];

				ret++;
				srcRowIndex++;
			}

			return ret;
		}

		/* Processar buffer de entrada. */

		int next_py = sampleY(outRowIndex) >> 8;
		int ii = 0;
		int oi = 0;

		while ((ii < scanLines) && (finished == false))
		{
			/* Ver se já passamos das linhas que estão fora do clip. */
			if (srcRowIndex >= firstRow)
			{
				/* Trocar as linhas e salvar a nova linha. */
				int[] tmp = upperRow;

				upperRow = lowerRow;
				lowerRow = tmp;

				for (int i = srcWidth - 1; i >= 0;i--)
					lowerRow[i] = inputBufferARGB[ii * srcWidth + i];

				/* A primeira linha também serve de linha anterior. */
				if (srcRowIndex == 0)
					System.arraycopy(lowerRow, 0, upperRow, 0, srcWidth);

				/* Ver se é hora de calcular uma linha de saída. */
				while (srcRowIndex - 1 == next_py)
				{
					/* Escrever linha no buffer de saída. */
					for (int i = dstWidth - 1; i >= 0; i--)
						outputBufferARGB[oi * dstWidth + i] = interpolatePixel(i);

					oi++;
					ret++;
					outRowIndex++;

					if (outRowIndex >=  dstHeight)
					{
						finished = true;
						break;
					}
					else
						next_py = sampleY(outRowIndex) >> 8;
				}
			}

			ii++;
			srcRowIndex++;
		}

		/* Se chegamos ao fim da imagem, preencher o buffer de saída com o que temos. */
		if ((srcRowIndex == srcHeight) && (outRowIndex < dstHeight))
		{
			upperRow = lowerRow;

			{
				while (true)
				{
					/* Escrever no buffer de saída. */
					for (int i = dstWidth - 1; i >= 0; i--)
						outputBufferARGB[oi * dstWidth + i] = interpolatePixel(i);

					oi++;
					ret++;
					outRowIndex++;

					if (outRowIndex >= dstHeight)
					{
						finished = true;
						break;
					}
				}
			}
		}

		return ret;
	}

	public final int estimateBufferSize(int scanLines)
	{
		// For example, 10 scan lines with dstHeight 200, clipHeight 100 and dstWidth 50 give (20 +
		// 1) * 50 * 2 = 2100 ints.
		return (((scanLines * dstHeight / clipHeight) + 1) * dstWidth) * 2;
	}
}
