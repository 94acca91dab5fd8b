package unnamed;

/** Lays out items in a grid and scrolls through them one row at a time. */
public final class ThumbnailGrid extends Painter
{
    public int index = 0; // The selected item
    public int pageStart = 0; // The index of the first visible item
    private int visibleCount = 0; // Number of actual, visible cells on the grid

    private Loadable[] items = null;
    private int itemCount;
    private int columns;
    private int rows;

    private int[] colX;
    private int[] rowY = null;

    /** Create and initialize a new ThumbnailGrid object. */
    public ThumbnailGrid(int x, int y, int width, int height)
    {
        super(x, y, width, height, true, null);
    }

    /**
     * Places the items in rows, centered in the grid, using the size of the first item
     * and the given spacing. Returns the number of visible items.
     */
    public final int layout(Loadable[] items, int horizontalSpacing, int verticalSpacing)
    {
        index = 0;
        pageStart = 0;

        this.items = items;

        if (items == null)
            return 0;

        // The first item's size sets every cell, so items should share one size. An empty array
        // throws here.
        int imgWidth = items[0].width;
        int imgHeight = items[0].height;

        itemCount = this.items.length;
        // Counts one gap fewer than cells. Width 100, item 20 and spacing 5 give 105 / 25 = 4
        // columns.
        columns = (this.width + horizontalSpacing) / (imgWidth + horizontalSpacing);
        rows = (this.height + verticalSpacing) / (imgHeight + verticalSpacing);

        // At least one cell per axis, even when items are larger than the grid.
        if (columns < 1)
            columns = 1;

        if (rows < 1)
            rows = 1;

        colX = new int[columns];
        rowY = new int[rows];

        visibleCount = columns * rows > itemCount ? itemCount : columns * rows;

        // Centres the block. In the example it is 4 * 25 - 5 = 95 wide, so colX[0] = 5 / 2 = 2.
        colX[0] = (this.width - (columns * (imgWidth + horizontalSpacing) - horizontalSpacing)) / 2;
        rowY[0] = (this.height - (rows * (imgHeight + verticalSpacing) - verticalSpacing)) / 2;

        for (int i = 1; i < columns; i++)
            colX[i] = colX[i - 1] + horizontalSpacing + imgWidth;

        for (int i = 1; i < rows; i++)
            rowY[i] = rowY[i - 1] + verticalSpacing + imgHeight;

        // Only the first page becomes children; later items join as scrolling reaches them.
        for (int i = 0; i < visibleCount && i < itemCount; i++)
        {
            this.items[i].moveTo(colX[i % columns], rowY[i / columns]);
            this.addChild(this.items[i]);
        }

        return visibleCount;
    }

    public final int getTopY()
    {
        if (rowY != null)
            return rowY[0];
        return 0;
    }

    public final int getBottomY()
    {
        // Falls back to the full height before layout has run.
        if (rowY != null && items != null && items[0] != null)
            return rowY[rows - 1] + items[0].height;
        return this.height;
    }

    public final int getLastIndex()
    {
        // The last index on the current page, clamped to the final item when the page runs past
        // the end.
        if ((pageStart + visibleCount) >= itemCount)
            return itemCount - 1;
        return (pageStart + visibleCount) - 1;
    }

    // Selects the given item, scrolling the visible page by one row
    // when the item lies outside of it.
    private Loadable scrollTo(int newCursor)
    {
        // Clamped to 0..itemCount - 1, so stepping past either end stays on the first or last
        // item.
        if (newCursor < 0)
            newCursor = 0;
        else if (newCursor >= itemCount)
            newCursor = itemCount - 1;

        if (newCursor < pageStart)
        {
            // Moves one row per call. Callers step by one item or one row, which never leaves the
            // cursor more than one row off the page.
            pageStart -= columns;

            // Move page "upwards", one row up
            this.removeAllChildren();

            // Children are rebuilt so cell i holds item pageStart + i. A partly filled last page
            // stops at itemCount.
            for (int i = 0; i < visibleCount && (pageStart + i) < itemCount; i++)
            {
                this.items[pageStart + i].moveTo(colX[i % columns], rowY[i / columns]);
                this.addChild(this.items[pageStart + i]);
            }
        }
        else if (newCursor >= pageStart + visibleCount)
        {
            pageStart += columns;

            // Move page "downwards", one row down
            this.removeAllChildren();

            for (int i = 0; i < visibleCount && (pageStart + i) < itemCount; i++)
            {
                this.items[pageStart + i].moveTo(colX[i % columns], rowY[i / columns]);
                this.addChild(this.items[pageStart + i]);
            }
        }

        index = newCursor;
        return this.items[this.index];
    }

    /** Selects the item one row above the current one, but not beyond the first item. */
    public final Loadable previousRow()
    {
        return scrollTo(index - this.columns);
    }

    /** Selects the item one row below the current one, but not beyond the last item. */
    public final Loadable nextRow()
    {
        return scrollTo(index + this.columns);
    }

    /** Selects the previous item, scrolling up one row when needed. */
    public final Loadable previousItem()
    {
        return scrollTo(index - 1);
    }

    /** Selects the next item, scrolling down one row when needed. */
    public final Loadable nextItem()
    {
        return scrollTo(index + 1);
    }

    public final void onEvent(AppEvent event) {}
    
    public final void release() throws Throwable {}

    public final void paint(ClipContext g) {}
}
