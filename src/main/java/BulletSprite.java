import javax.microedition.lcdui.Image;

/**
 * Tank shell that moves one axis step at a time and is destroyed by walls, map tiles or sprites.
 */
public final class BulletSprite extends GameSprite
{
    private static int spriteWidth = 0;
    private static int spriteHeight = 0;
    private int dx = 0;
    private int dy = 0;
    private TankSprite shooter = null;
    public boolean breaksHardWall = false;

    /**
     * Size is read once, when the class loads, so ImageCache must be able to supply the shell
     * image by then.
     */
    static
    {
        spriteWidth = 0;
        spriteHeight = 0;
        Image image = ImageCache.getShellImage();
        BulletSprite.spriteWidth = image.getWidth();
        BulletSprite.spriteHeight = image.getHeight();
    }


    /**
     * Creates a bullet fired by the given tank, starting at the tank's
     * position and flying in the tank's direction.
     * @param tank the shooting tank
     */
    public BulletSprite(TankSprite tank)
    {
        super(ImageCache.getShellImage(), spriteWidth, spriteHeight);
        // Speed is in pixels per millisecond: after 50 ms it has grown by 3.6.
        this.drag = 0.072F;
        this.anchor = 2;
        this.effect = tank.effect;
        this.shooter = tank;
        this.owner = tank.owner;
        this.side = tank.side;
        this.world = tank.world;
        // Set position based on the position of the shooting tank
        this.x = tank.screenX - 2;
        this.y = tank.screenY - 2;

        // Apply the shooting tank's direction
        this.applyAngle(tank.anchor);

        // An unknown direction leaves the bullet stationary.
        this.dx = this.dy = 0;

        switch (tank.anchor)
        {
        case 2:
            this.dy = -1;
            break;
        case 4:
            this.dx = -1;
            break;
        case 32:
            this.dx = 1;
            break;
        case 64:
            this.dy = 1;
            break;
        default:
            break;
        }

        this.updateScreenPosition();
        super.setPosition(this.x, this.y);
        // Appended to the shooter's owner so later collision scans of that owner include it.
        this.owner.append(this);
        // Report the new bullet
        this.sendState(1);
        // Create the fire sequence animation effect
        new AnimatedSprite(2, this.screenX, this.screenY, tank.anchor);
    }


    /**
     * Builds a bullet with no shooter, owner, world or effect, and sends no state.
     */
    public BulletSprite(int x, int y, int direction)
    {
        super(ImageCache.getShellImage(), spriteWidth, spriteHeight);
        this.x = x;
        this.y = y;
        this.applyAngle(direction);
        this.dx = this.dy = 0;

        switch (direction)
        {
        case 2:
            this.dy = -1;
            break;
        case 4:
            this.dx = -1;
            break;
        case 32:
            this.dx = 1;
            break;
        case 64:
            this.dy = 1;
            break;
        default:
            break;
        }

        this.updateScreenPosition();
        super.setPosition(this.x, this.y);
        new AnimatedSprite(2, this.screenX, this.screenY, direction);
    }


    /**
     * The new position is sent before any checks. x, y and screen coordinates are committed only
     * when nothing is hit. Any hit ends in hit().
     */
    public final void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        // MicroEmulator's Layer constructor places the sprite through this method before the
        // bullet has a shooter.
        if (this.shooter == null)
        {
            return;
        }
        this.sendState(2);

        // The direction is reversed first, so hit() places its explosion half a tile back and
        // reports the reversed vector.
        if (this.wouldLeaveBoard())
        {
            this.dx = -this.dx;
            this.dy = -this.dy;
            this.hit();
            return;
        }

        boolean hit_map_tile = false;

        if (this.hitsSolid())
        {
            int[][] corners = this.getCornerPoints(x, y);  // leading corners of the bullet bound

            for (int i = 0; i < 2; ++i)
            {
                // getCell takes pixel coordinates, while setCell takes tile indices. E.g. pixel 40
                // with tileSize 16 is tile 2.
                int cell = this.world.getCell(corners[i][0], corners[i][1]);

                // Cells 1-10 are rewritten and the scan continues, so both corners can change
                // tiles. A cell for which hitBase is true stops the scan.
                if (cell > 0 && cell <= 10)
                {
                    this.world.setCell(corners[i][0] / LevelMap.tileSize,
                                       corners[i][1] / LevelMap.tileSize,
                                       LevelMap.lookupCode(this.anchor, cell, this.breaksHardWall));
                    hit_map_tile = true;
                }
                else if (this.world.hitBase(cell))
                {
                    hit_map_tile = true;
                    break;
                }
            }
        }

