package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * The load screen's list: the JPEG files of the camera folders as thumbnails,
 * loaded through a {@link ResourceCache}; select posts the chosen one, back
 * returns to the editor.
 */
public final class Backdrop extends Painter
{
    private final ScrollingLabel label;
    private ThumbnailGrid grid = null;
    private ResourceCache cache = null;
    private Loadable[] items = null;
    private final PlainWidget start = new PlainWidget();

    public Backdrop(int width, int height)
    {
        super(0, 0, width, height, false, null);

        int message = 18;
        String error = null;
        Vector found = new Vector();

        try
        {
            String[] folders = GameServices.getSettings().platform().listFolderUris(2);

            for (int i = 0; i < folders.length; i++)
            {
                String[] names = null;

                // a folder that can't be read is skipped; its error is shown when no picture is found
                try
                {
                    Connection2 folder = GameServices.getSettings().openConnection(new ConnectionUri(folders[i], null), Connector.READ);

                    try
                    {
                        names = folder.listEntries();
                    }
                    finally
                    {
                        folder.closeConnection();
                    }
                }
                catch (IOException e)
                {
                    error = e.toString();
                }

                for (int j = 0; names != null && j < names.length; j++)
                {
                    String lower = names[j].toLowerCase();

                    if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
                        found.addElement(new Loadable(folders[i] + names[j], GameController.assets.cellWidth, GameController.assets.cellHeight));
                }
            }
        }
        catch (SecurityException e)
        {
            message = 3;
        }
        catch (Exception e)
        {
        }

        if (found.size() == 0 && message == 18)
            message = 21;

        label = new ScrollingLabel(width - 8, message == 18 ? 2 * Assets.font.getLineHeight() : height - 8, -1, message == 21 && error != null ? error : Messages.getMessage(message), Assets.font, 2);
        addChildAt(label, 4, 4);

        if (message == 18)
        {
            items = new Loadable[found.size()];
            found.copyInto(items);

            int top = label.height + 12;
            grid = new ThumbnailGrid(0, top, width, height - top - 8);
            addChild(grid);
            cache = new ResourceCache(2 * grid.layout(items, 2, 2));

            for (int i = 0; i < items.length; i++)
                cache.add(items[i]);

            subscribe(PlainWidget.class);
            post(start);
        }

        subscribe(KeyEvent.class);
    }

    /** Moves the focus from one item to the other and loads the items of the visible page. */
    private void focus(Loadable before, Loadable item) throws Throwable
    {
        for (int i = grid.pageStart; i <= grid.getLastIndex(); i++)
            cache.get(i);

        cache.get(grid.index);

        before.focused = false;
        item.focused = true;
        repaint();
    }

    public final void onEvent(AppEvent event) throws Throwable
    {
        if (event == start)
        {
            focus(items[0], items[0]);
            return;
        }

        if (event.getClass() != KeyEvent.class)
            return;

        KeyEvent key = (KeyEvent) event;

        if (key.isSoftKeyLeftPressed() || key.isBackPressed() || key.isSoftKeyRightPressed())
        {
            post(new Request(Request.PANEL_DONE, null, null));
            return;
        }

        if (grid == null)
            return;

        Loadable current = items[grid.index];

        if (key.isFirePressed())
            post(new ActionEvent(ActionEvent.KIND_SELECTED, current, 0, null));
        else if (key.isUpPressed())
            focus(current, grid.previousRow());
        else if (key.isDownPressed())
            focus(current, grid.nextRow());
        else if (key.isLeftPressed())
            focus(current, grid.previousItem());
        else if (key.isRightPressed())
            focus(current, grid.nextItem());
    }

    public final void paint(ClipContext g)
    {
        g.fillRect(0, 0, width, height, 0xFF303030, false);

        if (grid == null)
            return;

        IntBitmap up = ImageBank.getImage(IconIds.upArrowSmall);
        IntBitmap down = ImageBank.getImage(IconIds.downArrowSmall);

        if (grid.pageStart > 0)
            g.blit(up, 0, 0, up.width, up.height, (width - up.width) / 2, grid.y - up.height - 1, true);

        if (grid.getLastIndex() < items.length - 1)
            g.blit(down, 0, 0, down.width, down.height, (width - down.width) / 2, height - down.height - 1, true);
    }

    public final void release() throws Throwable
    {
        label.destroy();

        if (grid != null)
        {
            grid.destroy();
            cache.destroy();
        }
    }
}
