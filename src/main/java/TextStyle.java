import javax.microedition.lcdui.Font;

/**
 * Colours and font used to paint a component.
 */
public final class TextStyle {
    public Font font;
    public int foregroundColor;
    public int backgroundColor;
    public int borderColor;
    public int shadowColor;
    public int highlightColor;

    public TextStyle(int foregroundColor, int backgroundColor, int borderColor, int shadowColor, int highlightColor, Font font) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.shadowColor = shadowColor;
        this.highlightColor = highlightColor;
        this.font = font;
    }

    public TextStyle(int foregroundColor, int backgroundColor, int borderColor, int shadowColor) {
        this(foregroundColor, backgroundColor, borderColor, shadowColor, borderColor, Font.getDefaultFont());
    }

    public TextStyle(TextStyle style) {
        this(style.foregroundColor, style.backgroundColor, style.borderColor, style.shadowColor, style.highlightColor, style.font);
    }
}
