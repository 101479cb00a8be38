/**
 * Fills the points-purchase screen from GameData: the country, the player's points and an SMS
 * choice for each price of the chosen country.
 */
public final class PurchaseAction {
    public final PointsPurchaseScreen shopScreen;
    private final RadioButton country;

    public PurchaseAction(PointsPurchaseScreen screen) {
        this.shopScreen = screen;
        this.country = new RadioButton() {
            public void selectIndex(int n) {
                super.selectIndex(n);
                new CallbackCommand(PurchaseAction.this).execute();
            }
        };
        for (int i = 0; i < GameData.COUNTRIES.length; i++) {
            this.country.items.addElement(GameData.COUNTRIES[i]);
        }
    }

    /**
     * Builds the screen again for the chosen country. A country past the price table cannot send.
     */
    public final void refresh() {
        PointsPurchaseScreen s = this.shopScreen;
        int c = this.country.selectedIndex;
        s.clearItems();
        s.addItem(PointsPurchaseScreen.getNoUseLabel(s));
        s.addItem(PointsPurchaseScreen.getCountryLabel(s));
        s.addItem(this.country);
        s.addItem(PointsPurchaseScreen.getScoreLabel(s));
        s.addItem(PointsPurchaseScreen.getEmptyLabel(s));
        if (c < GameData.PRICE_TABLE.length) {
            s.addItem(PointsPurchaseScreen.getAddLabel(s));
            for (int i = 0; i < GameData.PRICE_TABLE[c].length; i++) {
                ChoiceElement choice = new ChoiceElement(new AwardPointsCommand(s, GameData.PRICE_TABLE[c][i],
                        GameData.CODES[c], GameData.PRICE_LABELS[c][i], GameData.PRICES[i]));
                choice.setIcon(PointsPurchaseScreen.getSmsImage(s));
                s.addItem(choice);
            }
            PointsPurchaseScreen.getInfoLabel(s).setText(GameData.DESCRIPTIONS[c]);
            s.addItem(PointsPurchaseScreen.getInfoLabel(s));
        } else {
            s.addItem(PointsPurchaseScreen.getNoSendLabel(s));
        }
        s.selectItem(this.country);
        s.setSoftKeys("Ch\u1ecdn", "Quay l\u1ea1i");
    }

    /**
     * A screen that is already shown is only filled again: showing it anew would be carried out
     * after an alert put over it.
     */
    public final void showScreen(BaseScreen screen) {
        refresh();
        if (!screen.active) {
            screen.show();
        }
    }
}
