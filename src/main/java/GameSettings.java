/**
 * <p>Store and read persistent application settings.</p>
 * Settings are stored in these records:
 * <ol>
 * <li> number of times the application was started (record 1) </li>
 * <li> progress values (records 2 to 5) </li>
 * <li> the difficulty (record 6) </li>
 * <li> a checksum value for the progress values (record 7) </li>
 * <li> The player name (record 8). </li>
 * </ol>
 */
public final class GameSettings {
	/**
	 * Static initializers run in textual order, so the store is open before the static block reads
	 * from it.
	 */
	private static SettingsStore settings = new SettingsStore("Settings");
	
	private static int launchCount = 0;
	private static int difficulty = 0;
	
	/**
	 * Load data from store.
	 */
	static {
		// A missing or unreadable record 1 means the application has never stored a launch count.
		launchCount = settings.readInt(1);
		if (Integer.MIN_VALUE == launchCount) {
			// reading failed for index 1: this is the first time the user starts
			setLaunchCount(0);
			// -1 marks that no difficulty has been chosen.
			setDifficulty(-1);
			
			// Default progress is written so later launches find records 2 to 5 and 7.
			Progress.resetProgress();
			Progress.saveProgress();
		}
		else {
			// Each later launch increments the count and persists it at once.
			setLaunchCount(++launchCount);
			// Progress calls back into this class while it is still initializing. This works
			// because settings is already assigned above.
			Progress.loadProgress();
		}
		
		// read the set difficulty
		difficulty = settings.readInt(6);
		// A missing difficulty record falls back to -1 and writes it.
		if (difficulty == Integer.MIN_VALUE) setDifficulty(-1);
	}
	
	/**
	 * Get number of application launches.
	 * @return number of launches
	 */
	public static int getLaunchCount() {
		return launchCount;
	}
	
	/**
	 * Store new launch count.
	 * @param anInt the new launch count
	 */
	private static void setLaunchCount(int anInt) {
		launchCount = anInt;
		settings.writeInt(1, anInt);
	}
	
	/**
	 * Set the new difficulty for the next begun App.
	 * @param aDifficulty the difficulty value
	 */
	public static void setDifficulty(int aDifficulty) {
		difficulty = aDifficulty;
		settings.writeInt(6, difficulty);
	}
	
	/**
	 * Get the difficulty that is currently set.
	 * @return the difficulty
	 */
	public static int getDifficulty() {
		return difficulty;
	}
	
	/**
	 * Check if this is the first time the application launched.
	 * @return true if it is the first time it started, false otherwise
	 */
	public static boolean isFirstLaunch() {
		// True only during the launch that created record 1. Later launches count from 1.
		return (launchCount == 0);
	}
	
	/**
	 * Store a list of integer values.
	 * The 4 values are saved in records 2 to 5, the checksum in record 7.
	 * @param someStats 4 integer values
	 * @param aChecksum a checksum for the stats
	 */
	public static void saveStats(int[] someStats, int aChecksum) {
		// Any other length is ignored and nothing is written.
		if (someStats.length != 4) return;
		for (int i = 0; i < 4; i++)
			settings.writeInt(i + 2, someStats[i]);
		// write the checksum
		settings.writeInt(7, aChecksum);
	}
	
	/**
	 * Get the currently saved stats.
	 * @return the 4 saved stats followed by the checksum. Values that could not be read are Integer.MIN_VALUE.
	 */
	public static int[] loadStats() {
		// record 2,3,4 and 5 are data records and 7 the checksum
		int[] stats = new int[5];
		for (int i = 0; i < 4; i++)
			stats[i] = settings.readInt(i + 2);
		// get the checksum
		stats[4] = settings.readInt(7);
		return stats;
	}
	
	/**
	 * Load the previously stored name.
	 * @return the loaded name or an empty string at failure.
	 */
	public static String loadName() {
		try {
			byte[] bytes = settings.readBytes(8);
			if (bytes == null) throw new NullPointerException();
			// An empty record is treated like a missing one, and both give an empty string.
			if (0 == bytes.length) throw new IllegalStateException("name");
			// Decoded with the platform default charset, matching getBytes in saveName.
			return new String(bytes);
		}
		catch (Exception e) { return ""; }
	}
	
	/**
	 * Save a given name to RMS.
	 * @param aName the new name
	 */
	public static void saveName(String aName) {
		// The limit counts characters. The encoded byte length can be larger.
		if (aName.length() > 20)
			aName = aName.substring(0, 20);
		try {
			// writeBytes ignores the index and always uses record 8.
			settings.writeBytes(8, aName.getBytes());
		}
		catch (Exception e) { }
	}
}
