package unnamed;

/**
 * Base for drawable objects with a position, size, depth, palette and frame.
 */
public abstract class Actor {
	public int posX=0;
	public int posY=0;
	public int depth;
	public int width, height;
	public BorderDrawer palette=null;
	public int frame;
	
	public Actor(int posX,int posY,int width,int height,int depth,
			BorderDrawer palette,int frame)
	{
		this.posX=posX;
		this.posY=posY;
		this.width=width;
		this.height=height;
		this.depth=depth;
		this.palette=palette;
		this.frame=frame;
		
	}

	public abstract void paint(ClipContext g);

}
