/*
 * Draws one ranking row from right to left: the score, the level, a flag, then a "rank. name"
 * label shortened to fit the remaining space. Vertical separators, a bottom rule and the rank
 * badge complete the row. Ranks 1 to 3 get a yellow overlay and ranks 4 and 5 a white one. Each
 * row loads its own images from resources, and the constructor expects the name, level and score
 * at elements 0, 1 and 2 of the row vector.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankRowItem extends Component {

    private Image rankImage = null;
    private Image flagImage = null;
    private Image separatorImage = null;
    private Image lineImage = null;
    private Image yellowRatingImage = null;
    private Image whiteRatingImage = null;
    private int rank = 1;


    private String score;
    private String level;
    private String label;


    public RankRowItem(int p_rank, Vector p_scoreRow)
    {
        this.rank = p_rank;

        StringBuffer sb;
        (sb = new StringBuffer()).append("/images/");

        // Ranks above 5 share one badge: rank 8 loads "/images/6.png", while rank 3 loads
        // "/images/3.png".
        if (p_rank > 5)
        {
            sb.append('6');
            sb.append(".png");
        }
        else
        {
            sb.append(p_rank);
            sb.append(".png");
        }


        // If one load throws, its stack trace is printed and the images after it stay null.
        try {
            this.rankImage = javax.microedition.lcdui.Image.createImage(sb.toString());
            this.flagImage = javax.microedition.lcdui.Image.createImage("/images/flg.png");
            this.separatorImage = javax.microedition.lcdui.Image.createImage("/images/vline.png");
            this.lineImage = javax.microedition.lcdui.Image.createImage("/images/line.png");
            this.yellowRatingImage = Image.createImage("/images/yellow_rating.png");
            this.whiteRatingImage = Image.createImage("/images/white_rating.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null row leaves the score, the level and the label null.
        if (p_scoreRow != null) {
            this.level = (String)p_scoreRow.elementAt(1);
            this.score = (String)p_scoreRow.elementAt(2);
            (sb = new StringBuffer()).append(p_rank);
            sb.append(". ");
            sb.append((String)p_scoreRow.elementAt(0));
            this.label = sb.toString();
        }

    }

    public final void paintOverlay(javax.microedition.lcdui.Graphics g, TextStyle ts, int w, int h, boolean focus) {
        // The overlay is scaled to the full item size on every paint, and the scaled copy replaces
        // the stored image. Ranks above 5 get no overlay.
        if(this.rank < 4) {
            yellowRatingImage = MessageDispatcher.scaleImage(yellowRatingImage, w, h);
            g.drawImage(this.yellowRatingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if(this.rank == 4 || this.rank == 5) {
            whiteRatingImage = MessageDispatcher.scaleImage(whiteRatingImage, w, h);
            g.drawImage(this.whiteRatingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintContent(javax.microedition.lcdui.Graphics g, TextStyle ts, int w, int lineHeight, boolean focus) {

        // The shift binds looser than the minus, so this is (lineHeight - height) / 2, e.g. row 20
        // and image 12 give y = 4.
        g.drawImage(this.rankImage, 3,
                lineHeight - this.rankImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        // The name text starts to the right of the rank badge.
        int x = 3 + this.rankImage.getWidth();

        int textColor = ts.textColor;
        javax.microedition.lcdui.Font f = ts.font;
        g.setColor(textColor);

        // Columns are laid out leftward from 3 px inside the right edge. For example, w = 240 and
        // sWidth = 49 put the score's right edge at 237, the level's right edge at 178 and the
        // left separator at 183.
        int scoreAnchorX = w - 3;
        g.drawString(this.score, scoreAnchorX, lineHeight - f.getHeight() >> 1, Graphics.TOP | Graphics.RIGHT);

        int sWidth = f.stringWidth("0000000");

        // The level and later text use colour 0, while the score above keeps the style's text
        // colour.
        g.setColor(0);
        int levelAnchorX = scoreAnchorX - 10 - sWidth;
        // Separator between the level and score columns
        int verticalNoLeft = levelAnchorX + 5;
        g.drawString(this.level, levelAnchorX, lineHeight - f.getHeight() >> 1, Graphics.TOP | Graphics.RIGHT);

        // The flag's right edge lies 3 px plus the width of "000" left of the level anchor.
        int flagAnchorX = levelAnchorX - 3 - f.stringWidth("000");
        g.drawImage(this.flagImage, flagAnchorX, lineHeight - this.flagImage.getHeight() >> 1, Graphics.TOP | Graphics.RIGHT);

        // The name column ends 10 px plus the flag width left of the flag anchor, and the right
        // separator sits 5 px beyond that.
        int nameRight = flagAnchorX - 10 - flagImage.getWidth();
        // Separator between the name and flag columns
        int verticalNoRight = nameRight + 5;
        // On a narrow row this can be zero or negative, and the loop below then cuts the label
        // down to an empty string.
        int nameWidth = nameRight - x - 3;
        String n = this.label;
        int width = nameWidth;
        javax.microedition.lcdui.Font font = f;

        // Shorten the label until it fits in the name column
        String n2;
        // One character is dropped from the end per pass until the label fits or is empty,
        // measuring the width again each time.
        for(n2 = n; font.stringWidth(n2) > width && n2.length() > 0; n2 = n2.substring(0, n2.length() - 1)) {
            ;
        }

        int nameX = x + 3;
        g.drawString(n2, nameX, lineHeight - f.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        // The separator is stretched to the row height on each paint, and the stretched copy is
        // kept.
        this.separatorImage = MessageDispatcher.scaleImage(this.separatorImage, this.separatorImage.getWidth(), lineHeight);

        g.drawImage(this.separatorImage, verticalNoRight, 0, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(this.separatorImage, verticalNoLeft, 0, Graphics.TOP | Graphics.RIGHT);
        // Draw horizontal separation line
        g.drawImage(this.lineImage, 0, lineHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    public final int[] getItemSize(TextStyle ts, int parentW, int baseIndentY) {
        javax.microedition.lcdui.Font f = ts.font;
        // The row takes the full parent width. Its height is the tallest of the badge, the font
        // and the flag plus 4 px; for example, heights 12, 15 and 10 give 19.
        int h = Math.max(Math.max(rankImage.getHeight(), f.getHeight()), this.flagImage.getHeight());
        return new int[]{parentW, h + 4};
    }
}
