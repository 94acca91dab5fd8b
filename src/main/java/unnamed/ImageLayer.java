/*
 * A Painter that draws one bitmap at its origin, sized to that bitmap, with the blending flag
 * chosen at creation.
 */
package unnamed;

public final class ImageLayer extends Painter {

    public IntBitmap image;

    public ImageLayer(IntBitmap image, boolean blendMode) {
        this.setImage(image, blendMode);
    }

    /**
     * A null image leaves the size untouched and makes paint draw nothing.
     */
    private void setImage(IntBitmap image, boolean blendMode) {
        if (image != null) {
            this.image = image;
            this.translucent = blendMode;
            this.setSize(this.image.width, this.image.height);
        } else {
            this.image = null;
        }
    }

    public final void paint(ClipContext target) {
        if (this.image != null) {
            target.blit(this.image, 0, 0, this.width, this.height, 0, 0, this.translucent);
        }
    }

    public final void onEvent(AppEvent notice) {
    }

    public final void release() {
    }
}
