public final class PlayerState {
	private int seat = 0;
	public PlayerSprite tank = null;
	
	public int lives = 3;
	public int score = 0;
	public int rank = 0;
	public int[] slots = {0, 0, 0, 0, 0};
	
	private TankGame owner = null;
	
	public boolean disconnected = false;
	
	public PlayerState(int aSeat, TankGame aGame) {
		seat = aSeat;
		owner = aGame;
	}
	
	public final boolean spawnTank() {
		// No sprite is created once lives are used up or while disconnected, and the caller gets false.
		if ((lives <= 0) || disconnected) return false;
		tank = new PlayerSprite(owner, ImageCache.getTankImage(), seat, rank);
		return true;
	}
	
	public final void setLives(int aLives) {
		// Negative values are ignored and the previous count is kept.
		if (aLives >= 0) lives = aLives;
	}
	
	public final void setRank(int aRank) {
		// Negative values are ignored and the previous count is kept; the top rank is 3.
		if (aRank >= 0) rank = Math.min(aRank, 3);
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
			rank = 0;
		}
		else {
			// read from storage
			lives = Progress.getLives();
			score = Progress.getScore();
			rank = Progress.getRank();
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
		Progress.setRank(rank);
		// The values only reach storage here, together with their checksum.
		Progress.saveProgress();
	}
}
