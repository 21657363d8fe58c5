/*
 * Checks how a stage ends: losing all population, clearing every wave, and leaving mid-stage with
 * a save that continue restores. Payment prompts are answered through WapPayManager.answerPaid. It
 * is set true only around the one key press meant to be paid, then reset in finally so later tests
 * see refusals. clearAllWaves runs a stage to its end by emptying the enemy list each tick. The
 * save checks write a record, wipe or change GameData, and read the record back through the menus
 * or GameData.loadRecord.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class EndTest {
	static final int SELECT = -5, BACK = -7, UP = -1, DOWN = -2;

	@Test
	public void losingAllPopulationEndsTheGameAndARefusedContinueLeadsBack() {
		Play.start();
		GameView view = Play.playStage(0);
		// A save is written first so the test can see the loss delete it.
		GameData.saveWaveRecord();
		GameData.population = 1;
		// Placed 20 × 32 = 640 px down, the flying creep leaves the bottom quickly and costs the
		// last person.
		GameView.spawn((byte) 3).worldY = 20 * 32;
		Play.frames(30);
		assertEquals(GameView.stateOver, GameView.viewState);
		assertNull("an ended game forgets its save", DrawUtils.accessRecord(true, null, "waverecord"));
		Play.press(SELECT);
		assertTrue("unpaid: back to the stage select", Play.screen() instanceof StageSelectScreen);

		view = Play.playStage(0);
		// Zero population ends the game on the next frame.
		GameData.population = 0;
		Play.frames(1);
		WapPayManager.answerPaid = true;
		try {
			Play.press(SELECT);
		} finally {
			WapPayManager.answerPaid = false;
		}
		assertEquals("paid: play goes on", GameView.statePlay, GameView.viewState);
		// A paid continue sets population to 5 and money to 2500.
		assertEquals(5, GameData.population);
		assertEquals(2500, GameData.money);
	}

	/**
	 * Starts each wave at once and empties the enemy list every tick, so no ship escapes and none
	 * has to be killed. The loop ends when the last wave has begun and nothing is still spawning.
	 */
	static void clearAllWaves(GameView view) {
		view.nextWave.countdown = 0;
		while (view.currentWave < view.totalWaves || view.spawningWave != null) {
			Play.ticks(1);
			GameData.enemies.clear();
		}
		// One more tick lets the view see that the stage is clear.
		Play.ticks(1);
	}

	@Test
	public void winningTheFirstStageNeedsTheGameActivatedToOpenTheNext() {
		Play.start();
		// Only the first stage starts open.
		GameData.levelFlags = new boolean[] { true, false, false, false, false };
		GameView view = Play.playStage(0);
		clearAllWaves(view);
		assertEquals(GameView.stateComplete, GameView.viewState);
		assertFalse(GameData.levelFlags[1]);
		// The first SELECT on the cleared stage leads to the trial prompt; the second, unpaid,
		// leads back.
		Play.press(SELECT);
		assertEquals("the trial ends here", GameView.stateTrial, GameView.viewState);
		Play.press(SELECT);
		assertTrue(Play.screen() instanceof StageSelectScreen);
		assertFalse("unpaid: stage 2 stays locked", GameData.levelFlags[1]);

		view = Play.playStage(0);
		clearAllWaves(view);
		Play.press(SELECT);
		WapPayManager.answerPaid = true;
		try {
			Play.press(SELECT);
		} finally {
			WapPayManager.answerPaid = false;
		}
		assertTrue("activated: stage 2 opens", GameData.levelFlags[1]);
		// Clearing the flag and reloading proves that the flag was written to the record.
		GameData.levelFlags[1] = false;
		GameData.loadRecord();
		assertTrue("and is saved", GameData.levelFlags[1]);

		view = Play.playStage(1);
		clearAllWaves(view);
		// Clearing stage 2 opens stage 3 with no prompt.
		assertTrue("later stages open the next at once", GameData.levelFlags[2]);
		Play.press(SELECT);
		assertTrue(Play.screen() instanceof StageSelectScreen);
	}

	@Test
	public void leavingThroughTheMenuSavesAndContinueRestoresIt() {
		Play.start();
		// Removes any save left by an earlier test.
		GameData.clearWaveRecord();
		GameView view = Play.playStage(1);
		Building tower = CombatTest.place(1, 2, 3);
		// Raises the placed tower to level 2 by copying a freshly made level 2 building of the
		// same type.
		tower.copyFrom(Building.create((byte) 1, (byte) 2));
		GameView.openTechnology(0);
		view.nextWave.countdown = 1;
		// Starts a wave, then waits three spawn intervals so that ships are on the map when the
		// game is saved.
		Play.ticks(20);
		Play.ticks(GameView.spawnInterval * 3);
		GameData.population = 17;
		GameData.money = 4321;
		int wave = view.currentWave, countdown = view.nextWave.countdown;
		// BACK opens the menu, and DOWN then SELECT leave the stage, which saves it.
		Play.press(BACK);
		Play.press(DOWN);
		Play.press(SELECT);
		assertTrue(Play.screen() instanceof LevelSelectScreen);

		// Wiping GameData and setting other values ensures that each assertion below can pass only
		// through the saved record.
		GameData.reset();
		GameData.selectedStage = 0;
		GameData.population = 0;
		MainCanvas.setScreen(new LevelSelectScreen());
		// DOWN selects continue.
		Play.press(DOWN);
		Play.press(SELECT);
		assertTrue("continue is offered", Play.screen() instanceof GameView);
		for (int i = 0; i < 30 && GameView.viewState != GameView.statePlay; i++) Play.frames(1);
		view = (GameView) Play.screen();
		assertEquals(1, GameData.selectedStage);
		assertEquals(wave, view.currentWave);
		// The delta of 1 allows the countdown to move by one count during loading.
		assertEquals(countdown, view.nextWave.countdown, 1);
		assertEquals(17, GameData.population);
		assertEquals(4321, GameData.money);
		assertEquals(1, GameData.buildings.size);
		Building back = (Building) GameData.buildings.get(0);
		assertEquals(1, back.type);
		assertEquals(2, back.level);
		assertEquals(2, back.tileX);
		assertEquals(3, back.tileY);
		assertEquals("its tile is taken", 2, GameData.map.flags[3][2]);
		assertTrue("the technology's openings", GameData.towerUnlocked[3]);
	}
}
