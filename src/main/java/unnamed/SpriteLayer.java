/*
 * Plays and draws a sprite animation described by a SpriteData. A sequence, chosen with setFrame,
 * covers an inclusive range of subframes. Each subframe has four values: a draw-list index, a
 * duration in ticks, and an x and y move. A draw list is a range of four-value commands: part
 * index, x, y and type. The type selects an image part or a shape. Subclasses supply the screen
 * offset, the flip (1 is horizontal, 2 is vertical), the movement, and callbacks for a sequence
 * change or a sequence end.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SpriteLayer {

  private SpriteData data;
  public int frame;
  private int subFrame;
  private int frameCount;
  public int loopLimit;
  private int frameTicks;
  private int imageIndex;
  private int[] markerBox;

  public SpriteLayer(SpriteData data) {
    this.markerBox = new int[4];
    this.data = data;
  }

  /**
   * The bounds are inclusive, so a sequence with bounds 4 and 7 has 4 subframes. The callback runs
   * after setSubFrame, so it already sees the new image index.
   */
  public final void setFrame(int frame) {
    this.frame = frame;
    int idx = this.frame << 1;
    frameCount = data.sequenceBounds[idx + 1] - data.sequenceBounds[idx] + 1;
    setSubFrame(0);
    onSequenceChanged();
  }

  public final void setSubFrame(int frame) {
    this.subFrame = frame;
    this.frameTicks = 0;
    int idx = data.sequenceBounds[this.frame << 1] + this.subFrame;
    imageIndex = data.frameInfo[idx << 2];
  }

  public final int sequenceCount() {
    return data.sequenceBounds.length >>> 1;
  }

  /**
   * A command whose type is 15 is a marker. Markers are counted here and located by findMarker,
   * but drawEntry draws nothing for them.
   */
  public final int countMarkers() {
    int count = 0;
    int b = data.commandRanges[imageIndex << 1];
    for (short e = data.commandRanges[(imageIndex << 1) + 1]; b < e;) {
      b += 3;
      byte t = (byte) data.commands[b++];
      if (t == 15) {
        count++;
      }
    }
    return count;
  }

  /**
   * Finds the marker at position idx among the type-15 commands of the current draw list, or
   * returns null. The same markerBox array is filled and returned on every call, so a later call
   * overwrites an earlier result. Under the layer's flip the box is mirrored around the origin,
   * using its width or height.
   */
  public final int[] findMarker(int idx) {
    int idx2 = -1;
    int b = data.commandRanges[imageIndex << 1];
    for (short e = data.commandRanges[(imageIndex << 1) + 1]; b < e;) {
      short imgi = data.commands[b++];
      int x = data.commands[b++];
      int y = data.commands[b++];
      byte t = (byte) data.commands[b++];
      if (t == 15) {
        idx2++;
        if (idx2 == idx) {
          int i = imgi << 1;
          markerBox[2] = data.markerSizes[i];
          markerBox[3] = data.markerSizes[i + 1];
          t = getFlip();
          if (t == 1) {
            x = -x - markerBox[2];
          } else if (t == 2) {
            y = -y - markerBox[3];
          }
          markerBox[0] = x;
          markerBox[1] = y;
          return markerBox;
        }
      }
    }
    return null;
  }

  /**
   * A subframe is held while frameTicks is below its duration. After the last subframe, a negative
   * loopLimit calls onSequenceEnd and stays on that subframe. Otherwise playback restarts at
   * subframe loopLimit. When playback moves to a new subframe, that subframe's move, mirrored by
   * the flip, is passed to moveBy, and the move itself counts as one tick.
   */
  public final void advance() {
    int idx = data.sequenceBounds[frame << 1] + subFrame;
    if (frameTicks < data.frameInfo[(idx << 2) + 1]) {
      frameTicks++;
      return;
    }
    if (subFrame >= frameCount - 1) {
      if (loopLimit < 0) {
        onSequenceEnd();
        return;
      }
      subFrame = loopLimit - 1;
    }
    setSubFrame(subFrame + 1);
    idx = data.sequenceBounds[frame << 1] + subFrame;
    short x = data.frameInfo[(idx << 2) + 2];
    short y = data.frameInfo[(idx << 2) + 3];
    moveBy(getFlip() == 1 ? -x : x, getFlip() == 2 ? -y : y);
    frameTicks++;
  }

  /**
   * drawImageFrame narrows the clip to each image part, so the caller's clip is saved and restored
   * after each entry.
   */
  public final void drawAll(Graphics g) {
    int b = data.commandRanges[imageIndex << 1];
    short e = data.commandRanges[(imageIndex << 1) + 1];

    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();

    while (b < e) {
      short i = data.commands[b++];
      int x = data.commands[b++];
      int y = data.commands[b++];
      byte t = (byte) data.commands[b++];
      drawEntry(g, x, y, i, t);
      g.setClip(cx, cy, cw, ch);
    }
  }

  /**
   * Even types are image parts: bits 3 to 7 give the image group and bits 1 and 2 give the part's
   * own flip. For example, type 26 means group 3 with flip 1. Odd types 1 and 3 are arcs, 5 is a
   * line, 7 and 9 are rectangles, and 11 and 13 are rounded rectangles, with the higher value of
   * each pair filled. Any other odd type, such as 15, draws nothing.
   */
  public final void drawEntry(Graphics g, int x, int y, int idx, byte type) {
    int offset;
    if ((type & 1) == 0) {
      byte t = (byte) ((type & 248) >> 3);
      byte o = (byte) (type & 7);
      drawImageFrame(g, x, y, t, idx, (byte) (o >> 1));
    } else if ((type == 1) || (type == 3)) {
      offset = idx * 5;
      drawArc(g, x, y, data.arcs[offset], data.arcs[offset + 1], data.arcs[offset + 2], data.arcs[offset + 3], data.arcs[offset + 4], type == 3);

    } else if (type == 5) {
      offset = idx * 3;
      drawLine(g, x, y, data.lines[offset], data.lines[offset + 1], data.lines[offset + 2]);

    } else if ((type == 7) || (type == 9)) {
      offset = idx * 3;
      drawRect(g, x, y, data.rects[offset], data.rects[offset + 1], data.rects[offset + 2], type == 9);

    } else if ((type == 11) || (type == 13)) {
      offset = idx * 5;
      drawRoundRect(g, x, y, data.roundRects[offset], data.roundRects[offset + 1], data.roundRects[offset + 2], data.roundRects[offset + 3], data.roundRects[offset + 4], type == 13);
    }
  }

  /**
   * The part's flip is combined with the layer's flip. Equal flips cancel to none, and if one of
   * them is 0 the other one is used. Horizontal and vertical together cannot be drawn, so that
   * case is skipped.
   */
  public final void drawImageFrame(Graphics g, int x, int y, byte group, int part, byte flip) {
    int srcX = data.imageParts[part * 4 + 0];
    int srcY = data.imageParts[part * 4 + 1];
    short w = data.imageParts[part * 4 + 2];
    short h = data.imageParts[part * 4 + 3];

    byte drawFlip = 0;
    byte layerFlip = getFlip();
    if (flip == layerFlip) {
      drawFlip = 0;
    } else if ((flip == 0) || (layerFlip == 0)) {
      drawFlip = (byte) (flip + layerFlip);
    } else {
      System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
      return;
    }
    if (layerFlip == 1) {
      x = -x - w;
    } else if (layerFlip == 2) {
      y = -y - h;
    }
    Image img;
    // In direct mode each group holds pre-cut images indexed from imageBase for that group.
    // Otherwise each group is one sheet, which is clipped to the part's rectangle and drawn
    // shifted by the part's source position.
    if (data.directDraw) {
      img = ((Image[][]) data.images.elementAt(group))[(part - data.imageBase[group])][0];
      int px1 = x + getOffsetX();
      int py1 = y + getOffsetY();
      if (drawFlip == 0) {
        g.drawImage(img, px1, py1, 20);
      } else if (drawFlip == 1) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        dg.drawImage(
                img,
                px1,
                py1,
                Graphics.TOP | Graphics.LEFT,
                DirectGraphics.FLIP_HORIZONTAL);
      } else if (drawFlip == 2) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        dg.drawImage(
        		img,
        		px1,
        		py1,
        		Graphics.TOP | Graphics.LEFT,
        		DirectGraphics.FLIP_VERTICAL);
      }
    } else {
      img = ((Image) data.images.elementAt(group));
      int flippedSrcX = srcX;
      int flippedSrcY = srcY;
      // Flipping the whole sheet moves the part to the mirrored spot. For example, a sheet 64 wide
      // with a part at 10 that is 16 wide gives 64 - 16 - 10 = 38.
      if (drawFlip == 1) {
        flippedSrcX = img.getWidth() - w - flippedSrcX;
      } else if (drawFlip == 2) {
        flippedSrcY = img.getHeight() - h - flippedSrcY;
      }
      int px1 = x + getOffsetX();
      int py1 = y + getOffsetY();

      g.clipRect(px1, py1, w, h);

      if (drawFlip == 0) {
        g.drawImage(img, px1 - srcX, py1 - srcY, Graphics.TOP | Graphics.LEFT);
      } else if (drawFlip == 1) {
          DirectGraphics dg = DirectUtils.getDirectGraphics(g);

          dg.drawImage(
          		img,
          		px1 - flippedSrcX,
          		py1 - flippedSrcY,
          		Graphics.TOP | Graphics.LEFT,
          		DirectGraphics.FLIP_HORIZONTAL);
      } else if (drawFlip == 2) {
    	  DirectGraphics dg = DirectUtils.getDirectGraphics(g);

          dg.drawImage(
          		img,
          		px1 - flippedSrcX,
          		py1 - flippedSrcY,
          		Graphics.TOP | Graphics.LEFT,
          		DirectGraphics.FLIP_VERTICAL);
      }
    }
  }

  public final void drawArc(Graphics g, int x, int y, int w, int h, int startAngle, int arcAngle, int color, boolean filled) {
    byte t = getFlip();
    if (t == 1) {
      x = -x - w;
    } else if (t == 2) {
      y = -y - h;
    }
    int px1 = x + getOffsetX();
    int py1 = y + getOffsetY();

    g.setColor(color);
    if (filled) {
      g.fillArc(px1, py1, w, h, startAngle, arcAngle);
    } else {
      g.drawArc(px1, py1, w, h, startAngle, arcAngle);
    }
  }

  /**
   * Only endpoints are mirrored here, so no width term is needed, unlike the boxed shapes, which
   * subtract their width or height.
   */
  public final void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
    byte t = getFlip();
    if (t == 1) {
      x1 = -x1;
      x2 = -x2;
    } else if (t == 2) {
      y1 = -y1;
      y2 = -y2;
    }
    int px1 = x1 + getOffsetX();
    int px2 = x2 + getOffsetX();
    int py1 = y1 + getOffsetY();
    int py2 = y2 + getOffsetY();

    g.setColor(color);
    g.drawLine(px1, py1, px2, py2);
  }

  public final void drawRect(Graphics g, int x, int y, int w, int h, int color, boolean filled) {
    g.setColor(color);
    byte t = getFlip();
    if (t == 1) {
      x = -x - w;
    } else if (t == 2) {
      y = -y - h;
    }
    int px1 = x + getOffsetX();
    int py1 = y + getOffsetY();

    if (filled) {
      g.fillRect(px1, py1, w, h);
    } else {
      g.drawRect(px1, py1, w, h);
    }
  }

  public final void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcWidth, int arcHeight, int color, boolean filled) {
    byte t = getFlip();
    if (t == 1) {
      x = -x - w;
    } else if (t == 2) {
      y = -y - h;
    }
    int px1 = x + getOffsetX();
    int py1 = y + getOffsetY();

    g.setColor(color);
    if (filled) {
      g.fillRoundRect(px1, py1, w, h, arcWidth, arcHeight);
    } else {
      g.drawRoundRect(px1, py1, w, h, arcWidth, arcHeight);
    }
  }

  /**
   * Screen origin added to every drawn coordinate.
   */
  public abstract int getOffsetX();

  public abstract int getOffsetY();

  public abstract void moveBy(int x, int y);

  public abstract byte getFlip();

  public abstract void onSequenceChanged();

  public abstract void onSequenceEnd();
}
