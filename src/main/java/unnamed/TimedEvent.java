/*
 * Animates a painter by reposting one widget event on the event queue. schedule records the start
 * and target Y from the painter and posts the widget. Each delivery of that widget re-posts it
 * after delay and calls tick, which moves the painter by the subclass's computed offsets. stop
 * cancels the pending widget, can post a follow-up command once, and destroys the painter when
 * destroyOnEnd is set. After release, the next tick finishes the animation.
 */
package unnamed;

public abstract class TimedEvent extends EventListener {

    public final PlainWidget widget = new PlainWidget();
    public boolean flush = true;
    public long delay = 27;
    public Painter painter;
    public int startY;
    public int targetY;
    public AppEvent command = null;
    public boolean destroyOnEnd;

    public TimedEvent(Painter painter) {
        this.painter = painter;
        subscribe(widget.getClass());
    }

    public abstract int computeX() throws Throwable;

    public abstract int computeY() throws Throwable;

    public final void schedule(int deltaY) {
        if (painter == null) {
            return;
        }
        // A zero move posts nothing, so no animation starts.
        if (deltaY == 0) {
            return;
        }
        startY = painter.y;
        targetY = startY + deltaY;
        post(widget);
    }

    public final void tick() throws Throwable {
        if (painter == null) {
            // Once release has cleared the painter, the pending step ends the animation instead of
            // drawing.
            finish();
            return;
        }

        painter.translate(computeX(), computeY());

        if (flush) {
            GameServices.flushScreen();
        }
    }

    public final void stop(boolean destroyPainter, boolean postCommand) throws Throwable {
        cancel(widget);

        if (command != null && postCommand) {
            post(command);
            // Clearing the command means a later stop cannot post it a second time.
            command = null;
        }

        if (destroyPainter) {
            if (destroyOnEnd && painter != null) {
                painter.destroy();
            }
        }
    }

    public final void finish() throws Throwable {
        stop(true, true);
    }

    @Override
    public final void onEvent(AppEvent event) throws Throwable {
        // the widget event re-arms itself and advances the animation by one step
        if (event == widget) {
            // Re-posting before tick lets a finish called from tick cancel this same post, which
            // ends the loop.
            postDelayed(widget, delay);
            tick();
        }
    }

    public final void release() {
        painter = null;
    }

}
