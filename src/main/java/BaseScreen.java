import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens that are drawn on a <code>GameScreen</code> canvas.
 */
public abstract class BaseScreen {
    public boolean active = false;
    /**
     * The panel's canvas.
     */
    private final GameScreen canvas;
    /**
     * The panel's title.
     */
    public String title;
    /**
     * The (optional) left soft key label.
     */
    public String leftKeyLabel;
    /**
     * The (optional) right soft key label.
     */
    public String rightKeyLabel;

    /**
     * Creates a new screen together with its canvas.
     */
    public BaseScreen() {
        canvas = new GameScreen(this);
    }

    /**
     * Shows this screen.
     */
    public void show() {
        UiManager.show(this, canvas);
    }

    /**
     * Hook for subclasses. The default implementation takes no action.
     */
    public void onShow() {
    }

    /**
     * Sets the panel's title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
        canvas.setTitle(title);
        canvas.repaint();
    }

    /**
     * Determines whether a title should be shown.
     *
     * @return <b>true</b> if a title should be shown;<br/><b>false</b> otherwise.
     */
    public final boolean isTitleShown() {
        return GameScreen.isStandardPhone() && title != null;
    }

    /**
     * Returns the title of the screen (if set), otherwise the class name.
     *
     * @return the screen title
     */
    public String toString() {
        return title == null ? getClass().getName() : title;
    }

    /**
     * Sets the panel's left and right soft key labels and passes them to the canvas as soft key labels. One or both of these fields can be
     * <b>null</b>.
     *
     * @param leftKeyLabel  the left label
     * @param rightKeyLabel the right label
     */
    public void setSoftKeys(String leftKeyLabel, String rightKeyLabel) {
        this.leftKeyLabel = leftKeyLabel;
        this.rightKeyLabel = rightKeyLabel;
        canvas.setSoftKeyLabels(leftKeyLabel, rightKeyLabel);
        canvas.repaint();
    }

    /**
     * Determines whether the soft key bar should be shown.
     *
     * @return <b>true</b> if the soft key bar should be shown;<br/><b>false</b> otherwise.
     */
    public final boolean isSoftKeyBarShown() {
        return (leftKeyLabel != null || rightKeyLabel != null) && GameScreen.hasNoSoftKeys();
    }

    /**
     * Gets the canvas' current width.
     *
     * @return the canvas' current width
     */
    public int getContentWidth() {
        return canvas.getWidth();
    }

    /**
     * Gets the canvas' current height, not including any title or status bars. This value is used to paint the contents of the screen.
     *
     * @return the content height
     */
    public final int getContentHeight() {
        // get the current theme
        Theme theme = UiManager.getTheme();
        // get canvas height
        int canvasHeight = canvas.getHeight();
        // exclude height of soft key labels if currently active
        if (isTitleShown()) {
            canvasHeight -= theme.getFooterHeight();
        }
        if (isSoftKeyBarShown()) {
            canvasHeight -= theme.getTitleHeight();
        }
        return canvasHeight;
    }

    /**
     * Gets the full on-screen width of the canvas.
     *
     * @return the full width of the screen
     */
    public final int getFullWidth() {
        return canvas.getWidth();
    }

    /**
     * Called when a key is pressed. The default implementation checks whether the left or right soft keys have been pressed and calls the
     * appropriate method.
     *
     * @param keyCode the key code
     */
    public void onKeyPressed(int keyCode) {
        // -21 and -22 are the left and right soft key codes
        if (keyCode == -21) {
            onLeftKey();
        } else if (keyCode == -22) {
            onRightKey();
        }
    }

    /**
     * Called when the left soft key is pressed. The default implementation takes no action.
     */
    public void onLeftKey() {
    }

    /**
     * Called when the right soft key is pressed. The default implementation takes no action.
     */
    public void onRightKey() {
    }

    /**
     * Called when a key is repeated (held). The default implementation takes no action.
     *
     * @param keyCode the key code
     */
    public void onKeyRepeat(int keyCode) {
    }

    /**
     * Called when a key is released. The default implementation takes no action.
     *
     * @param keyCode the key code
     */
    public void onKeyUp(int keyCode) {
    }

    /**
     * Called when a screen is tapped.
     *
     * @param x the x coordinate at which the event occurred
     * @param y the y coordinate at which the event occurred
     */
    public void onPointerPressed(int x, int y) {
    }

    /**
     * Called when a pointer is dragged.
     *
     * @param x the x coordinate at which the event occurred
     * @param y the y coordinate at which the event occurred
     */
    public void onPointerDragged(int x, int y) {
    }

    /**
     * Called when a pointer is released. The default implementation takes no action.
     *
     * @param x the x coordinate at which the event occurred
     * @param y the y coordinate at which the event occurred
     */
    public void onPointerReleased(int x, int y) {
    }

    /**
     * Places the canvas in full screen mode and repaints it.
     */
    public final void enterFullScreen() {
        canvas.setFullScreenMode(true);
        canvas.repaint();
    }

    /**
     * Repaints the area specified by the parameters. The y coordinate is offset by the footer height when a title is shown.
     *
     * @param x      the x coordinate of the upper-left corner of the area to be repainted
     * @param y      the y coordinate of the upper-left corner of the area to be repainted
     * @param width  the width of the area to be repainted
     * @param height the height of the area to be repainted
     */
    public final void repaintRegion(int x, int y, int width, int height) {
        if (isTitleShown()) {
            y += UiManager.getTheme().getFooterHeight();
        }
        canvas.repaint(x, y, width, height);
    }

    /**
     * Paints the screen. The default implementation simply fills the background with the theme background colour.
     *
     * @param g the graphics to paint to
     */
    public void paintChrome(Graphics g) {
        // get current theme
        // fill the background with the theme background colour
        UiManager.getTheme().fillBackground(g);
    }

    /**
     * Paints the content of the screen.
     *
     * @param g the graphics to paint to
     */
    public abstract void paint(Graphics g);

    /**
     * Checks whether a rectangle is within the clipping region of the current graphics object.
     *
     * @param g      the graphics to check against
     * @param x      the x coordinate of the rectangle
     * @param y      the y coordinate of the rectangle
     * @param width  the width of the rectangle
     * @param height the height of the rectangle
     * @return <b>true</b> if the rectangle occurs within the clipping bounds<br/><b>false</b> otherwise
     */
    public static boolean isRectVisible(Graphics g, int x, int y, int width,
                                        int height) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        final int clipRight = clipX + clipWidth;
        final int clipBottom = clipY + clipHeight;
        int right = x + width;
        int bottom = y + height;

        // check for intersections
        if ((right >= x && right <= clipX)
                || (bottom >= y && bottom <= clipY)
                || (clipRight >= clipX && clipRight <= x)
                || (clipBottom >= clipY && clipBottom <= y)) {
            return false;
        }
        return true;
    }
}
