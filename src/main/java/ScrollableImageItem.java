/*
 * A non-selectable component that draws one image loaded from a resource path. The image is
 * aligned by the component's alignment and shifted sideways by scrollOffset, and an arrow box is
 * drawn on a side when the offset is non-zero. Keys adjust the offset in steps of 10, and loading
 * an image resets it to zero.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableImageItem extends Component
{
    private Image image;
    private int scrollOffset = 0;
    private int extraOffset = 0;


    public final boolean isSelectable()
    {
        return false;
    }


    public final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
        case -5:
        case Canvas.KEY_NUM6:
            // The offset only moves toward zero here: when it is positive it drops by 10 and is
            // clamped at 0, so 15 goes to 5 and then to 0.
            if (-this.scrollOffset < 0)
            {
                this.scrollOffset -= 10;
                this.scrollOffset = Math.max(this.scrollOffset, 0);
            }

            // Invalidation and the state update run even when the offset did not change.
            this.invalidate();
            this.updateState();
            break;
        case -2:
        case Canvas.KEY_NUM4:
            // This is the mirror case: a negative offset rises by 10 and is clamped at 0.
            if (this.scrollOffset < 0)
            {
                this.scrollOffset += 10;
                this.scrollOffset = Math.min(this.scrollOffset, 0);
            }

            this.invalidate();
            this.updateState();
            break;
        default:
            // Keys not handled above go to the base component.
            super.handleKey(keyCode);
        }
    }


    public final void loadImage(String path) throws IOException
    {
        this.image = Image.createImage(path);
        this.scrollOffset = 0;
        this.extraOffset = 0;
        this.invalidate();
    }


    public final void paintContent(Graphics g, TextStyle ts, int width, int height, boolean selected)
    {
        if (null != this.image)
        {
            int anchor = this.alignment | Graphics.TOP;
            // The shift binds looser than the minus, so this centres the image vertically: (height
            // - imageHeight) / 2.
            int drawY = height - this.image.getHeight() >> 1;
            // The x anchor is 0, the middle or the right edge, to match the alignment used in the
            // anchor.
            int drawX = this.alignment == Graphics.LEFT ? 0 : (this.alignment == Graphics.HCENTER ? width >> 1 : width);
            drawX += this.scrollOffset;
            g.drawImage(this.image, drawX, drawY, anchor);
            // A left arrow is drawn when the offset is negative and a right arrow when it is
            // positive.
            boolean canScrollLeft = this.scrollOffset < 0;
            boolean canScrollRight = -this.scrollOffset < 0;

            if (canScrollLeft)
            {
                // 16711680 is 0xFF0000, pure red; a selected item uses the style's border colour
                // instead.
                g.setColor(selected ? ts.borderColor : 16711680);
                drawY = height >> 1;
                // drawRect with size 9 covers 10 px, giving a box at the left edge centred
                // vertically around a triangle that points left.
                g.drawRect(0, drawY - 5, 9, 9);
                g.fillTriangle(2, drawY, 6, drawY - 4, 6, drawY + 4);
            }

            if (canScrollRight)
            {
                g.setColor(selected ? ts.borderColor : 16711680);
                drawY = height >> 1;
                g.drawRect(width - 10, drawY - 5, 9, 9);
                g.fillTriangle(width - 2, drawY, width - 6, drawY - 4, width - 6, drawY + 4);
            }
        }

    }


    public final void paintOverlay(Graphics g, TextStyle ts, int width, int height, boolean selected)
    {
    }


    public final int[] getItemSize(TextStyle ts, int width, int height)
    {
        // The size is the image's natural size, or 0 by 0 before an image is loaded. The size
        // arguments are ignored.
        return null == this.image ? (new int[] {0, 0})
               : (new int[] {this.image.getWidth(), this.image.getHeight()});
    }
}
