/*
 * Turns incoming TaggedData byte messages into game actions. The high four bits of byte 0 pick a
 * group (64 bullets, 48 tanks, 80 bonus, 16 session, 32 level map), getType() picks the action
 * within it, and the remaining bytes carry little-endian 16-bit ids and coordinates. Coordinates
 * are multiplied by ImageCache.getScale() before they reach sprites. hasBytes checks the payload
 * length before fields are read, and the last payload and game thread are kept in fields between
 * calls. A separate static helper resizes images by nearest-neighbour sampling.
 */
import javax.microedition.lcdui.Image;

public class MessageDispatcher {
	/**
	 * Only the TankGame constructor sets this; the no-argument constructor leaves it null.
	 */
	private TankGame game;
	/**
	 * Data of the message being dispatched, read by hasBytes and the field decoders.
	 */
	private byte[] payload;
	private GameThread objects;

	public MessageDispatcher() {
		this.game = null;
		this.payload = null;
		this.objects = null;
	}

	/**
	 * A targetWidth or targetHeight of zero throws ArithmeticException in the step division below.
	 */
	public static Image scaleImage(Image source, int targetWidth,
			int targetHeight) {
		int currentWidth = source.getWidth();
		int currentHeight = source.getHeight();

		// Returns the same Image instance unchanged when no resizing is needed.
		if (currentWidth == targetWidth && currentHeight == targetHeight) {
			return source;
		} else {
			int[] srcRow = new int[currentWidth];
			int[] destPixels = new int[targetWidth * targetHeight];

			// 16.16 fixed-point step sizes
			int sourceXStep = (currentWidth << 16) / targetWidth;
			int sourceYStep = (currentHeight << 16) / targetHeight;

			// Starting at half a step samples the centre of each source span: scaling 100 to 50
			// pixels gives a step of 131072 (2.0), so columns 1, 3, 5 and so on are picked.
			int sourceX = sourceXStep / 2;
			int sourceY = sourceYStep / 2;

			for (int y = 0; y < targetHeight; y++) {
				// One source row is fetched per destination row, so upscaling re-reads the same
				// row and downscaling skips rows.
				source.getRGB(srcRow, 0, currentWidth, 0, sourceY >> 16,
						currentWidth, 1);

				for (int x = 0; x < targetWidth; x++) {
					int sourceColumn = sourceX >> 16;
					int index = x + y * targetWidth;

					// Given the loop bounds, index is always in range; the sourceColumn test
					// guards against rounding past the row end.
					if (index >= 0 && index < destPixels.length
							&& sourceColumn < srcRow.length) {
						destPixels[index] = srcRow[sourceColumn];
					}

					sourceX += sourceXStep;
				}

				sourceY += sourceYStep;
				// The column position restarts for every row; without this, the next row would
				// continue from the previous row's right edge.
				sourceX = sourceXStep / 2;
			}

			// Passing true keeps the alpha channel of the sampled pixels.
			return Image.createRGBImage(destPixels, targetWidth,
					targetHeight, true);
		}
	}

	public MessageDispatcher(TankGame game) {
		this.game = null;
		this.payload = null;
		this.objects = null;
		this.game = game;
	}

	/**
	 * True when indexes 0 to count-1 can be read, e.g. hasBytes(8) allows payload[7].
	 */
	private boolean hasBytes(int count) {
		return this.payload.length >= count;
	}

