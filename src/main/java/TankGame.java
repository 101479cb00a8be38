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
	public LayerStack layers = null;
	public boolean multiplayer = false;
	// Queue for outgoing multiplayer messages
	public PacketQueue outgoing = null;
	// Queue for local messages
	public PacketQueue localQueue = null;
	private BattleMenu battleMenu = null;
	private MultiplayerScreen multiplayerMenu = null;
	private ServerSearchScreen serverSearch = null;
	private BluetoothConnection bluetooth = null;
	public GameThread gameThread = null;
	// Screen shown while a level is played
	public BattleCanvas battleCanvas = null;
	// Whether this device is the host
	public boolean isHost = false;
	private boolean peerReady = false;
	public boolean clockStopped = false;
	// Cleared once a level has begun
	private boolean beforeFirstLevel = true;
	// Total milliseconds spent paused
	private static long pausedTotal = 0L;
	// Timestamp when pause started
	private static long pauseStart = 0L;

	/**
	 * Multiplayer alone creates the outgoing queue, so sendPacket and addPoints stay silent in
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
		layers = new LayerStack();
		// Must run after the array is filled, since initPlayers calls loadState on every slot.
		initPlayers();
	}

	/** Start a new game from menu. */
	public final void startGame() {
		// State 7 routes showLevel and removeLevelField to the BattleMenu created below.
		gameState = 7;
		// Clear all player slots
		for (int p = 0; p < playerCount; p++) {
			PlayerState player = players[p];
			for (int s = 0; s < player.slots.length; s++) {
				player.slots[s] = 0;
			}
		}
		battleMenu = new BattleMenu(this);
		this.battleMenu.show();
		layers.clearLayers();
		// The screen and game thread are built once and reused by later games until
		// releaseResources clears them.
		if (this.battleCanvas == null) {
			this.battleCanvas = new BattleCanvas(this);
			this.battleCanvas.startThread();
		}
		if (this.gameThread == null) {
			this.gameThread = new GameThread(this);
			this.gameThread.startThread();
		}
		this.sendStartupState();
	}

	/** Notify client of initial state if we are multiplayer host. */
	public final void sendStartupState() {
		if (this.isHostMode()) {
			this.sendPacket(1);
		}
	}

	public final void showMultiplayerMenu() {
		if (this.multiplayerMenu == null) {
			this.multiplayerMenu = new MultiplayerScreen(this);
		}
		this.multiplayerMenu.show();
	}

	public final void beginLevel() {
		this.level = new LevelMap(this, ImageCache.getMapImage());
		this.level.loadLevel();
		// Reset timer
		this.clockStopped = false;
		// pausedTotal is static, so every instance shares it; clearing it here restarts the paused
		// offset for the new level.
		pausedTotal = 0L;

		this.beforeFirstLevel = false;
		this.gameThread.loadLevel();
		this.battleCanvas.startGame();
		if (multiplayer) {
			this.sendPacket(2);
			// State 6 is entered only when the peer has not begun its level; a client ignores the peer's
			// disconnected flag.
			if (!this.peerReady && (!this.players[1].disconnected || !this.isHostMode())) {
				this.gameState = 6;
			} else {
				this.gameState = 1;
			}
		} else {
			this.gameState = 1;
		}

		UiManager.getDisplay().setCurrent(this.battleCanvas);
	}

	public final void onPeerReady() {
		this.peerReady = true;
		this.removeLevelField();
		if (this.gameState == 6) {
			this.gameState = 1;
		}
	}

	public final void startHosting() {
		this.isHost = true;
		this.bluetooth = new BluetoothConnection(this);
		this.serverSearch = new ServerSearchScreen(this.isHost, this);
		this.serverSearch.show();
	}

	public final void startJoining() {
		this.isHost = false;
		this.bluetooth = new BluetoothConnection(this);
		this.serverSearch = new ServerSearchScreen(this.isHost, this);
		this.serverSearch.show();
	}

	public final void startServerThread() {
		if (this.bluetooth != null) {
			new Thread(this.bluetooth, "ServerThread").start();
		}
	}

	public final void stopServerThread() {
		if (this.bluetooth != null) {
			this.bluetooth.disconnect();
			this.bluetooth = null;
		}
	}

	public final void showServers(Hashtable servers) {
		this.serverSearch.showServers(servers);
	}

	public final void connectTo(String address) {
		this.bluetooth.connectTo(address);
	}

	/**
	 * Single play saves progress locally; a remote client instead reports its lives, rank and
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
		if (this.battleCanvas != null) {
			this.battleCanvas.stop();
			this.battleCanvas = null;
		}
		if (this.gameThread != null) {
			this.gameThread.stop();
			this.gameThread = null;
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

	public final byte[] getSpawnPlan() {
		return this.gameThread != null ? this.gameThread.spawnPlan : new byte[0];
	}

	public final int getEnemiesLeft() {
		return this.gameThread != null ? this.gameThread.getEnemiesLeft() : 0;
	}

	public final void addPoints(int player, int slot, int amount) {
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

		this.battleCanvas.requestRedraw();
	}

	public final void refreshStatus() {
		this.battleCanvas.requestRedraw();
	}

	public final void nextLevel() {
		this.gameState = 7;
		this.gameThread.createSpriteTable();
		this.peerReady = false;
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
		this.gameThread.createSpriteTable();
		this.peerReady = false;

		for (int i = 0; i < this.playerCount; i++) {
			this.players[i].setLives(0);
			this.players[i].setRank(0);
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
		// Marks the peer disconnected so a host's beginLevel will not enter state 6; with outgoing
		// cleared, later messages are dropped.
		this.players[1].disconnected = true;
		this.onPeerReady();
		this.outgoing = null;
		this.stopServerThread();
	}

	public final void showLevel(byte level) {
		if (this.gameState == 7) {
			this.battleMenu.setLevel(level);
			this.battleMenu.updateScrollable();
		}

	}

	public final void removeLevelField() {
		if (this.gameState == 7) {
			this.battleMenu.removeLevelField();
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

	public final int getActiveLives() {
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
			++this.players[player].lives;
		}

	}

	public final void removeLife(int player) {
		PlayerState target;
		// Lives never go below zero.
		if (this.isValidPlayer(player) && (target = this.players[player]).lives > 0) {
			target.lives--;
		}

	}

	public final int getActiveScore() {
		return this.isRemoteClient() ? this.players[1].score : this.players[0].score;
	}

	/**
	 * The argument is ignored; player 1 is always read. The same holds for getPlayerTwoRank and
	 * setPlayerTwoScore.
	 */
	private int getPlayerTwoScore(int player) {
		return this.isValidPlayer(1) ? this.players[1].score : 0;
	}

	public final void setPlayerTwoScore(int player, int score) {
		if (this.isValidPlayer(1)) {
			this.players[1].score = score;
		}

	}

	public final int[] getSlotScores() {
		return this.isRemoteClient() ? this.players[1].slots : this.players[0].slots;
	}

	private int getPlayerTwoRank(int player) {
		return this.isValidPlayer(1) ? this.players[1].rank : 0;
	}

	public final void setPlayerRank(int player, int rank) {
		if (this.isValidPlayer(player)) {
			this.players[player].setRank(rank);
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
				data[3] = (byte) this.getPlayerTwoRank(1);
				int score = this.getPlayerTwoScore(1);
				data[4] = (byte) score;
				data[5] = (byte) (score >> 8);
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
				data[1] = (byte) this.getPlayerTwoRank(1);
				score = this.getPlayerTwoScore(1);
				data[2] = (byte) score;
				data[3] = (byte) (score >> 8);
				break;
			default:
				break;
			}

			// The tag ORs in 16, e.g. type 3 goes out as 19; slot updates use tag 20 directly.
			// Only types 1 and 3 carry a payload.
			this.outgoing.enqueue(new TaggedData((byte) (type | 16), data));
		}

	}

	public final void setPlayerState(byte lives, byte rank, int score) {
		this.setPlayerLives(1, lives);
		this.setPlayerRank(1, rank);
		this.setPlayerTwoScore(1, score);
	}

	public final boolean isRemoteClient() {
		// True only in multiplayer on the joining side.
		return !this.multiplayer || this.isHost ? false : true;
	}

	public final boolean isHostMode() {
		return this.multiplayer && this.isHost ? true : false;
	}

	public final void spawnPlayers() {
		for (int i = 0; i < playerCount; i++) {
			this.players[i].spawnTank();
		}
		this.battleCanvas.player = this.players[0].tank;
	}

	public final void checkRoundOver() {
		int anyActive = 0;

		for (int i = 0; i < playerCount; i++) {
			PlayerState player = players[i];
			// A hidden dead tank counts if restarting it succeeds; otherwise any player still connected counts
			if (player.tank != null && !player.tank.isVisible() && player.tank.dead ? player.spawnTank() : !player.disconnected) {
				anyActive = 1;
			}
		}
		this.battleCanvas.player = this.players[0].tank;
		if (anyActive == 0) {
			this.endGame();
		}
	}

	public final void pressKey(int index, byte direction) {
		PlayerState player = this.players[index];
		if (player.tank != null) {
			player.tank.handleKey(direction);
		}

	}

	public final void releaseKeys() {
		for (int i = 0; i < playerCount; i++) {
			this.pressKey(i, BattleCanvas.keyNone);
		}

	}

	public final void showGameOver() {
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

	/** Set game state to playing. */
	public final void setPlaying() {
		this.gameState = 2;
	}

	/**
	 * Check whether the host may still act before the level begins.
	 * @return true on the host before the level has begun and while the peer has not begun its level
	 */
	public final boolean canChooseLevel() {
		// False for clients and single play. beforeFirstLevel is set false in beginLevel and never set
		// back, so after the first level this is always false.
		if (!this.isHostMode()) {
			return false;
		}
		return this.beforeFirstLevel && !this.peerReady;
	}
}
