/*
 * Checks combat: waves moving down the river, towers choosing targets by layer and range,
 * projectile flight, armour arithmetic, and the rewards and losses when ships die or get through.
 * The place helper puts a building on a tile and registers it without GameView.place, so towers
 * are set up without the build bar. Most tests call Building.update, Projectile.update and
 * Creep.takeDamage directly. They then read the shared lists and counters in GameData. The first
 * test runs whole waves through Play.frames and Play.ticks instead.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class CombatTest {
	/**
	 * Creates a level 0 building of the given type, gives it its sprite, moves it to tile (x, y)
	 * and registers it with the game. EndTest uses it too.
	 */
	static Building place(int type, int x, int y) {
		Building building = Building.create((byte) type, (byte) 0);
		building.setupSprite();
		building.moveTo((short) x, (short) y);
		building.register();
		return building;
	}

	@Test
	public void wavesComeDownTheRiverAndTowersSinkShips() {
		Play.start();
		GameView view = Play.playStage(0);
		place(0, 3, 2);
		place(0, 3, 4);
		assertEquals(10, view.totalWaves);
		assertEquals(GameView.waveCountdown, view.nextWave.countdown);
		// The label of a new wave has not finished scrolling right after the stage loads.
		assertFalse("the first wave's text scrolls", GameData.waveLabel.done);
		Play.frames(20);
		// Twenty frames take the countdown down by exactly one.
		assertEquals("the countdown runs", GameView.waveCountdown - 1, view.nextWave.countdown);
		// At 1, the next count starts wave 1.
		view.nextWave.countdown = 1;
		Play.frames(20);
		assertEquals(1, view.currentWave);
		Creep first = (Creep) GameData.enemies.get(0);
		assertTrue("it enters above the top row", first.worldY < 0);
		int money = GameData.money, people = GameData.population, shots = 0;
		boolean sailedWater = true;
		// Runs until no enemy is left and no wave is still spawning.
		while (GameData.enemies.size > 0 || view.spawningWave != null) {
			Play.frames(1);
			// Resetting the countdown every frame keeps wave 2 from starting, so only wave 1's
			// ships are counted.
			view.nextWave.countdown = GameView.waveCountdown; // the next wave waits
			shots = Math.max(shots, GameData.projectiles.size);
			for (int i = 0; i < GameData.enemies.size; i++) {
				Creep creep = (Creep) GameData.enemies.get(i);
				// Only creeps walking their route are checked; flag 0 marks water.
				if (creep.state == Creep.WALK_ROUTE && GameData.map.flags[creep.tileY][creep.tileX] != 0) sailedWater = false;
			}
		}
		assertTrue("ships keep to the water", sailedWater);
		assertTrue("the towers fired", shots > 0);
		// Kills are counted from the money gained at 40 each; the next check confirms that the
		// gain is a whole multiple of 40.
		int killed = (GameData.money - money) / 40;
		assertEquals("each kill pays the reward", killed * 40, GameData.money - money);
		assertTrue("some ships sank", killed > 0);
		// Wave 1 is expected to hold six ships: with 4 kills, for example, 2 people are lost.
		assertEquals("each ship that got through cost one population", 6 - killed, people - GameData.population);

		// A countdown of 0 starts each wave at once, and 1000 population keeps the game from
		// ending during the 6000 ticks.
		view.nextWave.countdown = 0;
		GameData.population = 1000;
		Play.ticks(10 * 600);
		assertEquals("waves follow one another up to the last", 10, view.currentWave);
	}

	@Test
	public void towersShootOnlyTheirLayerInRange() {
		Play.start();
		Play.playStage(0);
		Building catapult = place(0, 3, 4);
		Building waterTower = place(1, 8, 6);
		// The messages below name type 6 a submarine and type 0 a surface ship.
		Creep[] creeps = { GameView.spawn((byte) 6), GameView.spawn((byte) 3), GameView.spawn((byte) 0) };
		for (int i = 0; i < creeps.length; i++) {
			// All three stand 40 px right of the catapult, inside its range.
			creeps[i].worldX = catapult.worldX + 40;
			creeps[i].worldY = catapult.worldY;
			creeps[i].updatePosition();
		}
		catapult.update();
		assertEquals(1, GameData.projectiles.size);
		// Of the three creeps on the same spot, only type 0 is targeted.
		assertSame("the catapult shoots the surface ship", creeps[2], ((Projectile) GameData.projectiles.get(0)).target);
		waterTower.update();
		assertEquals("the water tower has nothing in range", 1, GameData.projectiles.size);
		// Worked: the submarine is now √(60² + 30²) ≈ 67 px from the water tower.
		creeps[0].worldX = waterTower.worldX - 60;
		creeps[0].worldY = waterTower.worldY + 30;
		waterTower.update();
		assertSame("the water tower shoots the submarine", creeps[0], ((Projectile) GameData.projectiles.get(1)).target);
		// Forty updates are enough to reload, but at 200 px the ship is out of range, so no third
		// shot appears.
		creeps[2].worldX = catapult.worldX + 200;
		for (int i = 0; i < 40; i++) catapult.update();
		assertEquals("reloaded, but the ship is out of range", 2, GameData.projectiles.size);
	}

	@Test
	public void aShotFliesToItsTargetAndHitsOnce() {
		Play.start();
		Play.playStage(0);
		Building catapult = place(0, 3, 4);
		Creep ship = GameView.spawn((byte) 0);
		ship.worldX = catapult.worldX + 70;
		ship.worldY = catapult.worldY;
		catapult.update();
		Projectile shot = (Projectile) GameData.projectiles.get(0);
		shot.update();
		// At 70 px, one projectile update does not reach the ship.
		assertEquals("not there yet", 400, ship.health);
		// Stops as soon as the hit removes the shot, with 10 updates at most.
		for (int i = 0; i < 10 && GameData.projectiles.size > 0; i++) shot.update();
		// Worked: 400 − (200 − 50) = 250.
		assertEquals("attack 200 less armour 50", 250, ship.health);
		assertEquals("the shot is gone", 0, GameData.projectiles.size);
	}

	@Test
	public void damageAgainstArmourWithBoostAndShield() {
		Play.start();
		Play.playStage(0);
		// Clears any attack boost left in the shared static state.
		GameData.attackBoostTicks = 0;
		Creep ship = GameView.spawn((byte) 1); // 800 health, armour 120
		// The call returns false because this is not a kill.
		assertFalse(ship.takeDamage((short) 100));
		assertEquals("armour above the attack stops it", 800, ship.health);
		ship.takeDamage((short) 200);
		// Worked: 200 − 120 armour = 80 damage.
		assertEquals(720, ship.health);
		Creep heavy = GameView.spawn((byte) 2);
		heavy.takeDamage((short) 300);
		// Worked: 300 − 200 = 100 damage.
		assertEquals("armour 200 is kept whole", 4000 - 100, heavy.health);
		ship.weakenTicks = 10;
		ship.takeDamage((short) 200);
		// Worked: 120 × 0.8 = 96, and 200 − 96 = 104.
		assertEquals("weakened: armour counts 80%", 720 - 104, ship.health);
		GameData.attackBoostTicks = 5;
		ship.takeDamage((short) 200);
		// Worked: 200 × 1.2 = 240, and 240 less the 120 armour gives 120, so 616 − 120 = 496.
		assertEquals("towers doubled: attack +20%", 616 - 120, ship.health);
		GameData.attackBoostTicks = 0;
		assertTrue("a kill is reported", ship.takeDamage((short) 5000));
		assertEquals(Creep.DYING, ship.state);
	}

	@Test
	public void aKillPaysItsRewardOnceAndAnEscapeCostsOnePerson() {
		Play.start();
		GameView view = Play.playStage(0);
		view.nextWave.countdown = 1000;
		int money = GameData.money, people = GameData.population;
		Creep ship = GameView.spawn((byte) 2);
		ship.takeDamage((short) 10000);
		// Forty ticks let the dying creep finish, be removed and pay.
		Play.ticks(40);
		assertEquals(money + 195, GameData.money);
		assertEquals(0, GameData.enemies.size);
		assertEquals(people, GameData.population);
		Creep doubled = GameView.spawn((byte) 2);
		doubled.doubleReward = true;
		doubled.takeDamage((short) 10000);
		Play.ticks(40);
		// The doubled kill pays 390, so the total gain is 195 × 3.
		assertEquals("大丰收 doubles it", money + 195 * 3, GameData.money);
		GameView.spawn((byte) 3);
		// Four hundred ticks let the type 3 creep cross the map unharmed.
		Play.ticks(400);
		assertEquals("the plane flew off the bottom", people - 1, GameData.population);
		assertEquals(0, GameData.airCreeps.size);
	}
}
