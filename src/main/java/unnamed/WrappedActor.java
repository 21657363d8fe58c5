package unnamed;

public final class WrappedActor extends SpriteLayer
{
    private Actor target;

    public WrappedActor(SpriteData data, Actor target)
    {
		super(data);
        this.target = target;
    }

    public final void onSequenceChanged()
    {
    }

    public final void onSequenceEnd()
    {
        target.tick();
    }

    public final byte getFlip()
    {
        return target.getKind();
    }

    public final int getOffsetX()
    {
        return target.getLayer();
    }

    public final int getOffsetY()
    {
        return target.getLife();
    }

    public final void setPosition(int x, int y)
    {
    }
}
