package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;

/**
 * The editor: a {@link PullFaceLayer} on the picture, the main menu (left soft
 * key or back), the tool menu (right soft key), the dialogs, pop-up help and
 * the save of the picture.
 */
public final class Animation extends EventListener
{
    /** The name of the record that keeps the pop-up help choice. */
    public static final String POPUP_HELP = "PullFacePopupHelp";

    private static final int[] MAIN_ICONS = { IconIds.work, IconIds.load, IconIds.save, IconIds.about, IconIds.help, IconIds.exit };
    private static final int[] TOOL_ICONS = { IconIds.pullSmall, IconIds.pullMedium, IconIds.pullBig, IconIds.zoomSmall, IconIds.zoomMedium, IconIds.zoomBig, IconIds.undo, IconIds.redo };
    private static final int[] TOOL_TEXTS = { 11, 12, 13, 14, 15, 16, 17, 17 };
    /** The actions of {@link PullFaceLayer} for the tool icons. */
    private static final int[] TOOL_ACTIONS = { GameEvent.PULL_SMALL, GameEvent.PULL_MEDIUM, GameEvent.PULL_BIG, GameEvent.ZOOM_SMALL, GameEvent.ZOOM_MEDIUM, GameEvent.ZOOM_BIG, GameEvent.UNDO, GameEvent.REDO };

    /** The answers of the dialogs, posted as GameEvent.DIALOG_ANSWER. */
    private static final int NOTHING = 0, LOAD = 1, QUIT = 2, HELP_OFF = 3;

    private final Painter canvas;
    private final PullFaceLayer layer;
    private final TimerTask helpTimer;
    private boolean popupHelp;
    private boolean covered = false;

    // the open menu; it posts GameEvent.MENU_CLOSED with the item to act on when it has slid out
    private CanvasPanel menu = null;
    private SeekAction slide = null;
    private ToolbarButton[] buttons = null;
    private ScrollingLabel label = null;
    private IconGridFocusTraveler traveler = null;
    private boolean tools = false;
    private int columns = 6;
    private boolean closing = false;
    private boolean undoing = false;

    // the save in progress
    private JpegEncoder encoder = null;
    private ByteArrayOutputStream output = null;
    private CanvasPanel savePanel = null;
    private ScrollingLabel saveLabel = null;
    private final ScrollState saveProgress = new ScrollState();
    private final GameEvent savePoll = new GameEvent(GameEvent.SAVE_POLL, 0);

    public Animation(Painter canvas, PackedImage image, int[] steps, boolean active)
    {
        this.canvas = canvas;
        layer = new PullFaceLayer(canvas, image, steps);
        layer.setActive(active);

        byte[] help = GameServices.getSettings().openStore(POPUP_HELP).readBytes();
        popupHelp = help == null || help.length == 0 || help[0] != 0;
        helpTimer = new TimerTask(10000, new GameEvent(GameEvent.SHOW_HELP, 0));

        if (popupHelp)
            helpTimer.restart();

        subscribe(GameEvent.class);
    }

    /** Stops editing and keeps the picture with its edits for the next editor. */
    public final void stop()
    {
        layer.setActive(false);
        GameController.assets.transitionAsset = new Request(Request.TRANSITION_DONE, layer.getSource(), layer.getSteps());
    }

    public final void onEvent(AppEvent event) throws Throwable
    {
        if (event.getClass() == KeyEvent.class)
        {
            menuKey((KeyEvent) event);
            return;
        }

        GameEvent e = (GameEvent) event;

        if (e == savePoll)
            pollSave();
        else if (e.code == GameEvent.OPEN_MAIN_MENU && !covered)
            openMenu(false);
        else if (e.code == GameEvent.OPEN_TOOL_MENU && !covered)
            openMenu(true);
        else if (e.code == GameEvent.MENU_CLOSED)
            menuClosed(e.action);
        else if (e.code == GameEvent.DIALOG_ANSWER)
            answered(e.action);
        else if (e.code == GameEvent.SHOW_HELP && !covered)
            dialog(Messages.getMessage(27) + "\n\n" + Messages.getMessage(29), NOTHING, HELP_OFF);
    }

