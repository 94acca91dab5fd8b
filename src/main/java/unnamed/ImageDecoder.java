package unnamed;

import javax.microedition.lcdui.Image;

/**
 * This class loads and decodes images from raw data.
 * The loaded images are decoded to RAW ARGB format.
 */


public final class ImageDecoder extends ImageLoaderBase
{

	final public IntBitmap decodeImage(byte[] data)
	{
		/* Criar imagem em branco. */
		IntBitmap ret;


		/* Decodificar a imagem. */
		Image img;
		if ((img = Image.createImage(data, 0, data.length)) == null)
			return null;
		else
		{
			ret = new IntBitmap(img.getWidth(), img.getHeight());
			// The scan length equals the width, so ARGB rows land contiguously in pixels starting
			// at index 0.
			img.getRGB(ret.pixels, 0, ret.width, 0, 0, ret.width, ret.height);

		}

		return ret;
	}

	final public void release()
	{
	}
}