	public void dispatch(TaggedData message) {

		// Null messages, null data and empty data are ignored without changing any state.
		if (message != null && message.data != null && message.data.length > 0) {
			this.payload = message.data;

			// the high nibble of the first byte selects the message group
			switch ((byte) (message.data[0] & 240)) {
			case 64:
				if (!hasBytes(3)) {
					break;
				}
				// Re-read on every message, so sprite changes go to whatever thread the game holds
				// now.
				this.objects = this.game.gameThread;
				// Little-endian and unsigned: bytes 1=0x05 and 2=0x01 give 261.
				int spriteID = (this.payload[2] & 255) << 8
						| this.payload[1] & 255;
				float scale1 = ImageCache.getScale();

				switch (message.getType()) {
				case 1:
					if (!hasBytes(8)) {
						break;
					}
					// The high byte is not masked here, so bullet coordinates are signed: bytes
					// 0x10, 0xFF give -240 before scaling, while tank coordinates below range 0 to
					// 65535.
					int bulletX = (int) ((this.payload[4] << 8 | this.payload[3] & 255) * scale1);
					int bulletY = (int) ((this.payload[6] << 8 | this.payload[5] & 255) * scale1);
					byte direction = this.payload[7];
					this.objects.addSprite(spriteID, new BulletSprite(
							bulletX, bulletY, direction));
					break;
				case 2:
					if (!hasBytes(7)) {
						break;
					}
					int newX = (int) ((this.payload[4] << 8 | this.payload[3] & 255) * scale1);
					int newY = (int) ((this.payload[6] << 8 | this.payload[5] & 255) * scale1);
					this.objects.moveBullet(spriteID, newX, newY);
					break;
				case 3:
					if (!hasBytes(5)) {
						break;
					}
					// explodeAt receives the signed bytes 3 and 4 as given; a missing sprite skips
					// the explosion.
					BulletSprite bullet = (BulletSprite) this.objects
							.removeSprite(spriteID);
					byte dx = this.payload[3];
					byte dy = this.payload[4];
					if (bullet != null) {
						bullet.explodeAt(dx, dy);
					}
					break;
				default:
					break;
				}
				break;
			case 48:
				if (!hasBytes(3)) {
					break;
				}
				this.objects = this.game.gameThread;
				int playerID = (this.payload[2] & 255) << 8
						| this.payload[1] & 255;
				float scale = ImageCache.getScale();

				PlayerSprite player;
				switch (message.getType()) {
				case 1:
					if (!hasBytes(10)) {
						break;
					}
					int spawnX = (int) (((this.payload[4] & 255) << 8 | this.payload[3] & 255) * scale);
					int spawnY = (int) (((this.payload[6] & 255) << 8 | this.payload[5] & 255) * scale);
					byte color = this.payload[8];
					// A byte 9 of 0xFF spawns an EnemyTank and advances the wave; any other value
					// creates a PlayerSprite.
					if (this.payload[9] == -1) {
						this.objects.addSprite(playerID, new EnemyTank(
								spawnX, spawnY, color));
						this.objects.advanceWave();
					} else {
						player = new PlayerSprite(this.game, playerID, spawnX,
								spawnY, color);
						this.objects.addSprite(playerID, player);
						// Player id 1 also becomes the battle canvas's own player.
						if (playerID == 1) {
							this.game.battleCanvas.player = player;
						}

						// Every newly spawned player sprite starts shielded.
						player.shielded = true;

					}
					break;
				case 2:
					if (!hasBytes(8)) {
						break;
					}
					int moveX = (int) (((this.payload[4] & 255) << 8 | this.payload[3] & 255) * scale);
					int moveY = (int) (((this.payload[6] & 255) << 8 | this.payload[5] & 255) * scale);
					byte direction = this.payload[7];

					this.objects.moveTank(playerID, moveX, moveY, direction);
					break;
				case 3:
					TankSprite tank = (TankSprite) this.objects
							.removeSprite(playerID);
					if (tank != null) {
						tank.explode();
					}

					// Lives and rank change only for the id equal to PlayerSprite.rightIndex;
					// other ids just lose their sprite.
					if (playerID == PlayerSprite.rightIndex) {
						this.game.removeLife(playerID);
						this.game.setPlayerRank(playerID, 0);
						this.game.refreshStatus();
					}
					break;
				case 4:
					if (!hasBytes(4)) {
						break;
					}
					byte key = this.payload[3];
					this.game.pressKey(playerID, key);
					break;
				case 5:
					if (!hasBytes(4)) {
						break;
					}
					player = (PlayerSprite) this.objects.getSprite(playerID);
					if (player != null) {
						player.shielded = this.payload[3] == 1;
					}
					break;
				case 6:
					if (!hasBytes(5)) {
						break;
					}
					player = (PlayerSprite) this.objects.getSprite(playerID);
					byte colour = this.payload[3];
					// The rank is set even when the sprite is absent; colour, lives and the status
					// refresh need the sprite.
					this.game.setPlayerRank(playerID, colour);
					if (player != null) {
						player.setColor(colour);
						this.game.setPlayerLives(playerID, this.payload[4]);
						this.game.setPlayerRank(playerID, colour);
						this.game.refreshStatus();
					}
					break;
				case 7:
					if (!hasBytes(4)) {
						break;
					}
					player = (PlayerSprite) this.objects.getSprite(playerID);
					if (player != null) {
						player.frozen = this.payload[3] == 1;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			// Placement after default does not matter, since switch labels match by value.
			case 80:
				// Group 80 reads the bonus before looking at the type; action 3 hides it without
				// reading further bytes.
				BonusSprite bonus = this.game.gameThread.bonus;

				switch (message.getType()) {
				case 1:
					if (!hasBytes(6)) {
						break;
					}
					float scale2 = ImageCache.getScale();
					int bonusX = (int) (((this.payload[2] & 255) << 8 | this.payload[1] & 255) * scale2);
					int bonusY = (int) (((this.payload[4] & 255) << 8 | this.payload[3] & 255) * scale2);
					// Byte 5 is passed on unscaled as the first argument; bytes 1 to 4 are the
					// scaled position.
					bonus.place(this.payload[5], bonusX, bonusY);
					break;
				case 3:
					bonus.hide();
					break;
				default:
					break;
				}
				break;
			case 16:
				switch (message.getType()) {
				case 1:
					if (!hasBytes(7)) {
						break;
					}
					// Layout: byte 1 level, 2 lives, 3 scale input, 4 rank, 5 and 6 score.
					this.game.setPlayerLives(1, this.payload[2]);
					this.game.setPlayerRank(1, this.payload[4]);
					int scoreLeft = (this.payload[6] & 255) << 8
							| this.payload[5] & 255;
					this.game.setPlayerTwoScore(1, scoreLeft);

					byte levelIndex = this.payload[1];
					this.game.setLevel(levelIndex);
					this.game.showLevel(levelIndex);
					// The scale is updated last, so it affects coordinates decoded in later
					// messages, not this one.
					ImageCache.updateScale(this.payload[3]);
					break;
				case 2:
					this.game.onPeerReady();
					break;
				case 3:
					if (!hasBytes(5)) {
						break;
					}
					int power = (this.payload[4] & 255) << 8
							| this.payload[3] & 255;
					byte id = this.payload[1];
					this.game.setPlayerState(id, this.payload[2], power);
					break;
				case 4:
					if (!hasBytes(4)) {
						break;
					}
					int scoreRight = (this.payload[3] & 255) << 8
							| this.payload[2] & 255;
					this.game.addPoints(1, this.payload[1], scoreRight);
					break;
				case 5:
					this.game.nextLevel();
					break;
				case 6:
					this.game.restartGame();
					break;
				case 7:
					this.game.togglePause();
					break;
				case 8:
					// Remote clients quit; otherwise the game disconnects.
					if (this.game.isRemoteClient()) {
						this.game.quit(false);
						break;
					}

					this.game.disconnect();
					break;
				case 9:
					this.game.endGame();
					break;
				default:
					break;
				}
				break;
			case 32:
				switch (message.getType()) {
				case 4:
					this.game.level.reset();
					break;
				case 5:
					if (!hasBytes(4)) {
						break;
					}
					// Bytes 1, 2 and 3 go to setCell in order.
					this.game.level
							.setCell(this.payload[1], this.payload[2], this.payload[3]);
					break;
				default:
					break;
				}
				break;
			}
		}

	}

}
