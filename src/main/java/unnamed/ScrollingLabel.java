package unnamed;

/** A panel that wraps an eventual regular string for text truncated to multiple lines.
 * Can be animated to automatically scroll all the text in the text box.
 */
public final class ScrollingLabel extends Painter
{
    public int scrollOffset = 0;
    public String text;
    public BitmapFont font;
    public int textColor;
    public int spacing;
    public int textWidth;
    private final ScrollingLabelTask scrollTimer = new ScrollingLabelTask(this);

    /** Create and initialize a new ScrollingLabel object. */
    public ScrollingLabel(int width, int height, int spacingValue, String value, BitmapFont font, int color)
    {
        isGroup = true;
        this.font = font;
        this.textColor = color;
        this.spacing = spacingValue;
        this.setText(value, width, height);
    }
    
    /** Sets the size of the Actor. */
    public final void setSize(int i, int i1)
    {
        unsubscribe(TickEvent.class);

        if (text != null)
        {
            textWidth = font.wrapText(text, i).length * font.getWidth();
            
            if (textWidth < i1 || i1 == 0)
                i1 = textWidth;
        }
        else
            i1 = textWidth = 0;
        
        super.setSize(i, i1);
        
        scrollOffset = 0;
        cancel(scrollTimer);
        
        if (textWidth > i1)
        {
            subscribe(TickEvent.class);
            postDelayed(scrollTimer, 3000L);
        }
    }

    /** Changes the currently displayed text and resets its scroll position. */
    public final void setText(String text, int i, int i1)
    {
        this.text = text;
        setSize(i, i1);
    }

    /** Stops scrolling and resets the scroll position. */
    public final void reset()
    {
        cancel(scrollTimer);
        unsubscribe(TickEvent.class);
        
        scrollOffset = 0;
    }

    /** Resets and restarts the label scrolling. */
    public final void startScrolling(boolean start)
    {
        cancel(scrollTimer);

        if (textWidth > height)
        {
            scrollOffset = 0;
            subscribe(TickEvent.class);
            
            if (start)
                postDelayed(scrollTimer, 3000L);
            else
                cancel(scrollTimer);
        }
    }
    public final void paint(ClipContext g)
    {
        font.drawWrapped(g, text, 0, scrollOffset, this.width, 1.0D, spacing, textColor, 9);

        if (scrollOffset + textWidth < this.height)
        {
            g.drawHorizontalLine(0, this.width - 1, scrollOffset + textWidth, 0x80000000, true);
            font.drawWrapped(g, text, 0, scrollOffset + textWidth + 10, this.width, 1.0D, spacing, textColor, 9);
        }
        
        GameServices.flushScreen();
    }
    public final void onEvent(AppEvent event) throws Throwable
    {
        if (event == scrollTimer)
        {
            cancel(scrollTimer);
            this.repaint();

            if (textWidth > height)
            {
                scrollOffset--;

                if (scrollOffset + textWidth + 10 <= 0)
                    scrollOffset = 0;

                postDelayed(scrollTimer, 75L);
            }
        }
    }
    
    /** Release all references/data to allow the late free-ing of memory. */
    public final void release()
    {
        cancel(scrollTimer);
        unsubscribe(TickEvent.class);
        
        this.text = null;
        this.font = null;
    } 
}
