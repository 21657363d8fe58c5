/*
 * Presses the skill keys on stage 0 and checks their effects: 'n' strikes enemies near the cursor
 * and recharges, 'u', 'm' and 'j' boost towers, weaken enemies and double their reward, and 'v'
 * calls the next wave. Slots open through GameView.openTechnology or by setting
 * GameScreen.trickSlotEnabled directly.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class SkillTest {
	/**
	 * Spawns a type 1 enemy and puts it at the given world point.
	 */
	static Creep shipAt(int x, int y) {
		Creep ship = GameView.spawn((byte) 1);
		ship.worldX = x;
		ship.worldY = y;
		return ship;
	}

	@Test
	public void aStrikeHitsEnemiesAroundTheCursorThenRecharges() {
		Play.start();
		GameView view = Play.playStage(0);
		view.nextWave.countdown = 1000;
		Play.press('n');
		assertEquals("a closed slot does nothing", 0, view.activeSkill);
		GameView.openTechnology(1);
		assertTrue(GameScreen.trickSlotEnabled[0]);
		// Near sits 40 right of and 16 below the cursor, and far sits 300 to the right; only near
		// is expected inside the strike.
		Creep near = shipAt(view.cursor.worldX + 40, view.cursor.worldY + 16);
		Creep far = shipAt(view.cursor.worldX + 300, view.cursor.worldY);
		Play.press('n');
		assertEquals(1, view.activeSkill);
		// The expected health is 800 less 2000 damage reduced by 120 armour: 800 - 1880 = -1080,
		// so health may go below zero.
		assertEquals("2000 less armour 120", 800 - 1880, near.health);
		assertEquals(800, far.health);
		assertEquals("its blast is drawn", 1, GameData.strikeBlasts.size);
		assertTrue("the slot greys", GameScreen.chargeHeight0 < view.greatTrickImage.getHeight());
		// With far on near's spot, an unchanged 800 after the press shows that the press was
		// refused, not that it missed.
		far.worldX = near.worldX;
		Play.press('n');
		assertEquals("not again before it has recharged", 800, far.health);
		Play.ticks(GameView.skillRefresh[0] / 2);
		// The three-argument assertEquals compares as doubles within 1, which allows a pixel of
		// rounding at half charge.
		assertEquals("it refills over its refresh time", view.greatTrickImage.getHeight() / 2, GameScreen.chargeHeight0, 1);
		Play.ticks(GameView.skillRefresh[0] / 2);
		assertEquals(view.greatTrickImage.getHeight(), GameScreen.chargeHeight0);
		Creep again = shipAt(view.cursor.worldX, view.cursor.worldY);
		Play.press('n');
		assertTrue("ready again", again.health < 800);
		assertEquals("the blast ended", 1, GameData.strikeBlasts.size);
	}

	@Test
	public void boostWeakenAndHarvestAffectTowersAndEnemies() {
		Play.start();
		GameView view = Play.playStage(0);
		view.nextWave.countdown = 1000;
		for (int i = 1; i < 4; i++) GameScreen.trickSlotEnabled[i] = true;
		Building tower = CombatTest.place(0, 3, 2);
		Creep ship = shipAt(600, 400);
		Play.press('u');
		assertEquals(GameView.boostTicks - 2, tower.effectTimer);
		assertTrue("towers boosted", GameData.attackBoostTicks > 0);
		assertTrue(view.attackHighlight);
		Play.ticks(GameView.boostTicks);
		assertEquals("the boost runs out", 0, GameData.attackBoostTicks);
		Play.press('m');
		assertEquals(GameView.weakenTicks - 2, ship.weakenTicks);
		Play.press('j');
		assertTrue(ship.doubleReward);
		Creep later = GameView.spawn((byte) 0);
		assertFalse("only the enemies in play", later.doubleReward);
	}

	@Test
	public void sevenCallsTheNextWaveOnlyWhenTheWaveIsGone() {
		Play.start();
		GameView view = Play.playStage(0);
		Play.press('v');
		assertEquals("no enemies: the first wave comes now", 1, view.currentWave);
		Play.ticks(GameView.spawnInterval * 6);
		assertEquals(GameView.waveCountdown, view.nextWave.countdown);
		Play.press('v');
		assertTrue("not while enemies are in play", view.nextWave.countdown > 0);
		// Emptying the enemy list by hand counts as a cleared wave, so the next press brings wave
		// 2.
		GameData.enemies.clear();
		Play.press('v');
		assertEquals(2, view.currentWave);
	}
}
