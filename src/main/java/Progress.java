/**
 * Contains the progress of the player during the game.
 * The Progress has methods to save or load the progress to or from storage.
 */
public final class Progress {
	/** the current game level */
	private static int level = 0;
	
	/** maximum score over levels */
	private static int score = 0;
	
	/** number of lives left */
	private static int lives = 0;
	
	/** rank the player has */
	private static int rank = 0;
	
	/**
	 * Reset all progress values to default.
	 */
	public static void resetProgress() {
		setLevel(1);
		score = 0;
		lives = 3;
		setRank(0);
	}
	
	/**
	 * All progress values are stored in storage and a checksum is created.
	 */
	public static void saveProgress() {
		// The order is level, score, lives, rank, matching records 2 to 5 and loadProgress.
		int[] stats = new int[4];
		stats[0] = level;
		stats[2] = lives;
		stats[1] = score;
		stats[3] = rank;
		// stats are saved, create a checksum
		GameSettings.saveStats(stats, checksum(stats));
	}
	
	/**
	 * Load all saved progress values from storage.
	 * At checksum failure all progress is reset.
	 */
	public static void loadProgress() {
		int[] stats = GameSettings.loadStats();
		// A mismatch, including one caused by unreadable records, resets the progress.
		if (stats[4] != checksum(stats)) {
			// The reset values are not written back here. The next save overwrites the records.
			resetProgress();
			return;
		}
		level = stats[0];
		lives = stats[2];
		score = stats[1];
		rank = stats[3];
	}
	
	/**
	 * Get the current level.
	 * @return current level
	 */
	public static int getLevel() {
		return level;
	}
	
	/**
	 * Set a new level-
	 * @param anInt the new level
	 */
	public static void setLevel(int anInt) {
		if (level <= 0) level = 1;
		level = anInt;
	}
	
	public static int getScore() {
		return score;
	}
	
	public static void setScore(int anInt) {
		score = anInt;
	}
	
	public static int getLives() {
		return lives;
	}
	
	public static void setLives(int anInt) {
		lives = anInt;
	}
	
	public static int getRank() {
		return rank;
	}
	
	public static void setRank(int anInt) {
		if (anInt > 3) anInt = 3;
		rank = anInt;
	}
	
	/**
	 * Create a checksum code for the game stats.
	 * @param someValues game stats
	 * @return a checksum value
	 */
	private static int checksum(int[] someValues) {
		// Any failure, such as short or non-hex output, gives the fixed fallback value.
		try	{
			StringBuffer buffer = new StringBuffer();
			// The decimal values are concatenated, then "0" and "14". Level 1, score 0, lives 3,
			// rank 0 give "1030014".
			for (int i = 0; i < 4; i++)
				buffer.append(someValues[i]);
			buffer.append(0);
			
			// append a fixed number
			buffer.append(14);
			// With a leading 0 and seven hex digits, the result is at most 0x0FFFFFFF and always
			// fits a positive int.
			return Integer.parseInt("0"+ TextFormatter.format(buffer.toString()).substring(0, 7), 16);
		}
		catch (Exception e) { return 23242526; }
	}
}
