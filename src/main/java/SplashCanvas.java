/*
 * Draws a background image, scaled to the screen width, at the bottom centre of a full-screen
 * canvas. It leaves after a key, a tap or a task scheduled 2 s after each showNotify. The first
 * finish call cancels the timer, shows nextScreen and clears both references.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shown until a key, a tap or the timer calls finish, which hands over to the next screen.
 */
public final class SplashCanvas extends Canvas {
	private BaseScreen nextScreen;
	private Timer timer = new Timer();
	private Image backgroundImage = null;

	public SplashCanvas(Display display, BaseScreen nextScreen) {
		this.nextScreen = nextScreen;

		try {
			backgroundImage = Image.createImage("/images/bgmain.png");
		} catch (Exception e) {
			// When the image cannot load, the splash hands over at once and never becomes the
			// current screen.
			finish();
			return;
		}

		setFullScreenMode(true);
		display.setCurrent(this);
	}

	public final void keyPressed(int keyCode) {
		finish();
	}

	public final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		if (backgroundImage.getWidth() != width) {
			// Height scales with width to keep the aspect ratio: a 240x320 image on a 176-wide
			// screen becomes 176x234. Replacing the field means this runs again only when the
			// width changes.
			int scaledHeight = backgroundImage.getHeight() * width / backgroundImage.getWidth();
			backgroundImage = MessageDispatcher.scaleImage(backgroundImage, width, scaledHeight);
		}

		g.drawImage(backgroundImage, width >> 1, height, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public final void pointerPressed(int x, int y) {
		finish();
	}

	public final void showNotify() {
		timer.schedule(new SplashTimeoutTask(this), 2000L);
	}

	private void finish() {
		if (nextScreen != null) {
			timer.cancel();
			nextScreen.show();
			nextScreen = null;
			backgroundImage = null;
		} else {
			timer.schedule(new SplashTimeoutTask(this), 5000L);
		}

	}

	public static void dismiss(SplashCanvas splash) {
		splash.finish();
	}
}
