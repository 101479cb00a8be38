/**
 * A menu entry with a fixed "+N" label. When run, it closes the owning purchase screen's state,
 * switches that screen to full screen, and sends a BonusAction carrying the points, the server id
 * and the bonus.
 */
public final class AwardPointsCommand implements MenuItem
{
    private int points;
    private String name;
    private int bonus;
    private String label;
    private final PointsPurchaseScreen owner;


    public AwardPointsCommand(PointsPurchaseScreen ownerScreen, int bonusPoints, String serverId, String description, int bonusLevels)
    {
        this.owner = ownerScreen;
        this.points = bonusPoints;
        this.name = serverId;
        this.bonus = bonusLevels;
        // The label shows bonusLevels, not bonusPoints. For example, 3 and "pack" give "+3 " plus
        // the unit word, then "  - pack".
        StringBuffer sb = new StringBuffer();
        sb.append("+");
        sb.append(bonusLevels);
        sb.append(" ");
        sb.append("\u0110i\u1ec3m");
        sb.append("  - ");
        sb.append(description);
        this.label = sb.toString();
    }


    public final String getLabel()
    {
        return this.label;
    }


    public final void execute()
    {
        // The purchase is finished and the screen switched before the request is sent.
        PointsPurchaseScreen.finishPurchase(this.owner);
        this.owner.enterFullScreen();
        BonusAction action = new BonusAction(this.owner, String.valueOf(this.points), this.name, this.bonus);
        action.send();
    }
}
