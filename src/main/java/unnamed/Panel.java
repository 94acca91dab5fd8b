package unnamed;

public final class Panel extends EventListener {

    private int state = bq.STATE_START;
    private Painter painter;
    private final int width;
    private final int height;
    public Backdrop backdrop;
    public ProgressPainter progress;
    public ResourceData resources;
    private int index = 0;
    public static Class actionEventClass;

    public Panel(Painter painter) {
        if (painter == null) {
            throw new IllegalArgumentException("LoadState::LoadState: painter is null");
        }

        width = painter.width;
        height = painter.height;

        Class ae;

        if (actionEventClass == null) {
            try {
                ae = Class.forName("bq");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            actionEventClass = ae;
        } else {
            ae = actionEventClass;
        }

        subscribe(ae);

        this.painter = painter;

        this.backdrop = new Backdrop(width, height);
        this.painter.addChild(backdrop);
    }

    public final void onEvent(Command event) throws Throwable {
        Class classType = event.getClass();

        Class ae;

        if (actionEventClass == null) {
            try {
                ae = Class.forName("bq");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            actionEventClass = ae;
        } else {
            ae = actionEventClass;
        }

        if (classType == ae) {
            bq actionEvent = (bq) event;

            if (state == bq.STATE_START) {
                if (actionEvent.kind == bq.KIND_SELECTED) {
                    state = bq.STATE_SELECTED;
                    backdrop.destroy();
                    backdrop = null;

                    ProgressPainter progressPainter = new ProgressPainter(width, height, actionEvent.item);
                    this.progress = progressPainter;
                    this.painter.addChild(progressPainter);
                    return;
                }
            } else if (state == bq.STATE_SELECTED) {
                if (actionEvent.kind == bq.KIND_LOADED) {
                    state = bq.STATE_LOADED;
                    index = actionEvent.index;

                    String path = actionEvent.item.path;
                    ResourceData resData = new ResourceData(path, index);
                    resources = resData;

                    actionEvent.item.destroy();
                    return;
                }
            }
        }
    }

    public final void dispose() throws Throwable {
        if (backdrop != null) {
            backdrop.detach();
            backdrop.destroy();
            backdrop = null;
        }
        if (progress != null) {
            progress.detach();
            progress.destroy();
            progress = null;
        }
        if (resources != null) {
            resources.destroy();
            resources = null;
        }
    }

}
