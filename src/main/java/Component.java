import javax.microedition.lcdui.Graphics;

/**
 * An item of a ScrollMenu: it measures and paints itself in the box the menu gives it and takes
 * the keys and taps of the menu while it is selected.
 */
public abstract class Component {
    /** Position of the item in its menu, set on each paint. */
    public int x;
    public int y;
    /** The menu the item was last painted in. */
    public ScrollMenu parent;
    /** Graphics.LEFT, HCENTER or RIGHT. */
    public int alignment = Graphics.LEFT;
    public int color;
    private boolean shown;
    private int contentHeight;

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        invalidate();
    }

    /**
     * Marks the item as inside or outside the visible window of its menu.
     */
    public final void setShown(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;
            if (shown) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * The size changed: the menu lays its items out again.
     */
    public void invalidate() {
        if (parent != null) {
            parent.dirty = true;
        }
        updateState();
    }

    /**
     * The look changed: the menu is painted again.
     */
    public final void updateState() {
        if (parent != null && parent.active) {
            parent.enterFullScreen();
        }
    }

    public final int[] measure(TextStyle style, int width, int height) {
        int[] size = getItemSize(style, width, height);
        contentHeight = size[1];
        return size;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public final void paintItem(Graphics g, TextStyle style, ScrollMenu menu, int x, int y, int width, int height, boolean selected) {
        this.parent = menu;
        this.x = x;
        this.y = y;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        paintFocus(g, style, width, height, selected);
        paintOverlay(g, style, width, height, selected);
        paintContent(g, style, width, height, selected);
        g.translate(-x, -y);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void paintFocus(Graphics g, TextStyle style, int width, int height, boolean selected) {
    }

    public abstract void paintContent(Graphics g, TextStyle style, int width, int height, boolean selected);

    public void paintOverlay(Graphics g, TextStyle style, int width, int height, boolean selected) {
    }

    public abstract int[] getItemSize(TextStyle style, int width, int height);

    public boolean isSelectable() {
        return false;
    }

    public void onKeyPressed(int keyCode) {
        handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
        handlePointer(x, y);
    }

    public void handlePointer(int x, int y) {
    }
}
