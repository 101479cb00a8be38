public final class PlayerState {
	private int stage = 0;
	public PlayerSprite game = null;
	
	public int lives = 3;
	public int score = 0;
	public int coins = 0;
	public int[] slots = {0, 0, 0, 0, 0};
	
	private TankGame owner = null;
	
	public boolean paused = false;
	
	public PlayerState(int aStage, TankGame aScreen) {
		stage = aStage;
		owner = aScreen;
	}
	
	public final boolean startGame() {
		// No sprite is created once lives are used up or while paused, and the caller gets false.
		if ((lives <= 0) || paused) return false;
		game = new PlayerSprite(owner, ImageCache.getTankImage(), stage, coins);
		return true;
	}
	
	public final void setLives(int aLives) {
		// Negative values are ignored and the previous count is kept.
		if (aLives >= 0) lives = aLives;
	}
	
	public final void setCoins(int aCoins) {
		// Negative values are ignored and the previous count is kept; the top rank is 3.
		if (aCoins >= 0) coins = Math.min(aCoins, 3);
	}
	
	/**
	 * Load state from retained objects.
	 */
	public final void loadState() {
		// Multiplayer always starts from fixed defaults instead of the saved single-player
		// progress.
		if (owner.multiplayer) {
			lives = 3;
			score = 0;
			coins = 0;
		}
		else {
			// read from storage
			lives = Progress.getLives();
			score = Progress.getScore();
			coins = Progress.getCoins();
		}
	}
	
	/**
	 * Save state to retained objects.
	 */
	public final void saveState() {
		// save to storage
		Progress.setLevel(owner.getLevel());
		Progress.setLives(lives);
		Progress.setScore(score);
		Progress.setCoins(coins);
		// The values only reach storage here, together with their checksum.
		Progress.saveProgress();
	}
}
