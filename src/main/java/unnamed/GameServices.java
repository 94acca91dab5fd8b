/*
 * Static shortcuts to the running AppThread singleton for screen size, the root colour layer, the
 * app's settings sink, stopping and waking the dispatcher; all of them lock on the GameServices
 * class.
 */
package unnamed;

public final class GameServices {

    public static synchronized void flushScreen() {
        AppThread.getInstance().dispatcher.wakeUp();
    }

    public static synchronized int screenWidth() {
        return AppThread.getInstance().app.getWidth();
    }

    public static synchronized int screenHeight() {
        return AppThread.getInstance().app.getHeight();
    }

    public static synchronized ColorLayer getRootLayer() {
        return AppThread.getInstance().rootLayer;
    }

    public static synchronized void stop() {
        AppThread.getInstance().app.stop();
    }

    public static synchronized Output getSettings() { return AppThread.getInstance().app.sink; }
}
