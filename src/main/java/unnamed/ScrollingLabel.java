/*
 * Scrolls one line of text leftwards across a 320-pixel-wide area. Scrolling starts after a pause
 * of 20 ticks and repeats for the number of passes the caller stores in loops, after which done
 * becomes true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingLabel {
	public boolean done;
	private short x;
	private short y;
	private short offset;
	private String text;
	private byte speed;
	public byte loops;
	private short frames;
	private short textWidth;

	public ScrollingLabel(short x, short y, short w, short h) {
		this.done = true;
		this.offset = 0;
		this.x = x;
		this.y = y;
		this.speed = 3;
		this.frames = 0;
		this.textWidth = 0;
	}

	public final void reset(short x, short y, short w, short h) {
		this.offset = 0;
		this.x = x;
		this.y = y;
		this.speed = 3;
		this.frames = 0;
		this.textWidth = 0;
	}

	public final void setText(String text) {
		offset = 0;
		frames = 0;
		this.text = text;
		char[] tempBuf = new char[this.text.length()];
		this.text.getChars(0, tempBuf.length, tempBuf, 0);
		this.textWidth = (short) Assets2.font.charsWidth(tempBuf, 0, tempBuf.length);
		done = false;
	}

	public final void draw(Graphics g, int color) {
		g.setColor(color);
		g.drawString(text, this.x + this.offset, this.y + 3, Graphics.TOP | 
				Graphics.LEFT);
		g.setClip(0, 0, 320, 240);
	}

	/**
	 * Frames is held at 20 once the pause is over, so it cannot overflow. A pass ends when the
	 * text has moved more than its own width plus 320 pixels. With a width of 100 and a speed of
	 * 3, that takes 141 moving ticks.
	 */
	public final void tick() {
	    frames++;
	    if (frames < 20) {
	      return;
	    }
	    frames = 20;
	    offset -= this.speed;
	    if (-offset <= textWidth + 320) {
	      return;
	    }
	    loops--;
	    if (loops <= 0) {
	      loops = 0;
	      done = true;
	    }
	    this.offset = 0;
	  }

	public final boolean endsWithText(String text) {
		if(this.text.endsWith(text))
			return true;
		else
			return false;
			
	}
}
