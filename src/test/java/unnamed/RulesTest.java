/*
 * Checks rules that hold apart from the screens: every stage map has a water route, PathFinder's
 * routing, TileMap's scrolled buffer, sprite loading and sequence playback, and the key-to-mask
 * table. These tests set GameData.map or call the loaders and KeyState directly, with no stage
 * running. Flag 0 marks water, as the route checks require.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class RulesTest {
	@Test
	public void everyMapLoadsAndHasAWaterRouteFromTopToBottom() {
		// Covers stages 0 to 4.
		for (int stage = 0; stage < 5; stage++) {
			GameData.map = new TileMap(stage);
			TileMap map = GameData.map;
			assertEquals(32, TileMap.tileWidth);
			assertTrue(map.mapWidth >= 10 && map.mapHeight >= 8);
			int top = -1, bottom = -1;
			for (int x = 0; x < map.mapWidth; x++) {
				// top is the first water column of the top row and bottom the last of the bottom
				// row; either stays −1 if its row has no water.
				if (top < 0 && map.flags[0][x] == 0) top = x;
				if (map.flags[map.mapHeight - 1][x] == 0) bottom = x;
			}
			// Arguments are start column, start row, end column, end row and the list to fill.
			ObjectList path = new PathFinder().findPath(top, 0, bottom, map.mapHeight - 1, new ObjectList());
			assertFalse("stage " + stage, path.isEmpty());
			PathNode first = (PathNode) path.first(), last = (PathNode) path.last();
			assertEquals(top, first.col);
			assertEquals(0, first.row);
			assertEquals(bottom, last.col);
			assertEquals(map.mapHeight - 1, last.row);
			for (int i = 0; i < path.size; i++) {
				PathNode node = (PathNode) path.get(i);
				assertEquals("only water is sailed", 0, map.flags[node.row][node.col]);
				if (i > 0) {
					PathNode prev = (PathNode) path.get(i - 1);
					// Consecutive nodes must be neighbours in any of the eight directions.
					assertTrue(Math.abs(prev.col - node.col) <= 1 && Math.abs(prev.row - node.row) <= 1);
				}
			}
		}
	}

	@Test
	public void pathFinderFindsNoRouteThroughLandAndTheShortestOverWater() {
		GameData.map = new TileMap(0);
		TileMap map = GameData.map;
		for (int x = 0; x < map.mapWidth; x++) {
			// Row 1 becomes an unbroken wall of land, flag 1.
			map.flags[1][x] = 1;
		}
		assertTrue(new PathFinder().findPath(4, 0, 6, map.mapHeight - 1, new ObjectList()).isEmpty());

		for (int y = 0; y < map.mapHeight; y++) {
			for (int x = 0; x < map.mapWidth; x++) {
				map.flags[y][x] = 0;
			}
		}
		// On all-water, the shortest route from (0,0) to the bottom of column 0 never leaves that
		// column.
		ObjectList open = new PathFinder().findPath(0, 0, 0, map.mapHeight - 1, new ObjectList());
		for (int i = 0; i < open.size; i++) {
			assertEquals("open water: straight down the edge", 0, ((PathNode) open.get(i)).col);
		}
	}

	@Test
	public void scrollingOntoEmptyTilesLeavesNoStalePixels() {
		GameData.map = new TileMap(0);
		TileMap map = GameData.map;
		for (int y = 0; y < map.mapHeight; y++) {
			for (int x = 0; x < map.mapWidth; x++) {
				// Every tile is set to 0, the empty tile.
				map.tiles[y][x] = 0;
			}
		}
		int[] pixel = new int[1];
		// Scrolling one tile down makes updateView draw a new bottom row; the bottom-left pixel is
		// read and alpha masked off.
		map.posY += TileMap.tileHeight;
		map.updateView();
		map.buffer.getRGB(pixel, 0, 1, 0, map.buffer.getHeight() - 1, 1, 1);
		assertEquals("the new bottom row is cleared", 0, pixel[0] & 0xFFFFFF);
		map.posX += TileMap.tileWidth;
		map.updateView();
		map.buffer.getRGB(pixel, 0, 1, map.buffer.getWidth() - 1, 0, 1, 1);
		assertEquals("the new right column is cleared", 0, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void spriteSetsLoadWithTheSequencesTheGameSelects() throws Exception {
		Assets.initialize();
		String[] files = { "/anu/ta.anu", "/anu/jinengta.anu", "/anu/build.anu", "/anu/chuan1.anu", "/anu/feixing2.anu",
				"/anu/shuixia3.anu", "/anu/dazhao.anu", "/anu/jinengtaxiaoguo.anu", "/anu/xuanzhong.anu",
				"/anu/jiantabullet.anu", "/anu/wufangxingbullet.anu" };
		// The minimum number of sequences expected from each file, in the same order.
		int[] sequences = { 27, 24, 5, 9, 9, 9, 5, 4, 1, 1, 1 };
		for (int i = 0; i < files.length; i++) {
			SpriteData data = SpriteSetLoader.load(files[i], false, ImageResolver.getInstance());
			Marker layer = new Marker(data, 100, 100);
			assertTrue(files[i], layer.sequenceCount() >= sequences[i]);
			for (int s = 0; s < layer.sequenceCount(); s++) {
				// Selecting every sequence in turn checks that none fails to load.
				layer.setFrame(s);
				assertNotNull(files[i] + " image", data.images.elementAt(0));
			}
		}
	}

	@Test
	public void spriteLayerLoopsOrEndsItsSequence() throws Exception {
		Assets.initialize();
		SpriteData data = SpriteSetLoader.load("/anu/jinengta.anu", false, ImageResolver.getInstance());
		Marker looping = new Marker(data, 0, 0);
		// A loopLimit of 0 loops, while −1 plays once; 100 advances are enough to pass the end of
		// sequence 12.
		looping.loopLimit = 0;
		looping.setFrame(12);
		for (int i = 0; i < 100; i++) looping.advance();
		assertTrue("a looping sequence never ends", looping.playing);
		Marker once = new Marker(data, 0, 0);
		once.loopLimit = -1;
		once.setFrame(12);
		for (int i = 0; i < 100; i++) once.advance();
		assertFalse("a sequence played once ends", once.playing);
		assertEquals("the tower has its muzzle marker", 1, once.countMarkers());
	}

	@Test
	public void keysMapToTheMasksTheScreensRead() {
		// Pairs of a key code and a character key; each key only has to share a bit with its mask.
		int[] keys = { -1, 't', -2, 'b', -3, 'f', -4, 'h', -5, -6, 'g', -7 };
		int[] masks = { 1028, 1028, 2304, 2304, 4112, 4112, 8256, 8256, 49184, 49184, 49184, 65536 };
		for (int i = 0; i < keys.length; i++) {
			assertTrue("key " + keys[i], (KeyState.keyToMask(keys[i]) & masks[i]) != 0);
		}
		KeyState.clearKeys();
		// Sets the held and pressed keys to SELECT's mask; consumeHeld then returns true once and
		// false after.
		KeyState.heldKeys = KeyState.pressedKeys = KeyState.keyToMask(-5);
		assertTrue(KeyState.consumeHeld(49184));
		assertFalse("a press is taken once", KeyState.consumeHeld(49184));
	}
}
