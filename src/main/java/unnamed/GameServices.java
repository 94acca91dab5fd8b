package unnamed;

public final class GameServices {

    public static synchronized void flushScreen() {
        AppThread.getInstance().mainScreen.wakeUp();
    }

    public static synchronized int currentLevel() {
        return AppThread.getInstance().app.getPosition();
    }

    public static synchronized int maxLevel() {
        return AppThread.getInstance().app.getDuration();
    }

    public static synchronized ColorLayer getOverlay() {
        return AppThread.getInstance().backBuffer;
    }

    public static synchronized void reloadState() {
        AppThread.getInstance().app.stop();
    }

    public static synchronized Output getSettings() { return AppThread.getInstance().app.sink; }
}
