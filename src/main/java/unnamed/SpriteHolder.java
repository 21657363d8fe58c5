package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteHolder implements Actor
{
	public Marker sprite;


	public final int getLayer()
	{
		return 0;
	}


	public final int getLife()
	{
		return 0;
	}


	public final byte getKind()
	{
		return 0;
	}


	public final void tick()
	{
	}


	public final void paint(Graphics g)
	{
		sprite.drawAll(g);
	}
}
