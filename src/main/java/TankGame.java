import java.util.Hashtable;

/**
 * Holds one game session: level number, per-player state and the peer message queues. Index 0 is
 * the local player on a host or in single play; index 1 is the remote client's player.
 */
public final class TankGame {
	public int gameState = 1;
	// Byte components for level encoding/decoding
	private byte levelRemainder = 1;
	public byte levelQuotient = 0;
	// Player state containers (two in multiplayer, one otherwise)
	private PlayerState[] players = null;
	// Number of players (1 or 2)
	private int playerCount = 1;
	public LevelMap level = null;
	public LayerStack sounds = null;
	public boolean multiplayer = false;
	// Queue for outgoing multiplayer messages
	public PacketQueue outgoing = null;
	// Queue for local messages
	public PacketQueue localQueue = null;
	private BattleMenu controller = null;
	private MainMenuScreen settings = null;
	private ServerSearchScreen remoteSession = null;
	private BluetoothConnection serverListener = null;
	public GameThread battlefield = null;
	// Screen shown while a level is played
	public GameScreen2 statusBar = null;
	// Whether this device is the host
	public boolean isHost = false;
	private boolean paused = false;
	public boolean clockStopped = false;
	// Cleared once a level has begun
	private boolean started = true;
	// Total milliseconds spent paused
	private static long pausedTotal = 0L;
	// Timestamp when pause started
	private static long pauseStart = 0L;

	/**
	 * Multiplayer alone creates the outgoing queue, so sendPacket and addToPlayer stay silent in
	 * single play.
	 */
	public TankGame(boolean multiplayer) {
		this.multiplayer = multiplayer;
		if (multiplayer) {
			outgoing = new PacketQueue();
			playerCount = 2;
		}
		localQueue = new PacketQueue();
		players = new PlayerState[playerCount];
		for (int i = 0; i < playerCount; i++) {
			players[i] = new PlayerState(i, this);
		}
		sounds = new LayerStack();
		// Must run after the array is filled, since initPlayers calls loadState on every slot.
		initPlayers();
	}

	/** Start a new game from menu. */
	public final void startGame() {
		// State 7 routes handleInput and stopInput to the BattleMenu created below.
		gameState = 7;
		// Clear all player slots
		for (int p = 0; p < playerCount; p++) {
			PlayerState player = players[p];
			for (int s = 0; s < player.slots.length; s++) {
				player.slots[s] = 0;
			}
		}
		controller = new BattleMenu(this);
		this.controller.show();
		sounds.clearLayers();
		TankGame self = this;
		// The screen and game thread are built once and reused by later games until
		// releaseResources clears them.
		if (this.statusBar == null) {
			self.statusBar = new GameScreen2(self);
			self.statusBar.startThread();
		}
		self = this;
		if (this.battlefield == null) {
			self.battlefield = new GameThread(self);
			self.battlefield.start2();
		}
		this.sendStartupState();
	}

	/** Notify client of initial state if we are multiplayer host. */
	public final void sendStartupState() {
		if (this.isHostMode()) {
			this.sendPacket(1);
		}
	}

	public final void showSettings() {
		if (this.settings == null) {
			this.settings = new MainMenuScreen(this);
		}
		this.settings.show();
	}

	public final void beginLevel() {
		TankGame self = this;
		self.level = new LevelMap(self, ImageCache.getMapImage());
		self.level.loadLevel();
		// Reset timer
		this.clockStopped = false;
		// pausedTotal is static, so every instance shares it; clearing it here restarts the paused
		// offset for the new level.
		pausedTotal = 0L;

		this.started = false;
		this.battlefield.loadLevel();
		this.statusBar.startGame();
		if (multiplayer) {
			self = this;
			this.sendPacket(2);
			// State 6 is entered only when neither side is paused; a client ignores the peer's
			// pause flag.
			if (!self.paused && (!self.players[1].paused || !self.isHostMode())) {
				self.gameState = 6;
			} else {
				self.gameState = 1;
			}
		} else {
			self = this;
			this.gameState = 1;
		}

		UiManager.getDisplay().setCurrent(this.statusBar);
	}

