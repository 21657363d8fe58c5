/*
 * Runs one stage of the tower-defense game: the constructor builds the map, minimap, enemy routes
 * and first wave for the chosen stage, then update dispatches each frame on the shared static
 * viewState and paint draws the matching overlay. In the play, build-bar and upgrade states each
 * frame moves the camera, handles that state's keys, releases waves once the tutorial is off,
 * ticks enemies, buildings, projectiles and skills, and then checks for defeat or victory. Menus,
 * panels, tips and the end screens freeze that simulation and only read their own keys. Most state
 * lives in GameData and inherited GameScreen fields, so placing, upgrading and recycling all work
 * through GameData's lists and the TileMap flags.
 */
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
	// 每座科技建筑开启的哨塔
	static final byte[][] techTowers = { { 3, 4, 5 }, { 6, 7 }, { 8, 9 }, { 10 }, { 11, 12 } };
	// 技能：按键（9 * 0 #）、刷新时间（帧）、效果持续时间（帧）；致命一击的伤害与范围
	static final int[] skillKeys = { 512, 262144, 1, 524288 };
	/**
	 * Indexed like skillKeys; tickSkills adds one charge per frame, so skills 0 and 3 are ready
	 * again after 2400 frames and skills 1 and 2 after 3600.
	 */
	static final int[] skillRefresh = { 2400, 3600, 3600, 2400 };
	/**
	 * Copied into each building's effectTimer when skill 1 fires; weakenTicks goes into each
	 * creep's weakenTicks when skill 2 fires.
	 */
	static final int boostTicks = 200;
	static final int weakenTicks = 100;
	static final short strikeDamage = 2000;
	/**
	 * Compared squared, 96 * 96 = 9216, against each creep's squared distance from the cursor
	 * tile's center.
	 */
	static final int strikeRadius = 96;
	// 教学：空白提示是玩家的回合，要在标出的格子上建造前一条提示所说的建筑（-1 表示无需建造）
	static final byte[] tipBuilding = { -1, -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, 1, -1, -1, -1, 2, -1, -1, -1, 13, -1, -1, -1,
			-1 };
	// 第一关地图上为三座哨塔与发电厂标出的格子
	static final byte[][] tipTiles = { { 3, 2 }, { 3, 4 }, { 9, 2 }, { 0, 3 } };
	/**
	 * Pixels per step handed to camera.start for tutorial pans.
	 */
	static final int panSpeed = 8;
	// 每波之前的倒计时（秒）与同一波敌人出发的间隔（帧）
	static final int waveCountdown = 20;
	/**
	 * prepareWave copies this into each group; because updateWaves counts its timer down through
	 * 0, creeps leave spawnInterval + 1 = 21 frames apart.
	 */
	static final byte spawnInterval = 20;

	/**
	 * Codes for viewState; statePlay, stateBuildBar and stateUpgrade advance the game, and every
	 * other state freezes it.
	 */
	static final byte stateTip = 0;
	static final byte statePlay = 1;
	static final byte stateLoad = 3;
	static final byte stateBuildBar = 4;
	static final byte stateUpgrade = 7;
	static final byte stateOver = 5;
	static final byte stateComplete = 6;
	static final byte stateTrial = 18;
	static final byte stateMenu = 13;
	static final byte statePanel = 16;
	static final byte statePaused = 14;

	/**
	 * Static, so the current state is a single value shared by every GameView and readable from
	 * other classes.
	 */
	public static byte viewState;
	/**
	 * The state that the statePaused handler restores when a key is pressed; filled by
	 * rememberState.
	 */
	private byte savedState;
	private int stage;
	/**
	 * Frame counter for the wave countdown; it is never reset, so only its value modulo 20
	 * matters.
	 */
	private int countdownTicks;
	private int spawned;
	/**
	 * Frames left before the next creep; it is 0 when a wave starts, so the first creep leaves on
	 * the frame the countdown ends.
	 */
	private int spawnTimer;
	/**
	 * Recharge progress per skill in frames; a skill is usable when this equals its skillRefresh
	 * entry.
	 */
	final int[] skillCharge = new int[4];
	/**
	 * Index into GameStrings.tips, or -1 when no tutorial runs; while it is 0 or more no waves
	 * spawn, the upgrade panel cannot open, and place accepts only the building named by
	 * tipBuilding.
	 */
	int tutorialStep = -1;
	/**
	 * The current tip wrapped to the frame width, drawn while in stateTip.
	 */
	private String[] tipLines;
	/**
	 * Running totals of every tutorial pan; updateTip pans by their negatives to return, and
	 * update restores camera mode 0 once both are back to zero.
	 */
	private int panX;
	private int panY;

	public GameView(boolean resume) {
		// With resume set, the saved record is loaded first, before selectedStage is read and
		// before reset runs.
		if (resume) {
			GameData.loadRecord();
		}
		stage = GameData.selectedStage;
		GameData.reset();
		Assets.initialize();
		GameData.map = new TileMap(stage);
		// The minimap and findRoutes both read GameData.map, so they must follow the TileMap's
		// creation.
		minimapImage = createMinimap();
		GameData.routes = findRoutes();
		GameData.population = 20;
		GameData.money = 1500;
		AudioPlayer.getInstance().setVolume(GameData.volume);
		nextWave = new ItemStore();
		// Every tower and tech slot is shown, but only towers 0-2 and tech 0 start unlocked; the
		// rest wait for openTechnology.
		for (int i = 0; i < GameData.towerShown.length; i++) {
			GameData.towerShown[i] = true;
			GameData.towerUnlocked[i] = i < 3;
		}
		for (int i = 0; i < GameData.techShown.length; i++) {
			GameData.techShown[i] = true;
			GameData.techUnlocked[i] = i == 0;
		}
		// 技能槽：商店买下的（物品 3-5 对应技能 2-4）一直开着，科技开的只在本局
		for (int i = 0; i < skillCharge.length; i++) {
			trickSlotShown[i] = false;
			// Slot 0 is never opened here; slot i for i 1 to 3 checks item i+2, the same
			// item-to-slot mapping that buy uses.
			trickSlotEnabled[i] = i > 0 && ShopItems.isItemOwned((byte) (i + 2));
			// Charge starts full, so an enabled skill can be used at once.
			skillCharge[i] = skillRefresh[i];
		}
		GameData.waveLabel = new ScrollingLabel((short) 0, (short) 40, (short) 320, (short) 20);
		// Every stage's table has 10 waves, so this is always 10.
		totalWaves = (byte) waveTable[stage].length;
		currentWave = 0;
		if (resume) {
			GameData.loadWaveRecord();
			// currentWave counts waves already started, so the saved value resumes at the first
			// wave that had not yet left.
			currentWave = (byte) savedWave;
			for (int i = 0; i < skillCharge.length; i++) {
				// After loadWaveRecord, any slot marked shown is enabled as well, the same pair of
				// flags openTechnology sets when a tech building is placed.
				trickSlotEnabled[i] |= trickSlotShown[i];
			}
		}
		// If every wave had already started there is nothing to prepare, and checkEnd decides the
		// stage on the remaining enemies.
		if (currentWave < totalWaves) {
			prepareWave();
			if (resume) {
				// The saved countdown is written after prepareWave because prepareWave resets it
				// to waveCountdown.
				nextWave.countdown = savedCountdown;
			}
		}
	}

	// 存档：金钱、人口、关卡、波次、倒计时、建筑；关卡也记入游戏记录，以便“继续游戏”
	final void saveGame() {
		// Wave, countdown, stage and wave total are copied into the shared fields first; the two
		// save calls come last.
		savedWave = currentWave;
		savedCountdown = nextWave.countdown;
		stageNumber = stage;
		savedTotalWaves = totalWaves;
		GameData.saveRecord();
		GameData.saveWaveRecord();
	}

	// 人口为 0 则失败；最后一波全灭则过关，开启下一关（第一关之后需激活游戏）
	final void checkEnd() {
		// Defeat is tested first, so losing the last population on the same frame the last enemy
		// dies still ends the stage as lost.
		if (GameData.population <= 0) {
			// Clamped so a negative population is neither kept nor shown.
			GameData.population = 0;
			GameData.clearWaveRecord();
			setState(stateOver);
		} else if (currentWave >= totalWaves && spawningWave == null && GameData.enemies.isEmpty()) {
			GameData.clearWaveRecord();
			// The next stage opens only if one exists, and from stage 0 only when item 0 is owned.
			// Example: clearing stage 0 without item 0 leaves levelFlags[1] unchanged, and
			// updateEnd shows the trial offer instead.
			if (stage + 1 < GameData.levelFlags.length && (stage > 0 || ShopItems.isItemOwned((byte) 0))) {
				GameData.levelFlags[stage + 1] = true;
			}
			GameData.saveRecord();
			setState(stateComplete);
		}
	}

	/**
	 * Shared by the over, complete and trial screens: mask 49184 acts on the current screen and
	 * then leads to stage select unless a branch returns, while mask 65536 leaves at once from
	 * every screen except complete.
	 */
	final void updateEnd() {
		if (KeyState.consumeHeld(49184)) {
			switch (viewState) {
			case stateOver:
				// Buying item 6 revives the stage: population goes from 0 to 5, money rises by
				// 1000 and play resumes; if the purchase fails, the player falls through to stage
				// select.
				if (ShopItems.buyItem((byte) 6)) {
					GameData.population += 5;
					GameData.money += 1000;
					setState(statePlay);
					return;
				}
				break;
			case stateComplete:
				// Clearing stage 0 without item 0 shows the trial offer instead of leaving.
				if (stage == 0 && !ShopItems.isItemOwned((byte) 0)) {
					setState(stateTrial);
					return;
				}
				break;
			default:
				// On the trial screen, buying item 0 opens stage 1 and saves; a failed purchase
				// still leads to stage select.
				if (ShopItems.buyItem((byte) 0)) {
					GameData.levelFlags[1] = true;
					GameData.saveRecord();
				}
			}
			MainCanvas.setScreen(new StageSelectScreen());
		} else if (KeyState.consumeHeld(65536) && viewState != stateComplete) {
			MainCanvas.setScreen(new StageSelectScreen());
		}
	}

	// 下一波：装入它的敌人，开始倒计时，滚动显示它的组成
	final void prepareWave() {
		// currentWave already points to this wave, because updateWaves increments it before
		// calling here. Example: stage 0 with currentWave 1 reads {6, 6}, which means six creeps
		// of type 6.
		byte[] wave = waveTable[stage][currentWave];
		Triple triple = new Triple();
		triple.creepType = wave[0];
		triple.count = wave[1];
		triple.spawnInterval = spawnInterval;
		nextWave.groups = new Vector();
		nextWave.groups.addElement(triple);
		nextWave.countdown = waveCountdown;
		// Clearing spawningWave puts updateWaves back into countdown mode.
		spawningWave = null;
		// The label shows the creep type's name followed by the count and scrolls through twice.
		GameData.waveLabel.setText(GameStrings.enemyNames[triple.creepType] + triple.count);
		GameData.waveLabel.loops = 2;
	}

	// 倒计时结束后逐个放出本波的敌人；放完后准备下一波
	final void updateWaves() {
		// With no wave spawning, the countdown drops by one every 20 frames, so 20 lasts about 400
		// frames; at zero the wave starts, currentWave goes up and spawningWave takes the single
		// group.
		if (spawningWave == null) {
			if (currentWave >= totalWaves) {
				return;
			}
			if (++countdownTicks % 20 == 0 && nextWave.countdown > 0) {
				nextWave.countdown--;
			}
			if (nextWave.countdown > 0) {
				return;
			}
			currentWave++;
			spawned = 0;
			spawnTimer = 0;
			spawningWave = (Triple) nextWave.groups.elementAt(0);
		}
		// The timer counts down through 0 before each creep leaves. With an interval of 20, six
		// creeps leave at frames 0, 21, 42, 63, 84 and 105.
		if (spawnTimer-- > 0) {
			return;
		}
		spawnTimer = spawningWave.spawnInterval;
		spawn(spawningWave.creepType);
		if (++spawned < spawningWave.count) {
			return;
		}
		// The next countdown starts as soon as the last creep of this wave has left, not when the
		// wave is cleared; after the final wave spawningWave stays null for checkEnd.
		if (currentWave < totalWaves) {
			prepareWave();
		} else {
			spawningWave = null;
		}
	}

	// 水上的敌人与建筑按纵深同列绘制，水下的画在其下，空中的画在其上
	static Creep spawn(byte type) {
		// Every creep goes into GameData.enemies and into exactly one drawing list by variant,
		// with every variant other than 0 and 1 going to the air list. It is static and returns
		// the creep, so no GameView instance is needed.
		Creep creep = Creep.create(type);
		GameData.enemies.append(creep);
		switch (creep.variant) {
		case 0:
			GameData.surfaceLayer.add(creep);
			break;
		case 1:
			GameData.underwaterCreeps.append(creep);
			break;
		default:
			GameData.airCreeps.append(creep);
		}
		return creep;
	}

	// 每帧：敌人、哨塔、炮弹
	final void tickAll() {
		// Walking from the end keeps the loop valid when update removes the creep at i, and
		// comparing the size before and after tells a removed creep from one still in play.
		for (int i = GameData.enemies.size - 1; i >= 0; i--) {
			Creep creep = (Creep) GameData.enemies.get(i);
			int count = GameData.enemies.size;
			creep.update();
			// a surface creep still in play takes its new place in the drawing order
			if (creep.variant == 0 && GameData.enemies.size == count) {
				GameData.surfaceLayer.remove(creep);
				GameData.surfaceLayer.add(creep);
			}
		}
		for (int i = 0; i < GameData.buildings.size; i++) {
			((Building) GameData.buildings.get(i)).update();
		}
		// Also walked backwards, because Projectile.update removes the projectile from this list
		// when it arrives.
		for (int i = GameData.projectiles.size - 1; i >= 0; i--) {
			((GameSprite) GameData.projectiles.get(i)).update();
		}
		if (GameData.waveLabel != null && !GameData.waveLabel.done) {
			GameData.waveLabel.tick();
		}
	}

	// 小地图：每格 2 像素，按格子类型着色
	private Image createMinimap() {
		// Example: a 20 by 15 tile map gives a 40 by 30 image. Flag 0 marks the water tiles that
		// findRoutes routes through, and flag 1 marks the only tiles place will build on.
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
		// Start i is paired with end i, or with the last end when there are fewer ends. Example:
		// starts at columns 3, 4 and 5 with one end at column 7 give three searches, all to column
		// 7. Empty results are dropped, and with no end column no search runs, so the array can be
		// empty.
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

	// 顶栏：左右选择，上下切换哨塔与科技，确定后建筑跟随光标
	final void updateBuildBar() {
		// buildBarRow 1 is the tower row and 2 the tech row. Moving left adds length - 1 before
		// the modulo so the index wraps without going negative: 0 becomes length - 1.
		if (KeyState.consumeHeld(4112)) {
			if (buildBarRow == 1) {
				barbetteSlot = (byte) ((barbetteSlot + GameData.towerShown.length - 1) % GameData.towerShown.length);
			} else {
				buildSlot = (byte) ((buildSlot + GameData.techShown.length - 1) % GameData.techShown.length);
			}
		} else if (KeyState.consumeHeld(8256)) {
			if (buildBarRow == 1) {
				barbetteSlot = (byte) ((barbetteSlot + 1) % GameData.towerShown.length);
			} else {
				buildSlot = (byte) ((buildSlot + 1) % GameData.techShown.length);
			}
		} else if (KeyState.consumeHeld(1028) || KeyState.consumeHeld(2304)) {
			// Subtracting from 3 swaps rows 1 and 2.
			buildBarRow = (byte) (3 - buildBarRow);
			towerRowOpen = buildBarRow == 1;
			techRowOpen = buildBarRow == 2;
		} else if (KeyState.consumeHeld(49184)) {
			// Only unlocked entries can be picked; tech slot n becomes building type 13 + n, which
			// is how the rest of the code tells tech buildings (13 and up) from towers.
			if (buildBarRow == 1 ? GameData.towerUnlocked[barbetteSlot] : GameData.techUnlocked[buildSlot]) {
				Building building = Building.create((byte) (buildBarRow == 1 ? barbetteSlot : 13 + buildSlot), (byte) 0);
				building.setupSprite();
				// The new building rides the cursor until updatePlayKeys places it or mask 65536
				// drops it.
				cursor.attachedTarget = building;
				buildBarRow = 0;
				setState(statePlay);
			}
		} else if (KeyState.consumeHeld(65536)) {
			buildBarRow = 0;
			towerRowOpen = false;
			techRowOpen = false;
			setState(statePlay);
		}
	}

	// 确定键：放下跟随光标的建筑，打开已建哨塔的升级/回收，或打开顶栏
	final void updatePlayKeys() {
		if (KeyState.consumeHeld(49184)) {
			// A carried building takes priority; if place refuses it, it stays attached.
			if (cursor.attachedTarget != null) {
				place((Building) cursor.attachedTarget, cursor.tileX, cursor.tileY);
			} else if (cursor.hoveredTarget != null && tutorialStep < 0) {
				Building tower = (Building) cursor.hoveredTarget;
				upgradeOpen = true;
				upgradeChoice = 0;
				upgradePreview = tower.type >= 13 ? tower : Building.create(tower.type, (byte) (tower.level + 1));
				upgradePanel = selectionMarker(tower.screenX - GameData.viewOffsetX, tower.screenY - GameData.viewOffsetY);
				setState(stateUpgrade);
			} else if (cursor.hoveredTarget == null) {
				buildBarRow = 1;
				towerRowOpen = true;
				techRowOpen = false;
				buildPanel = selectionMarker(0, 0);
				setState(stateBuildBar);
			}
		} else if (KeyState.consumeHeld(65536)) {
			// This key first drops a carried building; only when nothing is carried does it open
			// the menu.
			if (cursor.attachedTarget != null) {
				cursor.attachedTarget = null;
				towerRowOpen = false;
				techRowOpen = false;
			} else {
				menuCol = 0;
				selectedMenuIndex = 0;
				menuShown = true;
				setState(stateMenu);
			}
		}
	}

	// 选中框动画（顶栏的选项、升级/回收的哨塔）
	private static Marker selectionMarker(int x, int y) {
		// x and y are screen coordinates, so callers subtract the view offset first.
		Marker marker = new Marker(Assets.getSelectionAnim(), x, y);
		marker.loopLimit = 0;
		marker.setFrame(0);
		return marker;
	}

	// 右软键菜单：声音、返回主菜单、帮助、教学开关、商店；游戏在菜单打开时停止
	final void updateMenu() {
		// menuCol counts up to 2 over the menu's first frames and then stays there.
		if (menuCol < 2) {
			menuCol++;
		}
		// There are five entries; adding 4 modulo 5 steps back by one, so 0 wraps to 4.
		if (KeyState.consumeHeld(1028)) {
			selectedMenuIndex = (selectedMenuIndex + 4) % 5;
		} else if (KeyState.consumeHeld(2304)) {
			selectedMenuIndex = (selectedMenuIndex + 1) % 5;
		} else if (KeyState.consumeHeld(49184)) {
			// Entry 1 saves the game and leaves for LevelSelectScreen; every other entry opens
			// statePanel with its panel fields reset.
			if (selectedMenuIndex == 1) {
				saveGame();
				MainCanvas.setScreen(new LevelSelectScreen());
				return;
			}
			menuSide = 0;
			toggleOn = GameData.firstRun;
			selectedOption = 0;
			// The shop text starts on message 1, which matches selectedOption 0 and item 1.
			shopItemText = new ScrollText(ShopItems.messages[1], 75, 100);
			helpPanel.firstLine = 0;
			setState(statePanel);
		} else if (KeyState.consumeHeld(65536)) {
			menuShown = false;
			setState(statePlay);
		}
	}

	/**
	 * Handles the panel for selectedMenuIndex; entry 1 never reaches it, because updateMenu leaves
	 * the screen for that entry.
	 */
	final void updatePanel() {
		if (menuSide < 2) {
			menuSide++;
		}
		if (KeyState.consumeHeld(65536)) {
			setState(stateMenu);
			return;
		}
		switch (selectedMenuIndex) {
		case 0: // 声音：左右调节音量
			if (KeyState.consumeHeld(4112)) {
				// Volume moves in steps of 10 from the player's current value, is clamped to
				// 0-100, and is stored in GameData.volume.
				GameData.volume = Math.max(0, AudioPlayer.getInstance().volume - 10);
				AudioPlayer.getInstance().setVolume(GameData.volume);
			} else if (KeyState.consumeHeld(8256)) {
				GameData.volume = Math.min(100, AudioPlayer.getInstance().volume + 10);
				AudioPlayer.getInstance().setVolume(GameData.volume);
			}
			break;
		case 2: // 帮助：上下滚动
			if (KeyState.consumeHeld(1028) && helpPanel.firstLine > 0) {
				helpPanel.firstLine--;
			} else if (KeyState.consumeHeld(2304) && helpPanel.firstLine + helpPanel.visibleLines() < helpPanel.lines.length) {
				helpPanel.firstLine++;
			}
			break;
		case 3: // 教学开关
			if (KeyState.consumeHeld(4112) || KeyState.consumeHeld(8256) || KeyState.consumeHeld(49184)) {
				// The switch is written straight to GameData.firstRun, which update reads when
				// stage 0 finishes loading.
				toggleOn = !toggleOn;
				GameData.firstRun = toggleOn;
			}
			break;
		default: // 商店：上下选择物品，确定购买
			shopItemText.update();
			if (KeyState.consumeHeld(1028)) {
				// Option n is shop item n + 1 and message n + 1, so the five options cover items
				// 1-5.
				selectedOption = (selectedOption + 4) % 5;
				shopItemText = new ScrollText(ShopItems.messages[selectedOption + 1], 75, 100);
			} else if (KeyState.consumeHeld(2304)) {
				selectedOption = (selectedOption + 1) % 5;
				shopItemText = new ScrollText(ShopItems.messages[selectedOption + 1], 75, 100);
			} else if (KeyState.consumeHeld(49184)) {
				buy((byte) (selectedOption + 1));
			}
		}
	}

	// 买下商店物品并给予它的效果：1 人口+10，2 金钱+5000，3-5 开启技能
	final boolean buy(byte item) {
		// The && binds first, so owned skill items 3-5 are refused without calling buyItem, while
		// items 1 and 2 can be bought any number of times.
		if (item >= 3 && ShopItems.isItemOwned(item) || !ShopItems.buyItem(item)) {
			return false;
		}
		switch (item) {
		case 1:
			GameData.population += 10;
			break;
		case 2:
			GameData.money += 5000;
			break;
		default:
			// Subtracting 2 maps items 3, 4 and 5 to skill slots 1, 2 and 3.
			trickSlotEnabled[item - 2] = true;
		}
		return true;
	}

	// 只在全部是空地（1）且钱够时建造
	final boolean place(Building building, int x, int y) {
		// The footprint is a size by size square with its top-left tile at (x, y).
		int size = building.footprint.length;
		// During the tutorial, only the building named by the current tip is accepted, and only on
		// the marked tile.
		if (tutorialStep >= 0 && (building.type != tipBuilding[tutorialStep] || x != selectedTileX || y != selectedTileY)) {
			return false;
		}
		if (x + size > GameData.map.mapWidth || y + size > GameData.map.mapHeight || GameData.money < building.price) {
			return false;
		}
		// Every tile under the footprint must have flag 1; for example, size 2 at (3, 2) checks
		// rows 2-3 and columns 3-4. Money is only taken after every check passes.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (GameData.map.flags[y + i][x + j] != 1) {
					return false;
				}
			}
		}
		GameData.money -= building.price;
		building.moveTo((short) x, (short) y);
		building.register();
		// Tech buildings (type 13 and up) open technology number type - 13.
		if (building.type >= 13) {
			openTechnology(building.type - 13);
		}
		cursor.attachedTarget = null;
		towerRowOpen = false;
		techRowOpen = false;
		// During the tutorial, the slot that nextTip marked unavailable is freed, with index 3 for
		// a tech tip, and the next tip follows.
		if (tutorialStep >= 0) {
			slotAvailable[wideSelect ? currentSubSlot + 3 : currentSlot] = true;
			nextTip();
		}
		return true;
	}

	// 科技建筑开启它的哨塔与下一座科技
	static void openTechnology(int tech) {
		// Example: tech 2 unlocks towers 8 and 9, unlocks tech 3, and shows and enables skill slot
		// 1. Tech 0 opens no skill slot, and the bound check stops the last tech from unlocking
		// past the array.
		for (int i = 0; i < techTowers[tech].length; i++) {
			GameData.towerUnlocked[techTowers[tech][i]] = true;
		}
		if (tech + 1 < GameData.techUnlocked.length) {
			GameData.techUnlocked[tech + 1] = true;
		}
		if (tech > 0) {
			trickSlotShown[tech - 1] = true;
			trickSlotEnabled[tech - 1] = true;
		}
	}

	// 教学：确定键翻到下一条提示；第 1、2 条把镜头移到敌人的入口与出口，之后移回
	final void updateTip() {
		// The key is ignored while a pan (camera mode 1) is still moving.
		if (!KeyState.consumeHeld(49184) || camera.mode == 1 && !camera.finished) {
			return;
		}
		// Leaving step 2, where the camera shows the exit, pans by the negated totals so the
		// camera ends where the tutorial started.
		if (tutorialStep == 2) {
			pan(-panX, -panY);
		}
		nextTip();
	}

	final void nextTip() {
		// Tips that are empty and need no building are skipped by calling this method again.
		tutorialStep++;
		// Past the last tip the tutorial ends, and firstRun is cleared so later loads of stage 0
		// skip it.
		if (tutorialStep >= GameStrings.tips.length) {
			tutorialStep = -1;
			GameData.firstRun = false;
			setState(statePlay);
			return;
		}
		// Steps 1 and 2 move the camera to route 0's first and last node. x places the node's
		// column center 160 pixels from the left, mid-screen on the 320-wide view, clamped to the
		// map's width. y is the top of the map for step 1; for step 2 it is the map's bottom less
		// the part of the 240-pixel screen above the bottom bar.
		if (tutorialStep == 1 || tutorialStep == 2) {
			PathNode end = (PathNode) (tutorialStep == 1 ? GameData.routes[0].first() : GameData.routes[0].last());
			int x = Math.max(0, Math.min(end.col * TileMap.tileWidth + TileMap.tileWidth / 2 - 160,
					GameData.map.mapWidth * TileMap.tileWidth - 320));
			int y = tutorialStep == 1 ? 0 : GameData.map.mapHeight * TileMap.tileHeight - (240 - bottomBarImage.getHeight());
			// pan takes a delta, so the target is measured from the map's current position.
			pan(x - GameData.map.posX, y - GameData.map.posY);
		}
		if (GameStrings.tips[tutorialStep].length() > 0) {
			// Subtracting 16 leaves room for the 8-pixel inset that paint uses on each side.
			tipLines = DrawUtils.wrapText(GameStrings.tips[tutorialStep], tutorialFrameImage.getWidth() - 16);
			setState(stateTip);
		} else if (tipBuilding[tutorialStep] < 0) {
			nextTip();
		} else {
			// 玩家的回合：标出要建造的格子
			int slot = tipBuilding[tutorialStep] >= 13 ? 3 : tipBuilding[tutorialStep];
			wideSelect = slot == 3;
			currentSlot = wideSelect ? 0 : slot;
			currentSubSlot = 0;
			selectedTileX = tipTiles[slot][0];
			selectedTileY = tipTiles[slot][1];
			slotAvailable[slot] = false;
			setState(statePlay);
		}
	}

	// 镜头平移 (dx, dy) 像素；移回原处后恢复随光标的镜头
	final void pan(int dx, int dy) {
		// The running totals let the tutorial undo every pan in one move.
		panX += dx;
		panY += dy;
		camera.mode = 1;
		camera.start(dx, dy, panSpeed, 0, 0, cursor);
	}

	// 技能键：槽已开且已刷新好时生效，并重新开始刷新；7 键在本波敌人全灭后直接进入下一波
	final void updateSkillKeys() {
		// A skill fires only if its key is held, its slot is enabled and its charge is full.
		// activeSkill stores the skill plus one, so 0 means none, and the info stays for 30
		// frames.
		for (int i = 0; i < skillKeys.length; i++) {
			if (KeyState.consumeHeld(skillKeys[i]) && trickSlotEnabled[i] && skillCharge[i] >= skillRefresh[i]) {
				useSkill(i);
				skillCharge[i] = 0;
				activeSkill = i + 1;
				skillInfoTicks = 30;
			}
		}
		// The skip applies only between waves with no enemies on the field; zeroing the countdown
		// lets the next updateWaves call start the wave at once.
		if (KeyState.consumeHeld(128) && spawningWave == null && GameData.enemies.isEmpty() && currentWave < totalWaves) {
			nextWave.countdown = 0;
		}
	}

	/**
	 * Skill 0 acts around the cursor; the others touch every building, or every creep present at
	 * that moment, so creeps that spawn later are not affected.
	 */
	final void useSkill(int skill) {
		switch (skill) {
		case 0: // 致命一击：光标周围的敌人受重创
			// The center of the cursor tile, in world pixels.
			int x = cursor.worldX + TileMap.tileWidth / 2;
			int y = cursor.worldY + TileMap.tileHeight / 2;
			for (int i = GameData.enemies.size - 1; i >= 0; i--) {
				Creep creep = (Creep) GameData.enemies.get(i);
				int dx = creep.worldX - x, dy = creep.worldY - y;
				// Squared distances avoid a square root; creeps already dying are skipped, and the
				// backward walk keeps the loop valid if takeDamage removes one.
				if (creep.state != Creep.DYING && dx * dx + dy * dy <= strikeRadius * strikeRadius) {
					creep.takeDamage(strikeDamage);
				}
			}
			SpriteHolder blast = new SpriteHolder();
			// The blast is placed in screen coordinates, world minus scroll, and tickSkills
			// removes it once it stops playing.
			blast.sprite = new Marker(Assets.getDazhaoAnim(), x - GameData.map.getScrollX(), y - GameData.map.getScrollY());
			blast.sprite.loopLimit = -1;
			blast.sprite.setFrame(0);
			GameData.strikeBlasts.append(blast);
			break;
		case 1: // 严阵以待：全体哨塔攻击力提高
			for (int i = 0; i < GameData.buildings.size; i++) {
				Building tower = (Building) GameData.buildings.get(i);
				tower.showEffect((byte) 4);
				tower.effectTimer = boostTicks;
			}
			break;
		case 2: // 削弱敌人：全部敌人防御力降低
			for (int i = 0; i < GameData.enemies.size; i++) {
				Creep creep = (Creep) GameData.enemies.get(i);
				creep.weakenTicks = weakenTicks;
				creep.addEffect((byte) 5, (short) 0);
			}
			break;
		default: // 大丰收：当前敌人掉落的金钱加倍
			for (int i = 0; i < GameData.enemies.size; i++) {
				Creep creep = (Creep) GameData.enemies.get(i);
				creep.doubleReward = true;
				creep.addEffect((byte) 4, (short) 0);
				creep.addEffect((byte) 6, (short) 0);
			}
		}
	}

	// 技能刷新（填满技能图标的高度即可再用）与技能特效
	final void tickSkills() {
		// Each charge grows by one per frame up to its refresh length and is drawn as a fraction
		// of the icon height. Example: 1200 of 2400 frames fills half the icon.
		int height = greatTrickImage.getHeight();
		for (int i = 0; i < skillCharge.length; i++) {
			if (skillCharge[i] < skillRefresh[i]) {
				skillCharge[i]++;
			}
		}
		chargeHeight0 = skillCharge[0] * height / skillRefresh[0];
		chargeHeight1 = skillCharge[1] * height / skillRefresh[1];
		chargeHeight2 = skillCharge[2] * height / skillRefresh[2];
		chargeHeight3 = skillCharge[3] * height / skillRefresh[3];
		// activeSkill is cleared when skillInfoTicks, set to 30 on use, runs out.
		if (activeSkill != 0 && --skillInfoTicks <= 0) {
			activeSkill = 0;
		}
		attackHighlight = GameData.attackBoostTicks > 0;
		// Walked from the end because finished blasts are removed inside the loop.
		for (int i = GameData.strikeBlasts.size - 1; i >= 0; i--) {
			Marker blast = ((SpriteHolder) GameData.strikeBlasts.get(i)).sprite;
			blast.advance();
			if (!blast.playing) {
				GameData.strikeBlasts.removeAt(i);
			}
		}
	}

	// 升级/回收：左右切换，确定后升级（付下一级的价钱）或回收（退回一半）
	final void updateUpgrade() {
		// The building the panel was opened on, still under the cursor.
		Building tower = (Building) cursor.hoveredTarget;
		if (KeyState.consumeHeld(4112) || KeyState.consumeHeld(8256)) {
			// Tech buildings keep choice 0 but are always recycled.
			if (tower.type < 13) {
				upgradeChoice = 1 - upgradeChoice;
			}
		} else if (KeyState.consumeHeld(49184)) {
			if (tower.type >= 13 || upgradeChoice == 1) {
				// Recycling refunds half the current price, rounded down (price 75 gives 37), and
				// marks the footprint tiles buildable again.
				GameData.money += tower.price / 2;
				GameData.buildings.remove(tower);
				GameData.surfaceLayer.remove(tower);
				GameData.map.markBuildable(tower.tileX, tower.tileY, tower.footprint);
				cursor.hoveredTarget = null;
			} else if (upgradePreview != null && GameData.money >= upgradePreview.price) {
				GameData.money -= upgradePreview.price;
				tower.copyFrom(upgradePreview);
				tower.setupSprite();
			} else {
				return;
			}
			closeUpgrade();
		} else if (KeyState.consumeHeld(65536)) {
			closeUpgrade();
		}
	}

	/**
	 * Clears every upgrade-panel field, so the next opening starts on choice 0.
	 */
	final void closeUpgrade() {
		upgradeOpen = false;
		upgradeChoice = 0;
		upgradePreview = null;
		upgradePanel = null;
		setState(statePlay);
	}

	/**
	 * Draws a black box 280 by 50 at y 145, the message centered at x 160 and wrapped to 260
	 * pixels, and then the two soft-key labels.
	 */
	private void drawEndMessage(Graphics g, String message, String yes, String no) {
		g.setColor(0);
		g.fillRect(20, 145, 280, 50);
		g.setColor(0xffffff);
		DrawUtils.drawWrappedString(g, message, 160, 150, Graphics.TOP | Graphics.HCENTER, 260);
		GameData.drawChoice(g, yes, no, 0xffffff);
	}

	/**
	 * Stores the state that the statePaused branch of update restores on a key press.
	 */
	public final void rememberState() {
		savedState = viewState;
	}

	public final void setState(byte state) {
		viewState = state;
	}

	/**
	 * The loading screen shows only progress. Otherwise the world is drawn first, and each overlay
	 * goes on top in this order: menu, panel, tutorial arrows, state message, pause text, upgrade
	 * choice.
	 */
	public final void paint(Graphics g) {
		if (viewState == stateLoad) {
			drawProgress(g);
			return;
		}
		drawGameWorld(g);
		if (viewState == stateMenu || viewState == statePanel) {
			drawRightKeyMenu(g);
		}
		if (viewState == statePanel) {
			switch (selectedMenuIndex) {
			case 0:
				drawSoundMenu(g);
				break;
			case 2:
				drawHelpMenu(g);
				break;
			case 3:
				drawSwitchMenu(g);
				break;
			default:
				drawShopMenu(g);
			}
		}
		// Tips 1-3 mark route 0's entry with the green arrow and its exit with the red one. Tile
		// pixels plus map scroll minus view offset give the screen point, and anchor 20 is TOP |
		// LEFT.
		if (tutorialStep >= 1 && tutorialStep <= 3) {
			PathNode entry = (PathNode) GameData.routes[0].first();
			PathNode exit = (PathNode) GameData.routes[0].last();
			g.drawImage(greenArrowImage, entry.col * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX,
					entry.row * TileMap.tileHeight + GameData.map.scrollY - GameData.viewOffsetY, 20);
			g.drawImage(redArrowImage, exit.col * TileMap.tileWidth + GameData.map.scrollX - GameData.viewOffsetX,
					exit.row * TileMap.tileHeight + GameData.map.scrollY - GameData.viewOffsetY, 20);
		}
		switch (viewState) {
		case stateTip:
			g.drawImage(tutorialFrameImage, 160, 44, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0);
			for (int i = 0; i < tipLines.length; i++) {
				// Each line starts 8 pixels inside the frame and one font height below the line
				// before it.
				g.drawString(tipLines[i], 160 - tutorialFrameImage.getWidth() / 2 + 8, 48 + i * Assets2.font.getHeight(), 20);
			}
			GameData.drawChoice(g, "确定", "", 0xffffff);
			break;
		case stateOver:
			g.drawImage(gameOverImage, 160, 60, Graphics.TOP | Graphics.HCENTER);
			drawEndMessage(g, ShopItems.messages[6], "继续", "返回");
			break;
		case stateComplete:
			g.drawImage(gameCompleteImage, 160, 60, Graphics.TOP | Graphics.HCENTER);
			GameData.drawChoice(g, "确定", "", 0xffffff);
			break;
		case stateTrial:
			drawEndMessage(g, ShopItems.messages[0], "激活", "返回");
		}
		if (viewState == statePaused) {
			g.setColor(0xffffff);
			g.drawString("暂停，按任意键继续", 160, 120, Graphics.TOP | Graphics.HCENTER);
		}
		if (viewState == stateUpgrade) {
			Building tower = (Building) cursor.hoveredTarget;
			// The choice image sits bottom-centered, half a tile above the tower's screen point.
			g.drawImage(upgradeChoice == 0 ? upgradeSelectImage1 : upgradeSelectImage2, tower.screenX - GameData.viewOffsetX,
					tower.screenY - GameData.viewOffsetY - TileMap.tileHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Only the play, build-bar and upgrade states advance the game; every other state just reads
	 * its keys.
	 */
	public final void update() {
		switch (viewState) {
		case stateLoad:
			// done is read before loadResources runs, so the state changes one frame after percent
			// reaches 100.
			boolean done = percent == 100;
			loadResources();
			if (done) {
				setState(statePlay);
				camera.update();
				// A first run of stage 0 marks every tutorial slot available and shows tip 0.
				if (GameData.firstRun && stage == 0) {
					for (int i = 0; i < slotAvailable.length; i++) {
						slotAvailable[i] = true;
					}
					nextTip();
				}
			}
			break;
		case stateTip:
			camera.update();
			// Once the pan has finished and both totals are back at zero, camera mode 0 is
			// restored.
			if (camera.mode == 1 && camera.finished && panX == 0 && panY == 0) {
				camera.mode = 0;
			}
			updateTip();
			break;
		case statePlay:
		case stateBuildBar:
		case stateUpgrade:
			camera.update();
			// Keys are read only for the current state, but waves, ticks, skills and the end check
			// run in all three states, so the game keeps going while the bar or the upgrade panel
			// is open.
			if (viewState == statePlay) {
				super.update();
				updatePlayKeys();
				updateSkillKeys();
			} else if (viewState == stateBuildBar) {
				updateBuildBar();
			} else {
				updateUpgrade();
			}
			// No waves come while a tutorial runs.
			if (tutorialStep < 0) {
				updateWaves();
			}
			tickAll();
			tickSkills();
			checkEnd();
			break;
		case stateOver:
		case stateComplete:
		case stateTrial:
			updateEnd();
			break;
		case stateMenu:
			updateMenu();
			break;
		case statePanel:
			updatePanel();
			break;
		case statePaused:
			if (KeyState.pressedKeys != 0) {
				// Keys are cleared so the key that resumes play does not also act in the restored
				// state.
				KeyState.clearKeys();
				setState(savedState);
				MainCanvas.paused = false;
			}
			break;
		}
	}
}
