/*
 * Menu item that buys one rank for points on a BattleMenu, or opens a points purchase screen when
 * the score is too low. It also holds a static launchUrl. That method fills "%lc" and "%pm"
 * placeholders in a URL, passes the result to the MIDlet's platformRequest and then ends the
 * MIDlet.
 */
import javax.microedition.midlet.MIDlet;

public class LevelUpItem implements MenuItem {
    private String label;
    private BattleMenu owner;

    private LevelUpItem(BattleMenu owner, byte marker) {
        this.owner = owner;
        // AppConfig.levelUpCost serves as the point price, read once when the label is built.
        this.label = "+1 C\u1ea5p - " + AppConfig.levelUpCost + " \u0110i\u1ec3m";
    }

    public final String getLabel() {
        return label;
    }

    public final void execute() {
        // With enough score, one rank is bought for that price and the round and screen are
        // refreshed. Otherwise the purchase screen opens.
        if (BattleMenu.getPlayerStats(owner).score >= AppConfig.levelUpCost) {
            BattleMenu.getPlayerStats(owner).setRank(BattleMenu.getPlayerStats(owner).rank + 1);
            BattleMenu.getPlayerStats(owner).score = BattleMenu.getPlayerStats(owner).score - AppConfig.levelUpCost;
            owner.game.finishRound();
            owner.updateStats();
            owner.refreshLayout();
            return;
        }

        new PointsPurchaseScreen(owner, owner.game).show();
    }

    public LevelUpItem(BattleMenu owner) {
        this(owner, (byte) 0);
    }

    public LevelUpItem() {}

    /**
     * Each placeholder is replaced only at its first occurrence, and only when it is not at
     * position 0, because the checks use index > 0. For example, "a?n=%lc" with a launch count of
     * 7 becomes "a?n=7".
     */
    public static void launchUrl(String url) {
        try {
            MIDlet midlet = UiManager.midlet;
            int index = url.indexOf("%lc");
            if (index > 0) {
                url = url.substring(0, index) + GameSettings.getLaunchCount() + url.substring(index + 3);
            }
            index = url.indexOf("%pm");
            if (index > 0) {
                // The platform name is cut at its first '/' when one follows the first character,
                // so "abc/1.0" becomes "abc".
                String platform = UiManager.getPlatform();
                if (platform.indexOf('/') > 0) {
                    platform = platform.substring(0, platform.indexOf('/'));
                }
                url = url.substring(0, index) + platform + url.substring(index + 3);
            }

            // notifyDestroyed follows the request right away. Any exception from substitution, the
            // request or the destroy call is swallowed, so a failure leaves no trace.
            midlet.platformRequest(url);
            midlet.notifyDestroyed();
        } catch (Exception e) {
            // ignore
        }
    }
}
