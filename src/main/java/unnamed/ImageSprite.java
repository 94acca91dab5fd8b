package unnamed;

///////////////////////////////////////////////////////////
// CLASS "IMAGE SPRITE"
// A visual component based on an image.
///////////////////////////////////////////////////////////
public final class ImageSprite extends Actor
{
    public final int imageId;
    public final boolean mirrored;
    
    /** Create and initialize a new Sprite object. */
    public ImageSprite(int imageId, boolean mirrored, int x, int y, int width, int height, int alpha, BorderDrawer palette, int editType)
    {
        super(x, y, width, height, alpha, palette, editType);
        this.imageId = imageId;
        this.mirrored = mirrored;
    }

    public final void paint(ClipContext g)
    {
        if (this.palette != null)
        {
            BorderDrawer.drawFrame(ImageBank.getImage(imageId), this.frame, g, this.width - this.posX, this.height - this.posY, mirrored);
            return;
        }

        g.blit(ImageBank.getImage(imageId), 0, 0, ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId), this.width - this.posX, this.height - this.posY, mirrored);
    }
}
