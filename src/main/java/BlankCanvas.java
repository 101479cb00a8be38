/*
 * A Canvas whose paint method draws nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BlankCanvas extends Canvas
{
    public final void paint(Graphics g)
    {
    }
}