        if (!hit_map_tile)
        {
            boolean output = false;

            // Look for another sprite the bullet runs into
            for (int index = this.owner.getSize() - 3; index > 1; --index)
            {
                // Only layers from index getSize()-3 down to 2 are checked. The bullet itself and
                // its shooter are skipped.
                GameSprite sprite = (GameSprite) this.owner.getLayerAt(index);

                if (!this.collidesWith(sprite, false) || sprite == this || this.shooter == sprite)
                {
                    continue;
                }

                // Two bullets meeting: the other one is destroyed, and this one is destroyed after
                // the loop.
                if (sprite.getType() == 2)
                {
                    sprite.hit();
                }
                else
                {
                    // Opposite sides are enemies. If this bullet's side is 1, the
                    // shooter gets the event. A player of the same side is frozen instead.
                    if (sprite.side * this.side < 0)
                    {
                        if (this.side == 1)
                        {
                            ((PlayerSprite) this.shooter).onEnemyHit((EnemyTank) sprite);
                        }

                        sprite.hit();
                    }
                    else if (sprite.side == 1)
                    {
                        ((PlayerSprite) sprite).freeze();
                    }
                }

                output = true;
                break;
            }

            // Reached only when no tile and no sprite was hit.
            if (!output)
            {
                this.x = x;
                this.y = y;
                this.screenX = x;
                this.screenY = y;
                return;
            }
        }

        this.hit();
    }

    /** Move bullet sprite
     *
     */
    public final void advance()
    {
        // Distance builds up in speed. E.g. 0.4 plus 50 ms times 0.072 is 4.0, giving four 1 px
        // steps with 0 carried over.
        long now = TankGame.getElapsedTime();
        // Time passed since the last update
        long dt = now - this.lastUpdateTime;
        // Accumulate the distance travelled
        this.speed += dt * this.drag;
        int steps = (int)Math.floor(this.speed);
        this.setPosition(this.x + this.dx * steps, this.y + this.dy * steps);
        // Keep only the fractional remainder
        this.speed -= (float) steps;
        this.resetTime();
    }

    /** Return bullet sprite type */
    public final byte getType()
    {
        // The collision scan in setPosition identifies bullets by this type.
        return 2;
    }

    /** Rotate the bullet sprite to the given anchor/direction */
    private void applyAngle(int anchor)
    {
        // Up (2) keeps the untransformed image.
        byte transform = 0;
        this.anchor = anchor;

        switch (this.anchor)
        {
        case 4:
            transform = 6;
            break;
        case 32:
            transform = 5;
            break;
        case 64:
            transform = 3;
            break;
        default:
            break;
        }

        this.setTransform(transform);
    }


    /**
     * Reports the destruction, hides the bullet, gives the shooter back one bullet, and explodes
     * half a tile ahead. E.g. tileSize 16 and dx 1 give +8.
     */
    public final void hit()
    {
        this.sendState(3);
        this.setVisible(false);
        this.shooter.bulletsInFlight = (byte)(this.shooter.bulletsInFlight - 1);
        new AnimatedSprite(0, this.screenX + this.dx * (LevelMap.tileSize >> 1), this.screenY + this.dy *
                           (LevelMap.tileSize >> 1));
    }


    /**
     * Unlike hit(), this sends no state and leaves the shooter's bullet count alone.
     */
    public final void explodeAt(int tx, int ty)
    {
        this.setVisible(false);
        new AnimatedSprite(0, this.screenX + tx * (LevelMap.tileSize >> 1), this.screenY + ty *
                           (LevelMap.tileSize >> 1));
    }


    /**
     * Sent only when an effect is set, and only types 1-3 are valid. Bytes 0-1 hold the id, low
     * byte first. Type 1 adds x, y (16 bits each) and the anchor, type 2 adds x and y, type 3 adds
     * dx and dy. The tag is type|64, e.g. 65 for type 1.
     */
    private void sendState(int type)
    {
        if (this.effect != null)
        {
            byte[] payload = null;
            int spriteId = super.id;

            switch (type)
            {
            case 1:
                payload = new byte[7];
                payload[2] = (byte)this.x;
                payload[3] = (byte)(this.x >> 8);
                payload[4] = (byte)this.y;
                payload[5] = (byte)(this.y >> 8);
                payload[6] = (byte)this.anchor;
                break;
            case 2:
                payload = new byte[6];
                payload[2] = (byte)this.x;
                payload[3] = (byte)(this.x >> 8);
                payload[4] = (byte)this.y;
                payload[5] = (byte)(this.y >> 8);
                break;
            case 3:
                payload = new byte[4];
                payload[2] = (byte) this.dx;
                payload[3] = (byte) this.dy;
                break;
            default:
                break;
            }

            payload[0] = (byte) spriteId;
            payload[1] = (byte) (spriteId >> 8);
            this.effect.enqueue(new TaggedData((byte) (type | 64), payload));
        }
    }

    /**
     * Moves without collision checks or state messages.
     */
    public final void moveTo(int x, int y)
    {
        super.setPosition(x, y);
        this.x = x;
        this.y = y;
        this.screenX = x;
        this.screenY = y;
    }
}
