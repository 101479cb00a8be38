import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The frame of the play screen: level, lives and points in the top bar, the soft key labels and
 * the enemies still to come in the bottom bar, the map between them.
 */
public final class GameHud {
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private int width;
	private int height;
	private int bar;

	public final void layout(Graphics g, int w, int h, String leftLabel, String rightLabel) {
		this.width = w;
		this.height = h;
		this.bar = Math.max(this.font.getHeight(), 16) + 2;
		g.setColor(0x202020);
		g.fillRect(0, 0, w, h);
		g.setFont(this.font);
		g.setColor(0xffffff);
		g.drawString(leftLabel, 2, h - 1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(rightLabel, w - 2, h - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** @return x, y, width and height of the play area */
	public final int[] computeLayout(int w, int h) {
		int mapWidth = Math.min(w, LevelMap.getMapWidth());
		int mapHeight = Math.min(h - 2 * this.bar, LevelMap.getMapHeight());
		return new int[] { (w - mapWidth) / 2, this.bar + (h - 2 * this.bar - mapHeight) / 2,
				mapWidth, mapHeight };
	}

	private void clear(Graphics g, int x, int y, int w) {
		g.setColor(0x202020);
		g.fillRect(x, y, w, this.bar);
		g.setFont(this.font);
		g.setColor(0xffffff);
	}

	public final void drawLevel(Graphics g, int level) {
		this.clear(g, 0, 0, this.width / 3);
		g.drawString("M\u00e0n " + level, 2, 1, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawLives(Graphics g, int lives, int color) {
		this.clear(g, this.width / 3, 0, this.width / 3);
		this.drawCount(g, ImageCache.getTankFrames()[color], lives, this.width / 3, 1);
	}

	public final void drawScore(Graphics g, int points) {
		this.clear(g, this.width * 2 / 3, 0, this.width - this.width * 2 / 3);
		g.drawString(String.valueOf(points), this.width - 2, 1, Graphics.TOP | Graphics.RIGHT);
	}

	/** Shows the kind of the next enemy and how many are still to come. */
	public final void drawEnemiesLeft(Graphics g, byte[] spawnPlan, int remaining) {
		this.clear(g, this.width / 3, this.height - this.bar, this.width / 3);
		int kind = remaining > 0 ? spawnPlan[spawnPlan.length - remaining] : 0;
		this.drawCount(g, ImageCache.getEnemyTankFrames()[kind], remaining, this.width / 3,
				this.height - this.bar + 1);
	}

	private void drawCount(Graphics g, Image icon, int count, int x, int y) {
		if (icon != null) {
			g.drawImage(icon, x + 2, y, Graphics.TOP | Graphics.LEFT);
		}
		g.drawString("x" + count, x + 20, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The left soft key label: quit. */
	public final boolean inLeftLabel(int x, int y) {
		return y >= this.height - this.bar && x < this.width / 3;
	}

	/** The right soft key label: pause. */
	public final boolean inRightLabel(int x, int y) {
		return y >= this.height - this.bar && x >= this.width * 2 / 3;
	}
}
