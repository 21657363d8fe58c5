package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏进行界面：关卡开始、每帧的镜头与光标
public final class GameView extends GameScreen {
	static final byte statePlay = 1;
	static final byte stateLoad = 3;
	static final byte statePaused = 14;

	public static byte state2;
	private byte savedState;
	private int stage;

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
			break;
		}
	}
}
