/*
 * Loads every icon at class initialization: each field calls ImageBank.loadImage once, in
 * declaration order, and holds the id it returns, so the first use of any field loads all of them.
 * If a load throws, class initialization fails with ExceptionInInitializerError, and later uses of
 * the class get NoClassDefFoundError.
 */
package unnamed;

/** Ids of the images loaded from the resources. */
public final class IconIds
{
    /**
     * The ids are plain ints. Callers such as ImageSprite pass them back to ImageBank to fetch the
     * image and its width and height at paint time.
     */
    public static final int sunkenBorder14 = ImageBank.loadImage("/se/examplevendor/pullface/icons/sunkenBorderH14V14.png");
    public static final int lightBg9 = ImageBank.loadImage("/se/examplevendor/pullface/icons/lightBgH9V9.png");
    public static final int sunkenBorder9 = ImageBank.loadImage("/se/examplevendor/pullface/icons/sunkenBorderH9V9.png");
    public static final int concave12 = ImageBank.loadImage("/se/examplevendor/pullface/icons/concaveH12V12.png");
    public static final int convex7 = ImageBank.loadImage("/se/examplevendor/pullface/icons/convexH7V7.png");

    public static final int menuLeftHead = ImageBank.loadImage("/se/examplevendor/pullface/icons/menuLeftHead.png");
    public static final int menuRightHead = ImageBank.loadImage("/se/examplevendor/pullface/icons/menuRightHead.png");

    public static final int work = ImageBank.loadImage("/se/examplevendor/pullface/icons/work.png");
    public static final int load = ImageBank.loadImage("/se/examplevendor/pullface/icons/load.png");
    public static final int save = ImageBank.loadImage("/se/examplevendor/pullface/icons/save.png");
    public static final int about = ImageBank.loadImage("/se/examplevendor/pullface/icons/about.png");
    public static final int help = ImageBank.loadImage("/se/examplevendor/pullface/icons/help.png");
    public static final int exit = ImageBank.loadImage("/se/examplevendor/pullface/icons/exit.png");

    public static final int zoomSmall = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomSmall.png");
    public static final int zoomMedium = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomMedium.png");
    public static final int zoomBig = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomBig.png");
    public static final int pullSmall = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullSmall.png");
    public static final int pullMedium = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullMedium.png");
    public static final int pullBig = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullBig.png");
    public static final int undo = ImageBank.loadImage("/se/examplevendor/pullface/icons/undo.png");
    public static final int redo = ImageBank.loadImage("/se/examplevendor/pullface/icons/redo.png");
    /**
     * These six load the same paths as the six zoom and pull fields above, each with a second
     * loadImage call. Whether both calls return the same id depends on ImageBank.
     */
    public static final int zoomSmallCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomSmall.png");
    public static final int zoomMediumCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomMedium.png");
    public static final int zoomBigCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/zoomBig.png");
    public static final int pullSmallCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullSmall.png");
    public static final int pullMediumCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullMedium.png");
    public static final int pullBigCursor = ImageBank.loadImage("/se/examplevendor/pullface/icons/pullBig.png");

    /**
     * The flag images come from a different resource directory than the other icons.
     * LanguageSelector builds its buttons from these five ids in the order En, De, Es, Fr, It.
     */
    public static final int flagDe = ImageBank.loadImage("/se/examplevendor/mia/resources/flag20x13de.png");
    public static final int flagEn = ImageBank.loadImage("/se/examplevendor/mia/resources/flag20x13en.png");
    public static final int flagEs = ImageBank.loadImage("/se/examplevendor/mia/resources/flag20x13es.png");
    public static final int flagFr = ImageBank.loadImage("/se/examplevendor/mia/resources/flag20x13fr.png");
    public static final int flagIt = ImageBank.loadImage("/se/examplevendor/mia/resources/flag20x13it.png");

    public static final int illegal = ImageBank.loadImage("/se/examplevendor/pullface/icons/illegal.png");
    public static final int hourglass = ImageBank.loadImage("/se/examplevendor/pullface/icons/hourglass.png");
    public static final int downArrowSmall = ImageBank.loadImage("/se/examplevendor/pullface/icons/downArrowSmall.png");
    public static final int upArrowSmall = ImageBank.loadImage("/se/examplevendor/pullface/icons/upArrowSmall.png");
    public static final int navKey = ImageBank.loadImage("/se/examplevendor/pullface/icons/navKey.png");

    /**
     * Declaration order sets load order, so a field added here becomes the last image loaded.
     */
    public static final int rotateLeft = ImageBank.loadImage("/se/examplevendor/pullface/icons/rotateLeft.png");
    public static final int rotateRight = ImageBank.loadImage("/se/examplevendor/pullface/icons/rotateRight.png");
}
