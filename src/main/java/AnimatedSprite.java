/*
 * Plays a one-shot animation from the cached explosion images, adds itself to the battle scene as
 * it is built, and hides itself once its last frame has shown. The index passed to the main
 * constructor picks the image, the frame width and height, and the frame duration. The other
 * constructors fix the index to 1, 2 or 3 and may attach a tank to hide or a level to notify at
 * the end. update() has to be called repeatedly; each call moves on at most one frame.
 */
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite extends Sprite
{
    private final long[] frameDurations;
    private long frameDuration;
    private TankSprite companion;
    private LevelMap listener;
    private long lastFrameTime;


    public AnimatedSprite(int index, int x, int y)
    {
        // The index must be 0 to 3, because frameDurations has four entries. The frame width comes
        // from getTankBounds and the frame height from getTankBoundsAlt, both at the same index.
        super(ImageCache.getExplosionImages()[index],
              ImageCache.getTankBounds()[index],
              ImageCache.getTankBoundsAlt()[index]);
        // Milliseconds per frame for each animation type
        this.frameDurations = new long[] {25L, 100L, 20L, 50L};
        this.frameDuration = 0L;
        this.companion = null;
        this.listener = null;
        this.lastFrameTime = TankGame.getElapsedTime();
        // This replaces the zero set above, so index 1 waits 100 ms per frame and index 2 waits 20
        // ms.
        this.frameDuration = this.frameDurations[index];

        switch (index)
        {
        case 0:
            // Index 0 is centred on (x, y). For example, a 16 by 12 frame at (40, 40) is placed at
            // (32, 34).
            this.setPosition(x - (ImageCache.getTankBounds()[index] >> 1),
                             y - (ImageCache.getTankBoundsAlt()[index] >> 1));
            break;
        case 1:
        case 3:
            this.setPosition(x, y);
            break;
        // Index 2 is not placed here, because its direction constructor positions it after
        // choosing a transform.
        default:
            break;
        }

        // Chained constructors pass through here only once, so each sprite is appended to the
        // scene exactly once.
        BattleCanvas.scene.append(this);
    }


    public AnimatedSprite(TankSprite tank, int player, int x, int y)
    {
        // The tank is hidden together with the animation when the last frame has passed.
        this(1, x, y);
        this.companion = tank;
    }


    public AnimatedSprite(int type, int x, int y, int direction)
    {
        this(2, x, y);
        int transform = 0;

        // The offsets put the muzzle flash at the edge the tank faces. Sides turned by 90 degrees
        // swap the roles of frame width and height: for 4 the x offset uses the height and the y
        // offset uses half the width.
        switch (direction)
        {
        case 2:
            y -= ImageCache.getTankBoundsAlt()[2];
            x -= ImageCache.getTankBounds()[2] >> 1;
            break;
        case 4:
            transform = 6;
            x -= ImageCache.getTankBoundsAlt()[2];
            y -= ImageCache.getTankBounds()[2] >> 1;
            break;
        case 32:
            transform = 5;
            y -= ImageCache.getTankBounds()[2] >> 1;
            break;
        case 64:
            transform = 3;
            x -= ImageCache.getTankBounds()[2] >> 1;
            break;
        default:
            break;
        }

        // The transform is set first because a Sprite transform can move its upper-left corner,
        // and setPosition afterwards fixes the final corner at (x, y).
        this.setTransform(transform);
        this.setPosition(x, y);
    }


    public AnimatedSprite(LevelMap level, int playerType, int tx, int ty)
    {
        // Index 3 reports to the level through onBaseExploded when it finishes.
        this(3, tx, ty);
        this.listener = level;
    }


    public final void update()
    {
        long currentTime;

        // The test is strict, so with a 100 ms duration a frame changes only after 101 ms. The
        // timestamp moves only when a frame advances.
        if ((currentTime = TankGame.getElapsedTime()) - this.lastFrameTime > this.frameDuration)
        {
            if (this.getFrame() + 1 < this.getFrameSequenceLength())
            {
                this.nextFrame();
                this.lastFrameTime = currentTime;
            }
            else
            {
                // Reached once the current frame is the last in the sequence and its duration has
                // run out.
                this.setVisible(false);

                if (null != this.companion)
                {
                    this.companion.setVisible(false);
                }

                if (null != this.listener)
                {
                    this.listener.onBaseExploded();
                }
            }
        }
    }
}
