import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameSprite extends Sprite {
    /** Facing direction, one of the GameCanvas key masks. */
    public int anchor = 2;
    public int x;
    public int y;

    /** Used for in-bounds checks. */
    public int margin = 0;

    public LevelMap world;
    public LayerStack owner = null;
    public int width = 0;
    public int height = 0;
    public int halfWidth = 0;
    public int halfHeight = 0;
    /** Edge x used for in-bounds checks. */
    public int screenX;
    /** Edge y used for in-bounds checks. */
    public int screenY;
    /** 1 on the players' side, -1 on the enemies'. */
    public byte side;

    /** Time of the last update. */
    public long lastUpdateTime = TankGame.getElapsedTime();

    public float drag = 0.012f;
    public float speed = 0;

    public Integer id = null;
    public PacketQueue effect = null;

    private static int nextId = 10;

    public GameSprite(Image image, int cellWidth, int cellHeight) {
        super(image, cellWidth, cellHeight);
        // Ids come from a shared static counter, so the first sprite gets 11. setId can override
        // it.
        id = new Integer(++nextId);
        width = cellWidth;
        height = cellHeight;
        // Halving by shift rounds down for odd sizes, so 15 gives 7.
        halfWidth = width >> 1;
        halfHeight = height >> 1;
    }

    public final void setId(int id) {
        this.id = new Integer(id);
    }

    public void setOwner(LayerStack owner) {
        this.owner = owner;
    }

    /**
     * Updates the <code>screenX</code> and <code>screenY</code> position using {@link #x}, {@link
     * #y} and {@link #anchor}.
     */
    public final void updateScreenPosition() {
        // Sets the screen point to the middle of the edge the sprite faces. Any other anchor
        // leaves screenX and screenY unchanged.
        switch (anchor) {
            case GameCanvas.UP_PRESSED:
                screenX = x + halfWidth;
                screenY = y;
                break;
            case GameCanvas.LEFT_PRESSED:
                screenX = x;
                screenY = y + halfHeight;
                break;
            case GameCanvas.RIGHT_PRESSED:
                screenX = x + width;
                screenY = y + halfHeight;
                break;
            case GameCanvas.DOWN_PRESSED:
                screenX = x + halfWidth;
                screenY = y + height;
                break;
        }
    }

    public final int[][] getCornerPoints(int x, int y) {
        int x1 = x;
        int x2 = x;
        int y1 = y;
        int y2 = y;
        // Returns both ends of the leading edge for the given position. Any other anchor returns
        // (x, y) twice.
        switch (anchor) {
            case GameCanvas.UP_PRESSED:
                x1 = x;
                x2 = x + width;
                y2 = y1 = y;
                break;
            case GameCanvas.LEFT_PRESSED:
                x1 = x2 = x;
                y1 = y;
                y2 = y + height;
                break;
            case GameCanvas.RIGHT_PRESSED:
                x1 = x = x + width;
                x2 = x;
                y1 = y;
                y2 = y + height;
                break;
            case GameCanvas.DOWN_PRESSED:
                y1 = y = y + height;
                x1 = x;
                x2 = x + width;
                y2 = y;
                break;
        }

        return new int[][] {{x1, y1}, {x2, y2}};
    }

    /** Checks the sprite's leading edge against the board edge it is heading to. */
    public final boolean wouldLeaveBoard() {
        // Each direction compares only its leading-edge coordinate with its margin limit. An
        // anchor outside the four directions always yields true.
        return !((anchor == GameCanvas.UP_PRESSED && screenY >= margin)
                || (anchor == GameCanvas.DOWN_PRESSED && screenY < LevelMap.getMapHeight() - margin)
                || (anchor == GameCanvas.LEFT_PRESSED && screenX >= margin)
                || (anchor == GameCanvas.RIGHT_PRESSED && screenX < LevelMap.getMapWidth() - margin));
    }

    /** @return Calculated object type. */
    public abstract byte getType();

    /** The sprite is hit. */
    public abstract void hit();

    /** Resets the internal timer. */
    public final void resetTime() {
        lastUpdateTime = TankGame.getElapsedTime();
    }

    /** @return a two-element array, X and Y position. */
    public final int[] getPosition() {
        return new int[] {x, y};
    }

    /** Checks this sprite against the world. */
    public final boolean hitsSolid() {
        return world.collidesWithSolid(this);
    }
}
