/**
 * Menu item that buys one extra life for points on a BattleMenu, or opens a points purchase screen
 * when the check fails. It also holds two static helpers. One parses an update notice and hands
 * its parts to an UpdateScreen. The other appends the app version and run count to a URL as query
 * parameters.
 */
public class ExtraLifeItem implements MenuItem {
    private String label;
    private BattleMenu owner;

    private ExtraLifeItem(BattleMenu owner, byte marker) {
        this.owner = owner;
        // The cost is read once here, so the label keeps the price from construction time even if
        // AppConfig.extraLifeCost changes later.
        this.label = "+1 sinh m\u1ea1ng - " + AppConfig.extraLifeCost + " \u0110i\u1ec3m";
    }

    public final String getLabel() {
        return label;
    }

    public final void execute() {
        // When the check passes, one life is bought for AppConfig.extraLifeCost points. Otherwise
        // the purchase screen opens.
        if (owner.game.getActiveScore() >= AppConfig.extraLifeCost) {
            BattleMenu.getPlayerStats(owner).setLives(BattleMenu.getPlayerStats(owner).lives + 1);
            BattleMenu.getPlayerStats(owner).score = BattleMenu.getPlayerStats(owner).score - AppConfig.extraLifeCost;
            owner.game.finishRound();
            owner.updateStats();
            owner.refreshLayout();
            return;
        }

        new PointsPurchaseScreen(owner, owner.game).show();
    }

    public ExtraLifeItem(BattleMenu owner) {
        this(owner, (byte) 0);
    }

    public ExtraLifeItem() {}

    public static void offerUpdate(String message, BaseScreen owner) {
        // Expects "uap", then a version line, a size line and the download URL as the rest.
        // A message missing any of the three newlines is dropped.
        if (!message.startsWith("uap")) {
            return;
        }

        // Each step strips through the next newline. For "uap\n2.1\n300\nabc" the first cut drops
        // "uap", then versionLine is "2.1", sizeLine is "300" and the download URL is "abc".
        int pos = message.indexOf('\n');
        if (-1 == pos) {
            return;
        }

        message = message.substring(pos + 1);
        pos = message.indexOf('\n');
        if (-1 == pos) {
            return;
        }
        String versionLine = message.substring(0, pos);

        message = message.substring(pos + 1);
        pos = message.indexOf('\n');
        if (-1 == pos) {
            return;
        }
        String sizeLine = message.substring(0, pos);

        // Everything after the third newline is taken as the URL, including any further newlines.
        String downloadUrl = message.substring(pos + 1);

        new UpdateScreen().configure(owner, downloadUrl, versionLine, sizeLine);
    }

    /**
     * The parameters are joined with '&', so the URL is expected to already carry a query. For
     * example, "x?a=1" becomes "x?a=1&v=" plus appVersion plus "&p=" plus runCount.
     */
    public static String appendDeviceParams(String url) {
        StringBuffer builder = new StringBuffer(url);

        builder.append("&v=");
        builder.append(AppConfig.appVersion);

        builder.append("&p=");
        builder.append(AppConfig.runCount);
        return builder.toString();
    }
}
