/**
 * Form where the player types a name and submits the active player's score and level to the score
 * server. The left soft key requires a non-empty name, stores that name for next time and submits.
 * Success, or the right key, leads to returnToMenu, which resets and saves single-player progress
 * or quits a multiplayer game, then shows the main menu. On failure the server's message is shown
 * in red, and a status of 7 also passes the response to ExtraLifeItem.offerUpdate.
 */
public final class SaveScreen extends ScrollMenu {
	private TextInputField nameField = new TextInputField();

	private String errorText = "";

	private WrappedTextItem statusLabel = new WrappedTextItem();

	private TankGame game = null;

	private PlayerState player = null;

	public SaveScreen(TankGame game) {
		this.game = game;
		this.player = game.getActivePlayer();
		this.setTitle("Tiết kiệm năng lượng");
		this.setSoftKeys("Lưu", "Hủy bỏ");
		this.addItem(new WrappedTextItem("Luôn luôn giữ vị trí? Tên sản phẩm："));
		this.addItem(this.nameField);
		this.nameField.setMaxLength(18);
		this.nameField.setAnyMode();
		this.nameField.setText(GameSettings.loadName());
		this.selectItem(this.nameField);
		this.addItem(this.statusLabel);
		this.statusLabel.color = 0xff0000;
	}

	public final void onLeftKey() {
		if (this.nameField.getText().length() == 0) {
			this.statusLabel.setText("Nhập tên bạn muốn");
			this.enterFullScreen();
			return;
		}
		this.statusLabel.setText("");
		GameSettings.saveName(this.nameField.getText());
		ScoreClient client = new ScoreClient();
		if (client.submitScore(this.nameField.getText(), this.game.getLevel(), this.player.score)) {
			returnToMenu();
		} else {
			if (7 == client.status) {
				ExtraLifeItem.offerUpdate(client.response, this);
			}
			this.errorText = client.getMessage();
			this.statusLabel.setText(" Lỗi cấp độ bảo vệ: " + this.errorText);
		}
	}

	public final void onRightKey() {
		returnToMenu();
	}

	private void returnToMenu() {
		if (!this.game.multiplayer) {
			Progress.resetProgress();
			Progress.saveProgress();
		} else {
			this.game.quit(true);
		}
		MainMenu.getInstance().show();
	}
}
