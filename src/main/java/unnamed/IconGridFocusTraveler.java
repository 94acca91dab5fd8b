/*
 * Tracks one focused cell in a fixed 8x8 grid of toggle handlers, showing the newly focused
 * handler and hiding the one it replaces. setIcon fills cells, move turns a direction code into a
 * focusCell call on a neighbour, and current returns the handler under the cursor.
 */
package unnamed;

public final class IconGridFocusTraveler {

    /**
     * Column and row of the focused cell; both start at 0 before any focusCell call.
     */
    public int cursorX;
    public int cursorY;
    public int columns = 8;
    public int rows = 8;
    /**
     * Sized from rows and columns at construction, so changing those fields later does not resize
     * it.
     */
    public ToggleHandler[][] grid = new ToggleHandler[rows][columns];

    public IconGridFocusTraveler() {
        clearGrid();
    }

    private void clearGrid() {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < rows; x++) {
                grid[y][x] = null;
            }
        }
    }

    /**
     * Out-of-range coordinates throw rather than being clamped; a null icon empties the cell.
     */
    public final void setIcon(int x, int y, ToggleHandler icon) {
        if (x < 0 || y < 0) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: x or y less than zero");
        }

        if (x >= columns) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: x out of boundry");
        }

        if (y >= rows) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: y out of boundry");
        }

        grid[y][x] = icon;
    }

    public final boolean focusCell(int x, int y) {
        if (x < 0 || y < 0) {
            return false;
        }

        if (x >= columns || y >= rows) {
            return false;
        }

        // Empty or outside cells return false and leave the cursor where it is.
        if (grid[y][x] == null) {
            return false;
        }

        // The target is shown before the old cell is hidden, so refocusing the current cell only
        // shows it again.
        grid[y][x].setShown(true);

        if (cursorX != x || cursorY != y) {
            grid[cursorY][cursorX].setShown(false);
        }

        cursorX = x;
        cursorY = y;

        return true;
    }

    public final ToggleHandler current() {
        return grid[cursorY][cursorX];
    }

    /**
     * 1 is up (y - 1), 2 down, 3 left and 4 right; any other code returns false. Stepping off an
     * edge also returns false, so focus does not wrap.
     */
    public final boolean move(int dir) {
        if (dir == 1) {
            return focusCell(cursorX, cursorY - 1);
        }
        if (dir == 2) {
            return focusCell(cursorX, cursorY + 1);
        }
        if (dir == 3) {
            return focusCell(cursorX - 1, cursorY);
        }
        if (dir == 4) {
            return focusCell(cursorX + 1, cursorY);
        }
        return false;
    }

}
