/*
 * A concrete screen whose paint method draws nothing at all.
 */
import javax.microedition.lcdui.Graphics;

public final class BlankPanel extends BaseScreen {

    public final void paint(Graphics g) {
    }

}
