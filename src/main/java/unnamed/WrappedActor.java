/*
 * Adapts an Actor to a SpriteLayer: sequence end, flip and draw position are forwarded to the
 * wrapped actor, so the animation follows its placement, while sequence changes and moves are
 * ignored.
 */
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
        target.onSequenceEnd();
    }

    public final byte getFlip()
    {
        return target.getFlip();
    }

    public final int getOffsetX()
    {
        return target.getDrawX();
    }

    public final int getOffsetY()
    {
        return target.getDrawY();
    }

    public final void moveBy(int x, int y)
    {
    }
}
