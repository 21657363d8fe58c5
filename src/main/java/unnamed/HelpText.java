/*
 * Draws a bordered box of word-wrapped text read from a resource, showing only the lines that fit,
 * starting at firstLine. The constructor wraps the text once, and each draw paints the background,
 * two nested frames and the visible lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 带边框、自动换行的说明文字，从资源读入；firstLine 为滚动到的首行
public final class HelpText {
	public int background;
	public String[] lines;
	public int firstLine = 0;
	private int width;
	private int height;
	private int outerColor;
	private int innerColor;

	public HelpText(int width, int height, String resource) {
		this.width = width;
		this.height = height;
		// Text is wrapped to width minus 6, which leaves a 3-pixel inset on each side for the
		// frames.
		lines = DrawUtils.wrapText(DrawUtils.readUtfResource(resource), width - 6);
	}

	public final void setColors(int outerColor, int innerColor) {
		this.outerColor = outerColor;
		this.innerColor = innerColor;
	}

	// 可见的行数
	public final int visibleLines() {
		// Integer division drops a line that would only partly fit; for example, a height of 100
		// with a 16-pixel font gives 94/16 = 5 lines.
		return (height - 6) / Assets2.font.getHeight();
	}

	public final void draw(Graphics g, int x, int y) {
		g.setColor(background);
		g.fillRect(x, y, width, height);
		g.setColor(outerColor);
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(innerColor);
		g.drawRect(x + 1, y + 1, width - 3, height - 3);
		g.setColor(0);
		g.setClip(x + 3, y + 3, width - 6, height - 6);
		for (int i = 0; i < visibleLines() && firstLine + i < lines.length; i++) {
			g.drawString(lines[firstLine + i], x + 3, y + 3 + i * Assets2.font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		// Resets the clip to the full 320x240 screen so that later drawing is not confined to this
		// box.
		g.setClip(0, 0, 320, 240);
	}
}
