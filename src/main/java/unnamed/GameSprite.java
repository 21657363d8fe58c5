package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameSprite {
    public short width;
    public short height;
    public byte[][] footprint;
    public int screenX;
    public int screenY;
    public int depth;
    public int depthTieBreak;

    public abstract void moveTo(short x, short y);

    public abstract void tick2();

    public abstract void paint(Graphics g);

    public abstract void reset();

    public final boolean isOffScreen() {
        return this.screenX + 50 < 0 || this.screenX - 50 > 320 || this.screenY + 50 < 0 || this.screenY - 50 > 240;
    }

    public boolean isBehind(Object other) {
        if (this.depth > ((GameSprite)other).depth) {
            return false;
        } else if (this.depth == ((GameSprite)other).depth) {
            return this.depthTieBreak > ((GameSprite)other).depthTieBreak;
        } else {
            return true;
        }
    }

    public int getPriority() {
        return 0;
    }

    public void idle() {
    }
}
