/*
 * Implements a small markup browser on an LCDUI Canvas. A loader thread (run) reads a page from a
 * bundled resource or through the subclass fetch hooks, and parseDocument turns its entries into
 * nested Hashtables: page state, then forms holding items holding elements, with every number kept
 * as a string. paint walks that tree each frame and draws it, and it also rewrites the tree by
 * growing heights and splitting overflowing cells onto new lines. Key and pointer handlers only
 * set navState, gameAction and pendingAction; moveFocus carries out focus moves and activations
 * during the next paint, and performPendingAction runs queued actions. initialize must run first,
 * and loadState (0 idle, 1 pending, 2 loading) gates input, tree rewriting and the progress bar.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 浏览器画布，提供页面解析、渲染及导航功能
 */
public abstract class BrowserCanvas extends Canvas implements Runnable, CommandListener {

    /** 是否全屏显示 */
    private boolean fullScreen = true;

    /** MIDlet 引用 */
    private MIDlet midlet;

    /** 左软键键码 */
    public int leftKeyCode;

    /** 右软键键码 */
    public int rightKeyCode;

    /** 屏幕宽度 */
    public int width;

    /** 屏幕高度 */
    public int height;

    /** 查询键数组 */
    public static String[] lookupKeys = {"lk_status", "lk_value"};

    /** 起始URL */
    public String startUrl = "";

    /** 页面模板（/b.lk） */
    public String pageTemplate = "";

    /** 页面状态信息 */
    public Hashtable state;

    /** 表单列表 */
    public Vector forms;

    /** 图片缓存 */
    public Hashtable imageCache;

    /** 行高 */
    public int lineHeight = 0;

    /** Y轴偏移 */
    public int yOffset = 20;

    /** 颜色数组 */
    private int[] colors = null;

    /** 焦点元素所在表单索引 */
    public int focusIndex = 0;

    /** 当前Y坐标 */
    private int cursorY = 0;

    /** 当前X坐标 */
    private int cursorX = 0;

    /** 总高度 */
    public int totalHeight = 0;

    /** 确定命令 */
    public Command okCommand;

    /** 返回命令 */
    public Command backCommand;

    /** 当前页面请求 */
    public Hashtable currentPage;

    /** 上一页面请求 */
    public Hashtable previousPage;

    /** 当前焦点元素 */
    public Hashtable focusedElement = null;

    /** 可选元素列表 */
    public Vector selectables;

    /** 可选元素边界列表 */
    public Vector selectableBounds;

    /** 导航状态 */
    public byte navState = 0;

    /** 允许移动焦点的最早时间 */
    private long focusMoveTime = 50;

    /** 进度条位置 */
    public int progressPos = 0;

    /** 滚动Y坐标 */
    public int scrollY = 0;

    /** 消息文本 */
    public String message = null;

    /** 加载状态：0-空闲 1-待加载 2-加载中 */
    public byte loadState;

    /** 待执行操作 */
    public byte pendingAction;

    /** 游戏动作码 */
    public static int gameAction = 0;

    /** 是否正在加载 */
    public boolean loading = false;

    /** 弹出菜单 */
    public Hashtable popupMenu;

    /** 函数映射表 */
    public Hashtable functions = new Hashtable();

    /** 上次指针Y坐标 */
    public int lastPointerY;

    /** 拖拽偏移量 */
    public int dragDelta;

    /** 指针是否按下 */
    private boolean pointerHeld = false;

    /** 提示框颜色 [背景,外边框,中边框,内边框,文字] */
    public int[] alertColors;

    /** 菜单颜色 [背景,边框,分隔线,选中背景,文字,禁用文字] */
    public int[] menuColors;

    /** 焦点颜色 [背景,边框,闪烁] */
    public int[] focusColors;

    /** 指针X坐标 */
    private int pointerX;

    /** 指针Y坐标 */
    private int pointerY;

    /** 输入延迟计时 */
    private long lastInputTime = 0;

    /** 保存的软键文本（右） */
    private String savedRightText = "";

    /** 保存的软键URL（右） */
    private String savedRightUrl = "";

    /** 保存的软键文本（左） */
    private String savedLeftText = "";

    /** 保存的软键URL（左） */
    private String savedLeftUrl = "";

    /** 占位图片 */
    public static Image placeholderImage = Image.createImage(16, 16);

    // --- 属性键名常量 ---

    /** 组件键 */
    public static String componentKey = "component";

    /** 背景色键 */
    public static String backgroundColorKey = "background-color";

    /** 宽度键 */
    public static String widthKey = "width";

    /** 高度键 */
    public static String heightKey = "height";

    /** 内容键 */
    public static String bodyKey = "body";

    /** 动作键 */
    public static String actionKey = "action";

    /** 目标键 */
    public static String targetKey = "target";

    /** 边框颜色键 */
    public static String borderColorKey = "bordercolor";

    /** 对齐键 */
    public static String alignKey = "align";

    /** 类型键 */
    public static String typeKey = "type";

    /** 值键 */
    public static String valueKey = "value";

    /** 名称键 */
    public static String nameKey = "name";

    /** 输入最大长度键 */
    public static String maxLengthKey = "maxlength";

    /** 输入校验方式键 */
    public static String formatKey = "format";

    /** 文本键 */
    public static String textKey = "text";

    /** 文本颜色键 */
    public static String colorKey = "color";

    /** X轴偏移键 */
    public static String moveXKey = "moveX";

    /** 滚动方向键 */
    public static String scrollDirectionKey = "aspect";

    /** 下划线键 */
    public static String underlinedKey = "underlined";

    /** 边框宽度键 */
    public static String borderWidthKey = "borderwidth";

    /** URL键 */
    public static String hrefKey = "href";

    /** 图片URL键 */
    public static String srcKey = "src";

    /** 自动刷新秒数 */
    public static String refreshCountKey = "refresh-count";

    /** 自动刷新URL */
    public static String refreshUrlKey = "refresh-url";

    /** 最近刷新时间戳 */
    public static String lastRefreshKey = "refresh-time";

    /** X坐标键（普通：元素位置；select：菜单对齐方式） */
    public static String xKey = "x";

    /** Y坐标键 */
    public static String yKey = "y";

    /** 左键文本 */
    public static String leftTextKey = "lttxt";

    /** 右键文本 */
    public static String rightTextKey = "rttxt";

    /** 右键URL */
    public static String rightUrlKey = "rturl";

    /** 左键URL */
    public static String leftUrlKey = "lturl";

    /** select文本列表 */
    public static String textsKey = "texts";

    /** select选中索引 */
    public static String selectedIndexKey = "selected";

    /** select onChange键 */
    public static String onChangeKey = "onchange";

    /** select值列表 */
    public static String valuesKey = "values";

    /** select/input状态 */
    public static String statusKey = "status";

    /** 多选框/单选框状态 */
    public static String checkedKey = "checked";

    /** input加密方式键 */
    public static String encryptKey = "encrypt";

    /** 加密密钥键名 */
    public static String passwordKey = "enkey";

    /** input权限键 */
    public static String readOnlyKey = "popedom";

    /** input提示语 */
    public static String promptKey = "prompt";

    /** input行数 */
    public static String lineCountKey = "lsize";

    /** 二进制数据 */
    public static String dataKey = "data";

    /** 页面头标记 */
    public static String headerTag = "header";

    /** 表单标记 */
    public static String formTag = "form";

    /** 列表项标记 */
    public static String itemTag = "item";

    /** 消息标记 */
    public static String messageTag = "msg";

    /** 默认字体 */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    /** 表单对象 */
    private Form form;

    /** 输入框对象 */
    private TextField inputField = null;

    /** 表单是否打开 */
    public boolean formOpen = false;

    /** 十六进制字符数组 */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    /** 短信结果前缀 */
    public static String smsNote = "";

    /** 短信结果 */
    public static String smsResult = "";

    /**
     * 初始化浏览器画布
     */
    public final void initialize(MIDlet midlet, int width, int height, int yOffset, int leftKey,
            int rightKey, String startUrl, String version, int[] colors, boolean fullScreen) {

        // 是否全屏显示
        this.setFullScreenMode(fullScreen);

        // Needs a colors palette of at least ten entries, since indices up to 9 are read here and
        // by the drawing code. A width or height of 0 falls back to the canvas size. The alert,
        // menu and focus color sets are derived from the palette only while they are still null,
        // so values assigned before this call are kept.
        this.midlet = midlet;
        this.width = width;
        this.height = height;

        // 软键键码
        this.leftKeyCode = leftKey;
        // A soft key code of 0 disables that extra mapping, because keyPressed compares against
        // these codes only when they are nonzero.
        this.rightKeyCode = rightKey;

        // Y 轴偏移量
        this.yOffset = yOffset;

        // 宽度自适应
        this.width = this.width == 0 ? this.getWidth() : this.width;
        // 高度自适应
        this.height = this.height == 0 ? this.getHeight() : this.height;

        // 起始 URL
        this.startUrl = startUrl;

        // 颜色数组
        this.colors = colors;

        // 提示框颜色 [背景,外边框,中边框,内边框,文字]
        if (this.alertColors == null)
            this.alertColors = new int[] {colors[5], colors[1], colors[5], colors[5], colors[0]};

        // 菜单颜色 [背景,边框,分隔线,选中背景,文字]
        if (this.menuColors == null)
            this.menuColors = new int[] {colors[0], colors[6], colors[2], colors[9], colors[1]};

        // 焦点颜色 [背景,边框,闪烁]
        if (this.focusColors == null)
            this.focusColors = new int[] {colors[9], -1, -1};

        // fullScreen
        this.fullScreen = fullScreen;

        // 图片缓存
        this.imageCache = new Hashtable();

        // lineHeight must be set before any page is parsed, because readInput computes input
        // heights from it; the drawing code also assumes it equals the font height.
        this.lineHeight = font.getHeight();

        // The OK command has an empty label. commandAction recognises it by identity, so this same
        // instance must be the one added to the input form.
        this.okCommand = new Command("", Command.OK, 0);
        this.backCommand = new Command("BACK", Command.BACK, 1);

        // readResource expects the resource to hold one DataInputStream UTF record, a two-byte
        // length followed by modified UTF-8, and yields null if reading fails with an IOException.
        this.pageTemplate = readResource("/b.lk");

        String baseName = "";
        this.pageTemplate = replaceAll(this.pageTemplate, baseName, version);

        // 请求数据
        this.currentPage = buildPageRequest(startUrl, null, null, 0);

        // Marks the start page as pending, so the next performPendingAction call starts the loader
        // thread; buildPageRequest gives null here when the start URL is empty.
        this.loadState = 1;
    }

