package unnamed;

/** A panel that wraps an eventual regular string for text truncated to multiple lines.
 * Can be animated to automatically scroll all the text in the text box.
 */
public final class ScrollingLabel extends Painter
{
    public int scrollOffset = 0;
    public String text;
    public BitmapFont font;
    public int alignment;
    public int textColor;
    public int textHeight;
    private final ScrollingLabelTask scrollTimer = new ScrollingLabelTask(this);

    /** Create and initialize a new ScrollingLabel object. */
    public ScrollingLabel(int width, int height, int color, String value, BitmapFont font, int alignment)
    {
        translucent = true;
        this.font = font;
        this.alignment = alignment;
        this.textColor = color;
        this.setText(value, width, height);
    }
    
    /** Sets the size of the Actor. */
    public final void setSize(int width, int height)
    {
        // The subscription and timer are dropped first so a resize never keeps an earlier scroll
        // running. They restart below only if the text still overflows.
        unsubscribe(TickEvent.class);

        if (text != null)
        {
            // The wrapped line count times the line height, e.g. 4 lines of 12 px give 48.
            textHeight = font.wrapText(text, width).length * font.getLineHeight();
            
            // A height of 0 means fit the text, and a taller box shrinks to the text. Only text
            // taller than the box scrolls.
            if (textHeight < height || height == 0)
                height = textHeight;
        }
        else
            height = textHeight = 0;
        
        super.setSize(width, height);
        
        scrollOffset = 0;
        cancel(scrollTimer);
        
        if (textHeight > height)
        {
            subscribe(TickEvent.class);
            // The first step waits 3 s so the start of the text stays readable.
            postDelayed(scrollTimer, 3000L);
        }
    }

    /** Changes the currently displayed text and resets its scroll position. */
    public final void setText(String text, int width, int height)
    {
        this.text = text;
        setSize(width, height);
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

        if (textHeight > height)
        {
            scrollOffset = 0;
            subscribe(TickEvent.class);
            
            // With start false the label subscribes but posts no timer, so nothing moves until the
            // timer is posted elsewhere.
            if (start)
                postDelayed(scrollTimer, 3000L);
            else
                cancel(scrollTimer);
        }
    }
    public final void paint(ClipContext g)
    {
        font.drawWrapped(g, text, 0, scrollOffset, this.width, 1.0D, textColor, alignment, 9);

        // Once the text has moved up far enough to leave space below, a divider and a second copy
        // 10 px lower are drawn, so the text wraps around.
        if (scrollOffset + textHeight < this.height)
        {
            g.drawHorizontalLine(0, this.width - 1, scrollOffset + textHeight, 0x80000000, true);
            font.drawWrapped(g, text, 0, scrollOffset + textHeight + 10, this.width, 1.0D, textColor, alignment, 9);
        }
        
        GameServices.flushScreen();
    }
    public final void onEvent(AppEvent event) throws Throwable
    {
        if (event == scrollTimer)
        {
            // Cancelled first so at most one timer event is ever pending.
            cancel(scrollTimer);
            this.repaint();

            if (textHeight > height)
            {
                scrollOffset--;

                // When the first copy and its 10 px gap are fully out, the second copy sits at the
                // top, so jumping to 0 looks the same. With textHeight 48 this happens at -58.
                if (scrollOffset + textHeight + 10 <= 0)
                    scrollOffset = 0;

                // The text moves one pixel every 75 ms.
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
