package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏进行界面：关卡开始、每帧的镜头与光标、波次与战斗
public final class GameView extends GameScreen {
	// 每关的波次：每波 {敌人类型, 数量}；第一关只有一级敌人（0-8），其后依次加入二级（9-17）、三级（18-26）
	static final byte[][][] waveTable = {
			{ { 0, 6 }, { 6, 6 }, { 3, 6 }, { 1, 6 }, { 7, 6 }, { 4, 6 }, { 0, 10 }, { 2, 2 }, { 8, 2 }, { 5, 2 } },
			{ { 1, 8 }, { 7, 8 }, { 4, 8 }, { 9, 6 }, { 15, 6 }, { 12, 6 }, { 2, 4 }, { 10, 4 }, { 16, 4 }, { 13, 4 } },
			{ { 9, 8 }, { 15, 8 }, { 12, 8 }, { 10, 8 }, { 16, 8 }, { 13, 8 }, { 11, 4 }, { 17, 4 }, { 14, 4 }, { 11, 8 } },
			{ { 10, 8 }, { 16, 8 }, { 13, 8 }, { 18, 6 }, { 24, 6 }, { 21, 6 }, { 19, 6 }, { 25, 6 }, { 22, 6 }, { 20, 4 } },
			{ { 18, 8 }, { 24, 8 }, { 21, 8 }, { 19, 8 }, { 25, 8 }, { 22, 8 }, { 20, 4 }, { 26, 4 }, { 23, 4 }, { 20, 8 } } };
	// 每波之前的倒计时（秒）与同一波敌人出发的间隔（帧）
	static final int waveCountdown = 20;
	static final byte spawnInterval = 20;

	static final byte statePlay = 1;
	static final byte stateLoad = 3;
	static final byte statePaused = 14;

	public static byte state2;
	private byte savedState;
	private int stage;
	private int frameTicks;
	private int tripleIndex;
	private int spawned;
	private int spawnTimer;

	public GameView(boolean resume) {
		if (resume) {
			GameData.loadRecord();
		}
		stage = GameData.elapsed;
		GameData.reset();
		Assets.initialize();
		GameData.map = new TileMap(stage);
		minimapImage = createMinimap();
		GameData.spriteArray = findRoutes();
		GameData.score = 20;
		GameData.bestScore = 1000;
		playerInfo = new ItemStore();
		GameData.progress = new ScrollingLabel((short) 0, (short) 40, (short) 320, (short) 20);
		totalWaves = (byte) waveTable[stage].length;
		currentWave = 0;
		prepareWave();
	}

	// 下一波：装入它的敌人，开始倒计时，滚动显示它的组成
	final void prepareWave() {
		byte[] wave = waveTable[stage][currentWave];
		Triple triple = new Triple();
		triple.slotA = wave[0];
		triple.slotB = wave[1];
		triple.slotC = spawnInterval;
		playerInfo.items = new Vector();
		playerInfo.items.addElement(triple);
		playerInfo.size = waveCountdown;
		stageInfo = null;
		String text = "";
		for (int i = 0; i < playerInfo.items.size(); i++) {
			Triple t = (Triple) playerInfo.items.elementAt(i);
			text += GameStrings.shipNames[t.slotA] + t.slotB + "  ";
		}
		GameData.progress.setText(text);
		GameData.progress.loops = 2;
	}

	// 倒计时结束后，按 Triple 逐个放出敌人；本波放完后准备下一波
	final void updateWaves() {
		if (stageInfo == null) {
			if (currentWave >= totalWaves) {
				return;
			}
			if (++frameTicks % 20 == 0 && playerInfo.size > 0) {
				playerInfo.size--;
			}
			if (playerInfo.size > 0) {
				return;
			}
			currentWave++;
			tripleIndex = 0;
			spawned = 0;
			spawnTimer = 0;
			stageInfo = (Triple) playerInfo.items.elementAt(0);
		}
		if (spawnTimer-- > 0) {
			return;
		}
		spawnTimer = stageInfo.slotC;
		spawn(stageInfo.slotA);
		if (++spawned < stageInfo.slotB) {
			return;
		}
		spawned = 0;
		if (++tripleIndex < playerInfo.items.size()) {
			stageInfo = (Triple) playerInfo.items.elementAt(tripleIndex);
		} else if (currentWave < totalWaves) {
			prepareWave();
		} else {
			stageInfo = null;
		}
	}

