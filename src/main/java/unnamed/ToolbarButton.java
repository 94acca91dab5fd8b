/*
 * A toggle button whose image animates through drop-shadow frames while shown, with paint drawing
 * a focus border and an overlay above them. Three ImageSprite frames share the image, centred on
 * its anchor, with effects 1, 100 and 101 from BorderDrawer. setShown plays them as a
 * rise-and-fall sequence and stops on the plain frame when hidden. borderOpacity sums the shown
 * and activated states and sets the focus border's alpha.
 */
package unnamed;

/**
 * A toggle button showing an image, animated with drop shadows while shown.
 */
public final class ToolbarButton extends ToggleHandler
{
    public final FrameAnimation sprite;
    public int borderOpacity = 0;
    public PatchFrame focusBorder = null;
    public PatchFrame overlay = null;

    public final Actor[] frames;
    public boolean animated = true;

    /** Create and initialize a new ToolbarButton object. */
    public ToolbarButton(int imageId)
    {
        translucent = true;
        frames = new Actor[3];
        frames[0] = new ImageSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, BorderDrawer.getInstance(), 1);
        frames[1] = new ImageSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, BorderDrawer.getInstance(), 100);
        frames[2] = new ImageSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, BorderDrawer.getInstance(), 101);

        // The sprite must exist before setSize below, because the overridden setSize resizes it.
        // The size passed here is corrected by that call.
        this.sprite = new FrameAnimation(this.width, this.height, true);
        this.sprite.setFrames(frames);
        this.addChild(sprite);
        this.setSize(ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId));
    }

    /** Create and initialize a new ToolbarButton object. */
    public ToolbarButton(int imageId, int width, int height)
    {
        this(imageId);
        this.setSize(width, height);
    }

    /** Sets the size of the button and picks a matching focus border. */
    public final void setSize(int width, int height)
    {
        super.setSize(width, height);

        // The large border needs both sides above 32 px, so a 33 by 32 button still gets the small
        // one.
        if (width > 32 && height > 32)
            this.focusBorder = Assets.largeFocusBorder;
        else
            this.focusBorder = Assets.smallFocusBorder;

        this.sprite.setSize(width, height);
    }

    private void setupFrames()
    {
        // Plays plain, small, big, big, small, so the shadow grows and then shrinks.
        Actor[] keyFrames = new Actor[5];

        keyFrames[0] = this.frames[0];
        keyFrames[1] = this.frames[1];
        keyFrames[2] = this.frames[2];
        keyFrames[3] = this.frames[2];
        keyFrames[4] = this.frames[1];

        this.sprite.setFrames(keyFrames);
        this.sprite.play(1);
    }

    private void resetFrames()
    {
        // On frame 0 the animation simply stops. From frames 1 to 3 it jumps to frame 4, the small
        // shadow, so it eases down before stopping at frame 0.
        if (this.sprite.currentFrame == 0)
            this.sprite.stop();
        else if (this.sprite.currentFrame == 1 || this.sprite.currentFrame == 2 || this.sprite.currentFrame == 3)
            this.sprite.nextFrame = 4;

        this.sprite.stopAtFrame(0);
    }

    /** Sets the shown state, starting or stopping the frame animation. */
    public final void setShown(boolean shown)
    {
        // Opacity changes only on a real state change, so repeated calls don't add twice. Shown
        // alone gives 136; shown and activated gives 208.
        if (shown && !this.shown)
        {
            if (this.animated)
                this.setupFrames();

            this.borderOpacity += 136;
        }
        else if (!shown && this.shown)
        {
            this.resetFrames();
            this.borderOpacity -= 136;
        }

        super.setShown(shown);
    }

    /** Sets the activated state. */
    public final void setActivated(boolean activated)
    {
        if (activated && !this.activated)
            this.borderOpacity += 72;
        else if (!activated && this.activated)
            this.borderOpacity -= 72;

        super.setActivated(activated);
    }

    /** Sets the enabled state, which shows an overlay border. */
    public final void setEnabled(boolean enabled)
    {
        if (enabled && !this.enabled)
            this.overlay = Assets.enabledOverlay;
        else if (!enabled && this.enabled)
            this.overlay = null;

        super.setEnabled(enabled);
    }
    public final void paint(ClipContext g)
    {      
        if (this.overlay != null)
            this.overlay.drawAlpha(g, 3, 3, this.width - 4, this.height - 4, 64);
        
        // The border is drawn only while shown, so the opacity of activation alone, 72, never
        // appears.
        if (this.shown)
            this.focusBorder.drawAlpha(g, 0, 0, this.width - 1, this.height - 1, this.borderOpacity);
    }

    public final void onEvent(AppEvent event) {}
    public final void release() throws Throwable
    {
        super.release();
        this.sprite.destroy();
    }
}
