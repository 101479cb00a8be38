/**
 * Menu item with a fixed label that starts a new TankGame(false); the MainMenu argument is not
 * kept.
 */
public final class StartGameItem implements MenuItem {
    private StartGameItem() {}

    public final String getLabel() {
        return "B\u1eaft \u0111\u1ea7u ch\u01a1i";
    }

    public final void execute() {
        new TankGame(false).startGame();
    }

    public StartGameItem(MainMenu menu) {
        this();
    }
}
