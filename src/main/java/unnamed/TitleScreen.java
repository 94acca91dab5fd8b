/*
 * Shows a title bitmap centred on a painter of the given size and fills the background on each
 * paint; release destroys the layer.
 */
package unnamed;

/**
 * Display a title screen at the center
 * 
 */
public final class TitleScreen extends Painter {
	private ImageLayer titleSprite = null;
	private IntBitmap titleImage = null;
	
	public TitleScreen(int width, int height) {
		setSize(width, height);
		titleImage = GameServices.getSettings().resourceLoader().loadBitmap("/se/bitcycle/pullface/titleScreen128x160.png");
		titleSprite = new ImageLayer(titleImage, false);
		// Centres by halving the free space: width 176 and image width 128 give x = (176 - 128) /
		// 2 = 24.
		titleSprite.moveTo((width - titleImage.width) / 2, (height - titleImage.height) / 2);
		addChild(titleSprite);
	}
	
	public final void onEvent(AppEvent event) { }
	
	public final void release() throws Throwable {
		if (titleSprite != null) {
			titleSprite.destroy();
			titleSprite = null;
		}
		titleImage = null; // allow gc
	}

	public final void paint(ClipContext g) {
		g.fillRect(0, 0, width, height, -1, false);
	}
}
