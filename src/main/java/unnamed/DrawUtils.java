/*
 * Integer helpers for angles, random numbers and square roots, a one-record save store, and
 * drawing helpers for text, digit sprites, nine-patch frames and clipped image regions. angleOf
 * turns a vector into whole degrees by computing its tangent scaled by 1024 and binary-searching
 * tangentTable. randomInRange draws from one Random shared by the class. drawNinePatch cuts bg
 * into pieces and draws each through drawAnchoredImage, which clips with setAnchorClip, positions
 * the full image with drawPlacedImage, then resets the clip to (0,0,320,240), so any clip a caller
 * had set is lost.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

//工具类：角度、随机数、平方根、存储、文字与图像绘制
final public class DrawUtils {
	// 正切表：下标为角度(0-90)，值为该角度的正切值乘以1024
	private static final int[] tangentTable;
	static {
		short[] sineTable = { 0, 17, 35, 53, 71, 89, 107, 124, 142, 160, 177,
				195, 212, 230, 247, 265, 282, 299, 316, 333, 350, 366, 383,
				400, 416, 432, 448, 464, 480, 496, 511, 527, 542, 557, 572,
				587, 601, 616, 630, 644, 658, 671, 685, 698, 711, 724, 736,
				748, 760, 772, 784, 795, 806, 817, 828, 838, 848, 858, 868,
				877, 886, 895, 904, 912, 920, 928, 935, 942, 949, 955, 962,
				968, 973, 979, 984, 989, 993, 997, 1001, 1005, 1008, 1011,
				1014, 1016, 1018, 1020, 1021, 1022, 1023, 1023, 1024 };

		// angleOf's binary search relies on these values strictly increasing with the index.
		tangentTable = new int[] { 0, 17, 35, 53, 71, 89, 107, 125, 143, 162,
				180, 199, 217, 236, 255, 274, 293, 313, 332, 352, 372, 393,
				413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664,
				690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1023,
				1060, 1098, 1137, 1177, 1220, 1264, 1310, 1358, 1409, 1462,
				1518, 1576, 1638, 1704, 1773, 1847, 1925, 2009, 2099, 2195,
				2299, 2412, 2534, 2667, 2813, 2973, 3151, 3349, 3571, 3821,
				4107, 4435, 4817, 5268, 5807, 6465, 7286, 8339, 9742, 11704,
				14643, 19539, 29323, 58664 };

	}

	/**
	 * Returns whole degrees counter-clockwise from the positive x axis, in 0 to 359, for the
	 * vector (xa, ya). Example: (1, 1) gives a scaled tangent of 1024, the search stops at index
	 * 45 (1023 <= 1024 < 1060), and the result is 45; (-1, 1) gives 180 - 45 = 135.
	 */
	public final static int angleOf(int xa, int ya) {
		// Quadrant flags: X is set when xa is negative and Y when ya is negative, so the four
		// combinations pick the mirror applied to the first-quadrant angle.
		final int O = 0, Y = 1, X = 2;
		int code = O;
		// Handled first because the division below would divide by zero; (0, 0) falls to 270 since
		// ya > 0 is false.
		if (xa == 0)
			return ya > 0 ? 90 : 270;
		if (xa < 0)
			code |= X;
		if (ya < 0)
			code |= Y;
		// The scaled tangent is taken as an absolute value, so the search below only needs the 0
		// to 90 range.
		int output = 0;
		// |ya/xa| scaled by 1024, i.e. the tangent of the angle
		if (Math.abs(ya) > 33554431)
			output = Math.abs(ya / (xa >> 10)); // scale moved into the divisor to avoid overflow
		else if (Math.abs(ya) > 1048575)
			output = Math.abs((ya << 5) / (xa >> 5)); // scale split between both operands
		else
			output = Math.abs((ya << 10) / xa); // full precision
		// binary search the largest angle (0 to 90) whose value in tangentTable
		// does not exceed 'output'
		int startIndex = 0, endIndex = tangentTable.length, midIndex;
		// Invariant: tangentTable[startIndex] <= output, which holds at the start because entry 0
		// is 0 and output is never negative. The loop ends with endIndex == startIndex + 1, and
		// any output of 58664 or more yields 90.
		while (endIndex - startIndex > 1) {
			midIndex = (startIndex + endIndex) >> 1;
			if (output >= tangentTable[midIndex])
				startIndex = midIndex;
			else
				endIndex = midIndex;
		}
		// Mirrors the first-quadrant angle: negative y reflects it below the x axis, negative x
		// reflects it across the y axis, and both negative adds 180.
		switch (code) {
		case O:
			return startIndex;
		case Y:
			return 360 - startIndex;
		case X:
			return 180 - startIndex;
		case X | Y:
			return 180 + startIndex;
		}
		// The switch covers all four values code can take, so this return is there only to satisfy
		// the compiler.
		return 0;
	}

	
	/**
	 * Shifting left then unsigned-shifting right clears the sign bit, giving 0 to 2^31 - 1; for
	 * example -1 becomes 0x7FFFFFFF.
	 */
	private static int nextNonNegative() {
		return random.nextInt() << 1 >>> 1;
	}

	/**
	 * Inclusive on both ends and requires max >= min; for (3, 5) the remainder is 0 to 2, so the
	 * result is 3 to 5. max == min - 1 makes the divisor zero and throws ArithmeticException.
	 */
	public static int randomInRange(int min, int max) {
		return nextNonNegative() % (max - min + 1) + min;
	}

	// 整数平方根（逐位求法）
	public static int isqrt(int n) {
		int root = 0;
		// Starts at 4^14, the highest even power of two in a positive int, and fixes one result
		// bit per step while moving down two bits. Tracing n = 10: the first hit is bit 4 (root 4,
		// n 6), then bit 1 (root 2 + 1 = 3, n 1), so the result is 3.
		for (int bit = 268435456; bit != 0; bit >>= 2) {
			int trial = root + bit;
			root >>= 1;
			if (trial <= n) {
				n -= trial;
				root += bit;
			}
		}
		return root;
	}

	// 加载图片资源
	public static Image loadImage(String resource) {
		// Only IOException is caught; it yields null, so callers must check the result before
		// drawing.
		try {
			return Image.createImage(resource);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 记录存储
	public static final byte[] accessRecord(boolean isLoading, byte[] data,
			String name) {
		byte[] ret = null;
		RecordStore rs = null;
		try {
			if (!isLoading) {
				try {
					// A failed delete, for example because the store does not exist yet, is
					// ignored and the save goes on.
					RecordStore.deleteRecordStore(name);
					if (data == null){
						return null;
					}
				} catch (Exception ex) {
				}
			}
			// The store is created if missing, so loading a store that was never saved leaves an
			// empty one behind and returns null.
			rs = RecordStore.openRecordStore(name, true);
			// After a successful delete the store is new and empty, so saving normally takes the
			// addRecord branch; setRecord is reached only when the delete failed and a record
			// already exists.
			if (rs.getNumRecords() == 0) {
				if (!isLoading) {
					rs.addRecord(data, 0, data.length);
				}
			} else {
				if (isLoading) {
					ret = rs.getRecord(1);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			}
		} catch (Exception ex) {
		} finally {
			try {
				// The inner catch also absorbs the NullPointerException raised when opening failed
				// and rs is still null.
				rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return ret;
	}

	//画入自动换行的字符串
	public static void drawWrappedString(Graphics g, String str, int x, int y,
			int anchor, int maxWidth) {
		// Draws on one line when the text fits. Otherwise it breaks it into lines of fewer than
		// maxWidth pixels, stacked down from y one font height apart, all with the same anchor.
		if (Assets2.font.stringWidth(str) <= maxWidth) {
			g.drawString(str, x, y, anchor);
		} else {
			int lineCount = 0;
			int lineStartIndex = 0;
			// The width measured covers characters lineStartIndex to i - 1. Once it reaches
			// maxWidth, the last of them is left off the drawn line so the line stays under the
			// limit.
			for (int i = 0; i < str.length(); i++) {
				if (Assets2.font.substringWidth(str, lineStartIndex, i
						- lineStartIndex) >= maxWidth) {
					g.drawString(str.substring(lineStartIndex, i - 1), x, y
							+ lineCount * Assets2.font.getHeight(), anchor);
					lineCount++;
					// Stepping back means the for loop's i++ returns to the same index, and the
					// line break starts the next line at the character that was left off.
					i--;
					lineStartIndex = i;
				} else if ( i == str.length() - 1 ) {
					g.drawString(str.substring(lineStartIndex, str.length()),
							x,
							y + lineCount *Assets2.font.getHeight(), anchor);
				}
			}
		}
	}

	// 读取文本
	public static String readUtfResource(String resource) {
		String ret = null;
		// Reads a single string in DataInput's readUTF format: a two-byte length followed by
		// modified UTF-8. An IOException gives null.
		InputStream is = new Object().getClass().getResourceAsStream(resource);
		DataInputStream dis = new DataInputStream(is);
		try {
			ret = dis.readUTF();
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	//画入方块数字，根据Graphics提供的锚点anchor,将整个数字放在在(x,y)处
	public static void drawNumber(Graphics g, Sprite numSprite, int num, int x, int y, int anchor) {
		// Each character becomes a frame index of numSprite, so frames 0 to 9 must hold the digits
		// and each is frameWidth wide. Anchors outside the nine TOP, VCENTER or BOTTOM with LEFT,
		// HCENTER or RIGHT combinations draw nothing.
		short w = numSprite.frameWidth;
		String strInt = String.valueOf(num);
		byte[] digit;
		int len;
		digit = new byte[len = strInt.length()];
		for (int i = digit.length - 1; i >= 0; i--) {
			digit[i] = (byte) (strInt.charAt(i) - '0');
		}
		// Every digit is drawn with the same anchor as the whole number, so only the x offsets
		// differ between the cases.
		switch (anchor) {
		case Graphics.TOP | Graphics.HCENTER: {
			//位数为偶数时额外右移半个数字宽度
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.TOP | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.TOP | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.TOP | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case Graphics.TOP | Graphics.RIGHT: {
			// Right-aligned: the last digit's right edge sits at x and each earlier digit moves
			// one frame width left.
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.TOP | Graphics.RIGHT);
			}
			break;
		}
		case Graphics.VCENTER | Graphics.HCENTER: {
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.VCENTER | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.VCENTER | Graphics.LEFT);
			}
			break;
		}
		case Graphics.VCENTER | Graphics.RIGHT: {
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.VCENTER | Graphics.RIGHT);
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.HCENTER: {
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.RIGHT: {
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		}
		}
	}
	
	//画入时间(分、秒)，不足两位时补0，如：8 -> 08
	public static void drawTime(Graphics g, Sprite numSprite, int time, int x,
			int y, int anchor) {
		// time is taken as seconds and split into minutes and seconds, each padded to at least two
		// digits; for example 125 draws "02" and then "05". Minutes follow the same placement
		// rules as drawNumber.
		short w = numSprite.frameWidth;
		int min = time / 60;
		int sec = time % 60;
		String strInt;
		if (min >= 10) {
			strInt = String.valueOf(min);
		} else {
			strInt = new StringBuffer().append("0").append(String.valueOf(min))
					.toString();
		}
		byte[] digit;
		int len;
		digit = new byte[len = strInt.length()];
		for (int i = digit.length - 1; i >= 0; i--) {
			digit[i] = (byte) (strInt.charAt(i) - '0');
		}
		switch (anchor) {
		case Graphics.TOP | Graphics.HCENTER: {
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.TOP | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.TOP | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.TOP | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case Graphics.TOP | Graphics.RIGHT: {
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.TOP | Graphics.RIGHT);
			}
			break;
		}
		case Graphics.VCENTER | Graphics.HCENTER: {
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.VCENTER | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.VCENTER | Graphics.LEFT);
			}
			break;
		}
		case Graphics.VCENTER | Graphics.RIGHT: {
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.VCENTER | Graphics.RIGHT);
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.HCENTER: {
			boolean isOdd = len % 2 != 0 ? true:false;
			for (int i = 0; i < digit.length; i++) {
				if (isOdd) {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w, y,
							0, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					numSprite.drawFrame(digit[i], g, x + (i - len /2) * w + w/2 , y,
							0, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.LEFT: {
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			break;
		}
		case Graphics.BOTTOM | Graphics.RIGHT: {
			for (int i = digit.length - 1; i >= 0; i--) {
				numSprite.drawFrame(digit[i], g, x - (len - i - 1) * w, y, 0,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		}
		}
		// The seconds reuse digit and len, so this runs only after the minutes have been drawn.
		if (sec >= 10) {
			strInt = String.valueOf(sec);
		} else {
			strInt = new StringBuffer().append("0").append(String.valueOf(sec))
					.toString();
		}
		digit = new byte[ len = strInt.length() ];
		for (int i = digit.length - 1; i >= 0; i--) {
			digit[i] = (byte) (strInt.charAt(i) - '0');
		}
		// 秒数仅支持TOP | LEFT
		switch (anchor) {
		case Graphics.TOP | Graphics.LEFT: {
			// Skips the two minute digits; with a frame width of 8, the seconds start at x + 19.
			x += 2 * w + 3; // 分隔
			for (int i = 0; i < digit.length; i++) {
				numSprite.drawFrame(digit[i], g, x + i * w, y, 0,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		}
	}

	//画出带描边的字符
	public static void drawOutlinedString(Graphics g, String str, int x, int y,
			int anchor, int textColor, int outlineColor) {
		// Draws the outline first at all eight one-pixel neighbours, then the text on top so it
		// covers the outline's centre; the colour set before the call is restored afterwards.
		int oriColor = g.getColor();
		g.setColor(outlineColor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.setColor(textColor);
		g.drawString(str, x, y, anchor);
		g.setColor(oriColor);
	}
	
	//画出9-patch图像
	public static void drawNinePatch(Image bg, Graphics g, int x, int y,
			int w, int h, int arcWidth, int arcHeight) {
		// 宽高不能小于角的弧宽或者弧高
		if (w < 2 * arcWidth || h < 2 * arcHeight) {
			// Reports through GameData.logError and draws nothing.
			GameData.logError("参数异常：背景宽度或者高度不能小于角的弧宽或者弧高");
			return;
		}
		//源图像中间区域的宽高
		int centerW = bg.getWidth() - 2 * arcWidth;
		// bg is read as a 3 by 3 grid: corners of arcWidth by arcHeight around a centre of centerW
		// by centerH, and edges and centre are tiled with pieces of that centre size.
		int centerH = bg.getHeight() - 2 * arcHeight;
		// t is the span still to cover, including both corners; each pass draws one piece and
		// takes centerW off.
		int t = w;
		int horLoopCount = 0;
		int verLoopCount = 0;
		//画四个角
		drawAnchoredImage(g, bg, 0, 0, arcWidth, arcHeight, 0, x, y,
				Graphics.TOP | Graphics.LEFT);
		drawAnchoredImage(g, bg, arcWidth + centerW, 0, arcWidth, arcHeight, 0,
				x + (w - arcWidth), y, Graphics.TOP | Graphics.LEFT);
		drawAnchoredImage(g, bg, 0, arcHeight + centerH, arcWidth, arcHeight, 0, x,
				y + (h - arcHeight), Graphics.TOP | Graphics.LEFT);
		drawAnchoredImage(g, bg, arcWidth + centerW, arcHeight + centerH, arcWidth, arcHeight,
				0, x + (w - arcWidth), y + (h - arcHeight),
				Graphics.TOP | Graphics.LEFT);
		// Full pieces are drawn while more than centerW remains, then the last piece is cut to
		// what is left. Example: w 50, arcWidth 5, centerW 10 draws full pieces at x+5, x+15 and
		// x+25 and a cut piece of 10 at x+35, ending at x+45, where the right corner begins.
		while (t - 2 * arcWidth > 0) {
			// 上下两条边
			if (t - 2 * arcWidth > centerW) {
				drawAnchoredImage(g, bg, arcWidth, 0, centerW, arcHeight, 0,
						x + arcWidth + horLoopCount * centerW, y, Graphics.TOP
								| Graphics.LEFT);
				drawAnchoredImage(g, bg, arcWidth, arcHeight + centerH, centerW, arcHeight, 0, x
						+ arcWidth + horLoopCount * centerW, y + h - arcHeight,
						Graphics.TOP | Graphics.LEFT);
			} else {
				drawAnchoredImage(g, bg, arcWidth, 0, t - 2 * arcWidth, arcHeight, 0, x
						+ arcWidth + horLoopCount * centerW, y, Graphics.TOP
						| Graphics.LEFT);
				drawAnchoredImage(g, bg, arcWidth, arcHeight + centerH, t - 2 * arcWidth, arcHeight, 0, x
						+ arcWidth + horLoopCount * centerW, y + h - arcHeight,
						Graphics.TOP | Graphics.LEFT);
			}
			horLoopCount++;
			t -= centerW;
		}
		t = h;
		// The left and right edges use the same scheme vertically, stepping by centerH.
		while (t - 2 * arcHeight > 0) {
			// 左右两条边
			if (t - 2 * arcHeight > centerH) {
				drawAnchoredImage(g, bg, 0, arcHeight, arcWidth, centerH, 0, x, y
						+ arcHeight + verLoopCount * centerH, Graphics.TOP
						| Graphics.LEFT);
				drawAnchoredImage(g, bg, arcWidth + centerW, arcHeight, arcWidth, centerH, 0, x
						+ w - arcWidth, y + arcHeight + verLoopCount * centerH,
						Graphics.TOP | Graphics.LEFT);
			} else {
				drawAnchoredImage(g, bg, 0, arcHeight, arcWidth, t - 2 * arcHeight, 0, x, y
						+ arcHeight + verLoopCount * centerH, Graphics.TOP
						| Graphics.LEFT);
				drawAnchoredImage(g, bg, arcWidth + centerW, arcHeight, arcWidth, t - 2 * arcHeight, 0, x
						+ w - arcWidth, y + arcHeight + verLoopCount * centerH,
						Graphics.TOP | Graphics.LEFT);
			}
			verLoopCount++;
			t -= centerH;
		}
		// 中间区域，从左到右、从上到下平铺
		int loopCountV = 0;
		int loopCountH = 0;
		t = h;
		// Fills row by row; s is reset for each row, and loopCountH and loopCountV place each
		// piece on the grid of centre-sized cells.
		while (t - 2 * arcHeight > 0) {
			int s = w;
			loopCountH = 0;
			while (s - 2 * arcWidth > 0) {
				// The four branches choose full or cut width and height, so only the last column
				// and last row are cut.
				if (s - 2 * arcWidth > centerW && t - 2 * arcHeight > centerH) {
					drawAnchoredImage(g, bg, arcWidth, arcHeight, centerW,
							centerH, 0, x + arcWidth + loopCountH * centerW, y
									+ arcHeight + loopCountV * centerH,
							Graphics.TOP | Graphics.LEFT);
				} else if (s - 2 * arcWidth > centerW && t - 2 * arcHeight <= centerH) {
					drawAnchoredImage(g, bg, arcWidth, arcHeight, centerW, t - 2
							* arcHeight, 0, x + arcWidth + loopCountH
							* centerW, y + arcHeight + loopCountV * centerH,
							Graphics.TOP | Graphics.LEFT);
				} else if (s - 2 * arcWidth <= centerW && t - 2 * arcHeight > centerH) {
					drawAnchoredImage(g, bg, arcWidth, arcHeight, s - 2
							* arcWidth, centerH, 0, x + arcWidth + loopCountH
							* centerW, y + arcHeight + loopCountV * centerH,
							Graphics.TOP | Graphics.LEFT);
				} else {
					drawAnchoredImage(g, bg, arcWidth, arcHeight, s - 2
							* arcWidth, t - 2 * arcHeight, 0, x + arcWidth
							+ loopCountH * centerW, y + arcHeight
							+ loopCountV * centerH, Graphics.TOP
							| Graphics.LEFT);
				}
				s -= centerW;
				loopCountH++;
			}
			t -= centerH;
			loopCountV++;
		}
	}
	
	//按锚点和翻转方式，在(x,y)处画入图像中从(srcX,srcY)起的一块区域
	public static void drawAnchoredImage(Graphics g, Image img, int srcX,
			int srcY, int width, int height, int flip, int x, int y, int parentAnchor) {
		// Draws the width by height region starting at (srcX, srcY) of img so that (x, y) is its
		// parentAnchor point. flip 0 draws as is; 1, 2 and 3 use vertical flip, horizontal flip
		// and 180-degree rotation through DirectGraphics. Any other flip draws nothing but still
		// resets the clip.
		switch (flip) {
		case 0:
			// The clip is the target rectangle, so drawing the whole image shifted by the region's
			// offset shows only the region.
			setAnchorClip(g, x, y, width, height, parentAnchor);
			// With TOP | LEFT this puts the image's top-left at (x - srcX, y - srcY), so source
			// pixel (srcX, srcY) lands on (x, y).
			drawPlacedImage(g, img, x - srcX, y - srcY, width,
					height, parentAnchor, flip, false);
			break;
		case 1:
			// 请注意，镜像之后，若依然沿照镜像之前的坐标取图像会出现问题，原因在于镜像后y坐标发生了镜像，还是会从y处取图像，这里作修正
			// 请注意，srcX srcY 为镜像前的坐标
			setAnchorClip(g, x, y, width, height, parentAnchor);
			// After a vertical flip the region's top moves to imageHeight - srcY - height; with
			// height 100, srcY 10 and region height 20 that is 80.
			drawPlacedImage(g, img, x - srcX, y - (img.getHeight() - srcY - height),
					width, height, parentAnchor, DirectGraphics.FLIP_VERTICAL, true);
			break;
		case 2:
			// 请注意，镜像之后，若依然沿照镜像之前的坐标取图像会出现问题，原因在于镜像后x坐标发生了镜像，还是会从x处取图像，这里作修正
			setAnchorClip(g, x, y, width, height, parentAnchor);
			// After a horizontal flip the region starts at imageWidth - srcX - width; with width
			// 100, srcX 10 and region width 20 that is 70.
			drawPlacedImage(g, img, x - (img.getWidth() - srcX - width), y - srcY, width,
					height, parentAnchor, DirectGraphics.FLIP_HORIZONTAL, true);
			break;
		case 3:
			setAnchorClip(g, x, y, width, height, parentAnchor);
			// A 180-degree turn mirrors both axes, so both offsets use their flipped forms.
			drawPlacedImage(g, img, x - (img.getWidth() - srcX - width),
					y - (img.getHeight() - srcY - height), width, height, parentAnchor, DirectGraphics.ROTATE_180, true);
			break;
		}
		// 恢复整屏剪切区域
		g.setClip(0, 0, 320, 240);
	}
	
	
	//按锚点设置剪切区域
	private static void setAnchorClip(Graphics g, int x, int y, int w, int h,
			int parentAnchor) {
		// Sets a w by h clip whose anchor point is (x, y). Anchors not listed leave the clip
		// unchanged.
		switch (parentAnchor) {
		case Graphics.VCENTER | Graphics.HCENTER:
			g.setClip(x - w / 2, y - h / 2, w, h);// 以image上一点为中心
			break;
		case Graphics.VCENTER | Graphics.LEFT:
			g.setClip(x, y - h / 2, w, h);// 以image左边一点为中心
			break;
		case Graphics.VCENTER | Graphics.RIGHT:
			g.setClip(x - w, y - h / 2, w, h);// 以image右边一点为中心
			break;
		case Graphics.TOP | Graphics.HCENTER:
			g.setClip(x - w / 2, y, w, h);// 以image上方一点为基准
			break;
		case Graphics.TOP | Graphics.LEFT:
			g.setClip(x, y, w, h);// 以image左上角定点为基准
			break;
		case Graphics.TOP | Graphics.RIGHT:
			g.setClip(x - w, y, w, h); // 以image右上角定点为基准
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			g.setClip(x - w / 2, y - h, w, h);// 以image下方一点为基准
			break;
		case Graphics.BOTTOM | Graphics.LEFT:
			g.setClip(x, y - h, w, h);// 以image左下角一点为基准
			break;
		case Graphics.BOTTOM | Graphics.RIGHT:
			g.setClip(x - w, y - h, w, h);// 以image右下角一点为基准
			break;
		}
	}

	//根据对图片基准点的锚点设置，画入图片
	private static void drawPlacedImage(Graphics g, Image img, int srcX,
			int srcY, int width, int height, int parentAnchor, int flip, boolean isDirectGraphics) {
		// Here srcX and srcY are the image's placement origin, not source coordinates. toX and toY
		// shift by whole cells so the full image ends up one cell's anchor offset from that
		// origin, matching the clip from setAnchorClip when the image size is a whole multiple of
		// the cell.
		switch (parentAnchor) {
		case Graphics.VCENTER | Graphics.HCENTER:
			// 按图像的分块数计算画入位置的偏移
			// 将要画的图像在哪个坐标画入
			int toX;
			int toY;
			// Both branches equal imageWidth / 2 - width / 2 when the width is n whole cells.
			// Example: 3 cells give width and 4 cells give 1.5 times width, so the image's left
			// edge always lands half a cell left of the origin.
			if (img.getWidth() / width % 2 == 0)
				// 如果图像在X轴上分块为偶数，则需在正中心左边两块的最右处画入
				toX = (img.getWidth() / width / 2 - 1) * width + width / 2;
			else
				// 否则，只需在中心块的最左处画入
				toX = img.getWidth() / width / 2 * width;

			// Y轴同理
			if (img.getHeight() / height % 2 == 0)
				toY = (img.getHeight() / height / 2 - 1) * height + height / 2;
			else
				toY = img.getHeight() / height / 2 * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY + toY,
						Graphics.VCENTER | Graphics.HCENTER);
			} else {
				// The Nokia wrapper is used only when a flip or rotation is needed; the anchor
				// arithmetic is the same as for plain Graphics.
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX,
						srcY + toY, Graphics.VCENTER | Graphics.HCENTER, flip);
			}
			break;
		case Graphics.VCENTER | Graphics.LEFT:
			toX = 0;
			// Y轴同理
			if (img.getHeight() / height % 2 == 0)
				toY = (img.getHeight() / height / 2 - 1) * height + height / 2;
			else
				toY = img.getHeight() / height / 2 * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY + toY, Graphics.VCENTER
						| Graphics.LEFT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY + toY, Graphics.VCENTER
						| Graphics.LEFT, flip);
			}
			break;
		case Graphics.VCENTER | Graphics.RIGHT:
			// The image's right edge lands at origin + (n - 1) cells, so its left edge is one cell
			// left of the origin, matching a RIGHT clip that ends at x.
			toX = (img.getWidth() / width - 1) * width;
			// Y轴同理
			if (img.getHeight() / height % 2 == 0)
				toY = (img.getHeight() / height / 2 - 1) * height + height / 2;
			else
				toY = img.getHeight() / height / 2 * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY + toY, Graphics.VCENTER
						| Graphics.RIGHT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY + toY, Graphics.VCENTER
						| Graphics.RIGHT, flip);
			}
			break;
		case Graphics.TOP | Graphics.HCENTER:
			if (img.getWidth() / width % 2 == 0)
				// 如果图像在X轴上分块为偶数，则需在正中心左边两块的最右处画入
				toX = (img.getWidth() / width / 2 - 1) * width + width / 2;
			else
				// 否则，只需在中心块的最左处画入
				toX = img.getWidth() / width / 2 * width;

			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY, Graphics.TOP
						| Graphics.HCENTER);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY, Graphics.TOP
						| Graphics.HCENTER, flip);
			}
			break;
		case Graphics.TOP | Graphics.LEFT:
			if (!isDirectGraphics) {
				g.drawImage(img, srcX, srcY, Graphics.TOP | Graphics.LEFT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX, srcY, Graphics.TOP | Graphics.LEFT,
						flip);
			}
			break;
		case Graphics.TOP | Graphics.RIGHT:
			toX = (img.getWidth() / width - 1) * width;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY, Graphics.TOP
						| Graphics.RIGHT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY, Graphics.TOP
						| Graphics.RIGHT, flip);
			}
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			// X轴同理
			if (img.getWidth() / width % 2 == 0)
				// 如果图像在X轴上分块为偶数，则需在正中心左边两块的最右处画入
				toX = (img.getWidth() / width / 2 - 1) * width + width / 2;
			else
				// 否则，只需在中心块的最左处画入
				toX = img.getWidth() / width / 2 * width;

			// Same rule vertically: the image's top edge ends up one cell above the origin,
			// matching a BOTTOM clip.
			toY = (img.getHeight() / height - 1) * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY + toY, Graphics.BOTTOM
						| Graphics.HCENTER);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY + toY, Graphics.BOTTOM
						| Graphics.HCENTER, flip);
			}
			break;
		case Graphics.BOTTOM | Graphics.LEFT:
			toY = (img.getHeight() / height - 1) * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX, srcY + toY,
						Graphics.BOTTOM | Graphics.LEFT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX, srcY + toY, Graphics.BOTTOM
						| Graphics.LEFT, flip);
			}
			break;
		case Graphics.BOTTOM | Graphics.RIGHT:
			toX = (img.getWidth() / width - 1) * width;
			toY = (img.getHeight() / height - 1) * height;
			if (!isDirectGraphics) {
				g.drawImage(img, srcX + toX, srcY + toY, Graphics.BOTTOM
						| Graphics.RIGHT);
			} else {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(img, srcX + toX, srcY + toY, Graphics.BOTTOM
						| Graphics.RIGHT, flip);
			}
			break;
		}
	}

	//文字转行
	public static String[] wrapText(String str, int maxWidth) {
		// Splits str into lines narrower than maxWidth using the same width rule as
		// drawWrappedString, and also breaks at each '\n', which is not kept. Example: "ab\ncd"
		// gives "ab" and "cd", and an empty string gives an empty array.
		Vector stringList = new Vector();
		char[] c = str.toCharArray();
		String text = null;
		int lineStartIndex = 0;
		for (int i = 0; i < c.length; i++) {
			// The width covers characters lineStartIndex to i - 1. The width test runs before the
			// newline test, so a line that is too wide breaks there even when c[i] is '\n'.
			if (Assets2.font.charsWidth(c, lineStartIndex, i - lineStartIndex) >= maxWidth) {
				// The length leaves off the character that reached maxWidth, and stepping i back
				// makes it the first character of the next line.
				stringList.addElement(new String(c, lineStartIndex, i - lineStartIndex - 1));
					i--;
					lineStartIndex = i;
			} else if (c[i] == '\n') {
				stringList.addElement(new String(c, lineStartIndex, i - lineStartIndex));
					lineStartIndex = i + 1;
			} else if (i == c.length - 1) {
					// Adds the last line up to and including the final character; a string ending
					// in '\n' has already added its last line in the branch above.
					stringList.addElement(new String(c, lineStartIndex, i - lineStartIndex + 1));
			}
		}
		String[] ret = new String[stringList.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (String) stringList.elementAt(i);
		}
		return ret;
	}
	
	/**
	 * One generator shared by every random call, seeded from the clock when the class is
	 * initialised, so each run gives a different sequence.
	 */
	private static Random random = new Random(System.currentTimeMillis());
}
