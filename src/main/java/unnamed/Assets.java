/*
 * Holds shared drawing resources as statics (a font, framed border images and a progress overlay)
 * and per-instance layout metrics sized to the screen. The constructor picks one of three width
 * bands and fills the cell, margin and panel values from it. It derives the frame and total sizes
 * from those values and reads a platform option into configSize. The static release drops the
 * named resources, while the three alias fields keep their own references. layoutGrid positions
 * any set of painters in centred rows.
 */
package unnamed;

public final class Assets {

    public static void release() {
        font = null;
        sunkenBorder14 = null;
        lightBg9 = null;
        sunkenBorder9 = null;
        concave12 = null;
        progressBar = null;
        convex7 = null;
    }

    /**
     * Field initializers run before the constructor body, so both screen sizes are already set
     * when the constructor tests screenWidth.
     */
    public final int screenWidth = GameServices.screenWidth();
    public final int screenHeight = GameServices.screenHeight();
    public static BitmapFont font = BitmapFont.getVerdana10();
    public static PatchFrame sunkenBorder14 = new PatchFrame(ImageBank.getImage(IconIds.sunkenBorder14), 14, 14);
    public static PatchFrame lightBg9 = new PatchFrame(ImageBank.getImage(IconIds.lightBg9), 9, 9);
    public static PatchFrame sunkenBorder9 = new PatchFrame(ImageBank.getImage(IconIds.sunkenBorder9), 9, 9);
    public static PatchFrame concave12 = new PatchFrame(ImageBank.getImage(IconIds.concave12), 12, 12);
    /**
     * Static fields initialize in textual order, so concave12 is already set when this HudOverlay
     * copies it into its background.
     */
    public static HudOverlay progressBar = new HudOverlay(0, 0, 0, 0);
    public static PatchFrame convex7 = new PatchFrame(ImageBank.getImage(IconIds.convex7), 7, 7);
    /**
     * These aliases point at the same objects as the named frames, so nulling the named fields in
     * release leaves them reachable here.
     */
    public static PatchFrame largeFocusBorder = sunkenBorder14;
    public static PatchFrame smallFocusBorder = sunkenBorder9;
    public static PatchFrame enabledOverlay = lightBg9;
    // the picture that the next Transition hands to the editor
    public Request transitionAsset = null;
    public final int columns = 4;
    public final int frameHeight;
    public final int topPad;
    public final int headerSize;
    public final int footerSize;
    public final int gap;
    public final int frameWidth;
    public final int configSize;
    public final ToolbarButton okButton;
    public final ToolbarButton cancelButton;
    public final int sideMargin;
    public final int buttonWidth = 25;
    public final int buttonHeight = 25;
    public final int originX;
    public final int originY;
    public final int bottomShift;
    public final int totalHeight;
    public final int panelHeight;
    public final int spacing = 2;
    public final int blockSize;
    public final int cellWidth;
    public final int cellHeight;
    public final int inset = 0;
    /**
     * HudOverlay fills its filled portion with this colour.
     */
    public final int progressColor = 0xa0ff00ff;

    // Places painters in rows of `columns`, each row centred within areaWidth
    public static void layoutGrid(Painter[] painters, int itemWidth, int itemHeight, int areaWidth, int top, int columns, int gapX, int gapY) {
        // The leftover width is split evenly on both sides, e.g. areaWidth 176, 4 columns of 40
        // and gapX 2 give (176 - 160 - 6) / 2 = 5; a row wider than the area gives a negative
        // start.
        int rowStart = (areaWidth - (columns * itemWidth) - ((columns - 1) * gapX)) / 2;
        int x = rowStart;
        int y = top;
        int i = 0;

        while (i < painters.length) {
            painters[i].setSize(itemWidth, itemHeight);
            painters[i].moveTo(x, y);

            i++;

            // i has already been incremented, so a zero remainder means the row just filled and
            // the next item starts a new row; columns must not be zero, or the modulo throws
            // ArithmeticException.
            if ((i % columns) == 0) {
                y += itemHeight + gapY;
                x = rowStart;
            } else {
                x += itemWidth + gapX;
            }
        }
    }

    public Assets() {
        int paddingColor;
        // Widths above 200 use the large band, widths below 160 the small band, and 160 to 200
        // inclusive the middle band.
        if (screenWidth > 200) {
            cellHeight = 42;
            cellWidth = 42;
            originX = 22;
            originY = 0;
            blockSize = 50;
            gap = 8;
            headerSize = 36;
            footerSize = 32;
            sideMargin = 6;
            bottomShift = -4;
            topPad = 0;
            panelHeight = 72;
            try {
                // Any failure falls back to the band's default, including a missing option,
                // because Integer.parseInt(null) throws NumberFormatException.
                paddingColor = Integer.parseInt(GameServices.getSettings().platform().readOption("PF_L_SCR"));
            } catch (Exception e) {
                paddingColor = 0xc;
            }
        } else if (screenWidth < 160) {
            cellHeight = 42;
            cellWidth = 42;
            originX = -4;
            originY = -4;
            blockSize = 45;
            gap = 2;
            headerSize = 32;
            footerSize = 28;
            sideMargin = 2;
            bottomShift = -6;
            topPad = -2;
            panelHeight = 60;
            try {
                paddingColor = Integer.parseInt(GameServices.getSettings().platform().readOption("PF_S_SCR"));
            } catch (Exception e) {
                paddingColor = 0x10;
            }
        } else {
            cellHeight = 42;
            cellWidth = 42;
            originX = 2;
            originY = 0;
            blockSize = 45;
            gap = 2;
            headerSize = 32;
            footerSize = 28;
            sideMargin = 2;
            bottomShift = -4;
            topPad = 0;
            panelHeight = 60;
            try {
                paddingColor = Integer.parseInt(GameServices.getSettings().platform().readOption("PF_M_SCR"));
            } catch (Exception e) {
                paddingColor = 0xe;
            }
        }

        // In the large band this gives (42 + 0) * 2 + 50 - 0 + 8 = 142, so frameHeight is 142 - 4
        // = 138 and totalHeight is 138 + 0 + 32 + 8 = 178; in the small band originY -4 gives 38 *
        // 2 + 45 + 4 + 2 = 127.
        frameWidth = ((cellHeight + originY) * 2) + blockSize - originY + gap;
        frameHeight = ((cellHeight + originY) * 2) + blockSize - originY + gap + bottomShift;
        totalHeight = ((cellHeight + originY) * 2) + blockSize - originY + gap + bottomShift + topPad + footerSize + gap;

        okButton = new ToolbarButton(ImageBank.okIcon);
        cancelButton = new ToolbarButton(ImageBank.cancelIcon);

        // The option value, or its fallback, is assigned last because every branch must set
        // paddingColor first.
        configSize = paddingColor;
    }

}
