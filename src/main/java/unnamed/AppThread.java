package unnamed;

public final class AppThread extends Thread
{
    public MediaController app;
    public EventDispatcher mainScreen;
    public InputState context;
    public ColorLayer backBuffer;
    public ClipContext canvasArea;
    private static AppThread current;
    private BaseScreen config;

    public AppThread( MediaController game, BaseScreen screen )
    {
        this.app = null;
        this.mainScreen = null;
        this.context = null;
        this.backBuffer = null;
        this.canvasArea = null;
        this.config = null;
        this.config = screen;
        this.app = game;
        this.start();
    }

    public final void run()
    {
        AppThread.current = this;
        this.canvasArea = this.app.getOutput().createGraphics();
        this.backBuffer = new ColorLayer( this.canvasArea, -12566464 );
        this.canvasArea.fill( this.backBuffer.argb );
        this.context = new InputState();
        this.context.latch = new KeyLatch();
        this.mainScreen = new EventDispatcher();
        try
        {
            this.config.initialize();
            this.app.session = this;
            this.mainScreen.runLoop();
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

        this.app.session = null;
        ImageBank.clear();
        this.context = null;
        try
        {
            this.backBuffer.disposeTree();
        }

        catch( Throwable t )
        {
        }

        Painter.releaseShared();
        this.backBuffer = null;
        this.mainScreen = null;
        this.config = null;
        this.app.release();
        this.app = null;
        AppThread.current = null;
    }

    private void showError( String message )
    {
        this.canvasArea.resetClip();
        this.canvasArea.setOrigin( 0, 0 );
        this.canvasArea.fill( -65536 );
        BitmapFont font = BitmapFont.getVerdana10();

        if( message == null )
            message = "";

        String text = new StringBuffer( "Unexpected exception\n\n" ).append( message ).toString();
        font.drawWrapped( this.canvasArea, text, 0, 0, this.canvasArea.clipW, 1.0, -1, 1, 8 );
        this.app.flush();

        try
        {
            Thread.sleep( 4000L );
            this.context.latch.clearChanged();

            while( !this.context.latch.changed )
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
