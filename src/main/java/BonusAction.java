public final class BonusAction extends SmsSender {
    private int amount;
    private final PointsPurchaseScreen game;

    public BonusAction(PointsPurchaseScreen shopPanel, String phoneNumber, String smsMessage, int amount) {
        super(phoneNumber, smsMessage);
        this.game = shopPanel;
        this.amount = amount;
    }

    public final void showSuccess() {
        // credit the purchased amount
        PointsPurchaseScreen.getUserData(game).score = PointsPurchaseScreen.getUserData(game).score + amount;
        // persist the user data record
        PointsPurchaseScreen.getDisplay(game).finishRound();
        // refresh the displayed points
        PointsPurchaseScreen.refreshPoints(game);
        // reset busy flag
        PointsPurchaseScreen.resetBusy(game, false);
        // return to the shop menu
        PointsPurchaseScreen.getMenu(game).showScreen(PointsPurchaseScreen.getMenu(game).shopScreen);
        // re-enter full screen mode
        game.enterFullScreen();
        super.showSuccess();
    }

    public final void showFailure() {
        // reset busy flag
        PointsPurchaseScreen.resetBusy(game, false);
        // return to the shop menu
        PointsPurchaseScreen.getMenu(game).showScreen(PointsPurchaseScreen.getMenu(game).shopScreen);
        // re-enter full screen mode
        game.enterFullScreen();
        super.showFailure();
    }
}
