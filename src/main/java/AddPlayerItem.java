/**
 * Opens the multiplayer menu of a new TankGame; the MainMenu argument is not kept.
 */
public class AddPlayerItem implements MenuItem {
    private AddPlayerItem() {
    }

    @Override
    public final String getLabel() {
        return "Thêm người chơi";
    }

    @Override
    public final void execute() {
        new TankGame(true).showMultiplayerMenu();
    }

    public AddPlayerItem(MainMenu menu) {
        this();
    }
}
