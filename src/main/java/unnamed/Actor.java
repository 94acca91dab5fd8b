package unnamed;

/**
 * Base for drawable objects with an anchor, position, frame delay, drawer and effect.
 */
public abstract class Actor {
	public int anchorX=0;
	public int anchorY=0;
	public int frameDelay;
	public int x, y;
	public BorderDrawer drawer=null;
	public int effect;
	
	public Actor(int anchorX,int anchorY,int x,int y,int frameDelay,
			BorderDrawer drawer,int effect)
	{
		this.anchorX=anchorX;
		this.anchorY=anchorY;
		this.x=x;
		this.y=y;
		this.frameDelay=frameDelay;
		this.drawer=drawer;
		this.effect=effect;
		
	}

	/**
	 * Each subclass draws itself with the given context; the constructor only stores its
	 * arguments.
	 */
	public abstract void paint(ClipContext g);

}
