/*
 * Base class for loading screens. Subclasses supply update and paint, set barImage and advance
 * percent, and can call drawProgress to draw a random tip, picked once at construction, above a
 * progress bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class LoadingScreen
{
	public Image barImage;
	public int percent;

	public int tipIndex = 0;
	public LoadingScreen()
	{
		tipIndex = DrawUtils.randomInRange(0, GameStrings.skillDescriptions.length - 1);
	}
	public abstract void update();
	public abstract void paint(Graphics g);

	// Draws a tip text and a progress bar showing loading percentage
	public final void drawProgress(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		g.setColor(0xffffff);
		DrawUtils.drawWrappedString(g, GameStrings.skillDescriptions[tipIndex], 160, 70, Graphics.TOP | Graphics.HCENTER, 160);
		g.drawImage(barImage, (320 - barImage.getWidth()) >> 1, 190, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x1b1c26);
		// The dark fill hides the unloaded part of the bar. It starts 8 px in plus percent of the
		// bar width and shrinks from 144 px by that same amount.
		g.fillRect(((320 - barImage.getWidth()) >> 1) + 8 + percent * barImage.getWidth() / 100, 197, (16 + 120 + 8) - percent * barImage.getWidth() / 100, 18);
		g.setColor(0xffffff);
		g.drawString(percent + "%", 160, 200, Graphics.TOP | Graphics.HCENTER);
	}
}
