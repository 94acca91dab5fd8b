package unnamed;

import javax.microedition.io.Connector;

/**
 * Decodes the chosen picture, turned by the chosen rotation, to the size of the
 * editor's canvas and hands it on to the editor; a Pullface JPEG brings its
 * original picture and its edit steps instead.
 */
public final class ResourceData extends EventListener
{
    /** The directions of {@link YuvRowConverter} for 0, 90, 180 and 270 degrees. */
    private static final int[] DIRECTIONS = { 1, 16, 128, 32 };

    private final String name;
    public final ScrollState progress = new ScrollState();
    private final PlainWidget poll = new PlainWidget();
    private ImageLoader2 loader = null;
    private PackedImage image = null;
    private Thread worker = null;

    public ResourceData(String path, int rotation)
    {
        this.name = path.substring(path.lastIndexOf('/') + 1);

        try
        {
            JpegParser parser = new JpegParser(readFile(path));
            PullfaceSegment saved = parser.appSegment;

            if (saved != null && saved.pixelData != null)
            {
                image = new PackedImage(saved.width, saved.height);

                for (int i = 0; i < image.data.length; i++)
                    image.data[i] = ByteArrayUtils.readU32(saved.pixelData, i * 4);

                done(toInts(saved.stepData));
                return;
            }

            image = new PackedImage(GameServices.screenWidth(), GameServices.screenHeight());
            loader = prepare(parser, image, DIRECTIONS[rotation & 3]);

            if (loader.areaRight - loader.areaX + 1 < loader.listener.blockWidth || loader.areaBottom - loader.areaY + 1 < loader.listener.blockHeight)
            {
                fail(Messages.getMessage(19) + name + Messages.getMessage(20));
                return;
            }
        }
        catch (OutOfMemoryError e)
        {
            fail(Messages.getMessage(1) + name + Messages.getMessage(2));
            return;
        }
        catch (SecurityException e)
        {
            fail(Messages.getMessage(3));
            return;
        }
        catch (Exception e)
        {
            fail(e.toString());
            return;
        }

        Assets.progressBar.setItem(progress);
        subscribe(PlainWidget.class);
        worker = new Thread()
        {
            public void run()
            {
                loader.run();
            }
        };
        worker.start();
        postDelayed(poll, 100);
    }

    /** Reads the whole file at the given URL. */
    public static byte[] readFile(String path) throws java.io.IOException
    {
        Connection2 file = GameServices.getSettings().openConnection(new ConnectionUri(path, null), Connector.READ);

        try
        {
            return file.readBytes();
        }
        finally
        {
            file.closeConnection();
        }
    }

    /**
     * Prepares the decode of the centre part of the picture that has the shape of
     * the output image, turned by the given direction.
     */
    public static ImageLoader2 prepare(JpegParser parser, PackedImage output, int direction)
    {
        ImageLoader2 loader = new ImageLoader2(parser, ImageScaler.class, new YuvRowConverter(output.data, output.width, output.height, direction));
        int w = loader.info.width;
        int h = loader.info.height;
        int outW = loader.listener.blockWidth;
        int outH = loader.listener.blockHeight;

        if (w * outH > h * outW)
            loader.setArea((w - h * outW / outH) / 2, 0, h * outW / outH, h);
        else
            loader.setArea(0, (h - w * outH / outW) / 2, w, w * outH / outW);

        return loader;
    }

    private static int[] toInts(byte[] bytes)
    {
        if (bytes == null || bytes.length < 4)
            return null;

        int[] values = new int[bytes.length / 4];

        for (int i = 0; i < values.length; i++)
            values[i] = ByteArrayUtils.readU32(bytes, i * 4);

        return values;
    }

    /** Hands the picture to the next editor and ends the load screen. */
    private void done(int[] steps)
    {
        GameController.assets.transitionAsset = new Request(Request.TRANSITION_DONE, image, steps);
        post(new Request(Request.PANEL_DONE, null, null));
    }

    /** Tells why the picture can't be used, then returns to the editor. */
    private void fail(String message)
    {
        GameController.dialog.show(message, new Request(Request.PANEL_DONE, null, null), null);
    }

    public final void onEvent(AppEvent event)
    {
        if (event != poll)
            return;

        progress.value = worker.isAlive() ? loader.getPercent() : progress.max;
        post(progress);

        if (worker.isAlive())
            postDelayed(poll, 100);
        else if (loader.error != null)
            fail(loader.error instanceof OutOfMemoryError ? Messages.getMessage(1) + name + Messages.getMessage(2) : loader.error.toString());
        else
            done(null);
    }

    public final void release()
    {
        cancel(poll);
    }
}
