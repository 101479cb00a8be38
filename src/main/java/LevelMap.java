import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The 26 x 26 cell map of one level. Cell codes are tile indexes of the map image: 1 brick and 2-5
 * its halves, 6 hard wall and 7-10 its halves, 11 water, 12 forest, 13-16 the base, 17-20 the
 * destroyed base. Levels are read from /levels/N.txt: 26 rows of '.', '#', '@', '~', '%', then a
 * row with the 20 enemy kinds.
 */
public final class LevelMap {
	public static int tileSize = ImageCache.getTileSize() >> 1;
	private static final String codes = ".#....@....~%";
	// The hard-wall ring of the base that placeBarrier switches
	private static final int[][] ring = { { 11, 23 }, { 12, 23 }, { 13, 23 },
			{ 14, 23 }, { 11, 24 }, { 11, 25 }, { 14, 24 }, { 14, 25 } };
	private TankGame game;
	private byte[] cells = new byte[26 * 26];
	public byte[] plan = new byte[20];
	private TileLayer walls;
	private TileLayer water;
	private TileLayer forest;
	private boolean baseAlive = true;

	public LevelMap(TankGame game, Image image) {
		this.game = game;
		tileSize = ImageCache.getTileSize() >> 1;
		this.walls = new TileLayer(26, 26, image, tileSize, tileSize);
		this.water = new TileLayer(26, 26, image, tileSize, tileSize);
		this.forest = new TileLayer(26, 26, image, tileSize, tileSize);
	}

	/** The map's width in pixels; getMapHeight is its height. */
	public static int getMapWidth() {
		return 26 * tileSize;
	}

	public static int getMapHeight() {
		return 26 * tileSize;
	}

	/** The forest goes above the tanks at index 1, walls and water stay the last two layers. */
	public final void addLayers(LayerStack stack) {
		stack.insert(this.forest, 1);
		stack.insert(this.walls, 2);
		stack.insert(this.water, 3);
	}

	public final void loadLevel() {
		this.reset();
	}

	/** Puts the layout of level getLevelCode() back, with the base and its brick ring. */
	public final void reset() {
		byte[] data = new byte[26 * 27 + 40];
		try {
			InputStream in = this.getClass().getResourceAsStream(
					"/levels/" + this.game.getLevelCode() + ".txt");
			int length = 0;
			int read;
			while (length < data.length
					&& (read = in.read(data, length, data.length - length)) > 0) {
				length += read;
			}
			in.close();
		} catch (Exception e) {
		}
		for (int row = 0; row < 26; row++) {
			for (int col = 0; col < 26; col++) {
				int code = codes.indexOf(data[row * 27 + col]);
				this.put(col, row, code < 0 ? 0 : code);
			}
		}
		for (int i = 0; i < this.plan.length; i++) {
			this.plan[i] = (byte) ((data[26 * 27 + i] - '0') & 3);
		}
		for (int i = 0; i < ring.length; i++) {
			this.put(ring[i][0], ring[i][1], 1);
		}
		this.baseAlive = true;
		this.put(12, 24, 13);
		this.put(13, 24, 14);
		this.put(12, 25, 15);
		this.put(13, 25, 16);
	}

	public final int getCell(int x, int y) {
		if (x < 0 || y < 0 || x >= getMapWidth() || y >= getMapHeight()) {
			return 0;
		}
		return this.cells[(y / tileSize) * 26 + x / tileSize];
	}

	private void put(int col, int row, int code) {
		this.cells[row * 26 + col] = (byte) code;
		this.walls.setCell(col, row, code <= 10 || code > 12 ? code : 0);
		this.water.setCell(col, row, code == 11 ? code : 0);
		this.forest.setCell(col, row, code == 12 ? code : 0);
	}

	/** A host sends each change to its client. */
	public final void setCell(int col, int row, int code) {
		this.put(col, row, code);
		if (this.game.isHostMode() && this.game.outgoing != null) {
			this.game.outgoing.enqueue(new TaggedData((byte) 37, new byte[] {
					(byte) col, (byte) row, (byte) code }));
		}
	}

	/**
	 * A whole wall loses the half the bullet comes from; a half wall goes. Hard wall gives way
	 * only to an active bullet.
	 */
	public static int lookupCode(int anchor, int cell, boolean active) {
		int base = cell > 5 ? 6 : 1;
		if (base == 6 && !active) {
			return cell;
		}
		if (cell != base) {
			return 0;
		}
		switch (anchor) {
		case GameCanvas.UP_PRESSED:
			return base + 1;
		case GameCanvas.DOWN_PRESSED:
			return base + 2;
		case GameCanvas.LEFT_PRESSED:
			return base + 3;
		default:
			return base + 4;
		}
	}

	/** The base stops bullets; the first hit blows it up. */
	public final boolean hitBase(int cell) {
		if (cell < 13) {
			return false;
		}
		if (this.baseAlive) {
			this.baseAlive = false;
			this.setCell(12, 24, 17);
			this.setCell(13, 24, 18);
			this.setCell(12, 25, 19);
			this.setCell(13, 25, 20);
			new AnimatedSprite(this, 0, 12 * tileSize, 24 * tileSize);
		}
		return true;
	}

	public final void onBaseExploded() {
		if (this.game.gameState == 2) {
			this.game.endGame();
		}
	}

	/** Water, walls and the base stop tanks and bullets; the forest does not. */
	public final boolean collidesWithSolid(GameSprite sprite) {
		int left = sprite.getX() / tileSize;
		int top = sprite.getY() / tileSize;
		int right = (sprite.getX() + sprite.getWidth() - 1) / tileSize;
		int bottom = (sprite.getY() + sprite.getHeight() - 1) / tileSize;
		for (int row = Math.max(top, 0); row <= bottom && row < 26; row++) {
			for (int col = Math.max(left, 0); col <= right && col < 26; col++) {
				int code = this.cells[row * 26 + col];
				if (code != 0 && code != 12) {
					return true;
				}
			}
		}
		return false;
	}

	public final void placeBarrier(boolean hard) {
		for (int i = 0; i < ring.length; i++) {
			this.setCell(ring[i][0], ring[i][1], hard ? 6 : 1);
		}
	}

	public static void drawBackground(Graphics g) {
		Image ground = ImageCache.getGroundImage();
		int width = g.getClipX() + g.getClipWidth();
		int height = g.getClipY() + g.getClipHeight();
		g.setColor(0);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		if (ground != null) {
			for (int y = 0; y < height; y += ground.getHeight()) {
				for (int x = 0; x < width; x += ground.getWidth()) {
					g.drawImage(ground, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
}
