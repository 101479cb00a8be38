/*
 * Draws the battle screen and polls keys on one thread, which startThread launches after startGame
 * has built the HUD, the overlay scene, the layout, the bonus sprite and the level layers. On each
 * loop pass it reads game.gameState to decide whether to idle, draw a frame or show a waiting
 * message. In state 2 it then turns held keys into one packet on the game's message queue.
 * Resizes, redraw requests and stop only set flags, which the loop acts on between frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class BattleCanvas extends GameCanvas implements Runnable {
	public static GameLayers scene = null;
	private LayerStack layers = null;
	public PlayerSprite player = null;
	private Graphics graphics = null;
	/**
	 * Sleep per pass in ms: 30 for idle states and host frames, 10 for frames on a remote client.
	 */
	private static int frameDelay = 0x1e;
	private static int clientFrameDelay = 10;
	private volatile boolean running = true;
	public static long frameCount = 0x0L;
	private static long lastTime = 0x0L;
	private static long averageFrame = 0x0L;
	private long[] frameTimes = new long[10];
	private int frameIndex = 0;
	private long frameStart = 0x0L;
	private long frameEnd = 0x0L;
	private long frameTotal = 0x0L;
	private long lastTick = 0x0L;
	private long tickInterval = 0x3cL;
	private static boolean debugMode = false;
	private GameHud hud = null;
	private int offsetX;
	private int offsetY;
	private int viewWidth;
	private int viewHeight;
	private int scrollX = 0x0;
	private int scrollY = 0x0;
	private boolean sizeDirty = false;
	private boolean needsRedraw = true;
	private PacketQueue keyQueue = null;
	private TankGame game = null;
	private int seatIndex = 0x0;
	/**
	 * Key codes sent in move packets and compared in PlayerSprite.handleKey; keyNone is never sent
	 * because only codes above zero are enqueued.
	 */
	public static byte keyNone = 0x0;
	public static byte keyRight = 0x1;
	public static byte keyLeft = 0x2;
	public static byte keyUp = 0x3;
	public static byte keyDown = 0x4;
	public static byte keyFire = 0x5;

	public BattleCanvas(TankGame game) {
		// Passing true suppresses key events for game keys, so movement comes only from
		// getKeyStates polling in run.
		super(true);
		this.game = game;
		this.keyQueue = game.getMessageQueue();
		this.graphics = this.getGraphics();
		this.setFullScreenMode(true);
		ImageCache.setScreenSize(this.getWidth(), this.getHeight());
	}

	public final void startGame() {
		// On MicroEmulator the graphics taken in the constructor draws nothing.
		this.graphics = this.getGraphics();
		this.sizeDirty = false;
		this.lastTick = 0x0L;
		debugMode = false;
		scene = new GameLayers();
		this.layers = this.game.layers;
		this.hud = new GameHud();
		// Must come before updateViewport and the HUD drawing, which use the viewport size set
		// here.
		this.layout();
		// The bonus sprite goes to index 0 of the stack and gets the outgoing queue only in host
		// mode.
		this.layers.insert(new BonusSprite(ImageCache.getBonusImage(),
				this.game.isHostMode() ? this.game.outgoing : null),
				0x0);
		this.game.level.addLayers(this.layers);
		this.updateViewport();
		this.hud.drawLevel(this.graphics, this.game.getLevel());
		this.drawHud();
		// A remote client plays the right seat, and host or single play takes the left; this index
		// leads each key packet.
		if (this.game.isRemoteClient()) {
			this.seatIndex = PlayerSprite.rightIndex;
		} else {
			this.seatIndex = PlayerSprite.leftIndex;
		}
		this.needsRedraw = false;
	}

	private void layout() {
		int width = this.getWidth();
		int height = this.getHeight();
		this.hud.layout(this.graphics, width, height,
				"Tho\u00e1t", "T\u1ea1m d\u1eebng");
		int[] bounds = this.hud.computeLayout(width, height);
		this.offsetX = bounds[0x0];
		this.offsetY = bounds[0x1];
		this.viewWidth = bounds[0x2];
		this.viewHeight = bounds[0x3];
	}

	public final void startThread() {
		new Thread(this, "GameCanvas").start();
	}

	public final void run() {
		try {
			while (this.running) {
				// States 1, 3 and 7 only sleep, 2 and 8 draw a frame, and 6 shows a waiting
				// message; any other state falls straight through to key polling.
				switch (this.game.gameState) {
				case 0x1:
				case 0x3:
				case 0x7:
					try {
						Thread.sleep(frameDelay);
					} catch (InterruptedException e) {
					}
					break;
				case 0x2:
				case 0x8:
					if (debugMode) {
						this.frameStart = System.currentTimeMillis();
					}

					this.updateViewport();
					// Drawing moves to play-area coordinates and is clipped to the play area; the
					// translation is undone at the end of the frame.
					this.graphics.translate(this.offsetX, this.offsetY);
					this.graphics.clipRect(0x0, 0x0, this.viewWidth, this.viewHeight);
					LevelMap.drawBackground(this.graphics);
					this.layers.paintLayers(this.graphics);

					// Sprite animation advances only once per tick interval.
					long now = System.currentTimeMillis();
					boolean tick = false;
					if (now - this.lastTick >= this.tickInterval) {
						this.lastTick = now;
						tick = true;
					}

					// Overlays are drawn in map coordinates, shifted by the negative scroll from
					// updateViewport, then shifted back before the scene is painted.
					this.graphics.translate(this.scrollX, this.scrollY);
					synchronized (this.layers) {
					// Visits indices size-3 down to 2, so the first two and last two layers are
					// skipped; every layer in between must be a GameSprite, and those of type 1
					// must be a TankSprite.
					for (int index = this.layers.getSize() - 3; index > 1; index--) {
						GameSprite layer = (GameSprite) this.layers.getLayerAt(index);
						if (layer.isVisible() && layer.getType() == 0x1) {
							if (tick) {
								((TankSprite) layer).animate();
							}
							((TankSprite) layer).drawOverlay(this.graphics);
						}
					}
					}
					this.graphics.translate(-this.scrollX, -this.scrollY);

					scene.paintLayers(this.graphics);
					if (this.game.clockStopped) {
						this.graphics.setColor(0xffffff);
						// The text sits centred just above the viewport's midpoint.
						this.graphics.drawString("T\u1ea1m d\u1eebng",
								this.viewWidth >> 0x1, this.viewHeight >> 0x1,
								Graphics.HCENTER | Graphics.BOTTOM);
					}

					if (debugMode) {
						this.graphics.setColor(0xf9, 0xf9, 0x33);
						this.graphics.drawString(new StringBuffer()
								.append(String.valueOf(frameCount)).append("  ")
								.append(0x0L).append("  ").append(averageFrame)
								.append("  ").append(this.layers.getSize())
								.toString(), 0x0, 0x0, Graphics.TOP | Graphics.LEFT);
					}

					this.graphics.translate(-this.offsetX, -this.offsetY);
					this.graphics.setClip(0x0, 0x0, this.getWidth(), this.getHeight());
					if (this.needsRedraw) {
						this.needsRedraw = false;
						this.drawHud();
					}

					this.flushGraphics();
					if (debugMode) {
						// Rolling average over the last ten frame times.
						this.frameEnd = System.currentTimeMillis();
						// The slot's old time leaves the total before the new one enters. The sum
						// is always divided by 10, so after a single 20 ms frame the average shows
						// 2.
						this.frameTotal -= this.frameTimes[this.frameIndex];
						this.frameTimes[this.frameIndex] = this.frameEnd - this.frameStart;
						this.frameTotal += this.frameTimes[this.frameIndex];
						if (this.frameIndex >= 0x9) {
							this.frameIndex = 0x0;
						} else {
							this.frameIndex++;
						}
						averageFrame = this.frameTotal / 10L;
					}

					try {
						Thread.sleep(this.game.isRemoteClient() ? clientFrameDelay
								: frameDelay);
					} catch (InterruptedException e) {
					}

					this.relayoutIfResized();
					break;
				case 0x6:
					this.graphics.setColor(0xffffff);
					this.graphics.drawString("Ch\u1edd cho 2 ng\u01b0\u1eddi",
							this.viewWidth >> 0x1, this.viewHeight >> 0x1,
							Graphics.HCENTER | Graphics.BOTTOM);
					this.flushGraphics();

					try {
						Thread.sleep(frameDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					this.relayoutIfResized();
					break;
				default:
					break;
				}

				// Checks run in order and the last match wins: fire beats right, which beats left,
				// down and up, so up plus fire sends keyFire.
				int keyStates = this.getKeyStates();
				byte key = keyNone;
				if (this.game.gameState == 0x2 && !this.game.clockStopped) {
					if ((keyStates & UP_PRESSED) != 0) {
						key = keyUp;
					}

					if ((keyStates & DOWN_PRESSED) != 0) {
						key = keyDown;
					}

					if ((keyStates & LEFT_PRESSED) != 0) {
						key = keyLeft;
					}

					if ((keyStates & RIGHT_PRESSED) != 0) {
						key = keyRight;
					}

					if ((keyStates & FIRE_PRESSED) != 0) {
						key = keyFire;
					}

					// Up, left and down held together toggle the debug overlay.
					if ((keyStates & (UP_PRESSED | LEFT_PRESSED | DOWN_PRESSED)) == (UP_PRESSED | LEFT_PRESSED | DOWN_PRESSED)) {
						debugMode = !debugMode;
					}

					if (key > 0 && !this.game.clockStopped
							&& this.game.gameState != 0x8
							&& this.keyQueue != null) {
						// Packet tag 0x34 carries the seat index, a zero byte and the key code.
						this.keyQueue.enqueue(new TaggedData((byte) 0x34,
								new byte[] { (byte) this.seatIndex, 0, key }));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pointer presses arrive here too. The code is mapped first, then -22 pauses and -21 quits,
	 * only in states 2 and 6.
	 */
	public final void keyPressed(int keyCode) {
		int state = this.game.gameState;
		if (state == 0x2 || state == 0x6) {
			int key = KeyMapper.mapKeyCode(keyCode);
			if (key == -0x16) {
				this.game.pauseAndSend();
			}

			if (key == -0x15) {
				this.game.quit(true);
			}
		}
	}

	/**
	 * Centres the view on the player and clamps it to the map. For example, with map width 416,
	 * view 240 and player x 400, left is 280, clamps to 176, and scrollX becomes -176. Nothing
	 * changes when the map fits or there is no player.
	 */
	private void updateViewport() {
		int mapWidth = LevelMap.getMapWidth();
		int mapHeight = LevelMap.getMapHeight();
		if (this.viewWidth >= mapWidth && this.viewHeight >= mapHeight) {
			return;
		}

		if (this.player != null) {
			int[] position = this.player.getPosition();
			int left = position[0x0] - (this.viewWidth >> 0x1);
			int top = position[0x1] - (this.viewHeight >> 0x1);
			if (left < 0) {
				left = 0x0;
			}

			if (top < 0) {
				top = 0x0;
			}

			if (left + this.viewWidth > mapWidth) {
				left = mapWidth - this.viewWidth;
			}

			if (top + this.viewHeight > mapHeight) {
				top = mapHeight - this.viewHeight;
			}

			this.scrollX = -left;
			this.scrollY = -top;
			this.layers.setViewWindow(left, top, this.viewWidth,
					this.viewHeight);
			scene.setViewWindow(left, top, this.viewWidth,
					this.viewHeight);
		}
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public final void requestRedraw() {
		this.needsRedraw = true;
	}

	/**
	 * Lives are drawn in the player's colour, or in 0 when no player is set.
	 */
	private void drawHud() {
		int color = 0x0;
		if (this.player != null) {
			color = this.player.color;
		}

		this.hud.drawLives(this.graphics, this.game.getActiveLives(), color);
		this.hud.drawScore(this.graphics, this.game.getActiveScore());
		this.hud.drawEnemiesLeft(this.graphics, this.game.getSpawnPlan(),
				this.game.getEnemiesLeft());
	}

	public final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		this.sizeDirty = true;
	}

	public final void stop() {
		this.running = false;
	}

	private void relayoutIfResized() {
		int state = this.game.gameState;
		// In states 1 and 7 the flag stays set, and the layout is redone on the first later pass
		// that calls this.
		if (this.sizeDirty && state != 0x7 && state != 0x1) {
			this.layout();
			this.hud.drawLevel(this.graphics, this.game.getLevel());
			this.drawHud();
			this.sizeDirty = false;
		}
	}

	/**
	 * Taps on the HUD labels reuse keyPressed with codes -21 and -22, so they go through KeyMapper
	 * and the same state check.
	 */
	public final void pointerPressed(int x, int y) {
		if (this.hud.inLeftLabel(x, y)) {
			this.keyPressed(-21);
			return;
		}

		if (this.hud.inRightLabel(x, y)) {
			this.keyPressed(-22);
		}
	}
}
