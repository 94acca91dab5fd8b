/*
 * Shows five flag buttons in a row, where a language value is the index of its button: 0 En, 1 De,
 * 2 Es, 3 Fr, 4 It. setSelected shows one button and setActive activates one, and each first
 * clears the button it marked before.
 */
package unnamed;

public final class LanguageSelector extends Painter
{
    private final int buttonWidth;
    private final int buttonHeight;
    private final int buttonSpacing;
    private ToolbarButton[] buttons = null;

    /** Create and initialize a new LanguageSelector object. */
    public LanguageSelector(int currentLanguage)
    {
        translucent = true;

        // Set the button size
        if (GameServices.screenWidth() < 160)
        {
            buttonWidth = 30;
            buttonHeight = 24;
            buttonSpacing = -6;
        }
        else
        {
            buttonWidth = 32;
            buttonHeight = 26;
            buttonSpacing = -2;
        }

        buttons = new ToolbarButton[5];

        buttons[0] = new ToolbarButton(IconIds.flagEn, buttonWidth, buttonHeight);
        buttons[1] = new ToolbarButton(IconIds.flagDe, buttonWidth, buttonHeight);
        buttons[2] = new ToolbarButton(IconIds.flagEs, buttonWidth, buttonHeight);
        buttons[3] = new ToolbarButton(IconIds.flagFr, buttonWidth, buttonHeight);
        buttons[4] = new ToolbarButton(IconIds.flagIt, buttonWidth, buttonHeight);

        // The width is five steps minus the last spacing: 5 * (32 - 2) + 2 = 152, which matches
        // the last button at 120 plus its 32 px. The narrow case gives 126.
        this.setSize((5 * (buttonWidth + buttonSpacing)) - buttonSpacing, buttonHeight);

        for (int i = 0; i < 5; i++)
            this.addChildAt(buttons[i], i * (buttonWidth + buttonSpacing), 0);

        // selectedValue is set first, so setSelected hides and then reshows the same button. A
        // value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        selectedValue = currentLanguage;
        this.setSelected(selectedValue);
    }

    private int activeValue;
    public int selectedValue;

    /** Set the button with the given ID to active state. */
    public final void setActive(final int value)
    {
        buttons[activeValue].setActivated(false);
        buttons[value].setActivated(true);
        activeValue = value;
    }

    /** Set the button with the given ID to selected state. */
    public final void setSelected(final int value)
    {
        buttons[selectedValue].setShown(false);
        buttons[value].setShown(true);
        selectedValue = value;
    }

    public final void paint(ClipContext g) {}
    public final void onEvent(AppEvent event) {}
    
    /** Destroys the buttons. */
    public final void release() throws Throwable
    {
        for (int i = 0; i < 5; i++)
            buttons[i].destroy();
    }
}
