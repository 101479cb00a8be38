/**
 * A menu item that allows buying an additional player life for a particular amount of points.
 */
public final class BuyLifeChoice implements MenuItem {
	/** the screen that contains this choice */
	private final GameOverScreen owner;
	
	/** the text to display on the choice object */
	private String label;
	
	public BuyLifeChoice(GameOverScreen aParent) {	
		owner = aParent;
		label = "+1Sinh m\u1ea1ng - " + TextConstants.buylifeCost + " " + "\u0110i\u1ec3m";
	}
	
	/** {@inheritDoc} */
	public final String getLabel() {
		return label;
	}
	
	/** {@inheritDoc} */
	public final void execute() {
		// if enough points are available buy a life, subtract its cost from the score
		// and continue if he could buy it
		// otherwise show the purchase points screen
		if (GameOverScreen.getPlayer(owner).score >= TextConstants.buylifeCost) {
			// The score check above guarantees the score stays non-negative after the cost is
			// subtracted.
			GameOverScreen.getPlayer(owner).setLives(GameOverScreen.getPlayer(owner).lives + 1);
			GameOverScreen.getPlayer(owner).score = GameOverScreen.getPlayer(owner).score - TextConstants.buylifeCost;
			
			GameOverScreen.getGame(owner).finishRound();
			owner.updateMessage();
			// The lives count is at least 1 after a purchase from a non-negative count, so the
			// status buttons are restored here.
			if (GameOverScreen.getPlayer(owner).lives > 0)
				owner.setSoftKeys("Tr\u00f2 ch\u01a1i", "K\u1ebft th\u00fac");
			// go into full screen mode again
			owner.enterFullScreen();
		}
		else
			// display the points purchase screen
			new PointsPurchaseScreen(owner, GameOverScreen.getGame(owner)).show();
	}
}
