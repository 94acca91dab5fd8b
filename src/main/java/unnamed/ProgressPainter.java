package unnamed;

/**
 * Shows the chosen picture, lets it be turned with left and right, and after
 * select shows the progress of its load.
 */
public final class ProgressPainter extends Painter
{
    private final Loadable item;
    private final ScrollingLabel label;
    private int rotation = 0;
    private boolean chosen = false;

    public ProgressPainter(int width, int height, Loadable item)
    {
        super(0, 0, width, height, false, null);
        this.item = item;
        label = new ScrollingLabel(width - 8, 3 * Assets.font.getLineHeight(), -1, Messages.getMessage(26), Assets.font, 2);
        addChildAt(label, 4, 4);
        addChildAt(item, (width - item.width) / 2, (height - item.height) / 2);
        subscribe(KeyEvent.class);
        subscribe(ScrollState.class);
    }

    public final void onEvent(AppEvent event)
    {
        if (event.getClass() == ScrollState.class)
        {
            if (event == Assets.progressBar.activeItem && ((ScrollState) event).value >= ((ScrollState) event).max)
                label.setText(Messages.getMessage(23), width - 8, 3 * Assets.font.getLineHeight());

            return;
        }

        KeyEvent key = (KeyEvent) event;

        if (chosen)
            return;

        if (key.isFirePressed())
        {
            chosen = true;
            label.setText(Messages.getMessage(22), width - 8, 3 * Assets.font.getLineHeight());
            Assets.progressBar.setSize(width - 16, 30);
            addChildAt(Assets.progressBar, 8, height - 40);
            repaint();
            post(new ActionEvent(ActionEvent.KIND_LOADED, item, rotation, null));
        }
        else if (item.image != null && key.isLeftPressed())
        {
            ImageRotator.rotateImageCounterClockwise(item.image);
            rotation = (rotation + 3) % 4;
            item.repaint();
        }
        else if (item.image != null && key.isRightPressed())
        {
            ImageRotator.rotateImageClockwise(item.image);
            rotation = (rotation + 1) % 4;
            item.repaint();
        }
    }

    public final void paint(ClipContext g)
    {
        g.fillRect(0, 0, width, height, 0xFF303030, false);

        if (chosen)
            return;

        IntBitmap left = ImageBank.getImage(IconIds.rotateLeft);
        IntBitmap right = ImageBank.getImage(IconIds.rotateRight);
        g.blit(left, 0, 0, left.width, left.height, item.x - left.width - 8, (height - left.height) / 2, true);
        g.blit(right, 0, 0, right.width, right.height, item.x + item.width + 8, (height - right.height) / 2, true);
    }

    public final void release() throws Throwable
    {
        label.destroy();
    }
}
