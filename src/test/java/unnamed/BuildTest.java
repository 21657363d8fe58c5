/*
 * Checks building by pressing keys through Play, which feeds the game canvas and then steps
 * frames, and reading the results from the static GameData and GameView fields. Each test starts
 * the game and loads stage 0. It then holds the next wave's countdown at 1000 so that no enemies
 * arrive while it builds. One test takes a tower from choosing through placing, upgrading and
 * selling. One calls GameView.place directly to check each refusal, and one builds a 2x2 building
 * and checks what it unlocks.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class BuildTest {
	/**
	 * Key codes handed to the canvas by Play.press.
	 */
	static final int SELECT = -5, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	@Test
	public void chooseACatapultPlaceItUpgradeAndSellIt() {
		Play.start();
		GameView view = Play.playStage(0);
		// Holding the countdown high keeps the first wave from starting during the test.
		view.nextWave.countdown = 1000;
		int money = GameData.money;
		// In play, the first SELECT opens the build bar on row 1, slot 0.
		Play.press(SELECT);
		assertEquals("the top bar opens on the towers", GameView.stateBuildBar, GameView.viewState);
		assertEquals(1, GameScreen.buildBarRow);
		assertEquals(0, GameScreen.barbetteSlot);
		// The second SELECT picks the highlighted tower and attaches it to the cursor.
		Play.press(SELECT);
		assertEquals("投石器", ((Building) view.cursor.attachedTarget).name);
		// One frame lets the cursor recompute frameIndex for the tile under it: 1 means buildable
		// land.
		Play.frames(1);
		assertEquals("the selector shows land it may stand on", 1, view.cursor.frameIndex);
		// Two steps right reach water, where frameIndex is 0; the two LEFTs below return to the
		// starting tile (2,3).
		Play.press(RIGHT);
		Play.press(RIGHT);
		assertEquals("and water where it may not", 0, view.cursor.frameIndex);
		Play.press(LEFT);
		Play.press(LEFT);
		// Placing charges the tower's price of 100 and detaches it from the cursor.
		Play.press(SELECT);
		assertNull(view.cursor.attachedTarget);
		assertEquals(money - 100, GameData.money);
		Building tower = (Building) GameData.buildings.get(0);
		assertEquals(2, tower.tileX);
		assertEquals(3, tower.tileY);
		// flags is indexed [tileY][tileX]; 2 marks a taken tile, and the sale below shows that 1
		// is free land.
		assertEquals("the tile is taken", 2, GameData.map.flags[3][2]);

		// The cursor still stands on the tower, so SELECT opens its upgrade panel instead of the
		// build bar.
		Play.press(SELECT);
		assertEquals("select on the tower opens its upgrade", GameView.stateUpgrade, GameView.viewState);
		assertEquals(1, view.upgradePreview.level);
		// Upgrading costs 150 and sets the range to 113.
		Play.press(SELECT);
		assertEquals(1, tower.level);
		assertEquals(money - 100 - 150, GameData.money);
		assertEquals(113, tower.range);

		// This reopens the panel; choice 0 upgrades and RIGHT moves to choice 1, selling.
		Play.press(SELECT);
		Play.press(RIGHT);
		assertEquals("right switches to selling", 1, view.upgradeChoice);
		Play.press(SELECT);
		// After 100 + 150 had been spent, the sale returns 75.
		assertEquals("half the price back", money - 100 - 150 + 75, GameData.money);
		assertEquals(0, GameData.buildings.size);
		assertEquals("the tile is free again", 1, GameData.map.flags[3][2]);
	}

	@Test
	public void placingIsRefusedOnWaterOnABuildingAndWithoutMoney() {
		Play.start();
		GameView view = Play.playStage(0);
		view.nextWave.countdown = 1000;
		// Buildings made by hand and passed to GameView.place, which returns whether it placed
		// them.
		Building first = Building.create((byte) 0, (byte) 0);
		first.setupSprite();
		assertTrue(view.place(first, 2, 3));
		// Money is read after the first placement, so every refusal below must leave it unchanged.
		int money = GameData.money;
		Building second = Building.create((byte) 0, (byte) 0);
		second.setupSprite();
		assertFalse("not on another building", view.place(second, 2, 3));
		assertFalse("not on water", view.place(second, 4, 3));
		// The flag values are checked first: (16,0) is marked 2, like a taken tile, and (3,1) is
		// marked 6.
		assertEquals(2, GameData.map.flags[0][16]);
		assertFalse("not on rock", view.place(second, 16, 0));
		assertEquals(6, GameData.map.flags[1][3]);
		assertFalse("not on the shore", view.place(second, 3, 1));
		// 99 is one below the price of 100.
		GameData.money = 99;
		assertFalse("not without the money", view.place(second, 3, 3));
		assertEquals(99, GameData.money);
		GameData.money = money;
		// Type 13 is the 2x2 building.
		Building plant = Building.create((byte) 13, (byte) 0);
		plant.setupSprite();
		assertFalse("a 2x2 building needs all four tiles", view.place(plant, 1, 3));
		assertFalse("nor past the map's edge", view.place(plant, GameData.map.mapWidth - 1, 6));
		assertEquals(money, GameData.money);

		// SELECT opens the bar, SELECT picks the tower, and BACK then has to drop it.
		Play.press(SELECT);
		Play.press(SELECT);
		Play.press(BACK);
		assertNull("the right soft key drops the choice", view.cursor.attachedTarget);
	}

	@Test
	public void aPowerPlantOpensFurtherTowersAndTechnology() {
		Play.start();
		GameView view = Play.playStage(0);
		view.nextWave.countdown = 1000;
		// This is enough for the 1000 that the building below costs.
		GameData.money = 5000;
		assertTrue(GameData.towerUnlocked[0] && GameData.towerUnlocked[2]);
		assertFalse(GameData.towerUnlocked[3]);
		assertFalse(GameData.techUnlocked[1]);
		// Two LEFTs move the cursor from the starting tile before the bar is opened.
		Play.press(LEFT);
		Play.press(LEFT);
		Play.press(SELECT);
		// Three RIGHTs reach slot 3, which starts locked.
		Play.press(RIGHT);
		Play.press(RIGHT);
		Play.press(RIGHT);
		Play.press(SELECT);
		assertNull("a locked tower cannot be chosen", view.cursor.attachedTarget);
		Play.press(DOWN);
		assertEquals(2, GameScreen.buildBarRow);
		Play.press(SELECT);
		assertEquals("发电厂", ((Building) view.cursor.attachedTarget).name);
		Play.frames(1);
		assertEquals("the wide selector marks its four tiles", 2, view.cursor.frameIndex);
		Play.press(SELECT);
		assertEquals(4000, GameData.money);
		// (1,4) lies inside the four tiles covered from the cursor's tile.
		assertEquals(2, GameData.map.flags[4][1]);
		assertTrue(GameData.towerUnlocked[3] && GameData.towerUnlocked[4] && GameData.towerUnlocked[5]);
		assertFalse(GameData.towerUnlocked[6]);
		assertTrue("the next technology can be built", GameData.techUnlocked[1]);
	}
}
