/*
 * Base for map objects that move, update and paint themselves: subclasses supply those steps,
 * while this class holds tile, screen and world coordinates, an off-screen test and an ordering by
 * world position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameSprite {
    public short tileX;
    public short tileY;
    public byte[][] footprint;
    public int screenX;
    public int screenY;
    public int worldY;
    public int worldX;

    public abstract void moveTo(short x, short y);

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void updatePosition();

    /**
     * True when the sprite is more than 50 pixels outside the 320x240 screen; a screenX of -51
     * counts as off screen, -50 does not.
     */
    public final boolean isOffScreen() {
        return this.screenX + 50 < 0 || this.screenX - 50 > 320 || this.screenY + 50 < 0 || this.screenY - 50 > 240;
    }

    /**
     * Smaller worldY comes first; on equal worldY the larger worldX does. other must be a
     * GameSprite or the cast throws ClassCastException.
     */
    public boolean isBehind(Object other) {
        if (this.worldY > ((GameSprite)other).worldY) {
            return false;
        } else if (this.worldY == ((GameSprite)other).worldY) {
            return this.worldX > ((GameSprite)other).worldX;
        } else {
            return true;
        }
    }

    public int getRange() {
        return 0;
    }

    public void animate() {
    }
}
