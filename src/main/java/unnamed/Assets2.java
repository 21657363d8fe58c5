/*
 * Holds the font and the fixed pixel positions used to lay out a 320x240 screen: top-bar counters,
 * the wave countdown, four skill buttons and five stage-select entries. Every field is public,
 * static and not final, so all screens read and can change one shared set of values.
 */
package unnamed;

import javax.microedition.lcdui.Font;

// 字体、屏幕尺寸与界面各元素的位置（320x240）
public final class Assets2 {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int screenWidth = 320;

	public static int screenHeight = 240;

	// 地图可视区域高度
	public static int viewHeight = 240;

	// 右软键菜单顶端
	public static int menuY = 40;

	// 底栏说明文字（底栏内的偏移）
	public static int panelX = 52;

	public static int panelY = 26;

	// 顶栏右侧：人口、金钱
	public static int peopleX = 200;

	public static int peopleY = 22;

	public static int moneyX = 260;

	public static int moneyY = 22;

	// 底栏：波次倒计时
	public static int countdownX = 250;

	public static int countdownY = 179;

	// 底栏：四个技能按钮
	public static int slot0X = 190, slot0Y = 192;

	public static int slot1X = 222, slot1Y = 192;

	public static int slot2X = 254, slot2Y = 192;

	public static int slot3X = 286, slot3Y = 192;

	// 选关界面五个关卡的位置
	public static int[] stageX = { 160, 160, 160, 160, 160 };

	/**
	 * Every entry shares x 160 while y steps 30 pixels from 60 to 180, so the five stages form one
	 * centered column.
	 */
	public static int[] stageY = { 60, 90, 120, 150, 180 };
}
