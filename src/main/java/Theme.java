import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds theme-specific visual parameters used to render the user interface
 * components such as panels, headers, footers and scroll bars.
 */
public abstract class Theme {
	/**
	 * Specifies a medium, bold font.
	 */
	public static Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * Specifies a small, plain font.
	 */
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Specifies a small, bold font.
	 */
	public static Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	/**
	 * Draws a gradient between two colours.
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param x
	 *            the x coordinate of the gradient's top left corner
	 * @param y
	 *            the y coordinate of the gradient's top left corner
	 * @param w
	 *            the width of the gradient
	 * @param h
	 *            the height of the gradient
	 * @param vertical
	 *            <b>true</b> to draw a vertical gradient;<br/>
	 *            <b>false</b> to draw a horizontal gradient.
	 * @param c1
	 *            the first colour
	 * @param c2
	 *            the second colour
	 * @param v
	 *            the gradient value
	 */
	private static void drawGradient(Graphics g, int x, int y, int w, int h,
			boolean vertical, int c1, int c2, double v) {
		int r1 = (c1 >> 16) & 0xFF;
		int g1 = (c1 >> 8) & 0xFF;
		int b1 = c1 & 0xFF;

		int r2 = (c2 >> 16) & 0xFF;
		int g2 = (c2 >> 8) & 0xFF;
		int b2 = c2 & 0xFF;

		int steps = vertical ? h : w;
		for (int i = 0; i < steps; ++i) {
			double r = Math.abs(v - (double) i / (double) steps);
			double rest = 1.0 - r;

			int red = (int) ((double) r1 * r + (double) r2 * rest);
			int green = (int) ((double) g1 * r + (double) g2 * rest);
			int blue = (int) ((double) b1 * r + (double) b2 * rest);
			g.setColor(red, green, blue);
			if (vertical) {
				g.drawLine(x, y + i, x + w, y + i);
			} else {
				g.drawLine(x + i, y, x + i, y + h);
			}
		}
	}

	/**
	 * Gets the style of the border surrounding content.
	 * 
	 * @return the panel border style
	 */
	public abstract TextStyle getPanelStyle();

	/**
	 * Obtains the background image.
	 * 
	 * @return the background image
	 */
	public abstract Image getBackgroundImage();

	/**
	 * Gets the style of the title bar.
	 * 
	 * @return the title style
	 */
	public abstract TextStyle getTitleStyle();

	/**
	 * Gets the height of the title bar.
	 * 
	 * @return the title height
	 */
	public int getTitleHeight() {
		return getTitleStyle().font.getHeight() + 2;
	}

	/**
	 * Gets the application caption.
	 * 
	 * @return the caption
	 */
	public abstract String getCancelLabel();

	/**
	 * Gets the application informative text.
	 * 
	 * @return the informative text
	 */
	public abstract String getConfirmLabel();

	/**
	 * Gets the style of the scroll bar.
	 * 
	 * @return the scroll bar style
	 */
	public abstract TextStyle getScrollStyle();

	/**
	 * Gets the style of the footer.
	 * 
	 * @return the footer style
	 */
	public abstract TextStyle getFooterStyle();

	/**
	 * Gets the height of the footer.
	 * 
	 * @return the footer height
	 */
	public int getFooterHeight() {
		return getFooterStyle().font.getHeight() + 2;
	}

	/**
	 * Gets the width of the scroll bar.
	 * 
	 * @return the scroll bar width
	 */
	public int getScrollBarWidth() {
		return 6;
	}

