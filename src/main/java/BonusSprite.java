/*
 * Shows a bonus pickup that blinks while visible and reports spawns and removals through an
 * optional PacketQueue. respawn picks a random frame and position and enqueues a spawn packet.
 * place applies given values and sends no packet. Both go through show, which sets the frame,
 * position and visibility and resets the blink clock. blink must be called repeatedly to flip the
 * sprite between its chosen frame and frame 6.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BonusSprite extends Sprite {
    private long lastToggle = 0;
    public int frame = 6;
    private int x = 0;
    private int y = 0;
    private Random random;
    private PacketQueue queue = null;

    public BonusSprite(Image image, PacketQueue queue) {
        super(image, ImageCache.getTileSize(), ImageCache.getTileSize());
        setFrameSequence(new int[]{0, 1, 2, 3, 4, 5, 6});
        setFrame(6);
        setVisible(false);
        this.random = new Random();
        this.queue = queue;
    }

    public final void respawn() {
        // nextInt(6) gives 0 to 5, so frame 6 is only ever the blank half of the blink.
        this.frame = this.random.nextInt(6);
        // Subtracting the tile size keeps the whole sprite inside the map.
        this.x = this.random.nextInt(LevelMap.getMapWidth() - ImageCache.getTileSize());
        this.y = this.random.nextInt(LevelMap.getMapHeight() - ImageCache.getTileSize());
        show();
        sendPacket(1);
    }

    public final void place(int i, int i2, int i3) {
        this.frame = i;
        this.x = i2;
        this.y = i3;
        show();
    }

    private void show() {
        setFrame(this.frame);
        setPosition(this.x, this.y);
        setVisible(true);
        this.lastToggle = TankGame.getElapsedTime();
    }

    public final void blink() {
        if (isVisible()) {
            long elapsedTime = TankGame.getElapsedTime();
            // The frame flips only once more than 250 ms have passed since the last flip or show.
            if (elapsedTime - this.lastToggle > 250) {
                this.lastToggle = elapsedTime;
                if (getFrame() == 6) {
                    setFrame(this.frame);
                } else {
                    setFrame(6);
                }
            }
        }
    }

    public final void hide() {
        setVisible(false);
        sendPacket(3);
    }

    public final synchronized void setVisible(boolean z) {
        super.setVisible(z);
    }

    private void sendPacket(int i) {
        if (this.queue != null) {
            byte[] data = null;
            if (i == 1) {
                // Coordinates go low byte first, so x = 300 becomes 44, 1. Only the low 16 bits of
                // each coordinate survive.
                data = new byte[]{(byte) this.x, (byte) (this.x >> 8), (byte) this.y, (byte) (this.y >> 8), (byte) this.frame};
            } else if (i == 3) {
                data = new byte[0];
            }
            // The tag is the kind ORed with 80: 81 for a spawn, 83 for a hide. When queue is null
            // nothing is sent.
            this.queue.enqueue(new TaggedData((byte) (i | 80), data));
        }
    }
}
