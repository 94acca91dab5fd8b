package unnamed;

public final class GameServices {

    public static synchronized void flushScreen() {
        AppThread.getInstance().mainScreen.repaintNow();
    }

    public static synchronized int currentLevel() {
        return AppThread.getInstance().app.currentLevel();
    }

    public static synchronized int maxLevel() {
        return AppThread.getInstance().app.maxLevel();
    }

    public static synchronized ColorLayer getOverlay() {
        return AppThread.getInstance().backBuffer;
    }

    public static synchronized void reloadState() {
        AppThread.getInstance().app.reloadState();
    }

    public static synchronized PlatformFactory getSettings() { return AppThread.getInstance().app.settings; }
}
