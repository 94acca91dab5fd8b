/*
 * Runs one application session on its own thread, started from the constructor. run builds the
 * canvas graphics, a root colour layer, input state and an event dispatcher, initializes the
 * screen, publishes itself as the app's session and then blocks in the dispatcher loop. Any error
 * ends the loop with a full-canvas error message that stays until the key latch reports a change.
 * The same teardown as a normal exit then releases images, the layer tree, shared painter storage
 * and the app. The static current instance is reachable through getInstance only while run is in
 * progress.
 */
package unnamed;

public final class AppThread extends Thread
{
    public MediaController app;
    public EventDispatcher dispatcher;
    public InputState input;
    public ColorLayer rootLayer;
    public ClipContext canvasArea;
    /**
     * Set as the first step of run and cleared as its last, so getInstance succeeds only while a
     * session thread is running.
     */
    private static AppThread current;
    private BaseScreen screen;

    public AppThread( MediaController game, BaseScreen screen )
    {
        this.app = null;
        this.dispatcher = null;
        this.input = null;
        this.rootLayer = null;
        this.canvasArea = null;
        this.screen = null;
        this.screen = screen;
        this.app = game;
        // run begins as soon as the screen and app are stored; every other field is built on the
        // new thread.
        this.start();
    }

    public final void run()
    {
        AppThread.current = this;
        this.canvasArea = this.app.getOutput().createGraphics();
        // The root layer and the initial canvas fill use one ARGB value, so the canvas shows the
        // layer colour before anything else is drawn.
        this.rootLayer = new ColorLayer( this.canvasArea, -12566464 );
        this.canvasArea.fill( this.rootLayer.argb );
        this.input = new InputState();
        this.input.latch = new KeyLatch();
        this.dispatcher = new EventDispatcher();
        try
        {
            this.screen.initialize();
            // The app sees this session only after screen initialization has completed without
            // throwing.
            this.app.session = this;
            this.dispatcher.runLoop();
        }
        catch( OutOfMemoryError e )
        {
            this.showError( "Memory too low. Free memory and restart application." );
        }

        catch( Throwable e2 )
        {
            this.showError( e2.toString() );
            e2.printStackTrace();
        }

        // Teardown runs after the loop returns normally and after either error path.
        this.app.session = null;
        ImageBank.clear();
        this.input = null;
        // Errors while disposing the layer tree are swallowed so the rest of the teardown,
        // including app.release, still runs.
        try
        {
            this.rootLayer.disposeTree();
        }

        catch( Throwable t )
        {
        }

        // Drops the painters' static scratch storage; the next Painter constructed recreates it.
        Painter.releaseShared();
        this.rootLayer = null;
        this.dispatcher = null;
        this.screen = null;
        this.app.release();
        this.app = null;
        AppThread.current = null;
    }

    private void showError( String message )
    {
        // Clip and origin are reset so the fill and the text cover the whole canvas, whatever was
        // being painted when the error occurred.
        this.canvasArea.resetClip();
        this.canvasArea.setOrigin( 0, 0 );
        this.canvasArea.fill( -65536 );
        BitmapFont font = BitmapFont.getVerdana10();

        if( message == null )
            message = "";

        String text = new StringBuffer( "Unexpected exception\n\n" ).append( message ).toString();
        font.drawWrapped( this.canvasArea, text, 0, 0, this.canvasArea.clipW, 1.0, -1, 1, 8 );
        this.app.flush();

        // Keeps the message up for at least four seconds, then polls once a second until the key
        // latch reports a change; an interrupt ends the wait early.
        try
        {
            Thread.sleep( 4000L );
            this.input.latch.clearChanged();

            while( !this.input.latch.changed )
                Thread.sleep( 1000L );
        }
        catch( InterruptedException ex )
        {
        }
    }

    public static final AppThread getInstance()
    {
        if( AppThread.current == null )
            throw new IllegalStateException( "PiaSystem::getInstance: called in illegal state" );

        return AppThread.current;
    }
}
