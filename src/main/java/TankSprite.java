/*
 * Moves a tank sprite on the map and mirrors its changes into the effect queue as tagged packets.
 * advance turns speed into whole-pixel steps and calls setPosition, which clamps to the map and
 * checks walls and other tanks. Only after those checks does it commit x and y and send a position
 * update. moveTo and setPositionDirect place the tank without those checks or packets. State 3
 * plays the last five raw frames and state 2 plays the turn frames. Both fall into state 1 when
 * the sequence wraps, and explode sets state 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TankSprite extends GameSprite {
    /**
     * Largest top-left coordinate that keeps the tile on the map, computed once when the class
     * loads. For a 240-wide map with 16-pixel tiles, x is capped at 224.
     */
    private static int[] bounds = {LevelMap.getMapWidth() - ImageCache.getTileSize(), LevelMap.getMapHeight() - ImageCache.getTileSize()};
    public byte bulletsInFlight = 0;
    public boolean moved = true;
    public boolean blocked = false;
    public BonusSprite rewardSprite;
    /**
     * Stays true until a setPosition scan finds no other tank overlapping this one, so a tank that
     * starts on top of another can still move away.
     */
    private boolean mayOverlapTanks = true;
    public int state = 3;
    public boolean dead = false;
    public int color = 0;
    private boolean pending = false;
    public TankGame game = null;

    private TankSprite(Image image) {
        super(image, ImageCache.getTileSize(), ImageCache.getTileSize());
    }

    public TankSprite(Image image, int i, int i2) {
        this(image);
        this.x = i;
        this.y = i2;
        super.setPosition(i, i2);
        setState(3);
    }

    public void setPosition(int i, int i2) {
        if (i < 0) {
            i = 0;
        }
        if (i2 < 0) {
            i2 = 0;
        }
        if (i > bounds[0]) {
            i = bounds[0];
        }
        if (i2 > bounds[1]) {
            i2 = bounds[1];
        }
        this.blocked = false;
        // When wouldLeaveBoard() is true, the move is refused before the sprite is shifted.
        if (wouldLeaveBoard()) {
            this.moved = false;
            return;
        }
        super.setPosition(i, i2);
        if (!hitsSolid()) {
            // Overlaps are tolerated until the tank has once stood free of other tanks.
            int index = this.owner.getSize() - 3;
            boolean collided;
            while (true) {
                if (index <= 1) {
                    this.mayOverlapTanks = false;
                    collided = false;
                    break;
                }
                GameSprite layer = (GameSprite) this.owner.getLayerAt(index);
                if (layer != this && layer.getType() == 1 && this.collidesWith(layer, false)) {
                    collided = !this.mayOverlapTanks;
                    break;
                }
                index--;
            }
            if (!collided) {
                this.x = i;
                this.y = i2;
                this.moved = true;
                updateScreenPosition();
                onMoved();
                sendUpdate(2);
                return;
            }
        }
        this.moved = false;
        // A refused move puts the sprite back at the last accepted x and y, undoing the trial
        // shift made for the collision tests.
        super.setPosition(this.x, this.y);
    }

    private int snapToGrid(int value) {
        int result = value;
        // Rounds to the nearest multiple of halfWidth, with ties going down. With halfWidth 8, 13
        // gives 16 and 12 gives 8.
        if (value % this.halfWidth != 0) {
            int cell = value / this.halfWidth;
            int below = value - cell * this.halfWidth;
            int above = (cell + 1) * this.halfWidth - value;
            result = below <= above ? value - below : value + above;
        }
        return result;
    }

    public final void setDirection(int i) {
        int transform = 0;
        // Picks the Sprite transform for the new direction. It uses a mirrored variant when the
        // previous direction is one specific value, such as TRANS_MIRROR (2) when facing 2 after
        // 32.
        switch (i) {
            case 2:
                transform = this.anchor == 32 ? 2 : 0;
                break;
            case 4:
                transform = this.anchor == 2 ? 4 : 6;
                break;
            case 32:
                transform = this.anchor == 64 ? 7 : 5;
                break;
            case 64:
                transform = this.anchor == 4 ? 1 : 3;
                break;
            default:
                break;
        }
        this.anchor = i;
        setTransform(transform);
        // Coordinates snap to multiples of halfWidth on every turn. The sprite is then moved and a
        // position packet is sent.
        this.x = snapToGrid(this.x);
        this.y = snapToGrid(this.y);
        super.setPosition(this.x, this.y);
        updateScreenPosition();
        sendUpdate(2);
    }

    /**
     * Makes the same transform choice as setDirection, but without snapping, repositioning or a
     * packet.
     */
    public final void turn(int i) {
        int transform = 0;
        switch (i) {
            case 2:
                transform = this.anchor == 32 ? 2 : 0;
                break;
            case 4:
                transform = this.anchor == 2 ? 4 : 6;
                break;
            case 32:
                transform = this.anchor == 64 ? 7 : 5;
                break;
            case 64:
                transform = this.anchor == 4 ? 1 : 3;
                break;
            default:
                break;
        }
        this.anchor = i;
        setTransform(transform);
    }

    public final void moveTo(int i, int i2, int i3) {
        if (this.state != 1) {
            return;
        }
        // pending makes the next animate() call advance one frame. A direction change also starts
        // the turn animation in state 2.
        this.pending = true;
        if (this.anchor != i3) {
            turn(i3);
            setState(2);
        }
        setPositionDirect(i, i2);
    }

    public final int advance(int i) {
        if (this.state != 1) {
            return 0;
        }
        // Speed grows by elapsed milliseconds times drag, or 1.8 times that when boosted. Only the
        // whole part moves the tank and the remainder carries over. For example, speed 0.4 plus 20
        // ms at drag 0.05 gives 1.4: the tank moves 1 pixel and 0.4 is kept.
        long elapsedTime = TankGame.getElapsedTime() - this.lastUpdateTime;
        this.speed = this.speed + elapsedTime * (UiManager.isBoosted(this) ? this.drag * 1.8f : this.drag);
        this.margin = (int) Math.floor(this.speed);
        if (this.anchor == i) {
            this.pending = true;
            switch (this.anchor) {
                case 2:
                    setPosition(this.x, this.y - this.margin);
                    break;
                case 4:
                    setPosition(this.x - this.margin, this.y);
                    break;
                case 32:
                    setPosition(this.x + this.margin, this.y);
                    break;
                case 64:
                    setPosition(this.x, this.y + this.margin);
                    break;
                default:
                    break;
            }
            this.speed -= (float) this.margin;
        } else {
            // A new direction uses this call for turning instead of moving. It resets speed and
            // returns 0.
            setDirection(i);
            this.speed = 0.0f;
            this.margin = 0;
            setState(2);
        }
        // The step is returned even when setPosition refused the move; moved tells which happened.
        return this.margin;
    }

    public final byte getType() {
        return 1;
    }

    public void hit() {
        destroy();
    }

    public void setOwner(LayerStack stack) {
        super.setOwner(stack);
        // Layer 0 of the stack must be the BonusSprite, or this cast throws.
        this.rewardSprite = (BonusSprite) stack.getLayerAt(0);
    }

    public void onMoved() {
    }

    public void animate() {
        // In states 2 and 3 the sequence plays until it wraps to frame 0, then the tank switches
        // to state 1. In state 0 nothing happens.
        int i = this.state;
        if (i != 1) {
            if (i == 2 || i == 3) {
                nextFrame();
                if (getFrame() == 0) {
                    setState(1);
                    return;
                }
                return;
            }
            return;
        }
        if (this.pending) {
            nextFrame();
            this.pending = false;
        }
    }

    public final void setState(int i) {
        this.state = i;
        // Each color owns five raw frames starting at color * 5: two for state 1 and three for
        // state 2.
        int i2 = this.color * 5;
        if (i == 1) {
            setFrameSequence(new int[]{i2, i2 + 1});
        } else if (i == 2) {
            setFrameSequence(new int[]{i2 + 2, i2 + 3, i2 + 4});
        } else if (i == 3) {
            setFrameSequence(new int[]{getRawFrameCount() - 5, getRawFrameCount() - 4, getRawFrameCount() - 3, getRawFrameCount() - 2, getRawFrameCount() - 1});
        }
        setFrame(0);
    }

    /**
     * The tank is hit; a player's tank first checks its shield.
     */
    public void destroy() {
        explode();
    }

    public final void explode() {
        // The removal packet goes out before state and dead change.
        sendUpdate(3);
        this.state = 0;
        this.dead = true;
        new AnimatedSprite(this, 1, this.x, this.y);
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void drawOverlay(Graphics graphics) {
    }

    public final void setPositionDirect(int i, int i2) {
        this.x = i;
        this.y = i2;
        super.setPosition(i, i2);
    }

    // Every packet starts with the sprite id as two little-endian bytes.
    public void sendUpdate(int i) {
        if (this.effect != null) {
            byte[] data = null;
            int id = this.id;
            if (i == 1) {
                // Tags are i ORed with 48: 49 for full state, 50 for position, 51 for removal, and
                // 54 for color and lives. Coordinates go low byte first.
                data = new byte[]{0, 0, (byte) this.x, (byte) (this.x >> 8), (byte) this.y, (byte) (this.y >> 8), (byte) this.anchor, (byte) this.color, this.side};
            } else if (i == 2) {
                data = new byte[]{0, 0, (byte) this.x, (byte) (this.x >> 8), (byte) this.y, (byte) (this.y >> 8), (byte) this.anchor};
            } else if (i == 3) {
                data = new byte[2];
            } else if (i == 6) {
                data = new byte[]{0, 0, (byte) this.color, (byte) this.game.getPlayerLives(id)};
            }
            data[0] = (byte) id;
            data[1] = (byte) (id >> 8);
            this.effect.enqueue(new TaggedData((byte) (i | 48), data));
        }
    }
}
