/*
 * Screen offering a newer game version. configure stores the download URL and the screen to return
 * to, fills in the version and size, and shows the screen. The left soft key hands the URL to
 * LevelUpItem.launchUrl, and the right key goes back to the stored screen.
 */
import javax.microedition.lcdui.Graphics;

public final class UpdateScreen extends ScrollMenu {
	private WrappedTextItem titleLabel = new WrappedTextItem("Cập nhật các trò chơi");

	private WrappedTextItem messageLabel = new WrappedTextItem("Bạn muốn cập nhật,phiên bản mới？");

	private WrappedTextItem versionLabel = new WrappedTextItem("Phiên bản:");

	private WrappedTextItem versionValue = new WrappedTextItem();

	private WrappedTextItem sizeLabel = new WrappedTextItem("Kích thước:");

	private WrappedTextItem sizeValue = new WrappedTextItem();

	private String downloadUrl = null;

	/**
	 * Null until configure runs; the right key then does nothing.
	 */
	private BaseScreen previousScreen = null;

	public UpdateScreen() {
		this.setTitle("Cập nhật các trò chơi");
		this.titleLabel.setFont(Theme.boldFont);
		this.titleLabel.setAlignment(Graphics.HCENTER);
		this.versionLabel.setFont(Theme.boldSmallFont);
		this.sizeLabel.setFont(Theme.boldSmallFont);
		this.addItem(this.titleLabel);
		this.addItem(this.messageLabel);
		this.addItem(this.versionLabel);
		this.addItem(this.versionValue);
		this.addItem(this.sizeLabel);
		this.addItem(this.sizeValue);
		this.setSoftKeys("Cập nhật", "Hủy bỏ");
	}

	public final void onLeftKey() {
		// downloadUrl stays null if configure was never called.
		LevelUpItem.launchUrl(this.downloadUrl);
	}

	public final void onRightKey() {
		if (this.previousScreen != null) {
			this.previousScreen.show();
		}
	}

	/**
	 * Must run before the soft keys are useful, since it sets both the URL and the screen to
	 * return to.
	 */
	public final void configure(BaseScreen prev, String url, String version, String size) {
		this.downloadUrl = url;
		this.previousScreen = prev;
		this.versionValue.setText(version);
		this.sizeValue.setText(size);
		this.show();
	}
}