	public final void pause() {
		this.paused = true;
		this.stopInput();
		if (this.gameState == 6) {
			this.gameState = 1;
		}
	}

	public final void startHosting() {
		this.isHost = true;
		this.serverListener = new BluetoothConnection(this);
		this.remoteSession = new ServerSearchScreen(this.isHost, this);
		this.remoteSession.show();
	}

	public final void startJoining() {
		this.isHost = false;
		this.serverListener = new BluetoothConnection(this);
		this.remoteSession = new ServerSearchScreen(this.isHost, this);
		this.remoteSession.show();
	}

	public final void startServerThread() {
		if (this.serverListener != null) {
			BluetoothConnection connection = this.serverListener;
			new Thread(connection, "ServerThread").start();
		}
	}

	public final void stopServerThread() {
		if (this.serverListener != null) {
			this.serverListener.disconnect();
			this.serverListener = null;
		}
	}

	public final void dispatchTable(Hashtable servers) {
		this.remoteSession.showServers(servers);
	}

	public final void sendText(String address) {
		this.serverListener.connectTo(address);
	}

	/**
	 * Single play saves progress locally; a remote client instead reports its lives, coins and
	 * score to the host.
	 */
	public final void finishRound() {
		if (!multiplayer) {
			this.players[0].saveState();
		}
		if (this.isRemoteClient()) {
			this.sendPacket(3);
		}
	}

	private void releaseResources() {
		if (this.statusBar != null) {
			this.statusBar.stop();
			this.statusBar = null;
		}
		if (this.battlefield != null) {
			this.battlefield.stop();
			this.battlefield = null;
		}
	}

	public final byte getLevel() {
		// Level is quotient * 35 + remainder, e.g. 1 and 3 give 38. The byte cast wraps values
		// above 127.
		return (byte) (this.levelQuotient * 35 + this.levelRemainder);
	}

	public final void setLevel(byte level) {
		// Inverse of getLevel: 70 gives quotient 2, remainder 0.
		this.levelQuotient = (byte) (level / 35);
		this.levelRemainder = (byte) (level % 35);
	}

	public final byte getLevelCode() {
		// A remainder of 0 (levels 35, 70, ...) maps to 35, so a positive level yields a code from
		// 1 to 35.
		return this.levelRemainder == 0 ? (byte) 35 : this.levelRemainder;
	}

	public final byte[] getMapData() {
		return this.battlefield != null ? this.battlefield.spawnPlan : new byte[0];
	}

	public final int getMapLength() {
		return this.battlefield != null ? this.battlefield.getRemainingWaves() : 0;
	}

	public final void addToPlayer(int player, int slot, int amount) {
		PlayerState target = this.players[player];
		target.slots[slot] += amount;
		target.score += amount;
		if (this.isHostMode() && player == 1) {
			if (this.outgoing != null) {
				byte[] data;
				(data = new byte[3])[0] = (byte) slot;
				data[1] = (byte) amount;
				data[2] = (byte) (amount >> 8);
				this.outgoing.enqueue(new TaggedData((byte) 20, data));
			}
		}

		this.statusBar.requestRedraw();
	}

	public final void refreshStatus() {
		this.statusBar.requestRedraw();
	}

	public final void nextLevel() {
		this.gameState = 7;
		this.battlefield.createSpriteTable();
		this.paused = false;
		// Goes through getLevel/setLevel, so 34 becomes quotient 1, remainder 0.
		this.setLevel((byte) (this.getLevel() + 1));
		this.finishRound();
		if (this.isHostMode()) {
			this.sendPacket(5);
		}

		new ResultScreen(this).show();
	}

	public final void endGame() {
		this.gameState = 8;
		if (this.isHostMode()) {
			this.sendPacket(9);
		}

	}

