/**
 * The screen before each level: level, lives, rank and points, the purchases and "Chiến đấu".
 * Before the first level a host may also type the level to play.
 */
public final class BattleMenu extends ScrollMenu {
	public TankGame game = null;
	private byte level;
	private WrappedTextItem statsLabel = new WrappedTextItem();
	private LevelField levelField = null;

	public BattleMenu(TankGame game) {
		this.game = game;
		// The level starts as the game's current one; setLevel changes it later and mirrors it
		// into the field when present.
		this.level = game.getLevel();
		setTitle("Tr\u1eadn \u0111\u00e1nh");
		setSoftKeys("Ch\u1ecdn", "Quay l\u1ea1i");
		this.statsLabel.setFont(Theme.boldSmallFont);
		addItem(this.statsLabel);
		// The field exists only when the game allows choosing a level, so setLevel and
		// removeLevelField check it for null.
		if (game.canChooseLevel()) {
			this.levelField = new LevelField(this);
			this.levelField.setLabel("M\u00e0n ch\u01a1i (1-20):");
			this.levelField.setNumericMode();
			this.levelField.setMaxLength(2);
			this.levelField.setText(String.valueOf(this.level));
			addItem(this.levelField);
		}
		addItem(new ChoiceElement(new ExtraLifeItem(this)));
		addItem(new ChoiceElement(new LevelUpItem(this)));
		ChoiceElement fight = new ChoiceElement(new FightCommand(this));
		addItem(fight);
		// Stats are filled before the fight command is selected, so the screen opens with the
		// numbers shown and fight preselected.
		updateStats();
		selectItem(fight);
	}

	public static PlayerState getPlayerStats(BattleMenu menu) {
		// The player is read from the game on each call, so the label always shows current lives,
		// rank and points.
		return menu.game.getActivePlayer();
	}

	public final void setLevel(byte level) {
		this.level = level;
		if (this.levelField != null) {
			this.levelField.setText(String.valueOf(level));
		}
		updateStats();
	}

	public final void updateScrollable() {
		updateStats();
		refreshLayout();
	}

	public final void updateStats() {
		PlayerState player = getPlayerStats(this);
		this.statsLabel.setText("M\u00e0n ch\u01a1i: " + this.level + "\nSinh m\u1ea1ng: "
				+ player.lives + "\nC\u1ea5p: " + player.rank + "\n\u0110i\u1ec3m: "
				+ player.score);
	}

	public final void refreshLayout() {
		// The dirty flag makes the menu lay its items out again before enterFullScreen repaints
		// it.
		this.dirty = true;
		enterFullScreen();
	}

	/** The level can no longer be changed. */
	public final void removeLevelField() {
		if (this.levelField != null) {
			removeItem(this.levelField);
			this.levelField = null;
			refreshLayout();
		}
	}

	public final void onLeftKey() {
		Component item = getItem(getSelectedIndex());
		// Only choice items react; with the stats label or level field selected the left key does
		// nothing.
		if (item instanceof ChoiceElement) {
			((ChoiceElement) item).fire();
		}
	}

	public final void onRightKey() {
		this.game.quit(true);
	}
}