	// 水上的敌人与建筑按纵深同列绘制，水下的画在其下，空中的画在其上
	static Creep spawn(byte type) {
		Creep creep = Creep.create(type);
		GameData.enemies.append(creep);
		switch (creep.variant) {
		case 0:
			GameData.towers.add(creep);
			break;
		case 1:
			GameData.bullets.append(creep);
			break;
		default:
			GameData.effects.append(creep);
		}
		return creep;
	}

	// 每帧：敌人、哨塔、炮弹
	final void tickAll() {
		for (int i = GameData.enemies.size - 1; i >= 0; i--) {
			Creep creep = (Creep) GameData.enemies.get(i);
			int count = GameData.enemies.size;
			creep.tick2();
			// a surface creep still in play takes its new place in the drawing order
			if (creep.variant == 0 && GameData.enemies.size == count) {
				GameData.towers.remove(creep);
				GameData.towers.add(creep);
			}
		}
		for (int i = 0; i < GameData.items.size; i++) {
			((Building) GameData.items.get(i)).tick2();
		}
		for (int i = GameData.sprites.size - 1; i >= 0; i--) {
			((GameSprite) GameData.sprites.get(i)).tick2();
		}
		if (GameData.progress != null && !GameData.progress.done) {
			GameData.progress.tick();
		}
	}

	// 小地图：每格 2 像素，按格子类型着色
	private Image createMinimap() {
		TileMap map = GameData.map;
		Image image = Image.createImage(map.mapWidth * 2, map.mapHeight * 2);
		Graphics g = image.getGraphics();
		for (int y = 0; y < map.mapHeight; y++) {
			for (int x = 0; x < map.mapWidth; x++) {
				switch (map.flags[y][x]) {
				case 0:
					g.setColor(0x2050c0);
					break;
				case 1:
					g.setColor(0x40a040);
					break;
				case 6:
					g.setColor(0xc0a060);
					break;
				default:
					g.setColor(0x808080);
				}
				g.fillRect(x * 2, y * 2, 2, 2);
			}
		}
		return image;
	}

	// 敌人航线：从最上一行的每格水面到最下一行的水面
	private static ObjectList[] findRoutes() {
		TileMap map = GameData.map;
		ObjectList starts = new ObjectList();
		ObjectList ends = new ObjectList();
		for (int x = 0; x < map.mapWidth; x++) {
			if (map.flags[0][x] == 0) {
				starts.append(new Integer(x));
			}
			if (map.flags[map.mapHeight - 1][x] == 0) {
				ends.append(new Integer(x));
			}
		}
		ObjectList found = new ObjectList();
		PathFinder finder = new PathFinder();
		for (int i = 0; i < starts.size && !ends.isEmpty(); i++) {
			int end = ((Integer) ends.get(Math.min(i, ends.size - 1))).intValue();
			ObjectList route = finder.findPath(((Integer) starts.get(i)).intValue(), 0, end, map.mapHeight - 1,
					new ObjectList());
			if (!route.isEmpty()) {
				found.append(route);
			}
		}
		ObjectList[] routes = new ObjectList[found.size];
		for (int i = 0; i < routes.length; i++) {
			routes[i] = (ObjectList) found.get(i);
		}
		return routes;
	}

	public final void rememberState() {
		savedState = state2;
	}

	public final void setState(byte state) {
		state2 = state;
	}

	public final void paint(Graphics g) {
		if (state2 == stateLoad) {
			drawProgress(g);
			return;
		}
		drawGameWorld(g);
	}

	public final void update() {
		switch (state2) {
		case stateLoad:
			boolean done = percent == 100;
			loadResources();
			if (done) {
				setState(statePlay);
				gameMap.update();
			}
			break;
		case statePlay:
			gameMap.update();
			super.update();
			updateWaves();
			tickAll();
			break;
		}
	}
}
