package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameData {
	public static boolean soundOn = true;

	public static int volume = 50;

	public static boolean[] levelFlags = { true, false, false, false, false };

	public static TileMap map;

	public static Image titleImage = null;

	public static Sprite panel = null;

	public static Image bgImage = null;

	public static Image cursorImage = null;

	public static Image iconImage = null;

	public static boolean firstRun = true;

	public static byte mode;

	public static int bestScore = 9999;

	public static int score = 0;

	public static ObjectList sprites = new ObjectList();

	public static ObjectList enemies = new ObjectList();

	public static ObjectList bullets = new ObjectList();

	public static ObjectList effects = new ObjectList();

	public static ObjectList items = new ObjectList();

	public static ObjectList towers = new ObjectList();

	public static ObjectList paths = new ObjectList();

	public static ObjectList[] spriteArray;
	
	 public static int level = 1;

	 public static boolean[] cleared = new boolean[13];

	 public static boolean[] unlocked = new boolean[13];

	 public static boolean[] visited = new boolean[13];

	 public static boolean[] boughtFlags = new boolean[5];

	 public static boolean[] usedFlags = new boolean[5];

	 public static boolean[] equippedFlags = new boolean[5];

	 public static int[] counts = new int[5];

	 public static boolean paused = false;

	 public static boolean gameOver = false;

	 public static boolean won = false;

	 public static boolean muted = false;

	 public static Vector messages = new Vector();

	 public static ScrollingLabel progress;

	 public static int lives = 0;

	 public static int gold = 0;

	 public static int wave = 0;

	 public static int kills = 0;

	 public static int ticks = 0;

	 public static int elapsed = 0;

	/**
	 * 输出游戏内错误信息
	 * 
	 * @param value
	 *            错误详情
	 */
	public static void logError(String value) {
		System.err.println(value);
	}

	/**
	 * 绘制选择框
	 * 
	 * @param gr
	 *            图形对象
	 * @param trueText
	 *            选择为true时的文本
	 * @param falseText
	 *            选择为false时的文本
	 * @param color
	 *            文本颜色
	 */
	public static void drawChoice(Graphics gr, String trueText, String falseText,
			int color) {
		gr.setColor(color);
		gr.drawString(trueText, 0, 240, 36);
		gr.drawString(falseText, 320, 240, 40);
	}

	/**
	 * 保存波次记录
	 */
	public static void saveWaveRecord() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream;
			(dataOutputStream = new DataOutputStream(byteArrayOutputStream))
					.writeByte(GameScreen.pendingAction);
			dataOutputStream.writeInt(score);
			dataOutputStream.writeInt(bestScore);
			dataOutputStream.writeInt(GameScreen.lifeCount);
			dataOutputStream.writeInt(GameScreen.goldCount);
			dataOutputStream.writeInt(GameScreen.stageNumber);
			dataOutputStream.writeInt(GameScreen.difficulty);
			dataOutputStream.writeInt(GameScreen.trickSlotShown.length);
			for (int i = 0; i < GameScreen.trickSlotShown.length; i++)
				dataOutputStream
						.writeBoolean(GameScreen.trickSlotShown[i]);
			dataOutputStream.writeInt(cleared.length);
			for (int i = 0; i < cleared.length; i++)
				dataOutputStream.writeBoolean(cleared[i]);
			dataOutputStream.writeInt(unlocked.length);
			for (int i = 0; i < unlocked.length; i++)
				dataOutputStream.writeBoolean(unlocked[i]);
			dataOutputStream.writeInt(visited.length);
			for (int i = 0; i < visited.length; i++)
				dataOutputStream.writeBoolean(visited[i]);
			dataOutputStream.writeInt(boughtFlags.length);
			for (int i = 0; i < boughtFlags.length; i++)
				dataOutputStream.writeBoolean(boughtFlags[i]);
			dataOutputStream.writeInt(usedFlags.length);
			for (int i = 0; i < usedFlags.length; i++)
				dataOutputStream.writeBoolean(usedFlags[i]);
			dataOutputStream.writeInt(equippedFlags.length);
			for (int i = 0; i < equippedFlags.length; i++)
				dataOutputStream.writeBoolean(equippedFlags[i]);
			dataOutputStream.writeInt(counts.length);
			for (int i = 0; i < counts.length; i++)
				dataOutputStream.writeInt(counts[i]);
			writeLevelData(dataOutputStream);
			DrawUtils.accessRecord(false,
					byteArrayOutputStream.toByteArray(), "waverecord");
			dataOutputStream.close();
			return;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * 删除波次记录
	 */
	public static void clearWaveRecord() {
		DrawUtils.accessRecord(false, null, "waverecord");
	}

	/**
	 * 读取波次记录
	 */
	public static void loadWaveRecord() {
		byte[] record = DrawUtils.accessRecord(true, null, "waverecord");
		try {
			if (record != null) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						record);
				DataInputStream dataInputStream;
				GameScreen.pendingAction = (dataInputStream = new DataInputStream(
						byteArrayInputStream)).readByte();
				score = dataInputStream.readInt();
				bestScore = dataInputStream.readInt();
				GameScreen.lifeCount = dataInputStream.readInt();
				GameScreen.goldCount = dataInputStream.readInt();
				GameScreen.stageNumber = dataInputStream.readInt();
				GameScreen.difficulty = dataInputStream.readInt();
				int length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					GameScreen.trickSlotShown[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					cleared[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					unlocked[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					visited[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					boughtFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					usedFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					equippedFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					counts[i] = dataInputStream.readInt();
				readLevelData(dataInputStream);
				dataInputStream.close();
			}
			return;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * 保存游戏记录
	 */
	public static void saveRecord() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream;
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeInt(levelFlags.length);
			for (int i = 0; i < levelFlags.length; i++)
				dataOutputStream.writeBoolean(levelFlags[i]);
			dataOutputStream.writeInt(GameScreen.trickSlotEnabled.length);
			for (int i = 0; i < GameScreen.trickSlotEnabled.length; i++)
				dataOutputStream.writeBoolean(GameScreen.trickSlotEnabled[i]);
			dataOutputStream.writeInt(elapsed);
			DrawUtils.accessRecord(false,
					byteArrayOutputStream.toByteArray(), "record");
			dataOutputStream.close();
			return;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * 读取游戏记录
	 */
	public static void loadRecord() {
		byte[] record = DrawUtils.accessRecord(true, null, "record");
		try {
			if (record != null) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						record);
				DataInputStream dataInputStream;
				int length = (dataInputStream = new DataInputStream(
						byteArrayInputStream)).readInt();
				for (int i = 0; i < length; i++)
					levelFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					GameScreen.trickSlotEnabled[i] = dataInputStream
							.readBoolean();
				elapsed = dataInputStream.readInt();
				dataInputStream.close();
			}
			return;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * 重置游戏状态
	 */
	public static void reset() {
		spriteArray = null;
		sprites = new ObjectList();
		enemies = new ObjectList();
		bullets = new ObjectList();
		effects = new ObjectList();
		items = new ObjectList();
		towers = new ObjectList();
		paths = new ObjectList();
		unlocked = new boolean[13];
		visited = new boolean[13];
		boughtFlags = new boolean[5];
		usedFlags = new boolean[5];
		equippedFlags = new boolean[5];
		cleared = new boolean[13];
		unlocked = new boolean[13];
		visited = new boolean[13];
		boughtFlags = new boolean[5];
		usedFlags = new boolean[5];
		equippedFlags = new boolean[5];
		counts = new int[5];
		paused = false;
		gameOver = false;
		won = false;
		muted = false;
		messages = new Vector();
		progress = null;
		titleImage = null;
		panel = null;
		bgImage = null;
		cursorImage = null;
		iconImage = null;
		lives = 0;
		map = null;
	}

	/**
	 * 读取关卡数据
	 * 
	 * @param inputStream
	 *            输入流
	 * @throws IOException
	 *             IO异常
	 */
	private static void readLevelData(DataInputStream inputStream)
			throws IOException {
		int count = inputStream.readInt();
		GameSprite building;
		final byte[][] smallBlock = new byte[][] { { 2 } };
		final byte[][] largeBlock = new byte[][] { { 2, 2 }, { 2, 2 } };
		for (int i = 0; i < count; i++) {
			byte buildingType = inputStream.readByte();
			((Building) (building = Building.create(buildingType, inputStream.readByte())))
					.setupSprite();
			short x = inputStream.readShort();
			short y = inputStream.readShort();
			building.moveTo(x, y);
			if (buildingType < 13)
				map.paste(x, y, smallBlock);
			else
				map.paste(x, y, largeBlock);
			items.append(building);
			towers.append(building);
		}
	}

	/**
	 * 写入关卡数据
	 * 
	 * @param outputStream
	 *            输出流
	 * @throws IOException
	 *             IO异常
	 */
	private static void writeLevelData(DataOutputStream outputStream)
			throws IOException {
		outputStream.writeInt(items.size);
		for (int i = 0; i < items.size; i++) {
			outputStream.writeByte(((Building) items.get(i)).type);
			outputStream.writeByte(((Building) items.get(i)).level);
			outputStream.writeShort(((Building) items.get(i)).width);
			outputStream.writeShort(((Building) items.get(i)).height);
		}
	}
	

}
