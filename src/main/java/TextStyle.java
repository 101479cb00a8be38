/*
 * Painting code reads one font and five colours directly from the public fields; the constructors
 * only fill them.
 */
import javax.microedition.lcdui.Font;

/**
 * Colours and font used to paint a component.
 */
public final class TextStyle {
    public Font font;
    public int fillColor;
    public int textColor;
    public int borderColor;
    public int shadowColor;
    public int highlightColor;

    public TextStyle(int fillColor, int textColor, int borderColor, int shadowColor, int highlightColor, Font font) {
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.shadowColor = shadowColor;
        this.highlightColor = highlightColor;
        this.font = font;
    }

    public TextStyle(int fillColor, int textColor, int borderColor, int shadowColor) {
        // The highlight reuses the border colour, and the font is the device default.
        this(fillColor, textColor, borderColor, shadowColor, borderColor, Font.getDefaultFont());
    }

    /**
     * The copy shares the source's Font object, while reassigning its fields leaves the source
     * unchanged.
     */
    public TextStyle(TextStyle style) {
        this(style.fillColor, style.textColor, style.borderColor, style.shadowColor, style.highlightColor, style.font);
    }
}
