/*
 * Loads one image as a grid of equal frames and draws a single frame by index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
  private Image image;
  private byte offsetX;
  private byte offsetY;
  public short frameWidth;
  public short frameHeight;
  public byte columns;
  public byte rows;

  public Sprite(String path, byte columns, byte rows, int offsetX, int offsetY)
  {
    image = ImageLoader.loadImage(path);
    frameWidth = (short)(image.getWidth() / columns);
    frameHeight = (short)(image.getHeight() / rows);
    this.offsetX = (byte)offsetX;
    this.offsetY = (byte)offsetY;
    this.columns = columns;
    this.rows = rows;
  }

  public final void drawFrame(int index, Graphics g, int x, int y, int flip, int anchor)
  {
    // Frames are indexed row by row; e.g. with 2 columns, index 3 is column 1, row 1. The stored
    // offset shifts the point before drawRegion applies flip and anchor.
    g.drawRegion(image, (index % columns) * frameWidth, (index / columns) * frameHeight, frameWidth, frameHeight, flip, x - offsetX, y - offsetY, anchor);
  }
}
