/*
 * Plays the first-run tutorial on stage 0: the select key turns the tips, camera moves are awaited
 * by polling, and in the player's turns towers are accepted only as the tutorial asks, until the
 * step reaches -1 and the wave countdown runs again. Without firstRun set, the stage starts
 * straight in play.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class TutorialTest {
	static final int SELECT = -5;

	/**
	 * Loads stage 0, then sets firstRun and shows a new GameView(false), stepping at most 30
	 * frames until it reaches 100 percent, then one frame more.
	 */
	static GameView startTutorial() {
		Play.start();
		GameView view = Play.playStage(0);
		GameData.firstRun = true;
		MainCanvas.setScreen(view = new GameView(false));
		for (int i = 0; i < 30 && view.percent < 100; i++) Play.frames(1);
		Play.frames(1);
		return view;
	}

	static Building building(int type) {
		Building building = Building.create((byte) type, (byte) 0);
		building.setupSprite();
		return building;
	}

	static void waitForTheCamera(GameView view) {
		// The wait is bounded at 200 frames, so a camera that never finishes fails the asserts
		// rather than hanging the test.
		for (int i = 0; i < 200 && !view.camera.finished; i++) Play.frames(1);
	}

	@Test
	public void aFirstPlayWalksThroughEveryTipAndThenPlays() {
		GameView view = startTutorial();
		assertEquals(GameView.stateTip, GameView.viewState);
		assertEquals(0, view.tutorialStep);
		int startX = GameData.map.posX, startY = GameData.map.posY;
		Play.press(SELECT);
		assertEquals(1, view.tutorialStep);
		waitForTheCamera(view);
		assertEquals("the camera shows the entry at the top", 0, GameData.map.posY);
		Play.press(SELECT);
		assertEquals(2, view.tutorialStep);
		assertEquals("the camera moves", 1, view.camera.mode);
		waitForTheCamera(view);
		assertTrue("to the exit at the bottom", GameData.map.posY > startY + 200);
		Play.press(SELECT);
		assertEquals("the empty tip 3 is the way back", 4, view.tutorialStep);
		Play.press(SELECT);
		assertEquals("no turning the page while the camera moves", 4, view.tutorialStep);
		waitForTheCamera(view);
		Play.frames(1);
		assertEquals(startX, GameData.map.posX);
		assertEquals(startY, GameData.map.posY);
		assertEquals(0, GameData.viewOffsetX);
		assertEquals("the camera follows the cursor again", 0, view.camera.mode);

		// The countdown is kept to show that it does not move during the tutorial.
		int wave = view.nextWave.countdown;
		Play.press(SELECT);
		assertEquals(6, view.tutorialStep);
		Play.press(SELECT);
		assertEquals("the player's turn", 7, view.tutorialStep);
		assertEquals(GameView.statePlay, GameView.viewState);
		assertFalse("the tile is marked", view.slotAvailable[0]);
		assertEquals(3, view.selectedTileX);
		assertEquals(2, view.selectedTileY);
		// Step 7 marks tile (3,2) for type 0: type 1 and tile (3,4) are refused, and only the
		// right pair moves on to step 8.
		assertFalse("only the named tower", view.place(building(1), 3, 2));
		assertFalse("only at the marked tile", view.place(building(0), 3, 4));
		assertTrue(view.place(building(0), 3, 2));
		assertEquals(8, view.tutorialStep);
		assertEquals(GameView.stateTip, GameView.viewState);

		int[] builds = { 1, 2, 13 };
		// Each later turn places types 1, 2 and 13 on the tile the tutorial selected; with the
		// first tower, that makes the four buildings checked below.
		for (int b = 0; b < builds.length; b++) {
			while (GameView.viewState == GameView.stateTip) Play.press(SELECT);
			assertTrue(view.place(building(builds[b]), view.selectedTileX, view.selectedTileY));
		}
		assertEquals(20, view.tutorialStep);
		while (GameView.viewState == GameView.stateTip) Play.press(SELECT);
		assertEquals(-1, view.tutorialStep);
		assertFalse(GameData.firstRun);
		assertEquals("no wave came during the tutorial", wave, view.nextWave.countdown);
		Play.frames(20);
		assertEquals("then the game plays", wave - 1, view.nextWave.countdown);
		assertEquals(4, GameData.buildings.size);
	}

	@Test
	public void withTheSwitchOffThereIsNoTutorial() {
		Play.start();
		GameView view = Play.playStage(0);
		assertEquals(GameView.statePlay, GameView.viewState);
		assertEquals(-1, view.tutorialStep);
	}
}