    /** Covers the picture (keys off, COVER) or uncovers it (UNCOVER, keys on). */
    private void cover(boolean on)
    {
        covered = on;
        layer.setActive(!on);
        post(new GameEvent(on ? GameEvent.COVER : GameEvent.UNCOVER, 0));

        if (!on && popupHelp)
            helpTimer.restart();
    }

    private String text(int index)
    {
        return Messages.getMessage(tools ? TOOL_TEXTS[index] : 5 + index);
    }

    private void openMenu(boolean tools) throws Throwable
    {
        int[] icons = tools ? TOOL_ICONS : MAIN_ICONS;
        columns = tools ? 4 : 6;
        int cell = canvas.width / 6;
        int rows = (icons.length + columns - 1) / columns;

        this.tools = tools;
        cover(true);
        buttons = new ToolbarButton[icons.length];
        traveler = new IconGridFocusTraveler();

        for (int i = 0; i < icons.length; i++)
        {
            buttons[i] = new ToolbarButton(icons[i]);
            traveler.setIcon(i % columns, i / columns, buttons[i]);
        }

        Assets.layoutGrid(buttons, cell, cell, canvas.width, 4, columns, 0, 0);
        label = new ScrollingLabel(canvas.width - 8, 2 * Assets.font.getLineHeight(), -1, text(0), Assets.font, 2);
        menu = new CanvasPanel(0, canvas.height, canvas.width, rows * cell + 2 * Assets.font.getLineHeight() + 12, true, 0xC0000000);

        for (int i = 0; i < icons.length; i++)
            menu.addChild(buttons[i]);

        menu.addChildAt(label, 4, rows * cell + 8);
        traveler.focusCell(0, 0);
        canvas.addChild(menu);
        slide = new SeekAction(menu);
        slide.slideIn();
        subscribe(KeyEvent.class);
    }

    private void menuKey(KeyEvent key) throws Throwable
    {
        if (closing)
            return;

        int index = traveler.cursorX + traveler.cursorY * columns;
        boolean back = key.isSoftKeyLeftPressed() || key.isBackPressed() || key.isSoftKeyRightPressed();

        if (undoing)
        {
            if (key.isLeftPressed())
                post(new GameEvent(GameEvent.TOOL_ACTION, GameEvent.UNDO));
            else if (key.isRightPressed())
                post(new GameEvent(GameEvent.TOOL_ACTION, GameEvent.REDO));
            else if (key.isFirePressed() || back)
                closeMenu(-1);
        }
        else if (key.isFirePressed() && tools)
        {
            post(new GameEvent(GameEvent.TOOL_ACTION, TOOL_ACTIONS[index]));

            if (index < 6)
                closeMenu(-1);
            else
                undoing = true;
        }
        else if (key.isFirePressed())
            closeMenu(index);
        else if (back)
            closeMenu(-1);
        else if ((key.isUpPressed() && traveler.move(1)) || (key.isDownPressed() && traveler.move(2))
                || (key.isLeftPressed() && traveler.move(3)) || (key.isRightPressed() && traveler.move(4)))
            label.setText(text(traveler.cursorX + traveler.cursorY * columns), canvas.width - 8, 2 * Assets.font.getLineHeight());
    }

    /** Slides the menu out; then the item is acted on (-1: none). */
    private void closeMenu(int item) throws Throwable
    {
        closing = true;
        unsubscribe(KeyEvent.class);
        slide.command = new GameEvent(GameEvent.MENU_CLOSED, item);
        slide.slideOut();
    }

    private void dropMenu() throws Throwable
    {
        slide.destroy();

        for (int i = 0; i < buttons.length; i++)
            buttons[i].destroy();

        label.destroy();
        menu.destroy();
        menu = null;
        closing = false;
        undoing = false;
    }

    private void menuClosed(int item) throws Throwable
    {
        dropMenu();

        if (item == 1 && layer.getEditCount() > 0)
            dialog(Messages.getMessage(30), LOAD, NOTHING);
        else if (item == 1)
            post(new Request(Request.ANIMATION_DONE, null, null));
        else if (item == 2)
            save();
        else if (item == 3)
        {
            String watermark = GameController.loadWatermark();
            dialog(watermark == null ? Messages.getMessage(32) : Messages.getMessage(32) + "\n\n" + watermark, NOTHING, -1);
        }
        else if (item == 4)
            dialog(Messages.getMessage(28) + "\n\n" + Messages.getMessage(31), NOTHING, -1);
        else if (item == 5)
            dialog(Messages.getMessage(34), QUIT, NOTHING);
        else
            cover(false);
    }

