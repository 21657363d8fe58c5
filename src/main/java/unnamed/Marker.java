package unnamed;

public final class Marker extends SpriteLayer
{
    public int x;
    public int y;
    private byte tag;
    public boolean highlighted;

    public Marker(SpriteData data, int x, int y)
    {
		super(data);
        this.x = x;
        this.y = y;
    }

    public final void onSequenceChanged()
    {
        highlighted = true;
    }

    public final void onSequenceEnd()
    {
        highlighted = false;
    }

    public final byte getFlip()
    {
        return tag;
    }

    public final int getOffsetX()
    {
        return x;
    }

    public final int getOffsetY()
    {
        return y;
    }

    public final void setPosition(int ox, int oy)
    {
        this.x += ox;
        this.y += oy;
    }
}
