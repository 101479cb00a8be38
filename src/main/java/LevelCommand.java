public final class LevelCommand extends TextInputField {
	private final BattleMenu application;

	private LevelCommand(BattleMenu application, byte unused) {
		this.application = application;
	}

	public final void reset() {
		int level;
		// An empty field reads as 0, which the clamp below turns into level 1.
		try {
			level = Integer.parseInt(this.getText());
		} catch (NumberFormatException e) {
			level = 0;
		}
		// Acts only when the typed value differs from the current level and the host can still act.
		if (level != this.application.game.getLevel() && this.application.game.canChooseLevel()) {
			// Clamped to 1..20 before being applied and echoed back into the field.
			if (level <= 0) {
				level = 1;
			}

			if (level > 20) {
				level = 20;
			}

			this.application.setLevel((byte) level);
			this.setText(String.valueOf(level));
			this.application.game.setLevel((byte) level);
			this.application.game.sendStartupState();
		}

		if (!this.application.game.canChooseLevel()) {
			this.application.game.removeLevelField();
		}

	}

	public LevelCommand(BattleMenu application) {
		this(application, (byte) 0);
	}
}
