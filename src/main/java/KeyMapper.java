/*
 * Turns raw key codes into one scheme: on Intent platforms code 13 becomes -8, codes above 6 pass
 * through, and the rest become negated game actions or the folded soft-key codes.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
	private static Canvas canvas = null;

	private static boolean isIntentPhone;

	public static int mapKeyCode(int keyCode) {
		if (isIntentPhone) {
			if (keyCode == 13) {
				return -8;
			}
		}
		if (keyCode > 6) {
			return keyCode;
		}
		int gameAction;
		try {
			if (canvas == null) {
				canvas = new BlankCanvas();
			}
			gameAction = canvas.getGameAction(keyCode);
		} catch (Exception e) {
			return keyCode;
		}
		if (gameAction != 0) {
			// Game actions are returned negated, e.g. a game action of 1 becomes -1.
			return (-1 * gameAction);
		}
		// Fold the vendor-specific soft key codes into -21 and -22
		if (keyCode == -6 || keyCode == -21 || keyCode == -1) {
			return -21;
		}
		if (keyCode == -7 || keyCode == -22 || keyCode == -4) {
			return -22;
		}
		return keyCode;
	}

	static {
		String tmp = System.getProperty("microedition.platform");
		if (tmp == null) {
			// The fallback keeps toLowerCase from failing when the platform property is missing.
			tmp = "NokiaBug";
		}
		tmp = tmp.toLowerCase();
		try {
			Class.forName("net.rim.device.api.ui.UiApplication");
		} catch (Throwable t) {
		}
		if (tmp.indexOf("intent") >= 0) {
			isIntentPhone = true;
		} else {
			isIntentPhone = false;
		}
	}
}
