import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * The explosions and shots drawn over the map. The game thread runs them, the screen paints them.
 */
public final class GameLayers extends LayerManager {
	public final synchronized void append(Layer layer) {
		super.append(layer);
	}

	public final synchronized void paintLayers(Graphics g) {
		paint(g, 0, 0);
	}

	/** Moves every animation on one step and drops those that ended. */
	public final synchronized void update() {
		for (int i = getSize() - 1; i >= 0; i--) {
			AnimatedSprite sprite = (AnimatedSprite) getLayerAt(i);
			sprite.update();
			if (!sprite.isVisible()) {
				remove(sprite);
			}
		}
	}
}
