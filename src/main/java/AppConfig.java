import javax.bluetooth.UUID;

public final class AppConfig {
	public static String appName = "Example Studio";

	public static String appSecret;

	public static String serverUrl = "http://games.example";

	public static String appVersion = null;

	public static int runCount = 0;

	/**
	 * Prices in points of a rank and of a life, and the lowest score that may be saved.
	 */
	public static int levelUpCost = 3 * 1000;

	public static int extraLifeCost = 5 * 1000;

	public static int minSaveScore = 3 * 1000;

	// UUID of the L2CAP service used for the Bluetooth game link
	public static UUID serviceUuid = new UUID("824065f8e0e540df8769e39b84b0e449", false);
}
