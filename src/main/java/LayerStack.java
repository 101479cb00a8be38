import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * A layer manager that keeps the two bottom layers at their position when new layers
 * are appended and allows removing hidden layers.
 */
public final class LayerStack extends LayerManager {
	/**
	 * Insert the new layer above the two bottom layers.
	 * @param aSprite the spire to append to the layer collection
	 */
	public final synchronized void append(Layer aSprite) {
		// At least two layers must exist, and the two at the highest indices must be TileLayers,
		// or the casts and lookups fail.
		int level = getSize() - 2;
		TileLayer layer1 = (TileLayer)getLayerAt(getSize() - 2);
		TileLayer layer2 = (TileLayer)getLayerAt(getSize() - 1);

		// shift everything up one place
		insert(aSprite, level);
		// MicroEmulator's insert and append do not remove a layer that is already managed, so the
		// tile layers are taken out first. They stay last in their order.
		remove(layer1);
		remove(layer2);
		insert(layer1, level + 1);
		super.append(layer2);
	}

	/**
	 * Remove hidden layers, leaving the two top and the three bottom layers untouched.
	 */
	public final synchronized void removeHidden() {
		// Walking downward keeps lower indices valid after a removal. Indices 0 and 1 and the last
		// two are skipped, and every layer in between must be a GameSprite.
		for (int i = getSize() - 3; i > 1; i--) {
			GameSprite sprite = (GameSprite)getLayerAt(i);
			if (!sprite.isVisible()) remove(sprite);
		}
	}

	/**
	 * Paint all layers.
	 * @param aContext graphics context
	 */
	public final synchronized void paintLayers(Graphics aContext) {
		paint(aContext, 0, 0);
	}
	
	/**
	 * Clear all layers.
	 */
	public final synchronized void clearLayers() {
		final int count = getSize();
		// Always removes index 0, because the remaining layers move up after each removal.
		for (int i = 0; i < count; i++) remove(getLayerAt(0));
	}
}
