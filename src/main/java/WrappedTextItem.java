/*
 * Draws text wrapped to the available width, with an optional font override, an optional colour
 * and an optional line cap. The wrapped lines are cached together with the width they were wrapped
 * for. setText, setFont and setMaxLines clear that cache through invalidate. getItemSize and
 * paintContent each re-wrap whenever the width changes, then add up the height. Null entries in
 * the cache stand for half-height gaps after a newline.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends Component {

    /**
     * Assigning this field directly skips invalidate, so cached lines can stay stale; setText
     * keeps the two in step.
     */
    public String text;
    private String[] lines;
    private int wrapWidth;
    private int contentHeight;
    private Font font = null;
    public int color = -1;
    private int maxLines = 0;


    public WrappedTextItem() {
    }


    public WrappedTextItem(String initialText) {
        this.setText(initialText);
    }


    /**
     * Clearing the cache first makes the next size or paint call wrap again.
     */
    public final void invalidate() {
        this.lines = null;
        super.invalidate();
    }


    /**
     * Synchronized together with setFont and paintContent, so a paint never runs halfway through a
     * text change.
     */
    public final synchronized void setText(String s) {
        this.text = s;
        this.invalidate();
    }


    private Font resolveFont(TextStyle ts) {
        if (this.font != null) {
            return this.font;
        } else {
            return ts.font;
        }
    }


    public final void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        this.invalidate();
    }


    /**
     * Wraps the text and keeps at most maxLines lines (all when 0).
     */
    private String[] wrapLines(Font f, int width) {
        String[] wrapped = wrapText(f, this.text, width);
        // Gap entries count toward the cap. For example, five lines with maxLines 3 keep the first
        // three.
        if (this.maxLines > 0 && wrapped.length > this.maxLines) {
            String[] kept = new String[this.maxLines];
            System.arraycopy(wrapped, 0, kept, 0, this.maxLines);
            wrapped = kept;
        }
        return wrapped;
    }


    public final synchronized void setFont(Font f) {
        this.font = f;
        this.invalidate();
    }


    public final synchronized void paintContent(Graphics gc, TextStyle ts, int cw, int ch, boolean selected) {
        if (this.text != null) {
            Font f = this.resolveFont(ts);
            gc.setFont(f);
            // The default color of -1 falls back to the style's textColor.
            gc.setColor(this.color >= 0 ? this.color : ts.textColor);
            int h;
            // tc is the gap height for null lines; a 15 px font gives 7.
            int tc = (h = f.getHeight()) / 2;
            int cy = 0;

            // Despite its name, this holds the drawString anchor: the alignment combined with TOP.
            int baseX = this.alignment | Graphics.TOP;
            int tx;

            if (this.alignment == Graphics.LEFT) {
                tx = 0;
            } else if (this.alignment == Graphics.HCENTER) {
                tx = cw / 2;
            } else {
                tx = cw;
            }
            // Generate lines from text based on the view width
            if (this.lines == null || this.wrapWidth != cw) {
                this.lines = wrapLines(f, cw);
                this.wrapWidth = cw;
            }

            // cy still advances for lines outside the clip, so each line's position stays the same
            // whichever part of the item is repainted.
            int clipTop = gc.getClipY();
            int clipBottom = clipTop + gc.getClipHeight();
            // Loop through lines, drawing them where they should be
            for (int i = 0; i < this.lines.length; ++i) {
                // A null line stands for a half-height blank gap
                if (this.lines[i] == null) {
                    cy += tc;
                } else {
                    // Only draw lines inside the clip area
                    if (cy + h >= clipTop && cy <= clipBottom) {
                        gc.drawString(this.lines[i], tx, cy, baseX);
                    }
                    cy += h;
                }
            }
            // The height measured while painting is stored for getContentHeight.
            this.contentHeight = cy;
        }
    }

    public final int[] getItemSize(TextStyle style, int parentW, int baseIndentY) {
        int maxWidth;
        // Null text gives a size of 0 by 0.
        this.contentHeight = maxWidth = 0;
        if (this.text != null) {
            Font f = this.resolveFont(style);
            // Create lines from text based on the parent width
            if(this.lines == null || this.wrapWidth != parentW) {
                this.lines = wrapLines(f, parentW);
                this.wrapWidth = parentW;
            }

            int lineHeight = f.getHeight();
            // Loop through lines, and find max width
            int spacing = lineHeight >> 1;
            for(int i = 0 ; i < this.lines.length ; i++) {
                if (lines[i] == null) {
                    contentHeight += spacing;
                } else {
                    int lineW = f.stringWidth(this.lines[i]);
                    if(lineW > maxWidth) {
                        maxWidth = lineW;
                    }
                    contentHeight += lineHeight;
                }
            }
        }

        return new int[]{maxWidth, this.contentHeight};
    }


    public final int getContentHeight()
    {
        // Before any wrap has been done, the base component's height is used.
        return null == this.lines ? super.getContentHeight()
               : this.contentHeight;
    }


    private static String[] wrapText(Font font, String text, int max_width)
    {
        String[] result = null;

        if (text != null)
        {
            Vector linesV = new Vector();
            int lineStart = 0;
            int lastBreak = 0;
            int lastHardBreak = 0;
            // The threshold leaves room for one wide character: a width of 100 with a 10 px 'W'
            // breaks past 90.
            int breakFound = max_width - font.charWidth('W');
            char[] textChars = text.toCharArray();

            for (int i = 0; i < textChars.length; ++i)
            {
                // A '-' or '/' allows a break just after it, so the character stays on the earlier
                // line.
                boolean soft = textChars[i] == '-' || textChars[i] == '/';
                boolean hard = textChars[i] == ' ';
                boolean break_ = textChars[i] == '\n';
                boolean notbreak_ = textChars[i] == '\r';
                boolean forcedBreak = break_ || notbreak_;
                // This measures from lineStart up to, but not including, character i.
                int lineWidth = font.charsWidth(textChars, lineStart, i - lineStart);

                if (forcedBreak || lineWidth > breakFound)
                {
                    // A forced break cuts at i. An overflow cuts at the last allowed break after
                    // lineStart if there is one, otherwise at i - 1, and the next line then starts
                    // there.
                    int realBreakPoint = forcedBreak ? i : (lastBreak > lineStart ? lastBreak : i - 1);
                    String newLine = text.substring(lineStart, realBreakPoint).trim();
                    linesV.addElement(newLine);

                    if (forcedBreak)
                    {
                        // The '\n' or '\r' itself is skipped. Only '\n' adds a gap, so "a\nb"
                        // gives ["a", null, "b"] and "a\r\nb" gives ["a", "", null, "b"].
                        lineStart = realBreakPoint + 1;

                        if (break_)
                        {
                            linesV.addElement(null);
                        }
                    }
                    else
                    {
                        lineStart = realBreakPoint;
                    }
                }

                if (soft)
                {
                    lastBreak = i + 1;
                }

                if (hard)
                {
                    // lastHardBreak holds the last non-space index, so a run of spaces puts the
                    // break just after the preceding word: in "ab  c" both spaces set lastBreak to
                    // 2.
                    lastBreak = lastHardBreak + 1;
                }
                else
                {
                    lastHardBreak = i;
                }
            }

            // The remainder is always added, so empty text still yields one empty line.
            linesV.addElement(text.substring(lineStart).trim());
            result = new String[linesV.size()];
            Enumeration it = linesV.elements();

            for (int i = 0; it.hasMoreElements(); ++i)
            {
                result[i] = (String)it.nextElement();
            }
        }

        return result;
    }


    public final void paintOverlay(Graphics gc, TextStyle ts, int cw, int cy, boolean b)
    {
    }
}
