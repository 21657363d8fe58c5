/*
 * Wraps a text into lines that fit a width and shows them in a fixed box, scrolling back and
 * forth. update moves the offset two pixels per call and pauses at each end, and draw paints the
 * lines that the offset brings into view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    // 数据
    public String[] lines;
    private int width, height;

    // 配置
    private int scrollSpeed = 2; // 滚动速度
    private int textColor = 0xC08A43; // 文字颜色
    public int scrollOffset;     // 当前纵向偏移
    public byte direction;          // 0 向上，1 向下
    public byte pauseCounter;      // 到端点暂停计时
    private int lineHeight;
    public byte directionForward  = 0; // 0 向上
    public byte directionBackward  = 1;// 1 向下

    public ScrollText(String text, int width, int height) {
        this.width = width;
        this.height = height;
        lineHeight =  Assets2.font.getHeight();
        lines = DrawUtils.wrapText(text, width);
    }


    // 绘制
    public final void draw(Graphics g, int x, int y) {
        g.setClip(x, y, width, height);
        g.setColor(textColor);
        // 防止越界
        g.setClip(x, y, width, height);
        int startLine = scrollOffset / lineHeight;
        for (int i = 0; i < lines.length; i++) {
            if (i + startLine < lines.length) {
                g.drawString(lines[i + startLine], x,
                        y - (scrollOffset - startLine * lineHeight) + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Restores the full 320x240 clip so later drawing is not cut to this box.
        g.setClip(0, 0, 320, 240);
    }
    public final void update() {
        if (direction == directionForward) {
            scrollOffset += scrollSpeed;
            // When all lines fit in the box there is nothing to scroll, so the offset is pinned to
            // 0 and direction never flips.
            if (lines.length * lineHeight - height <= 0) {
                scrollOffset = 0;
                System.out.println("0");
                return;
            }
            // 到底触发向下（带停顿）
            if (scrollOffset > lines.length * lineHeight - height) {
                scrollOffset = lines.length * lineHeight - height;
                // The offset stays clamped while pauseCounter climbs; on the sixth update at the
                // end the counter exceeds 5, resets and reverses direction.
                pauseCounter++;
                if (pauseCounter > 5) {
                    pauseCounter = 0;
                    direction = directionBackward;
                    System.out.println("up");
                }
            }
        } else {
            scrollOffset -= scrollSpeed;
            // 到顶触发向上（带停顿）
            if (scrollOffset <= 0) {
                scrollOffset = 0;
                pauseCounter++;
                if (pauseCounter > 5) {
                    pauseCounter = 0;
                    System.out.println("down");
                    direction = directionForward;
                }
            }
        }
    }
}
