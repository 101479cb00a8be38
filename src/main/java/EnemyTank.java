import java.util.Random;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * An enemy tank. Its colour is its kind 0-3 (plain, fast, quick shots, armoured) and the result
 * slot its points go to.
 */
public final class EnemyTank extends TankSprite {
	public static int[] pointsByKind = new int[] { 100, 200, 300, 400 };
	private static final float[] speeds = new float[] { 0.024F, 0.048F, 0.03F, 0.024F };
	// Down twice, so enemies drift towards the base
	private static final int[] directions = new int[] { GameCanvas.UP_PRESSED, GameCanvas.LEFT_PRESSED, GameCanvas.RIGHT_PRESSED,
			GameCanvas.DOWN_PRESSED, GameCanvas.DOWN_PRESSED };
	private static Random random = new Random();
	private int armour = 1;
	public boolean carrier = false;
	private boolean stopped = false;
	private long nextTurn = 0L;

	public EnemyTank(int x, int y, int kind) {
		super(ImageCache.getEnemyTankImage(), x, y);
		this.setColor(kind);
		this.side = -1;
		this.drag = speeds[kind];
		if (kind == 3) {
			this.armour = 4;
		}
	}

	/** Puts a new enemy on the host's map, heading down. */
	public final void enter(TankGame game) {
		this.game = game;
		this.world = game.level;
		this.effect = game.outgoing;
		this.setOwner(game.layers);
		this.turn(GameCanvas.DOWN_PRESSED);
		this.updateScreenPosition();
		this.owner.append(this);
		this.sendUpdate(1);
	}

	/** One step of the enemy: drive on, turn when blocked or now and then, and shoot. */
	public final void drive() {
		if (this.dead) {
			return;
		}
		int direction = this.anchor;
		long now = TankGame.getElapsedTime();
		if (this.stopped || now > this.nextTurn) {
			direction = directions[random.nextInt(directions.length)];
			this.nextTurn = now + 1000 + random.nextInt(3000);
		}
		this.drag = PlayerSprite.slowActive ? speeds[this.color] / 4 : speeds[this.color];
		this.stopped = this.advance(direction) > 0 && !this.moved;
		this.resetTime();
		if (this.state == 1 && this.bulletsInFlight == 0 && random.nextInt(40) == 0) {
			BulletSprite bullet = new BulletSprite(this);
			this.bulletsInFlight = 1;
			if (this.color == 2) {
				bullet.drag = 0.108F;
			}
		}
	}

	/** True when this hit destroys the tank. */
	public final boolean isFatalHit() {
		return !this.dead && this.armour <= 1;
	}

	public final int getPoints() {
		return pointsByKind[this.color];
	}

	public final void hit() {
		if (this.dead || --this.armour > 0) {
			return;
		}
		this.destroy();
		if (this.carrier) {
			this.rewardSprite.respawn();
		}
	}
}
