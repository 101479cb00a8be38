/*
 * Builds a theme whose fonts, colours, scroll bar width and skin images are chosen once in the
 * constructor from the screen width. It serves them through getters and draws the footer, the
 * panel background and the soft-key title bar. Images come from resources; when one is missing,
 * the matching override falls back to the superclass drawing. The title and menu-bar images are
 * rescaled when first drawn at a new size, and the scaled copy replaces the field. Constructing
 * this class also enlarges the static fonts on Theme, which changes fonts used elsewhere.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DefaultTheme extends Theme {
    /**
     * All three fonts share the device default face and size and differ only in style;
     * boldBaseFont and headerFont are two separate objects with the same style.
     */
    private final Font baseFont;
    private final Font boldBaseFont;
    private final Font headerFont;
    private TextStyle primaryStyle;
    private TextStyle secondaryStyle;
    private TextStyle selectedStyle;
    private TextStyle highlightStyle;
    private Image backgroundImage;
    private int scrollBarWidth;
    private Image titleImage;
    private Image leftButtonImage;
    private Image rightButtonImage;
    private Image menuBarImage;
    /**
     * Copies of the button images that may have been stretched, used by drawTitleBar. They are
     * filled from the originals on the first draw and are only ever replaced by wider copies.
     */
    private Image leftButtonCache;
    private Image rightButtonCache;

    public DefaultTheme() {
        this.primaryStyle = null;
        this.secondaryStyle = null;
        this.selectedStyle = null;
        this.highlightStyle = null;
        this.backgroundImage = null;
        // Default for narrow screens; the constructor raises it to 8 or 12 from the measured
        // width.
        this.scrollBarWidth = 6;
        this.titleImage = null;
        this.leftButtonImage = null;
        this.rightButtonImage = null;
        this.menuBarImage = null;
        this.leftButtonCache = null;
        this.rightButtonCache = null;
        final Font defaultFont = Font.getDefaultFont();
        final int face = defaultFont.getFace();
        final int size = defaultFont.getSize();
        this.baseFont = Font.getFont(face, Font.STYLE_PLAIN, size);
        this.boldBaseFont = Font.getFont(face, Font.STYLE_BOLD, size);
        this.headerFont = Font.getFont(face, Font.STYLE_BOLD, size);
        this.primaryStyle = new TextStyle(10687488, 16711555, 16711555, 1454650, 10687488, this.baseFont);
        this.selectedStyle = new TextStyle(16777215, 1454650, 16777215, 7971747, 16711555, this.boldBaseFont);
        (this.highlightStyle = new TextStyle(this.selectedStyle)).font = this.headerFont;
        this.secondaryStyle = new TextStyle(13573123, 16375745, 10687488, 16100431);
        // The width comes from a throwaway BlankPanel. A zero result falls back to 240 pixels so
        // the column counts below still have a value to work with.
        int width = new BlankPanel().getFullWidth();
        if (width == 0) {
            width = 240;
        }
        // Number of 'W' glyphs across, e.g. 240 / 6 = 40. Above 40 the small font becomes medium.
        if (width / Theme.smallFont.charWidth('W') > 40) {
            Theme.smallFont = deriveFont(Theme.smallFont, Font.SIZE_MEDIUM);
        }
        if (width / Theme.boldSmallFont.charWidth('W') > 40) {
            Theme.boldSmallFont = deriveFont(Theme.boldSmallFont, Font.SIZE_MEDIUM);
        }
        // boldFont has a lower threshold of 30 columns and steps up one size, small to medium and
        // otherwise to large, so a large font stays large.
        if (width / Theme.boldFont.charWidth('W') > 30) {
            int newSize;
            if (Theme.boldFont.getSize() == Font.SIZE_SMALL) {
                newSize = Font.SIZE_MEDIUM;
            }
            else {
                newSize = Font.SIZE_LARGE;
            }
            Theme.boldFont = deriveFont(Theme.boldFont, newSize);
        }
        // The panel font switches to the system face: small when fewer than 19 'W' columns fit,
        // medium when more than 32 fit, and unchanged in between. For example, 240 px at 14 px per
        // 'W' gives 17 columns, so it goes small.
        if (width / this.primaryStyle.font.charWidth('W') < 19) {
            this.primaryStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        else if (width / this.primaryStyle.font.charWidth('W') > 32) {
            this.primaryStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        // The highlight and selected fonts step down one size when fewer than 19 columns fit:
        // large becomes medium, and anything else becomes small.
        if (width / this.highlightStyle.font.charWidth('W') < 19) {
            int newSize;
            if (this.highlightStyle.font.getSize() == Font.SIZE_LARGE) {
                newSize = Font.SIZE_MEDIUM;
            }
            else {
                newSize = Font.SIZE_SMALL;
            }
            this.highlightStyle.font = deriveFont(this.highlightStyle.font, newSize);
        }
        if (width / this.selectedStyle.font.charWidth('W') < 19) {
            int newSize;
            if (this.selectedStyle.font.getSize() == Font.SIZE_LARGE) {
                newSize = Font.SIZE_MEDIUM;
            }
            else {
                newSize = Font.SIZE_SMALL;
            }
            this.selectedStyle.font = deriveFont(this.selectedStyle.font, newSize);
        }
        // The two thresholds are applied in order, so a width of 300 or more ends at 12 and a
        // width of 240 to 299 ends at 8.
        if (width >= 240) {
            this.scrollBarWidth = 8;
        }
        if (width >= 300) {
            this.scrollBarWidth = 12;
        }
        // A failed image load is silently ignored and leaves its field null, so the drawing
        // methods use the Theme defaults. The two button images share one try: if only the right
        // one fails, the left one is still kept.
        try {
            this.titleImage = Image.createImage("/images/title.png");
        }
        catch (Exception ex) {}
        try {
            this.backgroundImage = Image.createImage("/images/bg.png");
        }
        catch (Exception ex2) {}
        try {
            this.menuBarImage = Image.createImage("/images/menubarbg.png");
        }
        catch (Exception ex3) {}
        try {
            this.leftButtonImage = Image.createImage("/images/btnleft.png");
            this.rightButtonImage = Image.createImage("/images/btnright.png");
        }
        catch (Exception ex4) {}
    }

    public final String getCancelLabel() {
        return "Hủy bỏ";
    }

    public final String getConfirmLabel() {
        return "Xác nhận";
    }

    /**
     * The panel style and the list style return the same object, so changing one changes the
     * other.
     */
    public final TextStyle getPanelStyle() {
        return this.primaryStyle;
    }

    public final TextStyle getScrollStyle() {
        return this.secondaryStyle;
    }

    public final TextStyle getTitleStyle() {
        return this.selectedStyle;
    }

    public final TextStyle getFooterStyle() {
        return this.highlightStyle;
    }

    public final Image getBackgroundImage() {
        return this.backgroundImage;
    }

    public final TextStyle getListStyle() {
        return this.primaryStyle;
    }

    public final void setBackgroundImage(final Image backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Keeps the face and style and changes only the size, to one of the Font.SIZE_* constants.
     */
    private static Font deriveFont(final Font font, final int n) {
        return Font.getFont(font.getFace(), font.getStyle(), n);
    }

    @Override
    public final int getScrollBarWidth() {
        return this.scrollBarWidth;
    }

    @Override
    public final void drawFooter(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (this.titleImage == null) {
            super.drawFooter(graphics, n, n2, n3, n4);
            return;
        }
        if (this.titleImage.getWidth() != n3 || this.titleImage.getHeight() != n4) {
            this.titleImage = MessageDispatcher.scaleImage(this.titleImage, n3, n4);
            System.gc();
            System.gc();
        }
        graphics.drawImage(this.titleImage, n, n2, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public final int getFooterHeight() {
        if (this.titleImage == null) {
            return super.getFooterHeight();
        }
        return this.titleImage.getHeight();
    }

    @Override
    public final int getTitleHeight() {
        if (this.leftButtonImage == null) {
            return super.getTitleHeight();
        }
        return this.leftButtonImage.getHeight();
    }

    @Override
    public final void drawPanelGradient(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (UiManager.getCurrentScreen() instanceof MainMenu) {
            ((MainMenu)UiManager.getCurrentScreen()).paintBackgroundAt(graphics, n, n2, n4);
            return;
        }
        if (this.menuBarImage == null) {
            super.drawPanelGradient(graphics, n, n2, n3, n4);
            return;
        }
        if (this.menuBarImage.getWidth() != n3 || this.menuBarImage.getHeight() != n4) {
            this.menuBarImage = MessageDispatcher.scaleImage(this.menuBarImage, n3, n4);
            System.gc();
            System.gc();
        }
        graphics.drawImage(this.menuBarImage, n, n2, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public final void drawTitleBar(final Graphics graphics, final String s, final boolean b, final String s2, final boolean b2, final int n, final int n2) {
        final int n3 = 0;
        final int n4 = 0;
        final TextStyle titleStyle = this.selectedStyle;
        this.drawPanelGradient(graphics, n3, n4, n, n2);
        if (this.leftButtonCache == null) {
            this.leftButtonCache = this.leftButtonImage;
        }
        if (this.rightButtonCache == null) {
            this.rightButtonCache = this.rightButtonImage;
        }
        final int textColor = titleStyle.textColor;
        final int borderColor = titleStyle.borderColor;
        final Font font = titleStyle.font;
        graphics.setFont(font);
        // Default left inset of half a space width, used when there is no button image.
        int n5 = font.charWidth(' ') >> 1;
        // The shift applies after the subtraction, giving (n2 - font height) / 2. For example, a
        // 30 px bar with a 16 px font gives 7.
        final int n6 = n2 - font.getHeight() >> 1;
        if (s != null) {
            if (this.leftButtonCache != null) {
                // The needed button width is the label width plus 10, capped at half the bar. For
                // example, a 60 px label on a 240 px bar needs 70. The left cache is rescaled from
                // the original whenever it is narrower than that.
                final int min = Math.min(font.stringWidth(s) + 10, n >> 1);
                if (this.leftButtonCache.getWidth() < min) {
                    this.leftButtonCache = MessageDispatcher.scaleImage(this.leftButtonImage, min, n2);
                }
                graphics.drawImage(this.leftButtonCache, 0, n2, Graphics.BOTTOM | Graphics.LEFT);
                // The text inset is half the surplus of the cached button over the needed width.
                // For example, a 90 px cache and a 70 px need give 10.
                n5 = this.leftButtonCache.getWidth() - min >> 1;
            }
            graphics.setColor(b ? borderColor : textColor);
            graphics.drawString(s, n5, n6, Graphics.TOP | Graphics.LEFT);
        }
        if (s2 != null) {
            if (this.rightButtonCache != null) {
                final int min2 = Math.min(font.stringWidth(s2) + 10, n >> 1);
                if (this.rightButtonCache.getWidth() < min2) {
                    // Unlike the left button, the right one is scaled from its current cache
                    // rather than from the original image.
                    this.rightButtonCache = MessageDispatcher.scaleImage(this.rightButtonCache, min2, n2);
                }
                graphics.drawImage(this.rightButtonCache, n, n2, Graphics.BOTTOM | Graphics.RIGHT);
                n5 = this.rightButtonCache.getWidth() - min2 >> 1;
            }
            graphics.setColor(b2 ? borderColor : textColor);
            // n5 is reused as the inset measured from the right edge, and the label is anchored by
            // its right side.
            graphics.drawString(s2, n - n5, n6, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