	public final void restartGame() {
		this.gameState = 3;
		this.battlefield.createSpriteTable();
		this.paused = false;
		TankGame self = this;

		for (int i = 0; i < self.playerCount; i++) {
			self.players[i].setLives(0);
			self.players[i].setCoins(0);
		}

		if (this.isHostMode()) {
			this.sendPacket(6);
		}

		new ResultScreen(this).show();
	}

	public final void quit(boolean notifyPeer) {
		this.gameState = 5;
		if (notifyPeer && this.multiplayer) {
			this.sendPacket(8);

			try {
				// Gives the queued quit message a moment to go out before stopServerThread
				// disconnects.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		this.releaseResources();
		this.stopServerThread();
		MainMenu.getInstance().show();
	}

	public final void disconnect() {
		// Marks the peer paused so a host's beginLevel will not enter state 6; with outgoing
		// cleared, later messages are dropped.
		this.players[1].paused = true;
		this.pause();
		this.outgoing = null;
		this.stopServerThread();
	}

	public final void handleInput(byte level) {
		if (this.gameState == 7) {
			this.controller.setLevel(level);
			this.controller.updateScrollable();
		}

	}

	public final void stopInput() {
		if (this.gameState == 7) {
			this.controller.onHide();
		}

	}

	public final PacketQueue getMessageQueue() {
		// Host and single play read local messages; a remote client reads the outgoing queue.
		return this.isHostMode() || !multiplayer ? this.localQueue : this.outgoing;
	}

	private void initPlayers() {
		for (int i = 0; i < playerCount; i++) {
			this.players[i].loadState();
		}
		if (multiplayer) {
			this.setLevel((byte) 1);
		} else {
			this.setLevel((byte) Progress.getLevel());
		}
	}

	private boolean isValidPlayer(int player) {
		if (player >= 0 && player < playerCount) {
			return true;
		}
		return false;
	}

	public final int getPlayerScore() {
		return this.isRemoteClient() ? this.getPlayerLives(1) : this.getPlayerLives(0);
	}

	public final int getPlayerLives(int player) {
		return this.isValidPlayer(player) ? this.players[player].lives : 0;
	}

	public final void setPlayerLives(int player, int lives) {
		if (this.isValidPlayer(player)) {
			this.players[player].setLives(lives);
		}

	}

	public final void addLife(int player) {
		if (this.isValidPlayer(player)) {
			PlayerState target = this.players[player];
			++target.lives;
		}

	}

	public final void removeLife(int player) {
		PlayerState target;
		// Lives never go below zero.
		if (this.isValidPlayer(player) && (target = this.players[player]).lives > 0) {
			target.lives--;
		}

	}

	public final int getPlayerEnergy() {
		return this.isRemoteClient() ? this.players[1].score : this.players[0].score;
	}

	/**
	 * The argument is ignored; player 1 is always read. The same holds for getPlayerTwoPower and
	 * setPlayerTwoEnergy.
	 */
	private int getPlayerTwoEnergy(int player) {
		return this.isValidPlayer(1) ? this.players[1].score : 0;
	}

	public final void setPlayerTwoEnergy(int player, int energy) {
		if (this.isValidPlayer(1)) {
			this.players[1].score = energy;
		}

	}

	public final int[] getPlayerBoard() {
		return this.isRemoteClient() ? this.players[1].slots : this.players[0].slots;
	}

	private int getPlayerTwoPower(int player) {
		return this.isValidPlayer(1) ? this.players[1].coins : 0;
	}

	public final void setPlayerPower(int player, int power) {
		if (this.isValidPlayer(player)) {
			this.players[player].setCoins(power);
		}

	}

	public final PlayerState getActivePlayer() {
		return this.isRemoteClient() ? this.players[1] : this.players[0];
	}

	private void sendPacket(int type) {
		if (this.outgoing != null) {
			byte[] data = null;
			switch (type) {
			case 1:
				(data = new byte[6])[0] = this.getLevel();
				data[1] = (byte) this.getPlayerLives(1);
				data[2] = (byte) ImageCache.getTileSize();
				data[3] = (byte) this.getPlayerTwoPower(1);
				int energy = this.getPlayerTwoEnergy(1);
				data[4] = (byte) energy;
				data[5] = (byte) (energy >> 8);
				break;
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				data = new byte[0];
				break;
			case 3:
				(data = new byte[4])[0] = (byte) this.getPlayerLives(1);
				data[1] = (byte) this.getPlayerTwoPower(1);
				energy = this.getPlayerTwoEnergy(1);
				data[2] = (byte) energy;
				data[3] = (byte) (energy >> 8);
				break;
			default:
				break;
			}

			// The tag ORs in 16, e.g. type 3 goes out as 19; slot updates use tag 20 directly.
			// Only types 1 and 3 carry a payload.
			this.outgoing.enqueue(new TaggedData((byte) (type | 16), data));
		}

	}

	public final void setPlayerState(byte lives, byte power, int energy) {
		this.setPlayerLives(1, lives);
		this.setPlayerPower(1, power);
		this.setPlayerTwoEnergy(1, energy);
	}

	public final boolean isRemoteClient() {
		// True only in multiplayer on the joining side.
		return !this.multiplayer || this.isHost ? false : true;
	}

	public final boolean isHostMode() {
		return this.multiplayer && this.isHost ? true : false;
	}

	public final void syncStatus() {
		for (int i = 0; i < playerCount; i++) {
			this.players[i].startGame();
		}
		this.statusBar.player = this.players[0].game;
	}

	public final void checkRoundOver() {
		int anyActive = 0;

		for (int i = 0; i < playerCount; i++) {
			PlayerState player = players[i];
			// A hidden dead tank counts if restarting it succeeds; otherwise any player not paused counts
			if (player.game != null && !player.game.isVisible() && ((TankSprite) player.game).dead ? player.startGame() : !player.paused) {
				anyActive = 1;
			}
		}
		this.statusBar.player = this.players[0].game;
		if (anyActive == 0) {
			this.endGame();
		}
	}

	public final void sendToPlayer(int index, byte direction) {
		PlayerState player = this.players[index];
		if (player.game != null) {
			player.game.handleKey(direction);
		}

	}

	public final void resetPlayers() {
		for (int i = 0; i < playerCount; i++) {
			this.sendToPlayer(i, (byte) 0);
		}

	}

	public final void startReset() {
		new GameOverScreen(this).show();
	}

	public final void shutdown() {
		this.stopServerThread();
		this.releaseResources();
		MainMenu.getInstance().show();
	}

	/** Toggle pause state and update timing accordingly. */
	public final void togglePause() {
		clockStopped = !clockStopped;

		if (clockStopped) {
			// Entering pause - record pause start time
			pauseStart = System.currentTimeMillis();
		} else {
			// Resuming - add pause duration to total
			pausedTotal += (System.currentTimeMillis() - pauseStart);
		}
	}

	/** Toggle pause and send packet type 7 to the peer. */
	public final void pauseAndSend() {
		togglePause();
		this.sendPacket(7);
	}

	/**
	 * Get the current time reduced by the total paused duration.
	 * @return current milliseconds minus paused time
	 */
	public static long getElapsedTime() {
		// Only finished pauses are subtracted, so during a pause this value keeps advancing until
		// togglePause resumes.
		return System.currentTimeMillis() - pausedTotal;
	}

	/** Set game state to waiting. */
	public final void setWaiting() {
		this.gameState = 2;
	}

	/**
	 * Check whether the host may still act before the level begins.
	 * @return true on the host before the level has begun and while not paused
	 */
	public final boolean canPlay() {
		// False for clients and single play. started is set false in beginLevel and never set
		// back, so after the first level this is always false.
		if (!this.isHostMode()) {
			return false;
		}
		return this.started && !this.paused;
	}
}
