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
	public final void activate() {
		// if enough points are available buy a life, subtract its cost from the score
		// and continue if he could buy it
		// otherwise show the purchase points screen
		if (owner.getPlayer().score >= TextConstants.buylifeCost) {
			// The score check above guarantees the score stays non-negative after the cost is
			// subtracted.
			owner.getPlayer().setLives(owner.getPlayer().lives + 1);
			owner.getPlayer().score = owner.getPlayer().score - TextConstants.buylifeCost;
			
			owner.getGame().finishRound();
			owner.updateScrollable();
			// The lives count is at least 1 after a purchase from a non-negative count, so the
			// status buttons are restored here.
			if (owner.getPlayer().lives > 0)
				owner.setStatus("Tr\u00f2 ch\u01a1i", "K\u1ebft th\u00fac");
			// go into full screen mode again
			owner.enterFullScreen();
		}
		else
			// display the points purchase screen
			new PointsPurchaseScreen(owner, owner.getGame()).show();
	}
}
