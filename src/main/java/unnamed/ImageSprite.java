/*
 * Paints one image from ImageBank with its anchor point placed at (x, y).
 */
package unnamed;

///////////////////////////////////////////////////////////
// CLASS "IMAGE SPRITE"
// A visual component based on an image.
///////////////////////////////////////////////////////////
public final class ImageSprite extends Actor
{
    public final int imageId;
    public final boolean blend;
    
    /** Create and initialize a new Sprite object. */
    public ImageSprite(int imageId, boolean blend, int anchorX, int anchorY, int x, int y, int frameDelay, BorderDrawer drawer, int effect)
    {
        super(anchorX, anchorY, x, y, frameDelay, drawer, effect);
        this.imageId = imageId;
        this.blend = blend;
    }

    public final void paint(ClipContext g)
    {
        // Only whether a drawer is set matters here: drawFrame is static and receives the effect
        // code, with the image's top-left at position minus anchor.
        if (this.drawer != null)
        {
            BorderDrawer.drawFrame(ImageBank.getImage(imageId), this.effect, g, this.x - this.anchorX, this.y - this.anchorY, blend);
            return;
        }

        // Without a drawer, the whole image is blitted plainly.
        g.blit(ImageBank.getImage(imageId), 0, 0, ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId), this.x - this.anchorX, this.y - this.anchorY, blend);
    }
}