    /**
     * 重绘
     */
    public void paint(Graphics graphics) {

        // Any exception below, for example a missing or non-numeric attribute string, silently
        // ends the frame, so later parts such as the soft key bar and the menus are not drawn that
        // time.
        try {

            graphics.setClip(0, 0, this.width, this.height);
            graphics.setFont(font);

            // The page background is a color already resolved from the palette and stored as a
            // string by readPageAttributes; -1 (no color, or no page yet) falls back to palette
            // entry 0.
            int bgColor = state == null ? -1 :
                    Integer.parseInt(state.get(BrowserCanvas.backgroundColorKey).toString());
            bgColor = bgColor == -1 ? this.colors[0] : bgColor;

            // 背景颜色
            graphics.setColor(bgColor);
            graphics.fillRect(0, 0, this.width, this.height);

            // cursorY accumulates the laid-out height of every row during this pass and ends up as
            // totalHeight, which scrolling and the scrollbar depend on.
            this.cursorY = 0;

            if (forms != null) {

                // A fresh collection pass starts when no list exists yet or when navState 4 asks
                // for a recount. While navState is 5, moveFocus only records each focusable
                // element with its screen bounds and does not move focus.
                if (selectables == null || navState == 4) {
                    selectables = new Vector();
                    selectableBounds = new Vector();

                    // 收集可选元素
                    navState = 5;
                }

                // 表单渲染
                for (int i = 0; i < forms.size(); i++) {
                    // Rows are drawn in document order. drawRow may insert new cells into a row
                    // while iterating, and those cells are drawn in the same pass.
                    drawRow(graphics, (Hashtable) forms.elementAt(i), i);
                }

                // 表单自动刷新
                long refreshed = Long.parseLong(
                        state.get(BrowserCanvas.lastRefreshKey).toString());
                // refresh-time is stamped by run when a load finishes, and refresh-count is in
                // seconds; for example a count of 30 gives an interval of 30000 ms after that
                // timestamp.
                long interval = Long.parseLong(
                        state.get(BrowserCanvas.refreshCountKey).toString()) * 1000;

                // Nothing fires while the timestamp is 0 or the page has no refresh count.
                if (refreshed > 0 && interval > 0
                        && System.currentTimeMillis() - refreshed >= interval) {
                    if (state.get(BrowserCanvas.refreshUrlKey) != null
                            && !"".equals(state.get(BrowserCanvas.refreshUrlKey))) {
                        // With a refresh URL the request is replaced by a new one for that URL.
                        // Without one the current request is kept, so the same page reloads.
                        this.currentPage = this.buildPageRequest(
                                state.get(BrowserCanvas.refreshUrlKey).toString(), null, null, 0);
                    }
                    // loadState 1 queues the load for performPendingAction. The timestamp is then
                    // cleared, so the refresh fires once and waits until run stamps the next
                    // finished load.
                    loadState = 1;

                    // 重置时间戳
                    state.put(BrowserCanvas.lastRefreshKey, "0");
                }
            }

            // totalHeight is the full content height at scroll offset zero, not the visible
            // height.
            this.totalHeight = this.cursorY;

            // 可选元素处理完毕后恢复状态
            if (navState == 5) {
                // -1 ends the collection pass, so later frames reuse the collected lists until
                // something sets navState back to 4.
                navState = -1;
            }

            // Row drawing leaves arbitrary clip rectangles behind, so the clip is reset to the
            // full screen before the overlays are drawn.
            graphics.setClip(0, 0, this.width, this.height);

            // 提示信息
            int msgHeight = 0;
            if (message != null && !message.equals("")) {
                // Alert lines are wrapped to three quarters of the screen width; for a 240 pixel
                // screen that is 180 pixels.
                String[] lines = wrapText(message, font, (this.width / 4) * 3);

                int maxWidth = 0;
                for (int i = 0; i < lines.length; i++) {
                    if (maxWidth < font.stringWidth(lines[i])) {
                        maxWidth = font.stringWidth(lines[i]);
                    }
                }

                // Six pixels of padding widen the text block. The three rectangles below step
                // inward one pixel each from the padded box, using alert colors 1, 2 and 3.
                maxWidth += 6;

                msgHeight = lineHeight * lines.length;

                int x = (this.width - maxWidth) / 2;
                // The box is centered on the screen and then raised by yOffset.
                int y = (this.height - msgHeight) / 2 - this.yOffset;

                // 背景
                graphics.setColor(alertColors[0]);
                graphics.fillRect(x - 6, y - 2, maxWidth + 12, msgHeight + 4);

                // 外边框
                graphics.setColor(alertColors[1]);
                graphics.drawRect(x - 6, y - 2, maxWidth + 12, msgHeight + 4);
                // 边框内层
                graphics.setColor(alertColors[2]);
                graphics.drawRect(x - 5, y - 1, maxWidth + 10, msgHeight + 2);
                // 边框最内层
                graphics.setColor(alertColors[3]);
                graphics.drawRect(x - 4, y, maxWidth + 8, msgHeight);

                // 文字
                graphics.setColor(alertColors[4]);
                for (int i = 0; i < lines.length; i++) {
                    graphics.drawString(lines[i], x, y + lineHeight * i, 0);
                }
            }

            // 加载动画
            if ((loadState != 0
                    && !getOrEmpty(hrefKey, currentPage).startsWith("file://")) || loading) {

                int width = this.width / 2;

                // 限定加载条区域
                graphics.setClip((this.width - width) >> 1,
                        ((this.height - 10) >> 1) + msgHeight / 2 + 10 - yOffset, width, 10);

                // 背景色
                graphics.setColor(0xffffff);
                graphics.fillRect((this.width - width) >> 1,
                        ((this.height - 10) >> 1) + msgHeight / 2 + 10 - yOffset, width - 1, 9);

                // 边框色
                graphics.setColor(0x060366);
                graphics.drawRect((this.width - width) >> 1,
                        ((this.height - 10) >> 1) + msgHeight / 2 + 10 - yOffset, width - 1, 9);

                // The second clip keeps the moving block inside a two pixel inset of the track, so
                // the block is cut off where it passes either end.
                graphics.setClip(((this.width - width) >> 1) + 2,
                        ((this.height - 10) >> 1) + 2 + msgHeight / 2 + 10 - yOffset, width - 4, 6);

                graphics.fillRect(((this.width - width) >> 1) + progressPos,
                        ((this.height - 10) >> 1) + 2 + msgHeight / 2 + 10 - yOffset, width / 4, 6);

                // Each frame moves the block two pixels. Once progressPos reaches the track width
                // it restarts at 0, and run also resets it after a load.
                progressPos += 2;

                if (progressPos >= width) {
                    progressPos = 0;
                }
            }

            // 底部软键栏
            drawSoftKeys(graphics,
                    state == null ? "" : state.get(BrowserCanvas.leftTextKey).toString(),
                    state == null ? "" : state.get(BrowserCanvas.rightTextKey).toString());

            // 滚动条
            if (this.totalHeight > this.height - (this.lineHeight + 2)) {
                // The scrollbar appears only when the content is taller than the area above the
                // soft key bar, which is lineHeight + 2 pixels tall.
                graphics.setColor(this.colors[5]);
                // The 25 pixel thumb is placed in proportion to the scroll. For example, a 320
                // pixel screen with lineHeight 14 leaves a track of 320 - 16 - 25 = 279; with
                // totalHeight 600 and scrollY -160 the top is 160 * 279 / 321 = 139.
                int top = -1 * scrollY * (this.height - (this.lineHeight + 2) - 25) /
                        (this.totalHeight - (this.height - (this.lineHeight + 2) - 25));

                // When the end of the content is within the screen, the thumb is pinned to the
                // bottom of the track.
                if (this.totalHeight + scrollY <= this.height) {
                    top = this.height - (this.lineHeight + 2) - 25;
                }

                graphics.fillRect(this.width - 3, top, 3, 25);
            }

            // select menu
            if (this.focusedElement != null
                    && "select".equals(this.focusedElement.get(typeKey))
                    && "1".equals(this.focusedElement.get(statusKey))) {
                // An open select, marked by status "1" from showSelectMenu, is drawn after the
                // page so it covers the content; the popup menu is drawn after it and covers both.
                drawSelectMenu(graphics, this.focusedElement);
            }

            // 弹出菜单
            if (this.popupMenu != null && "1".equals(this.popupMenu.get(statusKey))) {
                drawSelectMenu(graphics, this.popupMenu);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 绘制软键盘区域（底部左键/右键文字栏）
     */
    public final void drawSoftKeys(Graphics graphics, String leftText, String rightText) {
        // 底部软键盘背景
        graphics.setColor(this.colors[7]);
        // The bar is lineHeight + 2 pixels tall along the bottom of the screen; pointerPressed
        // treats the same band as the soft key area.
        graphics.fillRect(0, this.height - (this.lineHeight + 2), this.width, (this.lineHeight + 2));
        graphics.setColor(this.colors[0]);

        // Because lineHeight equals the font height, the vertical offset works out to 2 >> 2 = 0,
        // so the labels sit at the top of the bar. The right label is right aligned with a 5 pixel
        // margin.
        graphics.drawString(leftText, 5,
                this.height - (this.lineHeight + 2)
                        + ((this.lineHeight + 2 - font.getHeight()) >> 2), 0);
        graphics.drawString(rightText,
                this.width - 5 - font.stringWidth(rightText),
                this.height - (this.lineHeight + 2) +
                        ((this.lineHeight + 2 - font.getHeight()) >> 2), 0);
    }

    /**
     * 绘制表单行
     */
    private void drawRow(Graphics graphics, Hashtable row, int rowIdx) {

        // A negative row height is a percentage of the screen height; for example -25 on a 320
        // pixel screen gives 80.
        int height = resolveSize(this.height,
                Integer.parseInt(row.get(BrowserCanvas.heightKey).toString()));
        int bgColor = Integer.parseInt(
                row.get(BrowserCanvas.backgroundColorKey).toString());

        Vector body = (Vector) row.get(BrowserCanvas.bodyKey);

        // Clips to the part of the row that is on screen: the top is clamped at 0, and the height
        // is cut where the row would pass the bottom.
        graphics.setClip(0, this.cursorY + scrollY > 0 ? this.cursorY + scrollY : 0, this.width,
                this.cursorY + height + scrollY <= this.height ?
                        height : this.height - this.cursorY + this.lineHeight - scrollY);
        // top remembers where the row started, so its real height can be compared with the
        // declared one at the end.
        int top = this.cursorY;

        // 主体背景色
        if (bgColor != -1) {
            graphics.setColor(bgColor);
            graphics.fillRect(0, scrollY + this.cursorY, this.width, height);
        }

        if (body != null) {
            for (int i = 0; i < body.size(); i++) {
                Hashtable cell = (Hashtable) body.elementAt(i);
                int cellHeight = resolveSize(this.height,
                        Integer.parseInt(cell.get(BrowserCanvas.heightKey).toString()));
                int cellBg = Integer.parseInt(
                        cell.get(BrowserCanvas.backgroundColorKey).toString());
                int borderColor = Integer.parseInt(
                        cell.get(BrowserCanvas.borderColorKey).toString());

                // Cells wholly above or below the screen are not drawn, but cursorY still advances
                // past them so the following positions stay correct.
                if (this.cursorY + scrollY + cellHeight >= 0
                        && this.cursorY + scrollY <= this.height) {
                    graphics.setClip(0,
                            this.cursorY + scrollY > 0 ? this.cursorY + scrollY : 0,
                            this.width,
                            this.cursorY + cellHeight + scrollY <= this.height ?
                                    cellHeight : this.height - this.cursorY + this.lineHeight - scrollY);

                    Vector elements = (Vector) cell.get(BrowserCanvas.bodyKey);

                    // After drawing, cellTop is compared with cursorY to see whether the elements
                    // pushed the cell past its declared height.
                    int cellTop = this.cursorY;

                    // 背景色
                    if (cellBg != -1) {
                        graphics.setColor(cellBg);
                        graphics.fillRect(0, this.cursorY + scrollY, this.width, cellHeight);
                    }

                    // 边框色
                    if (borderColor != -1) {
                        graphics.setColor(borderColor);
                        graphics.drawRect(0, this.cursorY + scrollY, this.width - 1, cellHeight - 1);
                    }

                    // Each cell is one visual line. Elements are placed left to right from x 0,
                    // and cursorX tracks the next free position.
                    this.cursorX = 0;


                    if (elements != null) {
                        for (int j = 0; j < elements.size(); j++) {
                            Hashtable elem = (Hashtable) elements.elementAt(j);
                            // Every element needs a type string; a missing type throws and ends
                            // the frame.
                            String type = elem.get(BrowserCanvas.typeKey).toString();

                            if (type.equals("image")) {
                                // Sizes may be percentages (negative values) of the screen. The
                                // box is then widened or heightened to the bitmap size plus 2 when
                                // it is smaller than the bitmap.
                                int imageWidth = resolveSize(this.width,
                                        Integer.parseInt(elem.get(BrowserCanvas.widthKey).toString()));
                                int imageHeight = resolveSize(this.height,
                                        Integer.parseInt(elem.get(BrowserCanvas.heightKey).toString()));
                                String src = elem.get(BrowserCanvas.srcKey).toString();
                                int align = Integer.parseInt(elem.get(BrowserCanvas.alignKey).toString());
                                int imageBorder = Integer.parseInt(
                                        elem.get(BrowserCanvas.borderColorKey).toString());
                                int imageInnerBorder = Integer.parseInt(
                                        elem.get(BrowserCanvas.borderColorKey + "1").toString());

                                // Until loadImages has replaced the cache entry, this is the
                                // shared 16 by 16 placeholder.
                                Image image = getImage(src);

                                if (imageWidth < image.getWidth()) {
                                    imageWidth = image.getWidth() + 2;
                                }

                                if (imageHeight < image.getHeight()) {
                                    imageHeight = image.getHeight() + 2;
                                }

                                int remaining = this.width - this.cursorX;

                                // An image that does not fit in the rest of the line moves to a
                                // new line. An image wider than the whole screen goes to the other
                                // branch instead and is drawn here, clipped.
                                if (remaining < imageWidth && image.getWidth() < this.width) {
                                    // 宽度不足时把图片及其后元素移到新的一行
                                    if (loadState != 1 && loadState != 2) {
                                        // The tree is rewritten only when no load is pending or
                                        // running, so a page being replaced by the loader thread
                                        // is not edited. The new cell is a shallow copy of this
                                        // cell with its own body holding a copy of the image.
                                        // moveTail then removes the image and everything after it
                                        // from this cell and appends the following elements to the
                                        // new cell.
                                        Hashtable newItem = cloneTable(cell);
                                        newItem.put(BrowserCanvas.bodyKey, new Vector());
                                        Vector items = (Vector) newItem.get(BrowserCanvas.bodyKey);
                                        items.addElement(cloneTable(elem));

                                        moveTail(items, (Vector) cell.get(BrowserCanvas.bodyKey), j);
                                        // Inserted right after the current cell, the new cell is
                                        // reached by the next iteration of the cell loop, because
                                        // that loop rereads the body size.
                                        insertAfter(newItem, (Vector) row.get(BrowserCanvas.bodyKey), i);
                                    }
                                } else {
                                    // alignOffset positions the bitmap inside its box: align 0 is
                                    // left, 2 is right, and anything else is centered.
                                    int imageX = this.cursorX + alignOffset(align, image.getWidth(), imageWidth);
                                    int imageY = scrollY + this.cursorY;

                                    // The clip is set to the bitmap alone, so its border
                                    // rectangles cannot spill past it.
                                    graphics.setClip(imageX, imageY, image.getWidth(), image.getHeight());
                                    graphics.drawImage(image, imageX, imageY, 0);

                                    // cursorX advances by the box width, not the bitmap width, so
                                    // the alignment padding is kept.
                                    this.cursorX += imageWidth;

                                    // 焦点边框
                                    if (this.focusedElement == elem) {
                                        // A focused image gets palette color 9 for both the outer
                                        // and the inner borders, overriding the page's own border
                                        // colors.
                                        imageBorder = imageInnerBorder = this.colors[9];
                                    }

                                    if (imageBorder != -1) {
                                        graphics.setColor(imageBorder);
                                        graphics.drawRect(imageX, imageY, image.getWidth() - 1,
                                                image.getHeight() - 1);
                                    }

                                    // The inner border is two nested rectangles inset by one and
                                    // two pixels.
                                    if (imageInnerBorder != -1) {
                                        graphics.setColor(imageInnerBorder);
                                        graphics.drawRect(imageX + 1, imageY + 1, image.getWidth() - 3,
                                                image.getHeight() - 3);
                                        graphics.drawRect(imageX + 2, imageY + 2, image.getWidth() - 5,
                                                image.getHeight() - 5);
                                    }

                                    // The cell grows to fit a tall image. The new height is stored
                                    // back, so later frames lay the cell out at that size.
                                    if (imageHeight > resolveSize(this.height,
                                            Integer.parseInt(cell.get(BrowserCanvas.heightKey).toString()))) {
                                        cell.put(BrowserCanvas.heightKey, String.valueOf(imageHeight));
                                    }

                                    // 带链接的图片可获得焦点
                                    if (!"".equals(elem.get(BrowserCanvas.hrefKey))) {
                                        // Only images with a nonempty href take part in focus.
                                        // Their bounds are recorded in screen coordinates,
                                        // including the current scroll.
                                        moveFocus(elem, imageX, imageY, image.getWidth(), image.getHeight(),
                                                rowIdx);
                                    }
                                }
                            } else {
                                // Hidden fields are never drawn or focusable; they only feed
                                // buildQuery.
                                if (!type.equals("hidden")) {
                                    this.drawElement(graphics, elem, cell, row, rowIdx, i, j);
                                }
                            }
                        }
                    }

                    // If the elements grew the cell beyond its height, the measured height is
                    // stored back as an absolute pixel value.
                    if (this.cursorY - cellTop > cellHeight) {
                        cell.put(BrowserCanvas.heightKey, String.valueOf(this.cursorY - cellTop));
                    }
                }

                // Off-screen cells also advance the cursor by their stored height.
                this.cursorY += cellHeight;
            }
        }

        // A row that grew keeps its measured height, while a shorter one still takes its declared
        // height, so the declared value acts as a minimum.
        if (this.cursorY - top > height) {
            row.put(BrowserCanvas.heightKey, String.valueOf(this.cursorY - top));
        } else {
            this.cursorY = top + height;
        }
    }

    /**
     * 转换显示文本（原样返回）
     */
    public static String toDisplayText(String text) {
        // Returns the text unchanged; drawElement passes every element text through it before
        // measuring.
        return text;
    }

    /**
     * 绘制文本
     */
    public static void drawText(Graphics graphics, String text, int x, int y) {
        // Draws with anchor 0, which LCDUI treats as top-left.
        graphics.drawString(text, x, y, 0);
    }

    /**
     * 绘制单个元素
     */
    private void drawElement(Graphics graphics, Hashtable elem, Hashtable parent, Hashtable grand,
            int rowIdx, int parentIdx, int elemIdx) {

        // Every element must carry both type and text strings, even types like submit whose shown
        // text comes from another key.
        String type = elem.get(BrowserCanvas.typeKey).toString();
        String text = elem.get(BrowserCanvas.textKey).toString();

        if (type.equals("submit") || type.equals("input")) {
            // Submit buttons and inputs show their value, so text edited in the input form appears
            // here.
            text = elem.get(BrowserCanvas.valueKey).toString();
        } else if (type.equals("select")) {
            // texts is a comma list, and the selected index is 0-based while getCommaPart counts
            // from 1; with texts "Red,Green,Blue" and selected 1 the shown text is " Green".
            text = " " + getCommaPart(elem.get(BrowserCanvas.textsKey).toString(),
                    Integer.parseInt(elem.get(BrowserCanvas.selectedIndexKey).toString()) + 1) + "";
        }

        text = toDisplayText(text);

        int textColor = Integer.parseInt(elem.get(BrowserCanvas.colorKey).toString());
        // -1 means no color, so the text falls back to black.
        textColor = textColor == -1 ? 0x000000 : textColor;

        int bgColor = Integer.parseInt(elem.get(BrowserCanvas.backgroundColorKey).toString());
        int borderColor = Integer.parseInt(elem.get(BrowserCanvas.borderColorKey).toString());
        // Width and height may be percentages on the first pass. They are stored back as pixels at
        // the end, so later passes see positive values.
        int width = resolveSize(this.width,
                Integer.parseInt(elem.get(BrowserCanvas.widthKey).toString()));
        int height = resolveSize(this.height,
                Integer.parseInt(elem.get(BrowserCanvas.heightKey).toString()));
        int align = Integer.parseInt(elem.get(BrowserCanvas.alignKey).toString());
        int moveX = Integer.parseInt(elem.get(BrowserCanvas.moveXKey).toString());
        int aspect = Integer.parseInt(elem.get(BrowserCanvas.scrollDirectionKey).toString());

        // The box is never narrower than its text.
        if (font.stringWidth(text) > width) {
            width = font.stringWidth(text);
        }

        // Any element with text, and every input even when empty, is at least one line plus a
        // pixel tall.
        if (this.lineHeight > height &&
                (text.length() > 0 || "input".equals(type))) {
            height = this.lineHeight + 1;
        }

        // Clips to the box's horizontal extent and its visible vertical part, like the row clip in
        // drawRow.
        graphics.setClip(this.cursorX,
                this.cursorY + scrollY > 0 ? this.cursorY + scrollY : 0,
                width,
                this.cursorY + height + scrollY <= this.height ?
                        height : this.height - this.cursorY + this.lineHeight - scrollY);

        // max is the room left on this line, measured from cursorX.
        int max = this.width - this.cursorX;

        // Inputs are shrunk to fit the line instead of being split.
        if (type.equals("input") && width > max) {
            width = max;
        }

        // 宽度不足或含换行时，把文本拆分到后续的行
        if ((max < font.stringWidth(text) &&
                (type.equals("label") || max <= this.width >> 1)) ||
                text.indexOf("\n") != -1) {

            // Text is split onto new lines when it contains a line break, or when it does not fit
            // and is either a label or has at most half the screen width left. The tree is changed
            // only when no load is pending or running.
            if (loadState != 1 && loadState != 2) {
                String[] lines = null;
                String prev = "";

                // A label keeps as much as fits on the current line. wrapText returns an empty
                // first piece when not even one character fits, and then nothing stays on this
                // line.
                if (type.equals("label")) {
                    lines = wrapText(text, font, max);
                    prev = lines[0];
                }

                // 换行 重新组织数据
                lines = wrapText(text.substring(prev.length(), text.length()), font, this.width);

                // The new lines go into a shallow copy of the current cell with its own body, and
                // each line becomes a copy of the element with only its text replaced.
                Hashtable newItem = cloneTable(parent);
                newItem.put(BrowserCanvas.bodyKey, new Vector());
                Vector items = (Vector) newItem.get(BrowserCanvas.bodyKey);

                for (int i = 0; i < lines.length; i++) {
                    // An empty first line from wrapText is skipped, so no blank element is
                    // created.
                    if (i != 0 || lines[0] != null && !"".equals(lines[0])) {
                        Hashtable newElem = cloneTable(elem);
                        // When there are several lines, each one is padded with spaces until one
                        // more space would pass the screen width, so its measured width reaches
                        // about the full line.
                        while (lines.length > 1
                                && font.stringWidth(lines[i] + " ") <= this.width) {
                            lines[i] += " ";
                        }
                        newElem.put(BrowserCanvas.textKey, lines[i]);
                        items.addElement(newElem);
                    }
                }

                // The element itself and everything after it leave this cell. The following
                // elements are appended to the new cell after the wrapped lines, keeping their
                // order.
                moveTail(items, (Vector) parent.get(BrowserCanvas.bodyKey), elemIdx);
                insertAfter(newItem, (Vector) grand.get(BrowserCanvas.bodyKey), parentIdx);

                // The piece that fit is appended to this cell where the removed element stood. The
                // drawing loop has already passed that index, so the piece first appears on the
                // next frame.
                if (!"".equals(prev)) {
                    Hashtable prevItem = cloneTable(elem);
                    prevItem.put(BrowserCanvas.textKey, prev);

                    Vector elems = (Vector) parent.get(BrowserCanvas.bodyKey);
                    elems.addElement(prevItem);
                }
            }

            // Nothing is drawn for the split element in this pass; its pieces are drawn from their
            // new places in the tree.
            return;
        }

        // mixedX is the text's left edge after alignment inside the box.
        int mixedX = this.cursorX + alignOffset(align, font.stringWidth(text), width);
        int y = this.cursorY + scrollY;

        int contentWidth = font.stringWidth(text);

        // Content wider than the line is cut to the room left, and the marquee below scrolls the
        // text through that window.
        if (contentWidth > max) {
            contentWidth = max;
            width = max;
        }

        // remainWidth is the room left on the line after the visible content.
        int remainWidth = max - contentWidth;

        // Focus overrides the element's colors with focusColors. When entry 2 is set, it replaces
        // the border during the second half of every second, so the border blinks as frames
        // repaint.
        if (this.focusedElement == elem) {
            bgColor = this.focusColors[0];

            if (this.focusColors[1] != -1) {
                borderColor = this.focusColors[1];
            }

            if (this.focusColors[2] != -1 && System.currentTimeMillis() % 1000 > 500) {
                borderColor = this.focusColors[2];
            }

            // A focused element whose text is too wide scrolls as a marquee. moveX and aspect are
            // stored in the element, so each frame moves the text one pixel and the position
            // survives between frames.
            if (font.stringWidth(text) > contentWidth) {
                if (aspect == 0) {
                    moveX -= 1;

                    // Direction 0 moves left until moveX plus the text width falls more than 10
                    // pixels short of the room on the line; direction 1 then moves right until
                    // moveX passes 10.
                    if (moveX + font.stringWidth(text) < remainWidth + contentWidth - 10) {
                        aspect = 1;
                    }
                } else {
                    moveX += 1;

                    if (moveX > 10) {
                        aspect = 0;
                    }
                }

                elem.put(BrowserCanvas.moveXKey, String.valueOf(moveX));
                elem.put(BrowserCanvas.scrollDirectionKey, String.valueOf(aspect));
            }
        } else {
            // Losing focus resets the marquee, so the text starts unshifted the next time it is
            // focused.
            elem.put(BrowserCanvas.moveXKey, String.valueOf(0));
            elem.put(BrowserCanvas.scrollDirectionKey, String.valueOf(0));
        }

        // With borderWidth 0, plain text and links fill only the text span; inputs, selects,
        // radios and checkboxes always fill the full box.
        int borderWidth = Integer.parseInt(elem.get(BrowserCanvas.borderWidthKey).toString());

        if (bgColor != -1) {
            graphics.setColor(bgColor);
            graphics.fillRect(
                    borderWidth == 0 && !"input".equals(type) && !"select".equals(type) &&
                            !"radio".equals(type) && !"checkbox".equals(type) ?
                            mixedX : this.cursorX,
                    this.cursorY + scrollY,
                    borderWidth == 0 && !"input".equals(type) && !"select".equals(type) &&
                            !"radio".equals(type) && !"checkbox".equals(type) ?
                            contentWidth : width,
                    height);
        }

        // The border follows a similar rule, except that radios and checkboxes also get the
        // text-span border when borderWidth is 0.
        if (borderColor != -1) {
            graphics.setColor(borderColor);
            graphics.drawRect(
                    borderWidth == 0 && !"input".equals(type) && !"select".equals(type) ?
                            mixedX : this.cursorX,
                    this.cursorY + scrollY,
                    borderWidth == 0 && !"input".equals(type) && !"select".equals(type) ?
                            contentWidth - 1 : width - 1,
                    height - 1);
        }

        graphics.setColor(textColor);

        // An input with format 2 never shows its value; the same format opens the editor with no
        // constraint in performPendingAction.
        if (type.equals("input") &&
                Integer.parseInt(elem.get(BrowserCanvas.formatKey).toString()) == 2
                && !"".equals(text)) {
            text = "";
        }

        if ("input".equals(type)) {
            // Input text wraps at the box width minus a 2 pixel margin, and lines are lineHeight +
            // 2 apart, matching the height readInput gives per line.
            String[] inputLines = wrapText(text, font, width - 2);

            for (int i = 0; i < inputLines.length; i++) {
                drawText(graphics, inputLines[i], mixedX + 2,
                        y + (((this.lineHeight + 2) - font.getHeight()) >> 1) +
                                (this.lineHeight + 2) * i);
            }
        } else {
            // Other text is shifted by moveX for the marquee and placed one pixel below the row
            // top, since the line and font heights are equal.
            drawText(graphics, text, moveX + mixedX + (type.equals("input") ? 2 : 0),
                    y + ((this.lineHeight - font.getHeight()) >> 1) + 1);
        }

        // 单选
        if (type.equals("radio")) {
            graphics.setColor(this.colors[6]);

            // The radio mark is two rings of diameter 12 and 10 around a center derived from the
            // box height, plus a 6 pixel dot when checked holds "checked".
            int centerX = moveX + mixedX + height / 2 - 2;
            int centerY = y + height / 2 - 1;
            graphics.drawArc(centerX - 6, centerY - 6, 12, 12, 0, 360);
            graphics.drawArc(centerX - 5, centerY - 5, 10, 10, 0, 360);

            graphics.setColor(this.colors[1]);

            if ("checked".equals(elem.get(BrowserCanvas.checkedKey))) {
                graphics.fillArc(centerX - 2, centerY - 2, 6, 6, 0, 360);
            }
        }

        // 多选
        if (type.equals("checkbox")) {
            graphics.setColor(this.colors[6]);
            // The checkbox is a square inset two pixels in the box, hollowed with palette color 0
            // and filled with palette color 1 when checked.
            graphics.fillRect(mixedX + 2, y + 2, height - 4, height - 4);
            graphics.setColor(this.colors[0]);
            graphics.fillRect(mixedX + 3, y + 3, height - 6, height - 6);

            if ("checked".equals(elem.get(BrowserCanvas.checkedKey))) {
                graphics.setColor(this.colors[1]);
                graphics.fillRect(mixedX + 5, y + 5, height - 10, height - 10);
            }
        }

        // 下划线
        if (type.equals("") && elem.get(BrowserCanvas.underlinedKey) != null &&
                "0".equals(elem.get(BrowserCanvas.underlinedKey))) {
            // Underlines apply only to links (type ""), and only when the underlined attribute is
            // "0". The line sits on the last pixel row of the font.
            graphics.drawLine(mixedX,
                    y + ((this.lineHeight - font.getHeight()) >> 1) + font.getHeight() - 1,
                    mixedX + contentWidth,
                    y + ((this.lineHeight - font.getHeight()) >> 1) + font.getHeight() - 1);
        }

        if (this.cursorX + width > this.width) {
            width = this.width - remainWidth;
        }

        // cursorX moves past this element, so the next one on the line starts after it.
        this.cursorX += width;

        // The measured size replaces the declared one, so percentages and too-small values become
        // absolute pixels for later frames and for the split logic.
        elem.put(BrowserCanvas.widthKey, String.valueOf(width));
        elem.put(BrowserCanvas.heightKey, String.valueOf(height));

        // The cell grows to the height of its tallest element.
        if (height > resolveSize(this.height,
                Integer.parseInt(parent.get(BrowserCanvas.heightKey).toString()))) {
            parent.put(BrowserCanvas.heightKey, String.valueOf(height));
        }

        if (!type.equals("label")) {
            // Every drawn element except labels is offered to moveFocus, which records it during a
            // collection pass and otherwise moves, keeps or activates focus.
            moveFocus(elem, mixedX, y, width, height, rowIdx);
        }
    }

    /**
     * 绘制下拉选择菜单
     */
    public final void drawSelectMenu(Graphics graphics, Hashtable selectElem) {
        // Nothing is drawn for a null element or an empty text list; split also returns null for
        // blank text, which the next check handles.
        if (selectElem == null || "".equals(selectElem.get(BrowserCanvas.textsKey))) {
            return;
        }

        String[] texts = split(selectElem.get(BrowserCanvas.textsKey).toString(), ",");
        // values must have at least as many entries as texts, because values[i] is read for every
        // text. An empty value marks a disabled entry.
        String[] values = split(selectElem.get(BrowserCanvas.valuesKey).toString(), ",");

        if (texts == null || texts.length <= 0) {
            return;
        }

        // The selected index is the one shown highlighted; handleMenuKey and taps change it.
        int currentIndex = Integer.parseInt(
                selectElem.get(BrowserCanvas.selectedIndexKey).toString());
        int menuWidth = 0;
        // Each entry is one lineHeight tall, and the width fits the longest text plus 10 pixels.
        int menuHeight = texts.length * lineHeight;

        for (int i = 0; i < texts.length; i++) {
            if (menuWidth < font.stringWidth(texts[i])) {
                menuWidth = font.stringWidth(texts[i]);
            }
        }

        menuWidth += 10;

        int x = 0;
        int y = 0;
        // For select elements, the x key holds the placement: 0 centers the menu, and 1 and 2
        // place it at the left or right just above the soft key bar. Any other value leaves it at
        // the top-left corner.
        int alignMode = Integer.parseInt(selectElem.get(BrowserCanvas.xKey).toString());

        // center
        if (alignMode == 0) {
            x = (this.width - menuWidth) / 2;
            y = (this.height - menuHeight) / 2;
        }
        // left
        else if (alignMode == 1) {
            x = 1;
            // For example, a 320 pixel screen with lineHeight 14 and three entries puts the top at
            // 320 - 14 - 42 - 6 = 258.
            y = this.height - lineHeight - texts.length * lineHeight - 6;
        }
        // right
        else if (alignMode == 2) {
            x = this.width - menuWidth - 2;
            y = this.height - lineHeight - texts.length * lineHeight - 6;
        }

        // The clip covers the menu and its border, so nothing else drawn here leaks onto the page.
        graphics.setClip(x - 2, y - 1, menuWidth + 5, menuHeight + 3);
        graphics.setColor(menuColors[0]);
        graphics.fillRect(x - 2, y - 1, menuWidth + 4, menuHeight + 2);

        graphics.setColor(menuColors[1]);
        graphics.drawRect(x - 2, y - 1, menuWidth + 4, menuHeight + 2);

        for (int i = 0; i < texts.length; i++) {
            // The selected entry gets a filled highlight, and every row is outlined in the
            // separator color.
            if (i == currentIndex) {
                graphics.setColor(menuColors[3]);
                graphics.fillRect(x, y + i * lineHeight + 1, menuWidth + 1, lineHeight - 1);
            }

            graphics.setColor(menuColors[2]);

            graphics.drawRect(x - 1, y + lineHeight * i, menuWidth + 2, lineHeight);

            // Disabled entries, those with an empty value, are drawn in a separate text color from
            // enabled ones.
            if ("".equals(values[i])) {
                graphics.setColor(menuColors[5]);
            } else {
                graphics.setColor(menuColors[4]);
            }

            graphics.drawString(texts[i], x + 5, y + i * lineHeight + 1, 0);

            // 触屏处理
            if (this.pointerX >= x + 1 && this.pointerX <= x + menuWidth
                    && this.pointerY >= y + i * lineHeight + 1
                    && this.pointerY < y + (i + 1) * lineHeight) {
                // A tap that pointerPressed stored is tested against each row while the menu is
                // drawn. On an enabled row it selects that entry and leaves FIRE in gameAction,
                // which the key repeat in performPendingAction later hands to handleKey to confirm
                // the choice. The stored pointer is then cleared, so each tap is used once.
                if (!"".equals(values[i])) {
                    selectElem.put(BrowserCanvas.selectedIndexKey, String.valueOf(i));
                    gameAction = Canvas.FIRE;
                    pointerX = 0;
                    pointerY = 0;
                }
            }
        }
    }

    /**
     * 获取图片
     */
    public final Image getImage(String src) {
        Image image = null;

        // Lookup failures, such as a null key or a cache not yet created, are swallowed. A missing
        // image falls back to the shared placeholder, so callers get a non-null Image.
        try {
            image = (Image) imageCache.get(src);
        } catch (Exception e) {
        }

        // 非法图片
        if (image == null) {
            image = placeholderImage;
        }

        return image;
    }

    /**
     * 移动焦点
     */
    private void moveFocus(Hashtable elem, int x, int y, int width, int height, int rowIdx) {

        // Nothing happens before the first collection pass in paint has created the lists.
        if (selectables == null)
            return;

        // During collection, each call appends the element and its bounds at the same index in
        // both lists; findBounds and pointerPressed rely on that pairing.
        if (navState == 5 && elem != null) {
            selectables.addElement(elem);
            selectableBounds.addElement(makeBounds(x, y, width, height));
            return;
        }

        // With no focus, the first collected element in document order takes it.
        if (focusedElement == null && selectables != null && selectables.size() > 0) {
            focusedElement = (Hashtable) selectables.elementAt(0);
        }

        // focusIndex records which form holds the focused element; radio, checkbox and submit
        // handling read that form.
        if (elem != null && focusedElement == elem) {
            this.focusIndex = rowIdx;
        }

        // 未到允许移动的时间
        if (System.currentTimeMillis() < focusMoveTime) {
            // Focus changes are suppressed until the clock reaches focusMoveTime.
            return;
        }

        int[] bounds = null;
        int currentIndex = -1;

        if (focusedElement != null) {
            // A focused element no longer in the collected list, for example after a new page,
            // loses focus and triggers a new collection pass.
            bounds = findBounds(focusedElement);

            if (bounds == null) {
                focusedElement = null;
                // 焦点元素不在列表中，重新收集
                navState = 4;
            }
        }

        // 1 下移 2 上移 3 触发事件 4 重新计算 5 收集可选元素 6 向下翻页 7 向上翻页

        // 向上翻页
        if (navState == 7) {
            // Page up when scrollY is exactly 0 only moves focus to the first element. Otherwise
            // the view scrolls up by one screen above the soft key bar, clamped at yOffset, and
            // focus is cleared so the pass after recollection picks the first element.
            if (this.scrollY == 0) {
                if (selectables != null && selectables.size() > 0) {
                    focusedElement = (Hashtable) selectables.elementAt(0);
                }
            } else {
                // The page step is height - lineHeight - yOffset; with 320, 14 and 20 that is 286
                // pixels.
                scrollY += this.height - lineHeight - yOffset;

                if (scrollY > this.yOffset) {
                    scrollY = this.yOffset;
                }

                focusedElement = null;
                navState = 4;
            }
        }

        // 向下翻页
        if (navState == 6) {
            // Page down scrolls only while the content is taller than the view and its end is
            // still below it. The scroll is clamped so the content ends at the view bottom, and
            // focus goes to the last collected element.
            if (this.totalHeight > this.height - lineHeight - yOffset
                    && this.totalHeight + scrollY > this.height - lineHeight - yOffset) {
                scrollY -= this.height - lineHeight - yOffset;

                if (this.totalHeight + scrollY < this.height - lineHeight - yOffset) {
                    // For example, with a view of 286, totalHeight 600 and scrollY -300, scrolling
                    // gives -586, which is clamped to 286 - 600 = -314.
                    scrollY = this.height - lineHeight - yOffset - this.totalHeight;
                }

                if (selectables != null && selectables.size() > 0) {
                    focusedElement = (Hashtable) selectables.elementAt(selectables.size() - 1);
                } else {
                    focusedElement = null;
                }

                navState = 4;
            } else {
                // Already at the end, focus moves to the last element. With no focusable element
                // navState becomes 1, and the down step, which is checked after this one, runs in
                // the same call.
                if (selectables != null && selectables.size() > 0) {
                    focusedElement = (Hashtable) selectables.elementAt(selectables.size() - 1);
                } else {
                    // 下移
                    navState = 1;
                }
            }
        }

        // 下移
        if (navState == 1) {
            // Down moves focus to the next collected element in document order. At the last one,
            // or with no focus, the view scrolls one line while content remains below.
            bounds = findBounds(focusedElement);
            currentIndex = bounds == null ? -1 : bounds[4];

            if (currentIndex != -1 &&
                    (selectables == null || bounds == null ||
                            currentIndex != selectables.size() - 1)) {
                focusedElement = (Hashtable) selectables.elementAt(currentIndex + 1);
            } else {
                if (this.totalHeight + scrollY > this.height - lineHeight - yOffset) {
                    scrollY -= lineHeight;
                }
            }

            // 可选元素超出屏幕
            if (bounds != null && bounds[1] + bounds[3] > this.height - lineHeight - yOffset) {
                // These bounds belong to the element that had focus before the move, as recorded
                // at the last collection; if its bottom was below the view, the view scrolls one
                // more line.
                scrollY -= lineHeight;
            }

            // navState 4 makes the next paint recollect the bounds at the new scroll position.
            navState = 4;
        }

        // 上移
        if (navState == 2) {
            bounds = findBounds(focusedElement);
            currentIndex = bounds == null ? -1 : bounds[4];

            // Up moves focus to the previous element; at the first one, the view scrolls up one
            // line and never past yOffset.
            if (currentIndex != -1 && currentIndex != 0) {
                focusedElement = (Hashtable) selectables.elementAt(currentIndex - 1);
            } else {
                if (scrollY < yOffset) {
                    scrollY += lineHeight;
                }

                if (scrollY > yOffset) {
                    scrollY = yOffset;
                }
            }

            // If the previously focused element's top was above yOffset, the view scrolls up one
            // more line.
            if (bounds != null && bounds[1] < yOffset) {
                scrollY += lineHeight;
            }

            navState = 4;
        }

        // scrollY never exceeds yOffset, so the top of the page cannot be pulled down further than
        // that gap.
        if (scrollY > yOffset) {
            scrollY = yOffset;
        }

        // Activation happens only in the call for the focused element itself, during the paint
        // after navState was set to 3.
        if (focusedElement != null && focusedElement == elem) {

            // 执行事件
            if (navState == 3) {

                String type = elem.get(BrowserCanvas.typeKey).toString();

                if (type.equals("select")) {
                    // A select opens its menu instead of acting. gameAction is cleared so a held
                    // FIRE does not immediately confirm the menu.
                    showSelectMenu(elem);
                    navState = 4;

                    // 清除事件
                    gameAction = 0;
                    return;
                }

                if (type.equals("radio") || type.equals("checkbox")) {
                    // Radio and checkbox states are toggled through buildQuery on the focused
                    // element's form; the returned parameters are not used here.
                    Hashtable row = (Hashtable) forms.elementAt(focusIndex);
                    if (row != null) {
                        buildQuery(row, elem);
                    }

                    navState = 4;

                    // 清除事件
                    gameAction = 0;

                    return;
                }

                if (type.equals("") ||
                        ("image".equals(type) && !"".equals(elem.get(BrowserCanvas.hrefKey)))) {

                    // Links (type "") and linked images queue action 2 and submit buttons queue
                    // action 3, and performPendingAction carries these out.
                    pendingAction = 2;

                } else if (type.equals("submit")) {
                    pendingAction = 3;

                } else if (type.equals("input")) {
                    // A read-only input (popedom 1) shows its prompt as a message instead of
                    // opening the editor.
                    if (1 == Integer.parseInt(elem.get(BrowserCanvas.readOnlyKey).toString())) {
                        message = elem.get(BrowserCanvas.promptKey).toString();
                    } else {
                        pendingAction = 1;

                        // 清除事件
                        gameAction = 0;
                    }
                }

                // navState 4 ends the activation and requests a fresh collection.
                navState = 4;
            }

            return;
        }
    }

    /**
     * 加载页面线程
     */
    public void run() {
        try {
            // Clears any held key so it does not act on the new page.
            gameAction = 0;

            // The subclass can refuse the load, and loadState then drops back to idle.
            boolean ready = canStart();

            if (!ready) {
                loadState = 0;
                return;
            }

            // loadState 2 marks the load as running. handleKey and pointerPressed ignore input in
            // this state, and the progress bar stays visible.
            loadState = 2;

            String url;
            String data;

            if ((url = getOrEmpty(hrefKey, currentPage)).startsWith("file://")) {
                // 本地资源
                String local = readResource(url.substring(6, url.length()));
                data = replaceAll(pageTemplate, "${page}", local);
            } else {
                // Other pages come from the subclass, which receives the request table and the
                // template.
                data = fetchRemotePage(currentPage, pageTemplate);
            }

            // The subclass fills the remaining ${…} placeholders before parsing.
            String raw = fillPlaceholders(url, data);

            // A message from the previous page is cleared; a msg entry in the new document sets it
            // again during parsing.
            message = null;

            // Parsing, layout and image loading all run on this thread before loadState returns to
            // 0, so the progress bar stays up until the images are fetched.
            parseDocument(raw);
            layoutPage();
            loadImages();

            progressPos = 0;
            // The new page starts at the top, offset by yOffset.
            scrollY = yOffset;

            onParsed();

            loadState = 0;
            // navState 4 makes the next paint collect the focusable elements of the new page.
            navState = 4;

            // 记录刷新时间
            if (state != null) {
                // This timestamp starts the auto-refresh countdown that paint checks.
                state.put(BrowserCanvas.lastRefreshKey, String.valueOf(System.currentTimeMillis()));
            }

            sleep(150);

            // navState is set to 4 again after the pause, which forces one more collection pass
            // with the layout as it stands by then.
            navState = 4;
        } catch (Exception e) {
            // Any failure ends loading and shows the exception text, prefixed with "ERR:", as the
            // overlay message.
            loadState = 0;
            message = "ERR:" + e.toString();
        }
    }

    /**
     * 创建边界 Hashtable
     */
    public static Hashtable makeBounds(int left, int top, int width, int height) {
        // Values are boxed Integers; findBounds and pointerPressed read them back through toString
        // and parseInt.
        Hashtable bounds = new Hashtable();
        bounds.put(xKey, new Integer(left));
        bounds.put(yKey, new Integer(top));
        bounds.put(widthKey, new Integer(width));
        bounds.put(heightKey, new Integer(height));
        return bounds;
    }

    /**
     * 查找元素偏移量
     */
    private int[] findBounds(Hashtable element) {
        int[] result = null;

        // Matches by identity, not equality, so a cloned element never matches its source. The
        // result holds x, y, width, height and the index in selectables, or it is null when the
        // element is not found.
        if (selectables != null) {
            for (int i = 0; i < selectables.size(); i++) {
                if (selectables.elementAt(i) == element) {
                    result = new int[5];

                    Hashtable bounds = (Hashtable) selectableBounds.elementAt(i);
                    result[0] = Integer.parseInt(bounds.get(BrowserCanvas.xKey).toString());
                    result[1] = Integer.parseInt(bounds.get(BrowserCanvas.yKey).toString());
                    result[2] = Integer.parseInt(bounds.get(BrowserCanvas.widthKey).toString());
                    result[3] = Integer.parseInt(bounds.get(BrowserCanvas.heightKey).toString());
                    result[4] = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 加载图片
     */
    public final void loadImages() {
        // Only entries that still hold the placeholder are loaded, so entries that already hold a
        // real image are skipped. Each entry is handled on its own, and its failures are
        // swallowed.
        Enumeration keys = this.imageCache.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();

            if (this.imageCache.get(key) != placeholderImage) {
                continue;
            }

            try {
                if (key.startsWith("file://")) {
                    // A local path drops the scheme as in run. If the resource cannot be read,
                    // loadImage gives null, which Hashtable.put rejects with an exception, so the
                    // placeholder stays.
                    this.imageCache.put(key, loadImage(key.substring(6, key.length())));
                    continue;
                }

                // Remote bytes come from the subclass with type "image"; five bytes or fewer are
                // treated as no image.
                byte[] data = fetchBytes(key, null, "image");
                // 未能加载图片
                if (data == null || data.length <= 5) {
                    continue;
                }

                Image img = null;
                // 尝试3次
                for (int i = 0; i < 3; i++) {
                    try {
                        // Decoding is tried up to three times, with a one second pause after each
                        // failure; if every try fails, the placeholder stays.
                        img = Image.createImage(data, 0, data.length);
                    } catch (Exception e) {
                        sleep(1000);
                        continue;
                    }
                    break;
                }
                if (img != null) {
                    this.imageCache.put(key, img);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 解析文档
     */
    public final void parseDocument(String raw) {
        try {
            // The document is read as a sequence of entries, each with a component name, and order
            // matters: a header first, then a form, then an item, then elements, which go into the
            // last item of the last form.
            JsonValue doc = new JsonValue();
            doc.parse(raw);

            for (int i = 0; i < doc.size(); i++) {
                JsonValue item = (JsonValue) doc.getElement(i);

                // component must be present; a missing value throws and ends parsing, keeping what
                // was built so far.
                String comp = item.getString(BrowserCanvas.componentKey);

                if (comp.equals(BrowserCanvas.headerTag)) {
                    // 页面属性
                    state = readPageAttributes(item);

                    // 表单
                    forms = new Vector();

                    // A new header replaces the page state and the form list and drops any popup
                    // menu.
                    popupMenu = null;

                    // 清理图片缓存
                    if (imageCache != null) {
                        Enumeration imgKeys = imageCache.keys();
                        while (imgKeys.hasMoreElements()) {
                            String key = (String) imgKeys.nextElement();

                            if (key != null && key.indexOf("") <= 0) {
                                imageCache.remove(key);
                            }
                        }
                    }
                } else if (comp.equals(BrowserCanvas.formTag)) {
                    // 区域
                    Hashtable block = readBlock(item);
                    // Each form starts an empty block that later item entries are appended to.
                    forms.addElement(block);
                } else if (comp.equals(BrowserCanvas.itemTag)) {
                    // 元素
                    Hashtable elem = readContainer(item);
                    ((Vector) ((Hashtable) forms.elementAt(forms.size() - 1))
                            .get(BrowserCanvas.bodyKey)).addElement(elem);
                } else if (comp.equals(BrowserCanvas.messageTag)) {
                    // 消息提示
                    if (item.getObject(BrowserCanvas.textKey) != null
                            && !"".equals(item.getObject(BrowserCanvas.textKey))) {
                        // A nonempty msg entry shows as the overlay message when the page is
                        // painted.
                        message = item.getObject(BrowserCanvas.textKey).toString();
                    }
                } else {
                    // 子元素
                    Vector blocks = (Vector) ((Hashtable) forms.elementAt(forms.size() - 1))
                            .get(BrowserCanvas.bodyKey);
                    // An element that comes before any form or item has no container; the
                    // resulting exception is caught below and leaves loadState at 0.
                    Vector rows = (Vector) ((Hashtable) blocks.elementAt(blocks.size() - 1))
                            .get(BrowserCanvas.bodyKey);

                    // Unknown component names are ignored, and each known one is converted by its
                    // reader and appended.
                    if (comp.equals("input")) rows.addElement(readInput(item));
                    if (comp.equals("label")) rows.addElement(readLabel(item));
                    if (comp.equals("hidden")) rows.addElement(readHidden(item));
                    if (comp.equals("submit")) rows.addElement(readSubmit(item));
                    if (comp.equals("link")) rows.addElement(readLink(item));

                    if (comp.equals("image")) {
                        Hashtable img = readImage(item);

                        // A new nonempty src is registered with the placeholder, so loadImages,
                        // which runs after layout, knows to fetch it.
                        if (!img.get(BrowserCanvas.srcKey).equals("") &&
                                imageCache.get(img.get(BrowserCanvas.srcKey)) == null) {
                            imageCache.put(img.get(BrowserCanvas.srcKey), placeholderImage);
                        }

                        rows.addElement(img);
                    }

                    if (comp.equals("select")) rows.addElement(readSelect(item));
                    if (comp.equals("radio")) rows.addElement(readRadio(item));
                    if (comp.equals("checkbox")) rows.addElement(readCheckbox(item));

                }
            }

        } catch (Exception e) {
            // On failure the partial tree stays in place and loading is marked idle.
            e.printStackTrace();
            loadState = 0;
        }
    }

    /**
     * 预留检查，始终返回 false
     */
    public static boolean isTrialExpired() {
        // Returns false, so performPendingAction never stops at this check.
        return false;
    }

    /**
     * 执行待执行动作
     */
    public final void performPendingAction() {
        try {
            if (isTrialExpired()) {
                return;
            }

            // A pending load starts a new thread running run, and nothing else happens in this
            // call; run sets loadState to 2 once it is allowed to start.
            if (loadState == 1) {
                Thread t = new Thread(this);
                t.start();
                return;
            }

            switch (pendingAction) {

                // 输入框
                case 1:
                    // Action 1 edits the focused input: its value and maxlength seed a TextField
                    // whose constraint depends on format.
                    String value = focusedElement.get(BrowserCanvas.valueKey).toString();
                    int maxLength = Integer.parseInt(focusedElement.get(BrowserCanvas.maxLengthKey).toString());

                    Command ok = this.okCommand;
                    Command back = this.backCommand;
                    int format = Integer.parseInt(focusedElement.get(BrowserCanvas.formatKey).toString());
                    int constraint = 0;

                    // Formats 0 and 2 allow any text, 1 allows decimal numbers and 3 phone
                    // numbers. Any other value keeps constraint 0, which is TextField.ANY.
                    switch (format) {
                        case 0:
                        case 2:
                            constraint = TextField.ANY;
                            break;
                        case 1:
                            constraint = TextField.DECIMAL;
                            break;
                        case 3:
                            constraint = TextField.PHONENUMBER;
                            break;
                    }

                    // TextField throws IllegalArgumentException for a value longer than maxLength
                    // or not matching the constraint; the catch at the end of this method handles
                    // it.
                    this.inputField = new TextField("", value, maxLength, constraint);
                    this.form = new Form("");

                    this.form.append(this.inputField);
                    this.form.addCommand(ok);
                    this.form.addCommand(back);
                    this.form.setCommandListener(this);

                    // showModal blocks this thread until commandAction clears formOpen, so this
                    // method must not run on the thread that delivers commands.
                    this.showModal(this.form);

                    // 清除事件
                    pendingAction = 0;

                    break;

                // 链接
                case 2:
                // 提交
                case 3:
                // 提交弹窗
                case 4:
                    // Actions 2 to 4 all work on the form that holds the focused element.
                    Hashtable formEntry = (Hashtable) forms.elementAt(focusIndex);
                    if (formEntry != null) {
                        String action = "";
                        int target = 0;

                        if (pendingAction == 2) {
                            // For a link or linked image, the URL and target come from the
                            // element. For a select, the chosen value is the URL and the target is
                            // onchange minus one, so onchange 1 navigates, 2 opens the URL on the
                            // platform and 3 runs a local action.
                            if ("".equals(focusedElement.get(BrowserCanvas.typeKey))
                                    || "image".equals(focusedElement.get(BrowserCanvas.typeKey))) {
                                action = focusedElement.get(BrowserCanvas.hrefKey).toString();
                                target = Integer.parseInt(
                                        focusedElement.get(BrowserCanvas.targetKey).toString());
                            } else if ("select".equals(focusedElement.get(BrowserCanvas.typeKey))) {
                                action = split(focusedElement.get(BrowserCanvas.valuesKey).toString(), ",")[
                                        Integer.parseInt(focusedElement.get(BrowserCanvas.selectedIndexKey).toString())];
                                target = Integer.parseInt(
                                        focusedElement.get(BrowserCanvas.onChangeKey).toString()) - 1;
                            }
                        } else if (pendingAction == 3) {
                            // A submit uses the form's own action and target.
                            action = formEntry.get(BrowserCanvas.actionKey).toString();
                            target = Integer.parseInt(formEntry.get(BrowserCanvas.targetKey).toString());
                        } else if (pendingAction == 4) {
                            // A popup choice always runs as a local action with its selected
                            // value.
                            action = split(popupMenu.get(BrowserCanvas.valuesKey).toString(), ",")[
                                    Integer.parseInt(popupMenu.get(BrowserCanvas.selectedIndexKey).toString())];
                            target = 2;
                        }

                        if (!action.equals("")) {
                            // Every named field of the form is serialised, whatever element
                            // triggered the action.
                            Vector queryParams = buildQuery(formEntry, null);

                            StringBuffer queryBuffer = new StringBuffer();

                            if (queryParams != null) {
                                for (int i = 0; i < queryParams.size(); i++) {
                                    // The first parameter gets no separator only when the URL has
                                    // no query yet; for example, params a=1 and b=2 give "a=1&b=2"
                                    // for "/p" but "&a=1&b=2" for "/p?x=0".
                                    if (i == 0 && action.indexOf("?") == -1) {
                                        queryBuffer.append(queryParams.elementAt(i).toString());
                                    } else {
                                        queryBuffer.append("&").append(queryParams.elementAt(i).toString());
                                    }
                                }
                            }

                            // Target 0 loads the URL in this browser, 1 hands it to the platform,
                            // and 2 runs a local action; other targets do nothing.
                            switch (target) {
                                case 0:
                                    navigate(action, queryBuffer.toString(), null, 0);
                                    break;
                                case 1:
                                    // openUrl appends the parameters to the URL and, when
                                    // platformRequest reports that the MIDlet must exit first,
                                    // destroys it.
                                    openUrl(midlet, action, queryBuffer.toString());

                                    // 清除事件
                                    pendingAction = 0;

                                    break;
                                case 2:
                                    // 本地动作
                                    if (action.equals("sendsms")) {
                                        // Local actions: sendsms sends an SMS from the shortcode
                                        // and content parameters, rest reloads the current
                                        // request, and back returns to the page saved by the last
                                        // navigate. The subclass hook then runs for every local
                                        // action, known or not.
                                        sendSms(queryParams);
                                    } else if (action.equals("rest")) {
                                        loadState = 1;
                                    } else if (action.equals("back")) {
                                        if (previousPage != null) {
                                            this.currentPage = previousPage;
                                            loadState = 1;
                                        }
                                    }
                                    // 交由子类处理
                                    submitForm(pendingAction == 4 ? popupMenu : focusedElement, action, queryBuffer.toString());

                                    // 清除事件
                                    pendingAction = 0;

                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // 清除事件
                    pendingAction = 0;

                    break;

            }

            // 按住按键时重复处理
            if (System.currentTimeMillis() - lastInputTime > 132) {
                // A held key keeps its value in gameAction until keyReleased. Every call made more
                // than 132 ms after the last key event replays it through handleKey, so holding
                // DOWN keeps stepping focus at that pace or slower, depending on how often this
                // method is called.
                lastInputTime = System.currentTimeMillis();
                handleKey(gameAction, 0);
            }

            // Each call also repaints and waits for the paint, which is when queued navState
            // changes take effect.
            repaint();
            serviceRepaints();
        } catch (Exception e) {
            e.printStackTrace();
            // 清除失败的事件，按键不再被挡住
            pendingAction = 0;
        }
    }

    /**
     * 指针拖动事件处理
     */
    public void pointerDragged(int x, int y) {

        // Dragging scrolls only while idle and after a press on the page; a press handled by an
        // open menu clears pointerHeld.
        if (loadState == 0 && pointerHeld) {

            // dragDelta is the finger movement since the last event, positive when the finger
            // moves up.
            dragDelta = this.lastPointerY - y;

            if (this.totalHeight > this.height - lineHeight - yOffset) {
                // The page moves twice as far as the finger; for example, dragging up 10 pixels
                // lowers scrollY by 20.
                this.scrollY -= dragDelta << 1;

                // The scroll is clamped so the top stops at yOffset and the end of the content
                // does not rise above the view bottom.
                if (this.scrollY > this.yOffset) {
                    this.scrollY = this.yOffset;
                }

                if (this.totalHeight + this.scrollY < this.height - lineHeight - yOffset) {
                    this.scrollY = this.height - lineHeight - yOffset - this.totalHeight;
                }

                // A new scroll means new screen bounds, so focusable elements are recollected on
                // the next paint.
                this.navState = 4;
            }

            dragDelta = 0;
            lastPointerY = x;
            lastPointerY = y;
        }
    }

    /**
     * 指针按下事件处理
     */
    public void pointerPressed(int x, int y) {

        // The press position starts a possible drag even when the rest of the press is ignored.
        this.lastPointerY = y;
        this.dragDelta = 0;
        this.pointerHeld = true;

        if (loadState != 0) {
            return;
        }

        // 预留检查
        if (isPointerConsumed()) {
            return;
        }

        // A tap first dismisses an open message without acting on the page.
        if (message != null) {
            message = null;
            return;
        }

        // select 弹框处理
        if ((this.focusedElement != null && "select".equals(this.focusedElement.get(BrowserCanvas.typeKey)) &&
                "1".equals(this.focusedElement.get(BrowserCanvas.statusKey))) ||
                (this.popupMenu != null && "1".equals(this.popupMenu.get(BrowserCanvas.statusKey)))) {
            // While a menu is open, taps do not drag. A tap in the left quarter of the soft key
            // bar confirms and one in the right quarter cancels, both through handleKey; other
            // taps are stored for drawSelectMenu to hit-test on the next paint.
            pointerHeld = false;

            // 处理软键盘区域的点击
            if (y >= this.height - (this.lineHeight + 2)) {
                if (x <= this.width / 4) {
                    // 左键功能
                    handleKey(FIRE, 0);
                } else if (x >= this.width / 4 * 3) {
                    // 右键功能
                    handleKey(10, 0);
                }
            } else {
                // 记录指针信息
                pointerX = x;
                pointerY = y;
            }
            return;
        }

        // 处理软键盘区域的点击
        if (y >= this.height - (this.lineHeight + 2)) {
            // On the page, the outer quarters of the soft key bar follow the page's left or right
            // soft key URL, and taps in the middle half do nothing.
            if (x <= this.width / 4) {
                // 左键功能
                navigate(state == null ? "" :
                        state.get(BrowserCanvas.leftUrlKey).toString(), "", null, 0);
            } else if (x >= this.width / 4 * 3) {
                // 右键功能
                navigate(state == null ? "" :
                        state.get(BrowserCanvas.rightUrlKey).toString(), "", null, 0);
            }

            return;
        }

        // 判断点击位置是否命中元素
        int hit = -1;
        // Bounds are screen coordinates from the last collection pass, so the test matches what
        // was drawn. Edges count as hits, and the first match in document order wins.
        if (this.selectableBounds != null) {
            for (int i = 0; i < this.selectableBounds.size(); i++) {
                Hashtable bounds = (Hashtable) this.selectableBounds.elementAt(i);
                int boundsX = Integer.parseInt(
                        bounds.get(BrowserCanvas.xKey).toString());
                int boundsY = Integer.parseInt(
                        bounds.get(BrowserCanvas.yKey).toString());
                int boundsW = Integer.parseInt(
                        bounds.get(BrowserCanvas.widthKey).toString());
                int boundsH = Integer.parseInt(
                        bounds.get(BrowserCanvas.heightKey).toString());

                if (x >= boundsX && x <= boundsX + boundsW
                        && y >= boundsY && y <= boundsY + boundsH) {
                    hit = i;
                    break;
                }
            }
        }

        // 选中元素后触发焦点选择
        if (hit >= 0) {
            // The tapped element takes focus, and navState 3 activates it during the next paint.
            this.focusedElement = (Hashtable) this.selectables.elementAt(hit);
            this.navState = 3;
        }
    }

    /**
     * 预留触屏检查，始终返回 false
     */
    public static boolean isPointerConsumed() {
        // Returns false, so pointerPressed never stops at this check.
        return false;
    }

    /**
     * 按键按下事件
     */
    public void keyPressed(int keyCode) {

        try {
            // getGameAction throws for key codes that are not valid, which leaves the previous
            // gameAction in place.
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        int leftKeyCode = this.leftKeyCode;
        int rightKeyCode = this.rightKeyCode;

        // These fixed codes, and the configured left soft key, become pseudo action 9 unless the
        // device also maps the key to a direction, in which case the direction wins.
        if (keyCode == -6 || keyCode == -21 || keyCode == 21
                || (keyCode == leftKeyCode && leftKeyCode != 0)) {
            if (gameAction != DOWN && gameAction != UP && gameAction != LEFT &&
                    gameAction != RIGHT) {
                gameAction = 9;
            }
        }

        // The same rule maps the right soft key codes to pseudo action 10.
        if (keyCode == -7 || keyCode == -22 || keyCode == 22
                || (keyCode == rightKeyCode && rightKeyCode != 0)) {
            if (gameAction != DOWN && gameAction != UP && gameAction != LEFT &&
                    gameAction != RIGHT) {
                gameAction = 10;
            }
        }

        // Stamping the time holds off the key repeat in performPendingAction for the next 132 ms.
        lastInputTime = System.currentTimeMillis();
        handleKey(gameAction, keyCode);
    }

    /**
     * 按键释放事件
     */
    public void keyReleased(int keyCode) {
        // Clearing gameAction stops the key repeat, and handleKey then sees no key.
        gameAction = 0;
    }

    /**
     * 按键处理
     */
    public final void handleKey(int gameAction, int keyCode) {

        // Input is ignored while an action is queued or a page is pending or loading, so a key
        // cannot act on a tree that is about to be replaced.
        if (pendingAction != 0 || loadState != 0) {
            return;
        }

        // A call with neither an action nor a key code, as from the repeat when no key is held,
        // does nothing.
        if (gameAction == 0 && keyCode == 0) {
            return;
        }

        // 预留检查
        if (isKeyConsumed()) {
            return;
        }

        // Any key dismisses a message and is consumed by it.
        if (message != null) {
            message = null;
            return;
        }

        // 弹出提示菜单
        if (popupMenu != null && "1".equals(popupMenu.get(BrowserCanvas.statusKey))) {
            // An open popup menu takes every key and queues action 4 on confirmation; an open
            // select is checked next and queues action 2.
            handleMenuKey(gameAction, keyCode, popupMenu, (byte) 4);
            return;
        }

        // select 弹框处理
        if (focusedElement != null && "select".equals(focusedElement.get(BrowserCanvas.typeKey)) &&
                "1".equals(focusedElement.get(BrowserCanvas.statusKey))) {
            handleMenuKey(gameAction, keyCode, focusedElement, (byte) 2);
            return;
        }

        switch (gameAction) {
            // up
            case UP:
                // Up, down, left (page up) and right (page down) move focus at once through
                // moveFocus with no element, which runs only the navigation part; the next paint
                // recollects the bounds.
                navState = 2;
                moveFocus(null, 0, 0, 0, 0, -1);
                break;

            // left
            case LEFT:
                navState = 7;
                moveFocus(null, 0, 0, 0, 0, -1);
                break;

            // right
            case RIGHT:
                navState = 6;
                moveFocus(null, 0, 0, 0, 0, -1);
                break;

            // down
            case DOWN:
                navState = 1;
                moveFocus(null, 0, 0, 0, 0, -1);
                break;

            // action
            case FIRE:
                // FIRE only sets navState 3; the activation runs when paint reaches the focused
                // element.
                navState = 3;
                break;

            case 9:
                navigate(state == null ? "" :
                        state.get(BrowserCanvas.leftUrlKey).toString(), "", null, 0);
                break;

            case 10:
                navigate(state == null ? "" :
                        state.get(BrowserCanvas.rightUrlKey).toString(), "", null, 0);
                break;

            default:
                break;
        }
    }

    /**
     * 预留按键检查，始终返回 false
     */
    public static boolean isKeyConsumed() {
        // Returns false, so handleKey never stops at this check.
        return false;
    }

    /**
     * 弹出菜单按键处理
     */
    public final void handleMenuKey(int gameAction, int keyCode, Hashtable selectElem, byte command) {

        // texts and values are parallel comma lists, and entries with an empty value are skipped
        // when moving.
        String[] texts = split(selectElem.get(BrowserCanvas.textsKey).toString(), ",");
        String[] values = split(selectElem.get(BrowserCanvas.valuesKey).toString(), ",");
        int currentIndex = Integer.parseInt(
                selectElem.get(BrowserCanvas.selectedIndexKey).toString());

        switch (gameAction) {

            // 上翻
            case UP:
                for (int i = 0; i < texts.length; i++) {
                    // Up wraps around: with three entries, selected 0 and values "a,,c", the first
                    // candidate is -1 + 3 = 2, which is enabled and becomes selected.
                    int index = currentIndex - (i + 1);

                    if (index < 0) {
                        index += texts.length;
                    }

                    if (!"".equals(values[index])) {
                        selectElem.put(BrowserCanvas.selectedIndexKey, String.valueOf(index));
                        break;
                    }
                }

                // Clearing the shared gameAction stops a held key from repeating the move.
                BrowserCanvas.gameAction = 0;

                break;

            // 下翻
            case DOWN:
                for (int i = 0; i < texts.length; i++) {
                    // Down wraps with modulo: with selected 0 and values "a,,c", index 1 is empty
                    // and skipped, and then index 2 is chosen.
                    int index = (currentIndex + (i + 1)) % texts.length;

                    if (!"".equals(values[index])) {
                        selectElem.put(BrowserCanvas.selectedIndexKey, String.valueOf(index));
                        break;
                    }
                }

                BrowserCanvas.gameAction = 0;

                break;

            // 确认
            case FIRE:
            case 9:
                // Confirm queues the caller's action only when the element's onchange is not "0"
                // and the selected entry is enabled; the menu closes either way.
                if (!"0".equals(selectElem.get(BrowserCanvas.onChangeKey))
                        && !"".equals(values[currentIndex])) {
                    pendingAction = command;
                }

                closeSelectMenu(selectElem);
                break;

            // 返回
            case 10:
                // Action 10 cancels: the menu closes, and the selected index keeps whatever value
                // it last reached.
                closeSelectMenu(selectElem);
                break;

            default:
                break;
        }

        // The shared gameAction is cleared after every menu key, so held keys and the FIRE left by
        // a menu tap act once.
        BrowserCanvas.gameAction = 0;
    }

    /**
     * 显示下拉菜单
     */
    public final void showSelectMenu(Hashtable elem) {

        // 保存软键盘文字
        savedRightText = state.get(BrowserCanvas.rightTextKey).toString();
        // The page's soft keys are saved and replaced while the menu is open, and closeSelectMenu
        // restores them, so each open must be paired with a close on the same page state.
        savedRightUrl = state.get(BrowserCanvas.rightUrlKey).toString();
        savedLeftText = state.get(BrowserCanvas.leftTextKey).toString();
        savedLeftUrl = state.get(BrowserCanvas.leftUrlKey).toString();

        state.put(BrowserCanvas.leftTextKey, "");
        state.put(BrowserCanvas.leftUrlKey, "action://onclick");
        state.put(BrowserCanvas.rightTextKey, "");
        state.put(BrowserCanvas.rightUrlKey, "action://cselect");

        // Status "1" is what paint, pointerPressed and handleKey test to treat the menu as open.
        elem.put(BrowserCanvas.statusKey, "1");
    }

    /**
     * 关闭下拉菜单
     */
    public final void closeSelectMenu(Hashtable elem) {
        // 恢复软键盘状态
        state.put(BrowserCanvas.rightTextKey, savedRightText);
        // Restores the values saved by showSelectMenu; without an earlier open, it writes the
        // initial empty strings.
        state.put(BrowserCanvas.rightUrlKey, savedRightUrl);
        state.put(BrowserCanvas.leftTextKey, savedLeftText);
        state.put(BrowserCanvas.leftUrlKey, savedLeftUrl);

        elem.put(BrowserCanvas.statusKey, "0");
    }

    /**
     * 导航到指定URL
     */
    public final void navigate(String url, String data, byte[] binary, int flag) {
        // Null or empty URLs do nothing.
        if (url != null && !url.equals("")) {

            if (url.startsWith("action://")) {
                handleAction(url.substring(9, url.length()));
                return;
            }

            // 保存当前页面
            previousPage = currentPage;
            // 设置待加载页面
            currentPage = buildPageRequest(url, data, binary, flag);
            // Only one level of history is kept, in previousPage. Setting loadState to 1 queues
            // the load, and any queued action is dropped.
            loadState = 1;
            // 清除事件
            pendingAction = 0;
        }
    }

    /**
     * 处理动作命令
     */
    public final void handleAction(String cmd) {

        // exit calls onExit and onclick acts as FIRE; any other command only clears gameAction.
        if ("exit".equals(cmd)) {
            onExit();
        } else if ("onclick".equals(cmd)) {
            handleKey(FIRE, 0);
        }

        // 清除事件
        gameAction = 0;
    }

    /**
     * 命令响应
     */
    public void commandAction(Command cmd, Displayable disp) {

        // 预留检查
        if (isCommandConsumed()) {
            return;
        }

        // Only commands from the input form are handled. OK copies the edited text into the
        // focused element, and both commands end the blocking loop in showModal.
        if (disp != this.form) {
            return;
        }

        if (cmd == this.okCommand) {

            if (focusedElement != null) {
                focusedElement.put(BrowserCanvas.valueKey, this.inputField.getString());
            }

            this.formOpen = false;
        } else {
            this.formOpen = false;
        }

    }

    /**
     * 预留命令检查，始终返回 false
     */
    public static boolean isCommandConsumed() {
        return false;
    }

    /**
     * 读取资源文件
     */
    public static String readResource(String name) {

        // The resource is looked up through the String class, so name must be an absolute path
        // such as "/b.lk"; a relative name would resolve against that class's package.
        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(name));

        String result = null;
        try {
            result = dis.readUTF();
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建页面请求对象
     */
    public final Hashtable buildPageRequest(String url, String data, byte[] binary, int flag) {
        // Returns null for an empty URL, and callers store that as the page request. data defaults
        // to "", binary is stored only when given, and flag is kept as a string under the type
        // key.
        if (url == null || "".equals(url)) {
            return null;
        }

        if (data == null) {
            data = "";
        }

        Hashtable page = new Hashtable();

        // URL
        page.put(BrowserCanvas.hrefKey, url);

        // 请求参数
        if (data != null) {
            page.put(BrowserCanvas.bodyKey, data);
        }

        // 二进制数据
        if (binary != null) {
            page.put(BrowserCanvas.dataKey, binary);
        }

        // 页面加载类型
        page.put(BrowserCanvas.typeKey, String.valueOf(flag));

        return page;
    }

    /**
     * 从Hashtable中获取值或空字符串
     */
    public static String getOrEmpty(String key, Hashtable dict) {
        // A missing key gives ""; a value that is present must be a String, or the cast throws.
        Object value = dict.get(key);
        if (value == null)
            return "";
        return (String) value;
    }

    /**
     * 解析尺寸值，负数为百分比
     */
    public static int resolveSize(int containerSize, int size) {

        // Sizes of 0 or more are pixels, and negative ones are percentages of the container; for
        // example, -50 of 240 gives 120, and -100 gives the whole container.
        int ret = size;

        if (size < 0) {
            ret = size * -1 * containerSize / 100;
        }

        return ret;
    }

    /**
     * 根据对齐方式计算偏移量
     */
    public static int alignOffset(int align, int contentWidth, int outerWidth) {

        // 左对齐
        if (align == 0) {
            // For content 40 wide in a box of 100, align 2 gives 60, and any value other than 0 or
            // 2 gives 30.
            return 0;
        }

        // 右对齐
        if (align == 2) {
            return outerWidth - contentWidth;
        }

        // 居中
        return (outerWidth - contentWidth) >> 1;
    }

    /**
     * 克隆Hashtable
     */
    public final Hashtable cloneTable(Hashtable src) {

        if (src == null) {
            return null;
        }

        // A shallow copy: the new table shares every value, which is why the callers replace the
        // body Vector before adding to it. Keys must be Strings.
        Hashtable dst = new Hashtable();

        Enumeration e = src.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            dst.put(key, src.get(key));
        }

        return dst;
    }

    /**
     * 移除指定位置元素，并把其后的元素移到目标列表
     */
    public static void moveTail(Vector target, Vector source, int index) {

        // Removes source[index] and everything after it, appending the removed later elements to
        // target in order; for source [a, b, c, d] and index 1, target gains c and d and source
        // becomes [a]. index must be a valid position.
        for (; ; ) {
            source.removeElementAt(index);

            if (source.size() <= index) {
                break;
            }

            target.addElement(source.elementAt(index));
        }
    }

    /**
     * 在Vector指定位置后插入元素
     */
    public static void insertAfter(Hashtable elem, Vector parent, int pos) {
        if (elem == null || parent == null) {
            return;
        }

        // Places elem at pos + 1, so pos + 1 must not exceed the list size.
        parent.insertElementAt(elem, pos + 1);
    }

    /**
     * 字符串替换（全部）
     */
    public static String replaceAll(String src, String oldStr, String newStr) {
        // A null or empty source or pattern returns the source unchanged.
        if (null == src || "".equals(src) || null == oldStr || "".equals(oldStr))
            return src;

        String tmp = "";
        int oldPos = 0;
        int newPos = 0;

        newPos = src.indexOf(oldStr, oldPos);

        // Replaces every non-overlapping match from left to right; for example, "a${page}b" with
        // "X" gives "aXb".
        while (newPos != -1) {
            tmp = tmp + src.substring(oldPos, newPos);
            tmp = tmp + newStr;
            oldPos = newPos + oldStr.length();
            newPos = src.indexOf(oldStr, oldPos);
        }

        // 添加剩下的字符串
        if (oldPos != src.length()) {
            tmp = tmp + src.substring(oldPos);
        }

        return tmp;
    }

    /**
     * 字符串分割
     */
    public static String[] split(String original, String separator) {

        Vector nodes;
        String str;
        String separatorStr;
        int index;

        // Returns null for a null, empty or all-blank string and for a null or empty separator, so
        // callers must check.
        if (original == null || original.trim().length() == 0 || separator == null) {
            return null;
        }

        str = original;
        separatorStr = separator;

        if (original.equals("") || separator.equals("")) {
            return null;
        }

        try {

            nodes = new Vector();
            index = str.indexOf(separatorStr);

            // Without a separator, the whole string is the only piece.
            if (index == -1) {
                String[] result = {str};
                return result;
            }

            int prevNewPos = 0;
            int newPos = index;

            // Empty pieces are kept: "a,,b" gives a, "", b, and "a," gives a and "".
            for (; newPos < str.length() && newPos != -1; newPos = str.indexOf(separatorStr, newPos + separatorStr.length())) {
                nodes.addElement(str.substring(prevNewPos, newPos));
                prevNewPos = newPos + separatorStr.length();
            }

            nodes.addElement(str.substring(prevNewPos));

            String[] result = new String[nodes.size()];
            nodes.copyInto(result);

            return result;

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * 文本换行处理
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        if (text == null) {
            return null;
        }

        if (font == null) {
            return null;
        }

        int strWidth = 0;
        char[] tmpChar;
        int fontSize = 0;
        StringBuffer strBuf = new StringBuffer(text);
        int loop = 0;
        int tmpI = 0;

        tmpChar = text.toCharArray();
        int charSize = tmpChar.length;

        // Widths are summed per character, and a line break in the text ends a line and resets the
        // width.
        for (int i = 0; i < charSize; i++) {

            // 字符串中存在换行
            if (tmpChar[i] == '\n') {
                strWidth = 0;
                loop++;
                continue;
            }

            fontSize = font.charWidth(tmpChar[i]);
            strWidth += fontSize;

            // 必须换行
            if (strWidth > maxWidth) {
                // A break is inserted before the character that overflows, shifted by the breaks
                // already inserted, and that character starts the next line's width; with 6 pixel
                // characters and maxWidth 20, "abcd" becomes "abc" and "d".
                strBuf.insert(i + tmpI, '\n');
                loop++;
                tmpI++;
                strWidth = fontSize;
            }
        }

        // The line count is the number of breaks plus one. The appended newline lets splitByChar
        // cut the last line like the others. If the first character alone is wider than maxWidth,
        // the first line is empty.
        loop++;
        // 末尾补换行
        strBuf.append('\n');

        return splitByChar(strBuf.toString(), '\n', loop);
    }

    /**
     * 按字符分割字符串
     */
    public static String[] splitByChar(String text, char separator, int len) {
        // With a len of 0 or less, the count becomes the number of separators plus one.
        if (len <= 0) {
            len = 1;
            int i = -1;
            while ((i = text.indexOf(separator, i + 1)) >= 0) {
                len++;
            }
            // 不存在分隔符
            if (len < 0) {
                String[] tmp = new String[1];
                tmp[0] = text;
                return tmp;
            }
        }

        String[] parts = new String[len];
        int pos = 0;

        // Takes the first len pieces; text after the last of them is dropped, and when separators
        // run out the remainder fills every slot left.
        for (int i = 0; i < len; i++) {
            pos = text.indexOf(separator);

            if (pos == -1) {
                parts[i] = text;
            } else {
                parts[i] = text.substring(0, pos);
                text = text.substring(pos + 1);
            }
        }

        return parts;
    }

    /**
     * 构建查询参数列表
     */
    public final Vector buildQuery(Hashtable currentFormEntry, Hashtable elem) {

        Vector params = new Vector();

        // Walks every item and element of the form in document order and returns "name=value"
        // strings. Unnamed fields are left out, but radio and checkbox state is still updated.
        Vector blocks = (Vector) currentFormEntry.get(BrowserCanvas.bodyKey);

        for (int i = 0; i < blocks.size(); i++) {
            Vector rows = (Vector) ((Hashtable) blocks.elementAt(i))
                    .get(BrowserCanvas.bodyKey);

            for (int j = 0; j < rows.size(); j++) {
                Hashtable row = (Hashtable) rows.elementAt(j);

                String type = row.get(BrowserCanvas.typeKey).toString();
                String name = "";

                if (row.get(BrowserCanvas.nameKey) != null) {
                    name = row.get(BrowserCanvas.nameKey).toString();
                }

                // 输入框 键值对
                if (type.equals("input") || type.equals("hidden")) {
                    if (!name.equals("")) {

                        String value = row.get(BrowserCanvas.valueKey).toString();

                        // Inputs and hidden fields with encrypt 1 send their value XORed with the
                        // page's enkey and hex encoded.
                        if (row.get(BrowserCanvas.encryptKey) != null
                                && String.valueOf(1).equals(
                                row.get(BrowserCanvas.encryptKey).toString())) {

                            value = xorHexEncode(value, state.get(BrowserCanvas.passwordKey).toString());
                        }

                        params.addElement(name + "=" + value);
                    }
                }

                // 单选 多选
                else if (type.equals("radio") || type.equals("checkbox")) {
                    if (!name.equals("")) {
                        // A radio or checkbox contributes only while checked is "checked", using
                        // its state before any toggle done in this same call.
                        if ("checked".equals(row.get(BrowserCanvas.checkedKey))) {
                            params.addElement(name + "=" + row.get(BrowserCanvas.valueKey).toString());
                        }
                    }

                    // 取消其它同一组内元素选中状态
                    if (elem != null && "radio".equals(elem.get(BrowserCanvas.typeKey))
                            && name.equals(elem.get(BrowserCanvas.nameKey))) {
                        // When elem is a radio, every radio or checkbox sharing its name is
                        // unchecked and elem is checked.
                        if (elem == row) {
                            row.put(BrowserCanvas.checkedKey, "checked");
                        } else {
                            row.put(BrowserCanvas.checkedKey, "");
                        }
                    }

                    if (elem != null && "checkbox".equals(elem.get(BrowserCanvas.typeKey))
                            && name.equals(elem.get(BrowserCanvas.nameKey))) {
                        // When elem is a checkbox, only elem itself flips between checked and
                        // unchecked.
                        if (elem == row) {
                            if ("checked".equals(row.get(BrowserCanvas.checkedKey))) {
                                row.put(BrowserCanvas.checkedKey, "");
                            } else {
                                row.put(BrowserCanvas.checkedKey, "checked");
                            }
                        }
                    }
                }

                // 下拉 attr/index
                else if (type.equals("select")) {
                    if (!name.equals("")) {

                        // A select sends the value at its selected index; an index outside the
                        // values list sends an empty value.
                        int currentIndex = Integer.parseInt(
                                row.get(BrowserCanvas.selectedIndexKey).toString());

                        String[] values = split(row.get(BrowserCanvas.valuesKey).toString(), ",");

                        String param = "";

                        try {
                            param = values[currentIndex];
                        } catch (Exception e) {
                            param = "";
                        }

                        params.addElement(name + "=" + param);
                    }
                }

                // Every element, named or not, is passed to the subclass hook after its parameter
                // is gathered.
                updateField(row, type, name);
            }
        }

        return params;
    }

    /**
     * 异或十六进制编码
     */
    private static String xorHexEncode(String text, String key) {
        // Empty text or an empty key gives an empty string.
        if (text == null || text.equals("")) {
            return "";
        }

        if (key == null || key.equals("")) {
            return "";
        }

        byte[] buf = new byte[text.length()];
        int idx = 0;
        int k = 0;
        byte b = 0x00;

        String hex = "";
        String tmp = "";

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            b = (byte) ch;
            idx = 0;

            if (k == key.length()) {
                k = 0;
            }

            // Each character is cut to its low byte and XORed with the key character at the same
            // position modulo the key length; "AB" with key "k" gives 0x41 ^ 0x6b = 0x2a and 0x42
            // ^ 0x6b = 0x29, so "2a29".
            b = (byte) (b ^ (byte) key.charAt(k));
            buf[i] = b;
            tmp = Integer.toHexString(buf[i]);

            // Single-digit hex values get a leading zero.
            for (idx = tmp.length(); idx < 2; idx++) {
                tmp = "0" + tmp;
            }

            hex += tmp;
            k++;
        }

        return hex;
    }

    /**
     * 发送短信
     */
    public final void sendSms(Vector params) {
        // The destination and text come from the shortcode and content parameters of the form, and
        // the result only changes the overlay message.
        String dest = getParam(params, "shortcode");
        String text = getParam(params, "content");

        boolean result = sendTextMessage(dest, text);

        String prefix = "";

        if (result)
            this.message = prefix + "";
        else
            this.message = prefix + "";
    }

    /**
     * 从参数列表中获取指定名称的参数值
     */
    public final String getParam(Vector params, String paramName) {
        String value = "";
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                // Returns the text after the first "=" of the first matching parameter, so
                // "content=a=b" gives "a=b"; a missing name gives "".
                if (params.elementAt(i).toString().startsWith(paramName + "=")) {
                    value = (params.elementAt(i).toString()).substring(
                            (params.elementAt(i).toString()).indexOf("=") + 1, (params.elementAt(i).toString()).length());
                    break;
                }
            }
        }
        return value;
    }

    /**
     * 打开外部URL
     */
    public static void openUrl(MIDlet midlet, String str, String attr) {
        if (str == null || str.equals(""))
            return;

        if (attr != null && !"".equals(attr)) {
            // The parameters are joined with "&" when the URL has a "?" after its first character,
            // and with "?" otherwise.
            if (str.indexOf("?") > 0) {
                str += "&" + attr;
            } else {
                str += "?" + attr;
            }
        }

        try {
            // Exceptions from the platform request are swallowed.
            if (midlet.platformRequest(str)) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示模态窗口
     */
    public final void showModal(Displayable disp) {
        this.formOpen = true;
        Display.getDisplay(midlet).setCurrent(disp);

        // Polls every 60 ms until commandAction clears formOpen, then restores full-screen mode
        // and shows this canvas again.
        for (; this.formOpen; ) {
            sleep(60);
        }

        this.setFullScreenMode(this.fullScreen);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * 从资源加载图片
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            // Loads a bundled image by resource path and gives null when loading fails.
            img = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * 读取页面属性
     */
    public final Hashtable readPageAttributes(JsonValue item) {

        // Builds the page state table: colors are palette indices resolved to color values, and
        // every value is stored as a string.
        Hashtable state = new Hashtable();

        // 背景色
        state.put(BrowserCanvas.backgroundColorKey,
                String.valueOf(parseColor(
                        getAttribute(item, BrowserCanvas.backgroundColorKey))));

        // 自动刷新
        state.put(BrowserCanvas.refreshCountKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.refreshCountKey)));
        state.put(BrowserCanvas.refreshUrlKey,
                String.valueOf(getAttribute(item, BrowserCanvas.refreshUrlKey)));
        // The refresh time starts at 0, so no refresh can fire before run stamps the finished
        // load.
        state.put(BrowserCanvas.lastRefreshKey,
                String.valueOf(0));

        // 左右软键盘
        state.put(BrowserCanvas.leftTextKey,
                getAttribute(item, BrowserCanvas.leftTextKey));
        state.put(BrowserCanvas.leftUrlKey,
                getAttribute(item, BrowserCanvas.leftUrlKey));
        state.put(BrowserCanvas.rightTextKey,
                getAttribute(item, BrowserCanvas.rightTextKey));
        state.put(BrowserCanvas.rightUrlKey,
                getAttribute(item, BrowserCanvas.rightUrlKey));

        // 加密密钥
        state.put(BrowserCanvas.passwordKey,
                getAttribute(item, BrowserCanvas.passwordKey));

        // The function table is rebuilt for every page.
        functions = new Hashtable();

        String[] funcs = split(getAttribute(item, "funstr"), "");

        if (funcs != null && funcs.length > 0) {
            for (int i = 0; i < funcs.length; i++) {
                if (!"".equals(funcs[i])) {
                    // Each entry splits at its first "=" into name and value.
                    int start = funcs[i].indexOf("=");
                    functions.put(funcs[i].substring(0, start),
                            funcs[i].substring(start + 1, funcs[i].length()));
                }
            }
        }

        return state;
    }

    /**
     * 读取区块（form）
     */
    public final Hashtable readBlock(JsonValue item) {
        // A form block has a background resolved from the palette, a height that may be a
        // percentage, an empty item list, and the action and target used by submit.
        Hashtable block = new Hashtable();

        // 背景色
        block.put(BrowserCanvas.backgroundColorKey,
                String.valueOf(parseColor(
                        getAttribute(item, BrowserCanvas.backgroundColorKey))));

        // 高度
        block.put(BrowserCanvas.heightKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.heightKey)));

        // 主体
        block.put(BrowserCanvas.bodyKey,
                new Vector());

        // 动作
        block.put(BrowserCanvas.actionKey,
                getAttribute(item, BrowserCanvas.actionKey));
        block.put(BrowserCanvas.targetKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.targetKey)));

        return block;
    }

    /**
     * 读取容器（item）
     */
    public final Hashtable readContainer(JsonValue item) {
        // An item is one visual line of a form, with its own background, border and minimum
        // height.
        Hashtable container = new Hashtable();

        // 背景色
        container.put(BrowserCanvas.backgroundColorKey,
                String.valueOf(parseColor(
                        getAttribute(item, BrowserCanvas.backgroundColorKey))));

        // 边框色
        container.put(BrowserCanvas.borderColorKey,
                String.valueOf(parseColor(
                        getAttribute(item, BrowserCanvas.borderColorKey))));

        // 高度
        container.put(BrowserCanvas.heightKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.heightKey)));

        // 主体
        container.put(BrowserCanvas.bodyKey,
                new Vector());

        return container;
    }

    /**
     * 读取输入框（input）
     */
    public final Hashtable readInput(JsonValue item) {

        // Built on the label reader, so an input carries every label key as well.
        Hashtable input = readLabel(item);

        // 类型
        input.put(BrowserCanvas.typeKey, "input");

        // 值
        input.put(BrowserCanvas.valueKey,
                getAttribute(item, BrowserCanvas.valueKey));

        // 名称
        input.put(BrowserCanvas.nameKey,
                getAttribute(item, BrowserCanvas.nameKey));

        // 宽度
        int width = getIntAttribute(item, BrowserCanvas.widthKey);
        // A width of 0 becomes -100, which resolveSize turns into the full line width.
        width = width == 0 ? -100 : width;

        input.put(BrowserCanvas.widthKey,
                String.valueOf(width));

        // 高度
        int lines = getIntAttribute(item, BrowserCanvas.lineCountKey);

        // The height is one line more than lsize; with lsize 2 and lineHeight 14 it is 3 * 16 =
        // 48.
        input.put(BrowserCanvas.heightKey,
                String.valueOf((lines + 1) * (this.lineHeight + 2)));

        // 行数
        input.put(BrowserCanvas.lineCountKey,
                String.valueOf(3));

        // 最大长度
        int maxLength = getIntAttribute(item, BrowserCanvas.maxLengthKey);
        // An unset maxlength defaults to 60 characters.
        maxLength = maxLength == 0 ? 60 : maxLength;

        input.put(BrowserCanvas.maxLengthKey,
                String.valueOf(maxLength));

        // 校验
        input.put(BrowserCanvas.formatKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.formatKey)));

        // 边框色
        int borderColor = parseColor(
                getAttribute(item, BrowserCanvas.borderColorKey));
        // An input without a border color uses palette entry 1.
        borderColor = borderColor == -1 ? colors[1] : borderColor;
        input.put(BrowserCanvas.borderColorKey,
                String.valueOf(borderColor));

        // 加密
        input.put(BrowserCanvas.encryptKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.encryptKey)));

        return input;
    }

    /**
     * 读取标签（label）
     */
    public final Hashtable readLabel(JsonValue item) {

        // Every visible element shares these keys, and drawElement parses them without checks.
        // moveX and aspect start at 0 for the marquee.
        Hashtable label = new Hashtable();
        label.put(BrowserCanvas.typeKey, "label");

        // 文本
        label.put(BrowserCanvas.textKey,
                getAttribute(item, BrowserCanvas.textKey));

        label.put(BrowserCanvas.promptKey,
                getAttribute(item, BrowserCanvas.promptKey));

        // 文本颜色
        label.put(BrowserCanvas.colorKey,
                String.valueOf(parseColor(getAttribute(item, BrowserCanvas.colorKey))));

        // 背景色
        label.put(BrowserCanvas.backgroundColorKey,
                String.valueOf(parseColor(getAttribute(item, BrowserCanvas.backgroundColorKey))));

        // 边框色
        label.put(BrowserCanvas.borderColorKey,
                String.valueOf(parseColor(getAttribute(item, BrowserCanvas.borderColorKey))));

        // 宽度
        label.put(BrowserCanvas.widthKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.widthKey)));

        // 高度
        label.put(BrowserCanvas.heightKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.heightKey)));

