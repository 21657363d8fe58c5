/*
 * Holds the game's shared state in static fields: sound settings, stage progress, the current
 * TileMap, per-category object lists, upgrade flags and view offsets. It builds two record formats
 * with Data streams and hands the bytes to DrawUtils.accessRecord. "waverecord" holds an
 * in-progress stage, including placed buildings, and "record" holds overall progress. Each load
 * reads fields in exactly the order its save writes them and puts array values into the existing
 * arrays in place. reset() replaces the per-stage lists and flags but keeps money, population,
 * level, levelFlags, soundOn, volume and the view offsets.
 */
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
	/**
	 * Set by the sound prompt screen.
	 */
	public static boolean soundOn = true;

	/**
	 * The AudioPlayer constructor reads this as its starting level.
	 */
	public static int volume = 50;

	/**
	 * One flag per stage, and only the first starts true; saved to and loaded from "record".
	 */
	public static boolean[] levelFlags = { true, false, false, false, false };

	public static TileMap map;

	public static Image healthBarImage = null;

	public static Sprite rewardDigits = null;

	public static Image bgImage = null;

	public static Image cursorImage = null;

	public static Image iconImage = null;

	public static boolean firstRun = true;

	public static byte mode;

	/**
	 * Starting money; loading a wave record overwrites it.
	 */
	public static int money = 9999;

	public static int population = 0;

	/**
	 * reset() assigns new lists to these fields instead of clearing them, so any code still
	 * holding an old list keeps seeing the old contents.
	 */
	public static ObjectList projectiles = new ObjectList();

	public static ObjectList enemies = new ObjectList();

	public static ObjectList underwaterCreeps = new ObjectList();

	public static ObjectList airCreeps = new ObjectList();

	public static ObjectList buildings = new ObjectList();

	public static ObjectList surfaceLayer = new ObjectList();

	public static ObjectList strikeBlasts = new ObjectList();

	public static ObjectList[] routes;
	
	 public static int level = 1;

	 /**
	  * These arrays go into the wave record as a length followed by the values. Loading writes
	  * into the current arrays, so a stored length must not exceed the array size.
	  */
	 public static boolean[] towerShown = new boolean[13];

	 public static boolean[] towerUnlocked = new boolean[13];

	 public static boolean[] visited = new boolean[13];

	 public static boolean[] techShown = new boolean[5];

	 public static boolean[] techUnlocked = new boolean[5];

	 public static boolean[] equippedFlags = new boolean[5];

	 public static int[] counts = new int[5];

	 public static boolean paused = false;

	 public static boolean gameOver = false;

	 public static boolean won = false;

	 public static boolean muted = false;

	 public static Vector messages = new Vector();

	 public static ScrollingLabel waveLabel;

	 public static int attackBoostTicks = 0;

	 public static int viewOffsetX = 0;

	 public static int viewOffsetY = 0;

	 public static int viewOffsetStartX = 0;

	 public static int viewOffsetStartY = 0;

	 public static int selectedStage = 0;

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
		// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which places the two labels in the
		// bottom corners of a 320x240 area.
		gr.drawString(trueText, 0, 240, 36);
		gr.drawString(falseText, 320, 240, 40);
	}

	/**
	 * 保存波次记录
	 */
	public static void saveWaveRecord() {
		// Layout: one pendingAction byte, six ints, then eight length-prefixed arrays (seven of
		// booleans and one of ints), then the buildings. loadWaveRecord must read the same
		// sequence.
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeByte(GameScreen.pendingAction);
			dataOutputStream.writeInt(population);
			dataOutputStream.writeInt(money);
			dataOutputStream.writeInt(GameScreen.savedWave);
			dataOutputStream.writeInt(GameScreen.savedCountdown);
			dataOutputStream.writeInt(GameScreen.stageNumber);
			dataOutputStream.writeInt(GameScreen.savedTotalWaves);
			dataOutputStream.writeInt(GameScreen.trickSlotShown.length);
			for (int i = 0; i < GameScreen.trickSlotShown.length; i++)
				dataOutputStream
						.writeBoolean(GameScreen.trickSlotShown[i]);
			dataOutputStream.writeInt(towerShown.length);
			for (int i = 0; i < towerShown.length; i++)
				dataOutputStream.writeBoolean(towerShown[i]);
			dataOutputStream.writeInt(towerUnlocked.length);
			for (int i = 0; i < towerUnlocked.length; i++)
				dataOutputStream.writeBoolean(towerUnlocked[i]);
			dataOutputStream.writeInt(visited.length);
			for (int i = 0; i < visited.length; i++)
				dataOutputStream.writeBoolean(visited[i]);
			dataOutputStream.writeInt(techShown.length);
			for (int i = 0; i < techShown.length; i++)
				dataOutputStream.writeBoolean(techShown[i]);
			dataOutputStream.writeInt(techUnlocked.length);
			for (int i = 0; i < techUnlocked.length; i++)
				dataOutputStream.writeBoolean(techUnlocked[i]);
			dataOutputStream.writeInt(equippedFlags.length);
			for (int i = 0; i < equippedFlags.length; i++)
				dataOutputStream.writeBoolean(equippedFlags[i]);
			dataOutputStream.writeInt(counts.length);
			for (int i = 0; i < counts.length; i++)
				dataOutputStream.writeInt(counts[i]);
			writeBuildings(dataOutputStream);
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
		// When accessRecord returns null, nothing is read and every field keeps its current value.
		byte[] record = DrawUtils.accessRecord(true, null, "waverecord");
		try {
			if (record != null) {
				DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
				GameScreen.pendingAction = dataInputStream.readByte();
				population = dataInputStream.readInt();
				money = dataInputStream.readInt();
				GameScreen.savedWave = dataInputStream.readInt();
				GameScreen.savedCountdown = dataInputStream.readInt();
				GameScreen.stageNumber = dataInputStream.readInt();
				GameScreen.savedTotalWaves = dataInputStream.readInt();
				// Each array is filled up to its stored length. If the record holds fewer entries
				// than the array, the remaining entries keep their old values.
				int length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					GameScreen.trickSlotShown[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					towerShown[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					towerUnlocked[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					visited[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					techShown[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					techUnlocked[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					equippedFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					counts[i] = dataInputStream.readInt();
				// readBuildings pastes onto map and appends to the lists, so map must be set, and
				// normally the lists fresh from reset(), before this runs.
				readBuildings(dataInputStream);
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
		// Layout: length and flags of levelFlags, length and flags of GameScreen.trickSlotEnabled,
		// then selectedStage as an int.
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeInt(levelFlags.length);
			for (int i = 0; i < levelFlags.length; i++)
				dataOutputStream.writeBoolean(levelFlags[i]);
			dataOutputStream.writeInt(GameScreen.trickSlotEnabled.length);
			for (int i = 0; i < GameScreen.trickSlotEnabled.length; i++)
				dataOutputStream.writeBoolean(GameScreen.trickSlotEnabled[i]);
			dataOutputStream.writeInt(selectedStage);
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
				DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
				int length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					levelFlags[i] = dataInputStream.readBoolean();
				length = dataInputStream.readInt();
				for (int i = 0; i < length; i++)
					GameScreen.trickSlotEnabled[i] = dataInputStream
							.readBoolean();
				selectedStage = dataInputStream.readInt();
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
		// Per-stage objects and flags get fresh instances, and map, the images and the wave label
		// are dropped.
		routes = null;
		projectiles = new ObjectList();
		enemies = new ObjectList();
		underwaterCreeps = new ObjectList();
		airCreeps = new ObjectList();
		buildings = new ObjectList();
		surfaceLayer = new ObjectList();
		strikeBlasts = new ObjectList();
		towerUnlocked = new boolean[13];
		visited = new boolean[13];
		techShown = new boolean[5];
		techUnlocked = new boolean[5];
		equippedFlags = new boolean[5];
		towerShown = new boolean[13];
		towerUnlocked = new boolean[13];
		visited = new boolean[13];
		techShown = new boolean[5];
		techUnlocked = new boolean[5];
		equippedFlags = new boolean[5];
		counts = new int[5];
		paused = false;
		gameOver = false;
		won = false;
		muted = false;
		messages = new Vector();
		waveLabel = null;
		healthBarImage = null;
		rewardDigits = null;
		bgImage = null;
		cursorImage = null;
		iconImage = null;
		attackBoostTicks = 0;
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
	private static void readBuildings(DataInputStream inputStream)
			throws IOException {
		int count = inputStream.readInt();
		// Each building stamps the value 2 onto the map at its tile: one cell for types below 13,
		// a 2x2 block for all others.
		final byte[][] smallBlock = new byte[][] { { 2 } };
		final byte[][] largeBlock = new byte[][] { { 2, 2 }, { 2, 2 } };
		for (int i = 0; i < count; i++) {
			// Per-building order is a type byte, a level byte, then x and y as shorts, matching
			// writeBuildings.
			byte buildingType = inputStream.readByte();
			Building building = Building.create(buildingType, inputStream.readByte());
			building.setupSprite();
			short x = inputStream.readShort();
			short y = inputStream.readShort();
			building.moveTo(x, y);
			if (buildingType < 13)
				map.paste(x, y, smallBlock);
			else
				map.paste(x, y, largeBlock);
			buildings.append(building);
			surfaceLayer.append(building);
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
	private static void writeBuildings(DataOutputStream outputStream)
			throws IOException {
		// Tile positions are written as shorts, so they must fit in -32768..32767. Every entry of
		// buildings must be a Building, or the cast fails.
		outputStream.writeInt(buildings.size);
		for (int i = 0; i < buildings.size; i++) {
			outputStream.writeByte(((Building) buildings.get(i)).type);
			outputStream.writeByte(((Building) buildings.get(i)).level);
			outputStream.writeShort(((Building) buildings.get(i)).tileX);
			outputStream.writeShort(((Building) buildings.get(i)).tileY);
		}
	}
	

}
