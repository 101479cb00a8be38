/*
 * Loads the game's images from the application resources, picking a normal or a "_big" file by
 * tileSize, which setScreenSize sets to 16 or 20. The tank, enemy tank, explosion, ground, shell
 * and badge getters keep their result in a static field after the first call and return it
 * afterwards. The map, power shield, timer and bonus getters load a new image on every call. A
 * cached image keeps the variant chosen when it was loaded, so setScreenSize has to run before the
 * first cached getter. A failed load is ignored and leaves null.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageCache {
	private static Image tankImage = null;
	private static Image[] tankFrames = null;
	private static Image enemyTankImage = null;
	private static Image[] enemyTankFrames = null;
	private static Image[] explosionImages = null;
	private static Image groundImage = null;
	private static Image shellImage = null;
	private static Image[] badgeImages = null;
	/**
	 * The getters return these shared arrays as they are, so writing into a returned array changes
	 * it for every later caller.
	 */
	private static final int[] tankBoundsA = new int[] { 12, 16, 6, 16 };
	private static final int[] tankBoundsB = new int[] { 12, 16, 16, 16 };
	private static final int[] tankBoundsBigA = new int[] { 16, 20, 8, 20 };
	private static final int[] tankBoundsBigB = new int[] { 16, 20, 20, 20 };
	/**
	 * Stays 16 until setScreenSize runs, and is only ever set to 16 or 20.
	 */
	private static int tileSize = 16;
	/**
	 * Stays 1.0 until updateScale is given a size different from tileSize.
	 */
	private static float scale = 1.0F;
	/**
	 * With the value 1, getBadgeImage loads two entries, tn1.png and tn2.png.
	 */
	private static int tileCount = 1;

	public static final Image getTankImage() {
		if (tankImage == null) {
			try {
				if (tileSize == 16) {
					tankImage = Image.createImage("/images/tank.png");
				} else {
					tankImage = Image.createImage("/images/tank_big.png");
				}
			} catch (Exception e) {
			}
		}

		return tankImage;
	}

	/**
	 * Always reads tank.png, whatever tileSize is. The array is assigned before loading starts, so
	 * after a failure it stays non-null with null entries, and later calls return it without
	 * trying again.
	 */
	public static Image[] getTankFrames() {
		if (tankFrames == null) {
			try {
				tankFrames = new Image[4];
				Image source = Image.createImage("/images/tank.png");

				for (int i = 0; i < 4; ++i) {
					// Frames are stacked vertically in 16x16 cells, so frame i starts at y = i <<
					// 4; for example, i = 3 gives y = 48.
					tankFrames[i] = Image.createImage(source, 0, i << 4, 16, 16, Sprite.TRANS_NONE);
				}
			} catch (Exception e) {
			}
		}

		return tankFrames;
	}

	public static final Image getEnemyTankImage() {
		if (enemyTankImage == null) {
			try {
				if (tileSize == 16) {
					enemyTankImage = Image.createImage("/images/enemy_tanks.png");
				} else {
					enemyTankImage = Image.createImage("/images/enemy_tanks_big.png");
				}
			} catch (Exception e) {
			}
		}

		return enemyTankImage;
	}

	public static Image[] getEnemyTankFrames() {
		if (enemyTankFrames == null) {
			try {
				enemyTankFrames = new Image[4];
				Image source = Image.createImage("/images/enemy_tanks.png");

				for (int i = 0; i < 4; ++i) {
					enemyTankFrames[i] = Image.createImage(source, 0, i << 4, 16, 16, Sprite.TRANS_NONE);
				}
			} catch (Exception e) {
			}
		}

		return enemyTankFrames;
	}

	public static Image[] getExplosionImages() {
		if (explosionImages == null) {
			try {
				explosionImages = new Image[4];
				// Callers index the result as 0 explosion, 1 tank explosion, 2 shot and 3 staff
				// explosion, in both size variants.
				if (tileSize == 16) {
					explosionImages[0] = Image.createImage("/images/explosion.png");
					explosionImages[1] = Image.createImage("/images/explosion_tank.png");
					explosionImages[2] = Image.createImage("/images/shot.png");
					explosionImages[3] = Image.createImage("/images/explosion_staff.png");
				} else {
					explosionImages[0] = Image.createImage("/images/explosion_big.png");
					explosionImages[1] = Image.createImage("/images/explosion_tank_big.png");
					explosionImages[2] = Image.createImage("/images/shot_big.png");
					explosionImages[3] = Image.createImage("/images/explosion_staff_big.png");
				}
			} catch (Exception e) {
			}
		}

		return explosionImages;
	}

	public static void setScreenSize(int width, int height) {
		// Using min and max makes orientation irrelevant: 240x320 and 320x240 both give 20, while
		// 176x220 gives 16.
		if (Math.min(width, height) >= 240 && Math.max(width, height) >= 320) {
			tileSize = 20;
		} else {
			tileSize = 16;
		}

	}

	public static int getTileSize() {
		return tileSize;
	}

	public static Image getMapImage() {
		Image image = null;

		try {
			if (tileSize == 16) {
				image = Image.createImage("/images/map_image.png");
			} else {
				image = Image.createImage("/images/map_image_big.png");
			}
		} catch (Exception e) {
		}

		return image;
	}

	public static Image getGroundImage() {
		if (groundImage == null) {
			try {
				if (tileSize == 16) {
					groundImage = Image.createImage("/images/ground.png");
				} else {
					groundImage = Image.createImage("/images/ground_big.png");
				}
			} catch (Exception e) {
			}
		}

		return groundImage;
	}

	public static Image getShellImage() {
		if (shellImage == null) {
			try {
				shellImage = Image.createImage("/images/shell.png");
			} catch (Exception e) {
			}
		}

		return shellImage;
	}

	public static Image getPowerShieldImage() {
		Image image = null;

		try {
			if (tileSize == 16) {
				image = Image.createImage("/images/powershield.png");
			} else {
				image = Image.createImage("/images/powershield_big.png");
			}
		} catch (Exception e) {
		}

		return image;
	}

	public static Image getTimerImage() {
		Image image = null;

		try {
			image = Image.createImage("/images/timer.png");
		} catch (Exception e) {
		}

		return image;
	}

	public static Image getBonusImage() {
		Image image = null;

		try {
			if (tileSize == 16) {
				image = Image.createImage("/images/bonus.png");
			} else {
				image = Image.createImage("/images/bonus_big.png");
			}
		} catch (Exception e) {
		}

		return image;
	}

	/**
	 * index must be in 0..tileCount. Entry i comes from tn(i+1).png, and a larger index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Image getBadgeImage(int index) {
		if (badgeImages == null) {
			badgeImages = new Image[tileCount + 1];

			for (int i = 0; i <= tileCount; ++i) {
				StringBuffer path = new StringBuffer();
				path.append("/images/tn");
				path.append(i + 1);
				path.append(".png");

				try {
					badgeImages[i] = Image.createImage(path.toString());
				} catch (Exception e) {
				}
			}
		}

		return badgeImages[index];
	}

	public static int[] getTankBounds() {
		if (tileSize == 16) {
			return tankBoundsA;
		} else {
			return tankBoundsBigA;
		}
	}

	public static int[] getTankBoundsAlt() {
		if (tileSize == 16) {
			return tankBoundsB;
		} else {
			return tankBoundsBigB;
		}
	}

	public static float getScale() {
		return scale;
	}

	/**
	 * For example, tileSize 20 and newSize 16 give 20 / 16 = 1.25. An equal size leaves the
	 * previous scale in place rather than resetting it to 1.
	 */
	public static void updateScale(int newSize) {
		if (tileSize != newSize) {
			scale = (float) tileSize / (float) newSize;
		}

	}
}
