/*
 * Runs a small state machine driven by ActionEvent, moving from start to selected to loaded. The
 * constructor subscribes and shows a Backdrop on the given painter. A selection in the start state
 * replaces the backdrop with a ProgressPainter for the chosen item. A load in the selected state
 * keeps the rotation, builds ResourceData from the item's path and destroys the item. Other codes,
 * or codes that arrive in the wrong state, are ignored. release tears down whichever of the three
 * objects still exist.
 */
package unnamed;

public final class Panel extends EventListener {

    private int state = ActionEvent.STATE_START;
    private Painter painter;
    private final int width;
    private final int height;
    public Backdrop backdrop;
    public ProgressPainter progress;
    public ResourceData resources;
    private int rotation = 0;
    public static Class actionEventClass;

    public Panel(Painter painter) {
        if (painter == null) {
            throw new IllegalArgumentException("LoadState::LoadState: painter is null");
        }

        // Size is copied once here, so later changes to the painter's size do not reach the
        // backdrop or progress painter.
        width = painter.width;
        height = painter.height;

        Class eventClass;

        // The Class object is looked up once and cached in the static field; onEvent repeats the
        // same lazy lookup.
        if (actionEventClass == null) {
            try {
                eventClass = Class.forName(ActionEvent.class.getName());
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            actionEventClass = eventClass;
        } else {
            eventClass = actionEventClass;
        }

        subscribe(eventClass);

        this.painter = painter;

        this.backdrop = new Backdrop(width, height);
        this.painter.addChild(backdrop);
    }

    public final void onEvent(AppEvent event) throws Throwable {
        Class classType = event.getClass();

        Class eventClass;

        if (actionEventClass == null) {
            try {
                eventClass = Class.forName(ActionEvent.class.getName());
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            actionEventClass = eventClass;
        } else {
            eventClass = actionEventClass;
        }

        // The comparison uses the exact class, so events of ActionEvent subclasses are not
        // handled.
        if (classType == eventClass) {
            ActionEvent actionEvent = (ActionEvent) event;

            if (state == ActionEvent.STATE_START) {
                if (actionEvent.code == ActionEvent.KIND_SELECTED) {
                    state = ActionEvent.STATE_SELECTED;
                    backdrop.destroy();
                    backdrop = null;

                    ProgressPainter progressPainter = new ProgressPainter(width, height, actionEvent.item);
                    this.progress = progressPainter;
                    this.painter.addChild(progressPainter);
                    return;
                }
            } else if (state == ActionEvent.STATE_SELECTED) {
                if (actionEvent.code == ActionEvent.KIND_LOADED) {
                    state = ActionEvent.STATE_LOADED;
                    rotation = actionEvent.rotation;

                    // The rotation has to be stored before this call, which takes it from the
                    // field; the item is destroyed only after its path has been read.
                    resources = new ResourceData(actionEvent.item.path, rotation);

                    actionEvent.item.destroy();
                    return;
                }
            }
        }
    }

    /**
     * Each field is nulled after teardown, so a second call finds nothing left to destroy.
     */
    public final void release() throws Throwable {
        if (backdrop != null) {
            backdrop.removeSelf();
            backdrop.destroy();
            backdrop = null;
        }
        if (progress != null) {
            progress.removeSelf();
            progress.destroy();
            progress = null;
        }
        if (resources != null) {
            resources.destroy();
            resources = null;
        }
    }

}
