/*
 * Models a player's tank: it spawns at its seat, moves and fires from key codes, collects pickups,
 * loses lives and reports shield and freeze changes as packets. handleKey is the per-input step.
 * It first expires timed effects, the shield and the freeze, and only then moves and fires. The
 * barrier and slow effects, their start times and the shield and timer overlay sprites are static,
 * so every instance shares them. The colour, set through setColor, selects both the bullet limit
 * and the bullet drag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerSprite extends TankSprite {
	private static int leftSpawnX = 0x4
			* ImageCache.getTileSize();
	private static int spawnY = 0xc
			* ImageCache.getTileSize();
	/**
	 * Durations in ms. Index 0 is shield time, which becomes shieldDuration after the spawn shield
	 * ends. Index 1 is the barrier, index 2 the slow effect.
	 */
	private long[] durations = new long[] { 5000L, 20000L, 10000L };
	private long shieldDuration = 0x2710L;
	private long freezeDuration = 0x1b58L;
	/**
	 * Bullet drag by colour: colour 0 gets 0.072, colours 1 to 3 about 0.108.
	 */
	private final float[] bulletDrags = new float[] { 0.072F, 0.107999995F,
			0.107999995F, 0.107999995F };
	/**
	 * Minimum ms that must pass since lastFireTime before any new shot.
	 */
	private long fireInterval = 0x12cL;
	/**
	 * Maximum bullets in flight, indexed by color 0 to 3. setColor copies the value into bulletLimit.
	 */
	private final int[] bulletLimits = new int[] { 1, 1, 2, 2 };
	private static boolean[] effectActive = new boolean[] { false, false, false };
	public boolean shielded = false;
	public static boolean slowActive = false;
	private static Sprite shieldSprite = null;
	private static Sprite timerSprite = null;
	private static long[] effectStart = new long[] { 0x0L, 0x0L, 0x0L };
	private long shieldStart = 0x0L;
	private int bulletLimit = 1;
	private long lastFireTime = 0x0L;
	public boolean frozen = false;
	private long frozenSince = 0x0L;
	private Image badgeImage = null;
	public static int leftIndex = 0x0;
	public static int rightIndex = 0x1;
	/**
	 * Filled in the static block: the left seat spawns at (4, 12) tiles and the right seat at (8,
	 * 12) tiles, e.g. (64, 192) and (128, 192) with 16-pixel tiles.
	 */
	private static int[][] spawnPositions = new int[][] { { 0x0, 0x0 },
			{ 0x0, 0x0 } };
	static {
		// Shield frames are 2 px wider and taller than a tile, so they are drawn at x-1, y-1 to
		// frame the tank evenly.
		shieldSprite = new Sprite(ImageCache.getPowerShieldImage(),
				ImageCache.getTileSize() + 0x2,
				ImageCache.getTileSize() + 0x2);
		Image image = ImageCache.getTimerImage();
		// Timer frames are squares whose side is the image height.
		timerSprite = new Sprite(image, image.getHeight(),
				image.getHeight());
		spawnPositions[0x0][0x0] = leftSpawnX;
		spawnPositions[0x0][0x1] = spawnY;
		spawnPositions[rightIndex][0x0] = 0x8
				* ImageCache.getTileSize();
		spawnPositions[rightIndex][0x1] = spawnY;
	}

	/**
	 * Builds the local or host tank: it places the tank at its seat's spawn, grants the spawn
	 * shield, announces itself with event 1 and appends itself to the layer owner. A badge is
	 * loaded only in multiplayer.
	 */
	public PlayerSprite(TankGame game, Image image, int index, int color) {
		super(image, spawnPositions[index][0x0], spawnPositions[index][0x1]);
		this.game = game;
		this.world = game.level;
		this.setOwner(game.layers);
		slowActive = false;
		this.frozen = false;
		this.frozenSince = 0x0L;
		this.setColor(color);
		this.anchor = 0x2;
		this.drag = 0.036F;
		this.updateScreenPosition();
		super.side = 0x1;
		this.shielded = true;
		this.shieldStart = TankGame.getElapsedTime();
		this.setId(index);
		this.effect = game.outgoing;
		this.sendUpdate(0x1);
		this.owner.append(this);
		if (game.multiplayer) {
			this.badgeImage = ImageCache.getBadgeImage(index);
		}
	}

	/**
	 * Builds a tank at a given position facing direction 2, with a badge for the index; it sets no
	 * world, owner or outgoing queue and sends nothing.
	 */
	public PlayerSprite(TankGame game, int index, int x, int y,
			byte color) {
		super(ImageCache.getTankImage(), x, y);
		this.game = game;
		this.setColor(color);
		this.anchor = 0x2;
		this.turn(0x2);
		this.frozen = false;
		this.badgeImage = ImageCache.getBadgeImage(index);
	}

	public final void handleKey(byte key) {
		int direction = 0;
		// Dead tanks ignore input, including the effect expiry checks.
		if (super.dead) {
			return;
		}

		this.moved = false;
		// Timed pickup effects run out after their cooldown.
		for (int effect = 1; effect < 3; effect++) {
			if (effectActive[effect]
					&& TankGame.getElapsedTime() - effectStart[effect] > this.durations[effect]) {
				effectActive[effect] = false;
				switch (effect) {
				case 0x1:
					this.world.placeBarrier(false);
					break;
				case 0x2:
					slowActive = false;
					break;
				default:
					break;
				}
			}
		}

		// The spawn shield lasts 5000 ms. Afterwards durations[0] becomes 10000, so shields picked
		// up later last 10 s.
		if (this.shielded && TankGame.getElapsedTime() - this.shieldStart > this.durations[0]) {
			this.shielded = false;
			this.durations[0] = this.shieldDuration;
			this.sendUpdate(0x5);
		}

		// While frozen, movement and shooting are skipped until 7000 ms have passed.
		if (this.frozen) {
			if (TankGame.getElapsedTime() - this.frozenSince > this.freezeDuration) {
				this.frozen = false;
				this.sendUpdate(0x7);
			}
			// Returning here also skips resetTime and firing.
			return;
		}

		// Only one of these can match, since key is a single code.
		if (key == BattleCanvas.keyUp) {
			direction = 0x2;
		}

		if (key == BattleCanvas.keyDown) {
			direction = 0x40;
		}

		if (key == BattleCanvas.keyLeft) {
			direction = 0x4;
		}

		if (key == BattleCanvas.keyRight) {
			direction = 0x20;
		}

		if (direction > 0) {
			this.advance(direction);
		}

		this.resetTime();
		byte count;
		// bulletsInFlight is capped by bulletLimit for the current color.
		if (key == BattleCanvas.keyFire && (count = super.bulletsInFlight) < this.bulletLimit) {
			// Example with a limit of 2: a first shot at 1000 ms sets lastFireTime, a second press
			// at 1100 returns here, and a press at 1300 fires.
			if (TankGame.getElapsedTime() - this.lastFireTime < this.fireInterval) {
				return;
			}

			BulletSprite bullet = new BulletSprite(this);
			super.bulletsInFlight = (byte) (count + 1);
			// Only the top colour, 3, breaks hard walls.
			if (super.color == 0x3) {
				bullet.breaksHardWall = true;
			}

			bullet.drag = this.bulletDrags[super.color];
			// lastFireTime updates only when this shot is the sole bullet in flight, so a second
			// bullet does not restart the interval.
			if (super.bulletsInFlight == 0x1) {
				this.lastFireTime = TankGame.getElapsedTime();
			}
		}
	}

	public final void destroy() {
		// In debug mode the player cannot be destroyed; a shield also blocks destruction.
		if (BattleCanvas.isDebugMode()) {
			return;
		}

		if (!this.dead && !this.shielded) {
			super.destroy();
			int id = this.id.intValue();
			this.game.removeLife(id);
			// Losing a life also resets the player's rank to 0.
			this.game.setPlayerRank(id, 0);
			this.game.refreshStatus();
		}
	}

	public final void onMoved() {
		// The pickup kind is the reward sprite's frame: 0 shield, 1 barrier, 2 slow, 3
		// fast-forward, 4 extra life, 5 colour upgrade.
		if (this.rewardSprite.isVisible() && this.collidesWith(this.rewardSprite, false)) {
			int id = this.id.intValue();
			switch (this.rewardSprite.frame) {
			case 0x0:
				this.shielded = true;
				this.shieldStart = TankGame.getElapsedTime();
				this.sendUpdate(0x5);
				break;
			case 0x1:
				effectActive[0x1] = true;
				effectStart[0x1] = TankGame.getElapsedTime();
				this.world.placeBarrier(true);
				break;
			case 0x2:
				effectActive[0x2] = true;
				effectStart[0x2] = TankGame.getElapsedTime();
				slowActive = true;
				break;
			case 0x3:
				GameThread.setFastForward(true);
				break;
			case 0x4:
				this.game.addLife(id);
				this.sendUpdate(0x6);
				break;
			case 0x5:
				// Color is capped at 3, the last index of bulletDrags and bulletLimits.
				if (super.color < 0x3) {
					int newColor = super.color + 0x1;
					this.setColor(newColor);
					this.game.setPlayerRank(id, newColor);
					this.setState(0x1);
					this.sendUpdate(0x6);
				}
				break;
			default:
				break;
			}

			// Every pickup, including an upgrade already at colour 3, scores 500 points with type
			// 4 and hides the reward.
			this.sendScore(0x4, 0x1f4);
			this.rewardSprite.hide();
		}
	}

	public final void setColor(int color) {
		super.setColor(color);
		// The colour must be 0 to 3 to index bulletLimits.
		this.bulletLimit = this.bulletLimits[color];
	}

	public final void animate() {
		super.animate();
		if (this.shielded) {
			shieldSprite.nextFrame();
		}

		if (this.frozen) {
			timerSprite.nextFrame();
		}
	}

	public final void drawOverlay(Graphics graphics) {
		if (this.shielded && this.state != 0x3) {
			shieldSprite.setPosition(this.x - 0x1, this.y - 0x1);
			shieldSprite.paint(graphics);
		}

		if (this.frozen && this.state != 0x3) {
			timerSprite.setPosition(this.x, this.y);
			timerSprite.paint(graphics);
		}

		if (this.game.multiplayer && this.badgeImage != null) {
			// The badge's bottom-right corner sits 2 px below the tank's bottom-right
			// corner.
			graphics.drawImage(this.badgeImage, this.x + this.width,
					this.y + this.height + 0x2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Packets 0x35 (shield) and 0x37 (frozen) carry the id's low byte, the id's high byte, then a
	 * 0/1 flag.
	 */
	public final void sendUpdate(int event) {
		// With no outgoing queue nothing is sent, not even events handled by the superclass.
		if (this.effect != null) {
			int id = this.id.intValue();
			byte[] data = new byte[0x3];
			switch (event) {
			case 0x5:
				data[0x0] = (byte) id;
				// Example: id 258 gives bytes 2, 1 and the flag; ids above 65535 lose their upper
				// bits.
				data[0x1] = (byte) (id >> 0x8);
				data[0x2] = (byte) (this.shielded ? 1 : 0);
				this.effect.enqueue(new TaggedData((byte) 0x35, data));
				return;
			case 0x7:
				data[0x0] = (byte) id;
				data[0x1] = (byte) (id >> 0x8);
				data[0x2] = (byte) (this.frozen ? 1 : 0);
				this.effect.enqueue(new TaggedData((byte) 0x37, data));
				return;
			default:
				super.sendUpdate(event);
				break;
			}
		}
	}

	public final void onEnemyHit(EnemyTank enemy) {
		// Only a fatal hit scores, using the enemy's colour as the score type.
		if (enemy.isFatalHit()) {
			this.sendScore(enemy.color, enemy.getPoints());
		}
	}

	private void sendScore(int type, int amount) {
		this.game.addPoints(this.id.intValue(), type, amount);
	}

	/**
	 * A tank cannot be frozen while shielded or already frozen.
	 */
	public final void freeze() {
		if (!this.frozen && !this.shielded) {
			this.frozen = true;
			// Start time for the 7000 ms freeze that handleKey ends.
			this.frozenSince = TankGame.getElapsedTime();
			this.sendUpdate(0x7);
		}
	}
}
