import javax.bluetooth.UUID;

public final class AppConfig {
	public static String appName = "Example Studio";

	public static String appSecret;

	public static String serverUrl = "http://games.example";

	public static String fallbackUrl = null;

	public static int runCount = 0;

	/**
	 * Timeouts are in milliseconds, so 3 * 1000 is three seconds.
	 */
	public static int connectTimeout = 3 * 1000;

	public static int readTimeout = 5 * 1000;

	public static int writeTimeout = 3 * 1000;

	// UUID of the L2CAP service used for the Bluetooth game link
	public static UUID serviceUuid = new UUID("824065f8e0e540df8769e39b84b0e449", false);
}
