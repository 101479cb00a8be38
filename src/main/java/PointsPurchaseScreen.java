/*
 * Shows the player's points and purchase options, with a PurchaseAction built around this screen
 * to fill it in. Static accessors give outside code the screen's labels, image, player and game.
 * While closed is set, both soft keys do nothing. finishPurchase sets it after replacing all items
 * with a single hint, and resetBusy clears it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PointsPurchaseScreen extends ScrollMenu {
    private WrappedTextItem noSendLabel = new WrappedTextItem("Chỗ của bạn hiện tại ko thể gửi tin nhắn");
    private WrappedTextItem noUseLabel = new WrappedTextItem("Điểm hvatatet ko thể sử dụng. bạn có thể mua bằng tin nhắn SMS");
    private WrappedTextItem countryLabel = new WrappedTextItem("Quốc gia của bạn:");
    private WrappedTextItem scoreLabel = new WrappedTextItem("Điểm số của bạn:");
    private WrappedTextItem emptyLabel = new WrappedTextItem();
    private WrappedTextItem addLabel = new WrappedTextItem("Bổ sung thêm vào hệ thống hvatatet:");
    private WrappedTextItem infoLabel = new WrappedTextItem();
    /**
     * Created during field initialisation, before the constructor assigns smsImage, userData,
     * parentScreen and display. All four are set by the time the constructor calls refresh.
     */
    private PurchaseAction menu = new PurchaseAction(this);
    private Image smsImage = null;
    private PlayerState userData = null;
    private ScrollMenu parentScreen = null;
    private TankGame display = null;
    private boolean closed = false;
    private WrappedTextItem hintLabel = new WrappedTextItem("Xin vui lòng，gửi tin nhắn SMS");

    public PointsPurchaseScreen(ScrollMenu screen, TankGame game) {
        try {
            // A missing or unreadable image leaves smsImage null.
            this.smsImage = Image.createImage("/images/sms.png");
        } catch (IOException unused) {
        }
        this.parentScreen = screen;
        this.display = game;
        // The player object is fetched once. refreshPoints re-reads its score field but never
        // fetches a new player.
        this.userData = game.getActivePlayer();
        setTitle("Top trò chơi");
        this.countryLabel.setFont(Theme.boldSmallFont);
        this.scoreLabel.setFont(Theme.boldSmallFont);
        this.addLabel.setFont(Theme.boldSmallFont);
        this.infoLabel.setFont(Theme.smallFont);
        // Labels get their fonts and the score text before menu.refresh() runs. hintLabel is
        // styled afterwards and is shown only by finishPurchase.
        updateScrollable();
        this.menu.refresh();
        this.hintLabel.setFont(Theme.boldFont);
        this.hintLabel.setAlignment(1);
    }

    public final void onLeftKey() {
        Component item;
        if (this.closed) {
            return;
        }
        int selectedIndex = getSelectedIndex();
        // Ignores the key when nothing is selected (index below 0) or when the selected item is
        // not a ChoiceElement.
        if (selectedIndex < 0 || !((item = getItem(selectedIndex)) instanceof ChoiceElement)) {
            return;
        }
        ((ChoiceElement) item).fire();
    }

    public final void onRightKey() {
        if (this.closed) {
            return;
        }
        ScrollMenu parent = this.parentScreen;
        // With no parent screen the key does nothing.
        if (parent != null) {
            parent.show();
        }
    }

    private void updateScrollable() {
        // The score appears in emptyLabel as plain decimal text, so 1500 shows as "1500".
        this.emptyLabel.setText(String.valueOf(this.userData.score));
    }

    public static PurchaseAction getMenu(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.menu;
    }

    public static WrappedTextItem getCountryLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.countryLabel;
    }

    public static WrappedTextItem getNoSendLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.noSendLabel;
    }

    public static WrappedTextItem getNoUseLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.noUseLabel;
    }

    public static WrappedTextItem getScoreLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.scoreLabel;
    }

    public static WrappedTextItem getEmptyLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.emptyLabel;
    }

    public static WrappedTextItem getAddLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.addLabel;
    }

    public static Image getSmsImage(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.smsImage;
    }

    public static WrappedTextItem getInfoLabel(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.infoLabel;
    }

    public static void finishPurchase(PointsPurchaseScreen pointsPurchaseScreen) {
        // Removes every item, leaves only the hint and clears both soft key labels. The closed
        // flag then blocks onLeftKey and onRightKey until resetBusy is called.
        pointsPurchaseScreen.clearItems();
        pointsPurchaseScreen.addItem(pointsPurchaseScreen.hintLabel);
        pointsPurchaseScreen.closed = true;
        pointsPurchaseScreen.setSoftKeys(null, null);
    }

    public static PlayerState getUserData(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.userData;
    }

    public static TankGame getDisplay(PointsPurchaseScreen pointsPurchaseScreen) {
        return pointsPurchaseScreen.display;
    }

    public static void refreshPoints(PointsPurchaseScreen pointsPurchaseScreen) {
        pointsPurchaseScreen.updateScrollable();
    }

    public static boolean resetBusy(PointsPurchaseScreen pointsPurchaseScreen, boolean flag) {
        // The flag argument is not read. The call always clears closed and returns false.
        pointsPurchaseScreen.closed = false;
        return false;
    }
}