    /** Shows a dialog over the picture; a negative cancel answer means OK only. */
    private void dialog(String text, int ok, int cancel)
    {
        if (!covered)
            cover(true);

        GameController.dialog.show(text, new GameEvent(GameEvent.DIALOG_ANSWER, ok), cancel < 0 ? null : new GameEvent(GameEvent.DIALOG_ANSWER, cancel));
    }

    private void answered(int answer)
    {
        if (answer == LOAD)
            post(new Request(Request.ANIMATION_DONE, null, null));
        else if (answer == QUIT)
            post(new Request(Request.ANIMATION_QUIT, null, null));
        else
        {
            if (answer == HELP_OFF)
            {
                popupHelp = false;
                GameController.saveRecord(POPUP_HELP, new byte[] { 0 });
            }

            cover(false);
        }
    }

    /** Encodes the edited picture, with its original and its edit steps, in a thread of its own. */
    private void save()
    {
        IntBitmap picture = layer.getPreview();

        try
        {
            output = new ByteArrayOutputStream();
            encoder = new JpegEncoder(picture.pixels, picture.width, picture.height, output, false);
            encoder.appSegments = PullfaceSegment.write(layer.getSource(), layer.getSteps());
        }
        catch (OutOfMemoryError e)
        {
            encoder = null;
            output = null;
            dialog(Messages.getMessage(0), NOTHING, -1);
            return;
        }

        saveLabel = new ScrollingLabel(canvas.width - 24, 2 * Assets.font.getLineHeight(), -1, Messages.getMessage(25), Assets.font, 2);
        savePanel = new CanvasPanel(8, canvas.height / 2 - 40, canvas.width - 16, saveLabel.height + 44, true, 0xE0000000);
        savePanel.addChildAt(saveLabel, 4, 4);
        Assets.progressBar.setItem(saveProgress);
        Assets.progressBar.setSize(savePanel.width - 8, 30);
        savePanel.addChildAt(Assets.progressBar, 4, saveLabel.height + 8);
        canvas.addChild(savePanel);
        encoder.start();
        postDelayed(savePoll, 100);
    }

    private void pollSave() throws Throwable
    {
        saveProgress.value = encoder.getProgress();
        post(saveProgress);

        if (!encoder.done)
        {
            postDelayed(savePoll, 100);
            return;
        }

        String message;

        if (encoder.error != null)
            message = encoder.error instanceof OutOfMemoryError ? Messages.getMessage(0) : encoder.error.toString();
        else
        {
            try
            {
                message = Messages.getMessage(24) + writeFile(output.toByteArray());
            }
            catch (SecurityException e)
            {
                message = Messages.getMessage(3);
            }
            catch (Exception e)
            {
                message = e.toString();
            }
        }

        dropSave();
        dialog(message, NOTHING, -1);
    }

    private void dropSave() throws Throwable
    {
        saveLabel.destroy();
        savePanel.destroy();
        savePanel = null;
        encoder = null;
        output = null;
    }

    /** Writes the file into the first save folder, under a name not yet there, and returns the name. */
    private static String writeFile(byte[] data) throws IOException
    {
        String folder = GameServices.getSettings().platform().listFolderUris(256)[0];

        for (int n = 1; ; n++)
        {
            String name = "pullface" + n + ".jpg";
            Connection2 file = GameServices.getSettings().openConnection(new ConnectionUri(folder, name), Connector.READ_WRITE);

            try
            {
                if (!file.exists())
                {
                    file.writeBytes(data);
                    return name;
                }
            }
            finally
            {
                file.closeConnection();
            }
        }
    }

    public final void release() throws Throwable
    {
        helpTimer.destroy();

        if (menu != null)
            dropMenu();
        if (savePanel != null)
            dropSave();

        layer.destroy();
    }
}
