package unnamed;

/**
 * The dialog: a text in a frame with an OK and, where asked for, a cancel
 * button; posts the event of the chosen answer.
 */
public final class Renderer extends Painter
{
    private final Painter canvas;
    private final IconGridFocusTraveler traveler = new IconGridFocusTraveler();
    private ScrollingLabel label = null;
    private AppEvent okEvent = null;
    private AppEvent cancelEvent = null;

    public Renderer(Painter canvas)
    {
        super(0, 0, canvas.width - 16, 0, true, null);
        this.canvas = canvas;
    }

    /** Shows the text; without a cancel event there is only the OK button. */
    public final void show(String text, AppEvent ok, AppEvent cancel)
    {
        ToolbarButton okButton = GameController.assets.okButton;
        ToolbarButton cancelButton = GameController.assets.cancelButton;
        okEvent = ok;
        cancelEvent = cancel;
        label = new ScrollingLabel(width - 16, canvas.height - 48 - okButton.height, 0xFF000000, text, Assets.font, 1);
        setSize(width, label.height + okButton.height + 24);
        addChildAt(label, 8, 8);
        traveler.setIcon(0, 0, okButton);
        traveler.focusCell(0, 0);
        traveler.setIcon(1, 0, cancel == null ? null : cancelButton);

        if (cancel == null)
            addChildAt(okButton, (width - okButton.width) / 2, label.height + 16);
        else
        {
            addChildAt(okButton, width / 2 - okButton.width - 8, label.height + 16);
            addChildAt(cancelButton, width / 2 + 8, label.height + 16);
        }

        canvas.addChildAt(this, 8, (canvas.height - height) / 2);
        subscribe(KeyEvent.class);
    }

    public final void onEvent(AppEvent event) throws Throwable
    {
        KeyEvent key = (KeyEvent) event;

        if (key.isLeftPressed())
            traveler.move(3);
        else if (key.isRightPressed())
            traveler.move(4);
        else if (key.isFirePressed())
            answer(traveler.current() == GameController.assets.okButton || cancelEvent == null);
        else if (key.isSoftKeyLeftPressed() || key.isBackPressed() || key.isSoftKeyRightPressed())
            answer(cancelEvent == null);
    }

    private void answer(boolean ok) throws Throwable
    {
        unsubscribe(KeyEvent.class);
        traveler.current().setShown(false);
        removeSelf();
        removeAllChildren();
        label.destroy();
        label = null;
        post(ok ? okEvent : cancelEvent);
    }

    public final void paint(ClipContext g)
    {
        Assets.convex7.draw(g, 0, 0, width - 1, height - 1);
    }

    public final void release() throws Throwable
    {
        if (label != null)
            label.destroy();
    }
}
