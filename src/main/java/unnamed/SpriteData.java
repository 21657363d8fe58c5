/*
 * Holds one animation set's tables as public arrays plus a Vector of images; only directDraw is
 * set here, and every table stays null until other code fills it.
 */
package unnamed;

import java.util.Vector;

// 动画数据：SpriteSetLoader 读入，SpriteLayer 按相同布局使用
public final class SpriteData {
    public short[] sequenceBounds;
    public short[] frameInfo;
    public short[] commandRanges;
    public short[] commands;
    public short[] imageParts;
    public short[] imageBase;
    public int[] arcs;
    public int[] lines;
    public int[] rects;
    public int[] roundRects;
    public short[] markerSizes;
    public Vector images = new Vector();
    public boolean directDraw;

    public SpriteData(boolean directDraw) {
        this.directDraw = directDraw;
    }
}
