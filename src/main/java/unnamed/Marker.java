/*
 * Sprite layer pinned at its own x,y offset, which moveBy shifts. playing is set when a sequence
 * starts and cleared when it ends, so callers can poll whether the animation is running.
 */
package unnamed;

public final class Marker extends SpriteLayer
{
    public int x;
    public int y;
    private byte flip;
    public boolean playing;

    public Marker(SpriteData data, int x, int y)
    {
		super(data);
        this.x = x;
        this.y = y;
    }

    public final void onSequenceChanged()
    {
        playing = true;
    }

    public final void onSequenceEnd()
    {
        playing = false;
    }

    public final byte getFlip()
    {
        return flip;
    }

    public final int getOffsetX()
    {
        return x;
    }

    public final int getOffsetY()
    {
        return y;
    }

    public final void moveBy(int dx, int dy)
    {
        this.x += dx;
        this.y += dy;
    }
}
