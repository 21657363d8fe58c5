/*
 * Keeps keypad state as bit masks. keyToMask turns a key code into one bit, pressedKeys holds
 * presses not yet consumed, and heldKeys holds keys still down. The consume methods read and clear
 * those bits so a press is acted on once, and repeatPressed adds a delay before a held key starts
 * repeating.
 */
package unnamed;

public final class KeyState {
	public static int lastKey;

	public static byte repeatCount = 5;

	public static int heldKeys = 0;

	public static int pressedKeys = 0;

	/**
	 * 转换按键
	 * 
	 * @param keyCode
	 *            按键代码
	 * @return 转换后的按键位
	 */
	public static int keyToMask(int keyCode) {
		// Unlisted codes map to 0, and testing a mask of 0 always returns false.
		int keyBit = 0;
		switch (keyCode) {
		case -1:
			keyBit = 1024;
			break;
		case -2:
			keyBit = 2048;
			break;
		case -3:
			keyBit = 4096;
			break;
		case -4:
			keyBit = 8192;
			break;
		case -5:
			keyBit = 16384;
			break;
		case -6:
			keyBit = 32768;
			break;
		case -7:
			keyBit = 65536;
			break;
		case 98:
			keyBit = 256;
			break;
		case 110:
			keyBit = 512;
			break;
		case 116:
			keyBit = 4;
			break;
		case 117:
			keyBit = 262144;
			break;
		case 10:
			keyBit = 1048576;
			break;
		case 11:
			keyBit = 2097152;
			break;
		case 106:
			keyBit = 524288;
			break;
		case 114:
			keyBit = 2;
			break;
		case 102:
			keyBit = 16;
			break;
		case 103:
			keyBit = 32;
			break;
		case 104:
			keyBit = 64;
			break;
		case 109:
			keyBit = 1;
			break;
		case 118:
			keyBit = 128;
			break;
		case 121:
			keyBit = 8;
			break;
		}
		return keyBit;
	}

	/**
	 * 检查指定的按键是否被按下或按住（按下状态会被消耗掉）
	 * 
	 * @param targetKey
	 *            按键位
	 * @return 是否按下或按住
	 */
	public static boolean consumePressed(int targetKey) {
		// A fresh press is consumed, but a key still set in heldKeys keeps returning true on every
		// call.
		if ((pressedKeys & targetKey) != 0) {
			pressedKeys &= ~targetKey;
			return true;
		} else if ((heldKeys & targetKey) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 检查指定的按键是否被按下，并清除其按下和按住状态
	 * 
	 * @param targetKey
	 *            按键位
	 * @return 是否被按下
	 */
	public static boolean consumeHeld(int targetKey) {
		// Only a fresh press counts; clearing the held bit as well stops consumePressed from still
		// seeing that hold.
		if ((pressedKeys & targetKey) != 0) {
			pressedKeys &= ~targetKey;
			heldKeys &= ~targetKey;
			return true;
		}
		return false;
	}

	/**
	 * 处理按键重复按下的情况
	 * 
	 * @param targetKey
	 *            按键位
	 * @return 是否有效
	 */
	public static boolean repeatPressed(int targetKey) {
		// repeatCount 5 means idle. Example with a key held down: call 1 returns true and leaves
		// 4, calls 2 to 5 return false while counting down to 0, and every call after that returns
		// true. Releasing lastKey resets the count to 5.
		boolean result = false;
		if (consumePressed(targetKey)) {
			lastKey = targetKey;
			if (repeatCount != 5 && repeatCount > 0) {
				result = false;
			} else {
				result = true;
			}
			if (repeatCount > 0) {
				repeatCount--;
			}
		} else if ((heldKeys & lastKey) == 0 && repeatCount != 5) {
			repeatCount = 5;
		}
		return result;
	}

	/**
	 * 清除所有按键状态
	 */
	public final static void clearKeys() {
		pressedKeys = heldKeys = 0;
	}

}
