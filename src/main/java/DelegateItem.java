/**
 * Menu item with an empty label; executing it calls the search screen's right-key handler.
 */
public final class DelegateItem implements MenuItem {
    private final ServerSearchScreen screen;

    public DelegateItem(ServerSearchScreen screen) {
        this.screen = screen;
    }

    public final String getLabel() {
        return "";
    }

    public final void execute() {
        screen.onRightKey();
    }
}
