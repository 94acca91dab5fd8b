package unnamed;

/** A thumbnail of a JPEG file: decoded small when loaded, posts a {@link LoadedEvent} when its load is done. */
public final class Loadable extends Painter
{
    public final String path;
    public IntBitmap image = null;
    public boolean focused = false;
    private boolean failed = false;

    public Loadable(String path, int width, int height)
    {
        super(0, 0, width, height, true, null);
        this.path = path;
    }

    public final boolean isLoaded()
    {
        return image != null || failed;
    }

    /** Decodes the centre square of the picture to the size of the thumbnail. */
    public final void load()
    {
        try
        {
            PackedImage thumb = new PackedImage(width - 4, height - 4);
            ImageLoader2 loader = ResourceData.prepare(new JpegParser(ResourceData.readFile(path)), thumb, 1);
            loader.run();

            if (loader.error == null)
            {
                image = new IntBitmap(thumb.width, thumb.height);
                image.createGraphics().blit16(thumb, 0, 0, thumb.width, thumb.height, 0, 0);
            }
        }
        catch (Exception e)
        {
        }

        failed = image == null;
        repaint();
        post(new LoadedEvent(this));
    }

    public final void unload()
    {
        image = null;
        failed = false;
        repaint();
    }

    public final void paint(ClipContext g)
    {
        int icon = failed ? IconIds.illegal : IconIds.hourglass;

        if (image != null)
            g.blit(image, 0, 0, image.width, image.height, 2, 2, false);
        else
            g.blit(ImageBank.getImage(icon), 0, 0, ImageBank.getImageWidth(icon), ImageBank.getImageHeight(icon), (width - ImageBank.getImageWidth(icon)) / 2, (height - ImageBank.getImageHeight(icon)) / 2, true);

        if (focused)
            Assets.smallFocusBorder.draw(g, 0, 0, width - 1, height - 1);
    }

    public final void onEvent(AppEvent event)
    {
    }

    public final void release()
    {
        image = null;
    }
}
