/**
 * Menu entry that opens a web address.
 */
public final class LinkAction implements MenuItem {
    /**
     * The label is only what getLabel returns.
     */
    private final String label;
    private final String target;

    public LinkAction(String label, String target) {
        this.label = label;
        this.target = target;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Each run passes the target given at construction to LevelUpItem.launchUrl.
     */
    public final void execute() {
        LevelUpItem.launchUrl(target);
    }
}
