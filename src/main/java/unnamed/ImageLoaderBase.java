package unnamed;

/** Decodes images from raw data. */
public abstract class ImageLoaderBase
{
    public abstract IntBitmap decodeImage(byte[] data);

    public abstract void release();
}
