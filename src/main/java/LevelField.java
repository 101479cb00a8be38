public final class LevelField extends TextInputField {
	private final BattleMenu menu;

	private LevelField(BattleMenu menu, byte unused) {
		this.menu = menu;
	}

	public final void onTextSaved() {
		int level;
		// An empty field reads as 0, which the clamp below turns into level 1.
		try {
			level = Integer.parseInt(this.getText());
		} catch (NumberFormatException e) {
			level = 0;
		}
		// Acts only when the typed value differs from the current level and the host can still act.
		if (level != this.menu.game.getLevel() && this.menu.game.canChooseLevel()) {
			// Clamped to 1..20 before being applied and echoed back into the field.
			if (level <= 0) {
				level = 1;
			}

			if (level > 20) {
				level = 20;
			}

			this.menu.setLevel((byte) level);
			this.setText(String.valueOf(level));
			this.menu.game.setLevel((byte) level);
			this.menu.game.sendStartupState();
		}

		if (!this.menu.game.canChooseLevel()) {
			this.menu.game.removeLevelField();
		}

	}

	public LevelField(BattleMenu menu) {
		this(menu, (byte) 0);
	}
}