	/**
	 * Fills the background of a graphics object.
	 * 
	 * @param g
	 *            the graphics to fill
	 */
	public final void fillBackground(Graphics g) {
		int backgroundColor = getPanelStyle().fillColor;
		int x = g.getClipX();
		int y = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Draws a title bar at the top of the screen.
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param msgLeft
	 *            the message to display on the left
	 * @param leftHighlighted
	 *            <b>true</b> to highlight the left message
	 * @param msgRight
	 *            the message to display on the right
	 * @param rightHighlighted
	 *            <b>true</b> to highlight the right message
	 * @param screenWidth
	 *            the screen width
	 * @param titleHeight
	 *            the title height
	 */
	public void drawTitleBar(Graphics g, String msgLeft,
			boolean leftHighlighted, String msgRight, boolean rightHighlighted,
			int screenWidth, int titleHeight) {
		TextStyle style = getTitleStyle();

		// draw background gradient
		drawPanelGradient(g, 0, 0, screenWidth, titleHeight);

		g.setColor(style.highlightColor);
		g.drawLine(0, 0, screenWidth, 0);

		int textColor = style.textColor;
		int highlightTextColor = style.borderColor;
		Font font = style.font;
		g.setFont(font);
		int separatorWidth = font.charWidth(' ') / 2;
		int bottom = -titleHeight + (titleHeight << 1);

		// if a string was given, draw it
		if (msgLeft != null) {
			g.setColor(leftHighlighted ? highlightTextColor : textColor);
			g.drawString(msgLeft, separatorWidth, bottom, Graphics.BOTTOM
					| Graphics.LEFT);
		}

		if (msgRight != null) {
			g.setColor(rightHighlighted ? highlightTextColor : textColor);
			g.drawString(msgRight, screenWidth - separatorWidth, bottom,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public abstract void setBackgroundImage(Image bg);

	/**
	 * Draws the background gradient of the title bar.
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param x
	 *            the x coordinate of the gradient's top left corner
	 * @param y
	 *            the y coordinate of the gradient's top left corner
	 * @param width
	 *            the width of the gradient
	 * @param height
	 *            the height of the gradient
	 */
	public void drawPanelGradient(Graphics g, int x, int y, int width,
			int height) {
		drawGradient(g, x, y, width, height, true,
				getTitleStyle().fillColor, getTitleStyle().shadowColor,
				0.1D);
	}

	/**
	 * Draws a centred title and an optional right-hand side message (e.g. for
	 * displaying the number of items in a list).
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param title
	 *            the title to display in the centre
	 * @param screenWidth
	 *            the screen width
	 * @param titleHeight
	 *            the title height
	 * @param msgRight
	 *            the message to display on the right
	 * @param displayRightMessage
	 *            <b>true</b> to display the right message
	 */
	public final void drawCenteredTitle(Graphics g, String title,
			int screenWidth, int titleHeight, String msgRight,
			boolean displayRightMessage) {
		TextStyle titleStyle = getFooterStyle();
		// fill background with gradient
		drawFooter(g, 0, 0, screenWidth, titleHeight);

		int textWidth = screenWidth;
		// if a message is to be displayed on the right-hand side
		if (displayRightMessage) {
			TextStyle style = getTitleStyle();
			Font font = style.font;
			textWidth = screenWidth
					- font.stringWidth(new StringBuffer().append(" ").append(
							msgRight).toString());
			g.setFont(font);
			g.setColor(style.textColor);
			// determine the string to display
			if (msgRight != null) {
				g.drawString(msgRight, screenWidth, 1, Graphics.TOP
						| Graphics.RIGHT);
			}
		}
		TextStyle style = titleStyle;
		Font font = style.font;
		g.setFont(font);
		g.setColor(style.textColor);
		g.drawString(title, textWidth >> 1, (titleHeight - font.getHeight()
				>> 1)
				- 1, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws the background gradient of the footer. The gradient always
	 * starts at the origin.
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param x
	 *            the x coordinate (not used)
	 * @param y
	 *            the y coordinate (not used)
	 * @param width
	 *            the width of the gradient
	 * @param height
	 *            the height of the gradient
	 */
	public void drawFooter(Graphics g, int x, int y, int width, int height) {
		drawGradient(g, 0, 0, width, height, true,
				getFooterStyle().fillColor,
				getFooterStyle().shadowColor, 0.6D);
	}

	/**
	 * Draws a scroll bar.
	 * 
	 * @param g
	 *            the graphics to draw to
	 * @param x
	 *            the x coordinate of the parent component
	 * @param y
	 *            the y coordinate of the scroll bar's top left corner
	 * @param w
	 *            the width of the parent component
	 * @param h
	 *            the height of the parent component
	 * @param scroll
	 *            the amount of scrolling
	 * @param div
	 *            the total content height
	 */
	public final void drawScrollBar(Graphics g, int x, int y, int w, int h,
			int scroll, int div) {
		// calculate width of scroll bar
		int sx = getScrollBarWidth();

		x += w - sx;

		drawGradient(g, x, y, sx, h, false, getScrollStyle().fillColor,
				getScrollStyle().shadowColor, 0.8D);

		// initial scroll bar height and y positon
		double d = (double) h / (double) div;
		int barHeight = (int) CallbackCommand.round((double) h * d);
		barHeight = Math.max(barHeight, sx * 2);
		double scrollRatio = (double) scroll / (double) (div - h);
		int sy = y + barHeight / 2 + (int) CallbackCommand.round((double) (h - (barHeight / 2 << 1))
				* scrollRatio)
				- barHeight / 2;
		g.setColor(getScrollStyle().textColor);
		g.fillRoundRect(x, sy, sx, barHeight, sx >> 1, 5);
	}

	/**
	 * Gets the style of the bullet lists.
	 * 
	 * @return the bullet list style
	 */
	public abstract TextStyle getListStyle();
}
