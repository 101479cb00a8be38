import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the main menu items of the Tank game.
 */
public final class MainMenu extends ItemList {
	/** singleton instance of this class */
	private static MainMenu instance = null;	
	
	/** the background image shared for all menu objects */
	private Image background = null;

	/**
	 * Get the main menu, creating it on first use.
	 * @return the main menu instance
	 */
	public static MainMenu getInstance() {
		// The instance is created lazily, and creation is not guarded by a lock.
		if (instance == null) instance = new MainMenu();
		return instance;
	}
	
	/**
	 * Initializes the menu.
	 */
	private MainMenu() {
		try	{
			// A missing image leaves background null, and painting falls back to the default
			// background.
			background = Image.createImage("/images/bgmain.png");
		}
		catch (IOException e) { }
		
		// Items appear in the order they are added.
		addItem(new StartGameItem(this));
		addItem(new AddPlayerItem(this));
		addItem(new ScoreCommand(this));
		addItem(new ShareMenuItem());
		// The about screen is built together with the menu, not when first shown.
		addAction(new AboutScreen());
		addItem(new ExitCommand(this));
		// set the status text
		setSoftKeys("Ch\u1ecdn", null);
	}
	
	/**
	 * Add a list item whose action represents the given screen.
	 * @param aScreen the screen to display when this item is activated
	 */
	private void addAction(BaseScreen aScreen) {
		addItem(new ChoiceElement(aScreen));
	}

	/** {@inheritDoc} */
	public final void addItem(MenuItem aChoice) {
		// add this string as a choice to execute the related action
		addItem(new ChoiceElement(aChoice));
	}
	
	/**
	 * Paints the background image anchored at its bottom left corner.
	 */
	public final void paintBackground(Graphics aGraphics) {
		// if no image was loaded for this screen use the standard implementation
		if (background == null) {
			super.paintBackground(aGraphics);
			return;
		}
		int width = getContentWidth();
		// if the image width differs from the width scale the image
		if (background.getWidth() != width) {
			// Keeps the aspect ratio. A 200x100 image at width 240 becomes 240x120.
			int height = (background.getHeight() * width)/background.getWidth();
			// The scaled image replaces the original, so scaling repeats only when the content
			// width changes.
			background = MessageDispatcher.scaleImage(background, width, height);			
		}
		// paint the image with its bottom left corner at the given position
		aGraphics.drawImage(background, 0, getContentHeight() + UiManager.getTheme().getTitleHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}
	
	/**
	 * Paints the background image with its bottom left corner at the given position.
	 * @param aGraphics graphics context
	 * @param aX the desired x location
	 * @param aY the desired y location
	 * @param aHeight the desired height
	 */
	public final void paintBackgroundAt(Graphics aGraphics, int aX, int aY, int aHeight) {
		if (background == null) return;
		// Anchored at the bottom, so the image's lower edge sits at aY + aHeight.
		aGraphics.drawImage(background, aX, aY + aHeight, Graphics.BOTTOM | Graphics.LEFT);
	}
}
