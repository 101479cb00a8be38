/*
 * Builds a menu with a bold centered heading, two choice entries that share one icon, and a
 * closing note. The left soft key returns to the main menu and the right one does nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiplayerScreen extends ScrollMenu {
    private WrappedTextItem addPlayerLabel = new WrappedTextItem("Thêm người chơi");
    public TankGame game = null;

    public MultiplayerScreen(TankGame game) {
        this.game = game;
        setTitle("Trò chơi khác");
        setSoftKeys("Quay lại", null);
        this.addPlayerLabel.setFont(Theme.boldFont);
        this.addPlayerLabel.setAlignment(Graphics.HCENTER);
        addItem(this.addPlayerLabel);
        Image image = null;
        // If the icon fails to load, image stays null and both choices are added without an icon.
        try {
            image = Image.createImage("/images/bt.png");
        } catch (Throwable th) {
        }
        // Each command gets this screen, so it can act on the screen that created it.
        ChoiceElement connectChoice = new ChoiceElement(new BluetoothConnectCommand(this));
        connectChoice.setIcon(image);
        addItem(connectChoice);
        ChoiceElement gameChoice = new ChoiceElement(new ConnectGameItem(this));
        gameChoice.setIcon(image);
        addItem(gameChoice);
        WrappedTextItem noteLabel = new WrappedTextItem("\nHiện nay,chúng toi đang phát triển một phiên bản mới của,  trò chơi xe tăng này, do đó bạn có thể lưu lại cơ sở dữ liệu này");
        addItem(noteLabel);
    }

    public final void onLeftKey() {
        MainMenu.getInstance().show();
    }

    public final void onRightKey() {
    }
}
