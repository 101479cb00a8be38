import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileLayer extends TiledLayer {
	// The grid is always 26 x 26 cells; the given column and row counts are not used.
	public TileLayer(int columns, int rows, Image image, int tileWidth,
			int tileHeight) {
		super(0x1a, 0x1a, image, tileWidth, tileHeight);
	}

	/**
	 * Synchronized on the layer, so concurrent setCell calls run one at a time.
	 */
	public final synchronized void setCell(int column, int row, int tileIndex) {
		super.setCell(column, row, tileIndex);
	}
}
