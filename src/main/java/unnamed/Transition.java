package unnamed;

/**
 * Leads into the editor: on the first start it shows the title and, when no
 * language has been kept, the language choice; then it hands the picture to edit on.
 */
public final class Transition extends Painter
{
    /** The name of the record that keeps the chosen language. */
    public static final String LANGUAGE = "PullFaceLanguage";

    private final Request asset;
    private final PlainWidget titleShown = new PlainWidget();
    private TitleScreen title = null;
    private LanguageSelector selector = null;
    private ScrollingLabel label = null;

    public Transition(Request asset, int height, boolean first)
    {
        super(0, 0, GameServices.screenWidth(), height, false, null);
        this.asset = asset;

        if (!first)
        {
            done();
            return;
        }

        title = new TitleScreen(width, height);
        addChild(title);
        subscribe(PlainWidget.class);
        postDelayed(titleShown, 2000);
    }

    /** Posts the picture to edit; none makes the editor open its built-in picture. */
    private void done()
    {
        post(asset != null ? asset : new Request(Request.TRANSITION_DONE, null, null));
    }

    public final void onEvent(AppEvent event) throws Throwable
    {
        if (event == titleShown)
        {
            byte[] language = GameServices.getSettings().openStore(LANGUAGE).readBytes();

            if (language != null && language.length > 0)
            {
                Messages.setLanguage(language[0]);
                done();
                return;
            }

            title.destroy();
            title = null;
            selector = new LanguageSelector(Messages.getLanguage());
            label = new ScrollingLabel(width - 8, 2 * Assets.font.getLineHeight(), 0xFF000000, Messages.getMessage(33), Assets.font, 2);
            addChildAt(label, 4, height / 2 - label.height - 8);
            addChildAt(selector, (width - selector.width) / 2, height / 2);
            subscribe(KeyEvent.class);
            return;
        }

        if (selector == null || event.getClass() != KeyEvent.class)
            return;

        KeyEvent key = (KeyEvent) event;
        int language = selector.selectedValue;

        if (key.isLeftPressed() && language > 0)
            language--;
        else if (key.isRightPressed() && language < 4)
            language++;
        else if (key.isFirePressed())
        {
            unsubscribe(KeyEvent.class);
            Messages.setLanguage(language);
            GameController.saveRecord(LANGUAGE, new byte[] { (byte) language });
            done();
            return;
        }

        selector.setSelected(language);
        label.setText(Messages.MESSAGES[language][33], width - 8, 2 * Assets.font.getLineHeight());
    }

    public final void paint(ClipContext g)
    {
        g.fillRect(0, 0, width, height, -1, false);
    }

    public final void release() throws Throwable
    {
        if (title != null)
            title.destroy();
        if (selector != null)
            selector.destroy();
        if (label != null)
            label.destroy();
    }
}
