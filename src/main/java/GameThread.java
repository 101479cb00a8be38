/*
 * Each pass drains the local queue and dispatches every packet, then acts on gameState: state 1
 * spawns the players and starts play, while states 2 and 8 run step unless the clock is stopped.
 * On a host step moves bullets and enemies, spawns enemies from spawnPlan and ends the level or
 * the game after a delay. A client only blinks the bonus, animates and drops hidden layers. The
 * sprite table maps ids to sprites so later packets can move or remove them, and loadLevel must
 * run before a level so the plan, counters and table start fresh.
 */
import java.util.Hashtable;

/**
 * Runs the battle: it hands the queued packets to the MessageDispatcher and, on a host or in single
 * play, drives enemies, bullets, animations and the bonus and ends the level or the game. A client
 * keeps the sprites its host announces in the sprite table.
 */
public final class GameThread implements Runnable {
	/**
	 * Static, so it is shared by every instance, and loadLevel clears it for each level.
	 */
	private static boolean fastForward = false;
	public byte[] spawnPlan = new byte[0];
	public BonusSprite bonus = null;
	private TankGame game;
	private MessageDispatcher dispatcher;
	private Hashtable sprites = new Hashtable();
	private volatile boolean running = true;
	private int spawned = 0;
	private long nextSpawn = 0L;
	private long endTime = 0L;

	public GameThread(TankGame game) {
		this.game = game;
		this.dispatcher = new MessageDispatcher(game);
	}

	public final void startThread() {
		new Thread(this, "GameThread").start();
	}

	public final void stop() {
		this.running = false;
	}

	public static void setFastForward(boolean on) {
		fastForward = on;
	}

	public static boolean isFastForward() {
		return fastForward;
	}

	/** Takes the enemy plan of the level just loaded. */
	public final void loadLevel() {
		// The plan holds one enemy kind per entry, and spawned counts how many were placed, so a
		// plan of 20 with 5 placed leaves 15.
		this.spawnPlan = this.game.level.plan;
		this.spawned = 0;
		this.nextSpawn = 0L;
		this.endTime = 0L;
		fastForward = false;
		this.createSpriteTable();
	}

	public final int getEnemiesLeft() {
		return this.spawnPlan.length - this.spawned;
	}

	public final void advanceWave() {
		this.spawned++;
		this.game.refreshStatus();
	}

	public final void createSpriteTable() {
		this.sprites = new Hashtable();
	}

	public final void addSprite(int id, GameSprite sprite) {
		sprite.setId(id);
		this.sprites.put(sprite.id, sprite);
		this.game.layers.append(sprite);
	}

	public final GameSprite getSprite(int id) {
		return (GameSprite) this.sprites.get(new Integer(id));
	}

	public final void moveBullet(int id, int x, int y) {
		BulletSprite bullet = (BulletSprite) this.getSprite(id);
		if (bullet != null) {
			bullet.moveTo(x, y);
		}
	}

	public final void moveTank(int id, int x, int y, int direction) {
		TankSprite tank = (TankSprite) this.getSprite(id);
		if (tank != null) {
			tank.moveTo(x, y, direction);
		}
	}

	public final GameSprite removeSprite(int id) {
		return (GameSprite) this.sprites.remove(new Integer(id));
	}

	public final void run() {
		while (this.running) {
			try {
				TaggedData[] messages = this.game.localQueue.drain();
				boolean keyed = false;
				for (int i = 0; messages != null && i < messages.length; i++) {
					// keyed ends true when any drained packet's first data byte is 0x34; if none
					// is, releaseKeys runs in state 2.
					keyed |= messages[i].data != null && messages[i].data[0] == 0x34;
					this.dispatcher.dispatch(messages[i]);
				}
				switch (this.game.gameState) {
				case 1:
					// Layer 0 is where the canvas inserts the bonus sprite in startGame. Only a
					// host or single game spawns the players, but every side then switches to
					// playing.
					this.bonus = (BonusSprite) this.game.layers.getLayerAt(0);
					if (!this.game.isRemoteClient()) {
						this.game.spawnPlayers();
					}
					this.game.setPlaying();
					break;
				case 2:
				case 8:
					if (!this.game.clockStopped) {
						if (!keyed && this.game.gameState == 2) {
							this.game.releaseKeys();
						}
						this.step();
					}
					break;
				default:
					break;
				}
				Thread.sleep(20L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void step() {
		LayerStack layers = this.game.layers;
		long now = TankGame.getElapsedTime();
		boolean host = !this.game.isRemoteClient();
		int enemies = 0;
		// Same range as the canvas walk: the two lowest and two highest layers are skipped.
		for (int i = layers.getSize() - 3; i > 1; i--) {
			GameSprite sprite = (GameSprite) layers.getLayerAt(i);
			if (sprite instanceof EnemyTank && !((TankSprite) sprite).dead) {
				enemies++;
			}
			// Only a host moves bullets and enemies; a client still counts live enemies.
			if (host && sprite.isVisible()) {
				if (sprite instanceof BulletSprite) {
					((BulletSprite) sprite).advance();
				} else if (sprite instanceof EnemyTank) {
					((EnemyTank) sprite).drive();
				}
			}
		}
		if (this.bonus != null) {
			this.bonus.blink();
		}
		BattleCanvas.scene.update();
		layers.removeHidden();
		if (!host) {
			return;
		}
		// endTime is stamped on the first pass in state 8, and restartGame runs on the first pass
		// more than 2000 ms later.
		if (this.game.gameState == 8) {
			// The last explosions play before the result screen
			if (this.endTime == 0L) {
				this.endTime = now;
			} else if (now - this.endTime > 2000L) {
				this.endTime = 0L;
				this.game.restartGame();
			}
			return;
		}
		// Up to four enemies at a time, one every 3 s, from the three points at the top in turn
		if (this.spawned < this.spawnPlan.length && enemies < 4 && now >= this.nextSpawn) {
			// Spawn x is (spawned % 3) * 12 * tile / 2, so with 16-pixel tiles enemies 0, 1 and 2
			// enter at x 0, 96 and 192.
			EnemyTank enemy = new EnemyTank(this.spawned % 3 * 12 * ImageCache.getTileSize() / 2, 0,
					this.spawnPlan[this.spawned]);
			// When the spot is taken nothing is counted and nextSpawn stays, so the same enemy is
			// tried again next pass.
			if (!this.isTaken(enemy)) {
				// Indices 3, 10 and 17 carry the bonus.
				enemy.carrier = this.spawned % 7 == 3;
				enemy.enter(this.game);
				this.advanceWave();
				this.nextSpawn = now + 3000L;
			}
		}
		this.game.checkRoundOver();
		// The level ends 1500 ms after the first pass that finds every planned enemy placed and
		// none alive.
		if (this.spawned == this.spawnPlan.length && enemies == 0
				&& this.game.gameState == 2) {
			if (this.endTime == 0L) {
				this.endTime = now;
			} else if (now - this.endTime > 1500L) {
				this.game.nextLevel();
			}
		}
	}

	private boolean isTaken(EnemyTank enemy) {
		LayerStack layers = this.game.layers;
		for (int i = layers.getSize() - 3; i > 1; i--) {
			GameSprite sprite = (GameSprite) layers.getLayerAt(i);
			// Only layers of type 1 block a spawn, tested with collidesWith and pixelLevel false.
			if (sprite.getType() == 1 && enemy.collidesWith(sprite, false)) {
				return true;
			}
		}
		return false;
	}
}