        // 对齐
        label.put(BrowserCanvas.alignKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.alignKey)));

        // 元素x轴偏移位置
        label.put(BrowserCanvas.moveXKey,
                String.valueOf(0));

        // 滚动状态
        label.put(BrowserCanvas.scrollDirectionKey,
                String.valueOf(0));

        // 边框宽度
        label.put(BrowserCanvas.borderWidthKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.borderWidthKey)));

        // 权限
        label.put(BrowserCanvas.readOnlyKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.readOnlyKey)));

        return label;
    }

    /**
     * 读取隐藏域（hidden）
     */
    public final Hashtable readHidden(JsonValue item) {

        // A hidden field holds only a name and a value; drawRow skips it, and buildQuery sends it.
        Hashtable hidden = new Hashtable();
        hidden.put(BrowserCanvas.typeKey, "hidden");

        // 名称与值
        hidden.put(BrowserCanvas.nameKey,
                getAttribute(item, BrowserCanvas.nameKey));
        hidden.put(BrowserCanvas.valueKey,
                getAttribute(item, BrowserCanvas.valueKey));

        return hidden;
    }

    /**
     * 读取提交按钮（submit）
     */
    public final Hashtable readSubmit(JsonValue item) {

        // Background and border come from the palette regardless of the page attributes.
        Hashtable submit = readLabel(item);

        submit.put(BrowserCanvas.typeKey, "submit");

        // 值
        submit.put(BrowserCanvas.valueKey,
                getAttribute(item, BrowserCanvas.valueKey));

        // 名称
        submit.put(BrowserCanvas.nameKey,
                getAttribute(item, BrowserCanvas.nameKey));

        // 背景色
        submit.put(BrowserCanvas.backgroundColorKey, String.valueOf(this.colors[5]));

        // 边框色
        submit.put(BrowserCanvas.borderColorKey, String.valueOf(this.colors[1]));

        return submit;
    }

    /**
     * 读取链接（link）
     */
    public final Hashtable readLink(JsonValue item) {

        Hashtable link = readLabel(item);

        // An empty type string marks a link throughout drawing, activation and
        // performPendingAction.
        link.put(BrowserCanvas.typeKey, "");

        // 名称
        link.put(BrowserCanvas.nameKey,
                BrowserCanvas.nameKey);

        link.put(BrowserCanvas.targetKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.targetKey)));

        link.put(BrowserCanvas.hrefKey,
                getAttribute(item, BrowserCanvas.hrefKey));

        // A link with no text color uses palette entry 6.
        if (Integer.parseInt(
                link.get(BrowserCanvas.colorKey).toString()) == -1) {
            link.put(BrowserCanvas.colorKey,
                    String.valueOf(this.colors[6]));
        }

        link.put(BrowserCanvas.underlinedKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.underlinedKey)));

        return link;
    }

    /**
     * 读取图片（image）
     */
    public final Hashtable readImage(JsonValue item) {

        // The second border color key, bordercolor1, feeds the inner border that drawRow draws.
        Hashtable image = new Hashtable();
        image.put(BrowserCanvas.typeKey, "image");

        // 地址
        image.put(BrowserCanvas.srcKey,
                getAttribute(item, BrowserCanvas.srcKey));

        // 宽度
        image.put(BrowserCanvas.widthKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.widthKey)));

        // 高度
        image.put(BrowserCanvas.heightKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.heightKey)));

        // 对齐
        image.put(BrowserCanvas.alignKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.alignKey)));

        // href
        image.put(BrowserCanvas.hrefKey,
                getAttribute(item, BrowserCanvas.hrefKey));

        image.put(BrowserCanvas.targetKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.targetKey)));

        image.put(BrowserCanvas.borderColorKey,
                String.valueOf(parseColor(getAttribute(item, BrowserCanvas.borderColorKey))));

        image.put(BrowserCanvas.borderColorKey + "1",
                String.valueOf(parseColor(getAttribute(item, BrowserCanvas.borderColorKey + "1"))));

        return image;
    }

    /**
     * 读取下拉框（select）
     */
    public final Hashtable readSelect(JsonValue item) {

        // Built on the input reader, so a select gets the input's width, height and border
        // defaults.
        Hashtable select = readInput(item);

        select.put(BrowserCanvas.typeKey, "select");

        // 文本列表
        select.put(BrowserCanvas.textsKey,
                getAttribute(item, BrowserCanvas.textsKey));

        // 值列表
        select.put(BrowserCanvas.valuesKey,
                getAttribute(item, BrowserCanvas.valuesKey));

        // 选中索引
        select.put(BrowserCanvas.selectedIndexKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.selectedIndexKey)));

        select.put(BrowserCanvas.targetKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.targetKey)));

        // onchange
        select.put(BrowserCanvas.onChangeKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.onChangeKey)));

        // 位置
        select.put(BrowserCanvas.xKey,
                String.valueOf(getIntAttribute(item, BrowserCanvas.xKey)));

        return select;
    }

    /**
     * 读取单选按钮（radio）
     */
    public final Hashtable readRadio(JsonValue item) {
        // Radio and checkbox boxes are one font height square, replacing the input size.
        Hashtable radio = readInput(item);

        radio.put(BrowserCanvas.typeKey, "radio");

        // 宽度
        radio.put(BrowserCanvas.widthKey,
                String.valueOf(font.getHeight()));

        // 高度
        radio.put(BrowserCanvas.heightKey,
                String.valueOf(font.getHeight()));

        // 选中状态
        radio.put(BrowserCanvas.checkedKey,
                getAttribute(item, BrowserCanvas.checkedKey));

        return radio;
    }

    /**
     * 读取复选框（checkbox）
     */
    public final Hashtable readCheckbox(JsonValue item) {
        // A checkbox is read exactly like a radio and differs only in its type.
        Hashtable checkbox = readRadio(item);
        checkbox.put(BrowserCanvas.typeKey, "checkbox");
        return checkbox;
    }

    /**
     * 从JsonValue获取字符串属性
     */
    public final String getAttribute(JsonValue item, String name) {
        String value = "";
        try {
            // Any exception from the lookup, such as a missing attribute, yields "".
            value = item.getObject(name).toString();
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * 从JsonValue获取整型属性
     */
    public final int getIntAttribute(JsonValue item, String name) {
        int value = 0;
        try {
            // Missing or non-numeric attributes give 0.
            value = Integer.parseInt(item.getObject(name).toString());
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * 解析颜色索引
     */
    public final int parseColor(String value) {
        int color = -1;
        try {
            // The attribute is an index into the palette; "3" gives colors[3], while "" or an
            // index outside the palette gives -1, meaning no color.
            color = this.colors[Integer.parseInt(value)];
        } catch (Exception e) {
            color = -1;
        }
        return color;
    }

    /**
     * 十六进制转换为10进制
     */
    public static int parseHex(String text) {

        if (text == null || text.length() < 1) {
            return 0;
        }

        int pos = 1;
        int result = 0;

        // Reads from the last character, and each lowercase hex digit adds its value times the
        // current power of 16; "1f" gives 15 + 1 * 16 = 31. Characters not in the table, uppercase
        // ones included, are skipped without raising the power.
        for (int i = text.length() - 1; i > -1; i--) {
            char c = text.charAt(i);

            for (int j = 0; j < hexDigits.length; j++) {
                if (hexDigits[j] == c) {
                    result += pos * j;
                    pos = pos << 4;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 获取逗号分隔字符串的指定部分
     */
    public static String getCommaPart(String texts, int index) {

        String[] parts = split(texts, ",");

        // The index counts from 1; an index out of range, or a string that split turns into null,
        // gives "".
        if (parts != null && index > 0 && index <= parts.length) {
            return parts[index - 1];
        }

        return "";
    }

    /**
     * 线程休眠
     */
    public static void sleep(long ms) {
        try {
            // An interruption is printed, and the wait ends early.
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信
     */
    public static boolean sendTextMessage(String dest, String text) {
        // A blank destination or text returns false without opening a connection.
        if (dest == null || "".equals(dest.trim())) {
            return false;
        }

        if (text == null || "".equals(text.trim())) {
            return false;
        }

        // 短信地址
        String address = "sms://" + dest;
        MessageConnection con = null;
        boolean sent = false;

        try {
            con = (MessageConnection) Connector.open(address);
            // 创建短信
            TextMessage msg = (TextMessage) con.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(address);
            // 设置短信内容
            msg.setPayloadText(text);
            // 发送短信
            con.send(msg);

            try {
                con.send(null);
            } catch (Exception e) {
                sent = true;
            }

            smsResult = smsNote + "";
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The connection is closed whatever happened before.
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return sent;
    }

    /**
     * 异或十六进制解密
     */
    public static String xorHexDecode(String xorKey, String hexData) {
        String result = "";
        try {
            // The key is doubled until its length covers the number of encoded bytes, so every hex
            // pair has a key byte at the same index.
            while (xorKey.getBytes().length < hexData.getBytes().length / 2) {
                xorKey += xorKey;
            }

            byte[] result2 = new byte[hexData.length() / 2];

            byte[] buf = xorKey.getBytes("UTF-8");

            // Each hex pair is parsed with parseHex and XORed with the key byte, and the bytes are
            // decoded as UTF-8; any failure leaves the result as "".
            for (int i = 0; i < hexData.length() - 1; i += 2) {
                String xor = hexData.substring(i, i + 2);
                int hexValue = parseHex(xor);
                byte keyByte = (byte) hexValue;
                int idx = i / 2;
                int dataByte = buf[idx];
                dataByte = dataByte & 0xff;
                int mixed = keyByte ^ dataByte;
                result2[idx] = (byte) mixed;
            }

            result = new String(result2, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建URL
     */
    public static String buildUrl(String[] servers, String file, int serverIdx) {

        if (file.startsWith("file://") || file.startsWith("http://")) {
            return file;
        }

        if (servers != null) {
            // A server index past the end wraps around; with three servers, index 4 picks
            // servers[1].
            if (serverIdx > servers.length - 1) {
                serverIdx %= servers.length;
            }

            return servers[serverIdx] + file;
        }

        return file;
    }

    // --- 需要子类实现的抽象方法 ---

    /**
     * 退出时调用
     */
    public abstract void onExit();

    /**
     * 页面加载完成回调
     */
    public abstract void onParsed();

    /**
     * 从服务器取得非本地页面的内容
     */
    public abstract String fetchRemotePage(Hashtable page, String key);

    /**
     * 获取远程数据
     */
    public abstract byte[] fetchBytes(String url, String data, String type);

    /**
     * 填入页面中的 ${…} 占位符
     */
    public abstract String fillPlaceholders(String url, String data);

    /**
     * 布局
     */
    public abstract void layoutPage();

    /**
     * 提交表单
     */
    public abstract void submitForm(Hashtable form, String url, String data);

    /**
     * 是否可以开始加载
     */
    public abstract boolean canStart();

    /**
     * 更新表单字段
     */
    public abstract void updateField(Hashtable row, String type, String name);

}
