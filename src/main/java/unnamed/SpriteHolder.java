/*
 * Wraps one Marker as an Actor. paint draws it, the position getters return 0, and sprite must be
 * set first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteHolder implements Actor
{
	public Marker sprite;


	public final int getDrawX()
	{
		return 0;
	}


	public final int getDrawY()
	{
		return 0;
	}


	public final byte getFlip()
	{
		return 0;
	}


	public final void onSequenceEnd()
	{
	}


	public final void paint(Graphics g)
	{
		sprite.drawAll(g);
	}
}
