/*
 * A non-selectable ChoiceElement whose icon is inset one pixel inside a filled rounded rectangle.
 * The rectangle is painted in the list style's shadow colour.
 */
import javax.microedition.lcdui.Graphics;

public final class RoundedButton extends ChoiceElement {
    private static int cachedColor;

    public RoundedButton(final String s, final BaseScreen baseScreen) {
        super(s, baseScreen);
    }

    public final void paintIcon(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final boolean b) {
        // The colour is read from the theme once and kept for all instances, with -1 meaning not
        // yet read. A shadow colour of exactly -1 would therefore be read again on every paint.
        if (-1 == RoundedButton.cachedColor) {
            RoundedButton.cachedColor = UiManager.getTheme().getListStyle().shadowColor;
        }
        graphics.setColor(RoundedButton.cachedColor);
        graphics.fillRoundRect(n, n2, n3, n4, 5, 5);
        super.paintIcon(graphics, n + 1, n2 + 1, n3 - 2, n4 - 2, b);
    }

    public final int[] getIconSize(final TextStyle textStyle, final int n, final int n2) {
        final int[] iconSize = super.getIconSize(textStyle, n, n2);
        // Adds 2 to both width and height to match the one-pixel border drawn around the icon in
        // paintIcon.
        iconSize[0] += 2;
        iconSize[1] += 2;
        return iconSize;
    }

    public final boolean isSelectable() {
        return false;
    }

    static {
        RoundedButton.cachedColor = -1;
    }
}
