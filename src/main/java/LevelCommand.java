public final class LevelCommand extends TextInputField {
	private final BattleMenu application;

	private LevelCommand(BattleMenu application, byte unused) {
		this.application = application;
	}

	public final void reset() {
		byte level;
		// Acts only when the typed value differs from the current level and the host can still
		// act. The byte cast wraps, e.g. 300 becomes 44; non-numeric text throws from parseInt.
		if ((level = (byte) Integer.parseInt(this.getText())) != this.application.game.getLevel() && this.application.game.canPlay()) {
			// Clamped to 1..20 before being applied and echoed back into the field.
			if (level <= 0) {
				level = 1;
			}

			if (level > 20) {
				level = 20;
			}

			this.application.setLevel(level);
			this.setText(String.valueOf(level));
			this.application.game.setLevel(level);
			this.application.game.sendStartupState();
		}

		if (!this.application.game.canPlay()) {
			this.application.game.stopInput();
		}

	}

	public LevelCommand(BattleMenu application) {
		this(application, (byte) 0);
	}
}
