/*
 * Walks the MIDlet's screens: splash, sound prompt and main menu with or without music, the stage
 * select with locked stages and wrap-around, the loaded stage and its cursor, and exit. By the
 * tests' asserts, key -1 moves up, -2 moves down, -4 moves right, -5 selects, -6 answers yes and
 * -7 answers no or goes back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import zh.gameclient.ClientMIDlet;

@RunWith(DeviceRunner.class)
public class StartTest {
	@Test
	public void splashThenSoundPromptThenMainMenuWithMusic() {
		Play.start();
		MainCanvas.setScreen(new StartupScreen());
		// Forty-two frames carry the splash through to the sound prompt.
		Play.frames(42);
		assertTrue(Play.screen() instanceof SoundPromptScreen);
		Play.press(-6);
		assertTrue(GameData.soundOn);
		assertTrue(Play.screen() instanceof LevelSelectScreen);
		Play.frames(1);
		assertNotNull("是 plays /back.mid", AudioPlayer.getCurrentPlayer(AudioPlayer.getInstance()));
		AudioPlayer.getInstance().release();

		MainCanvas.setScreen(new SoundPromptScreen());
		Play.press(-7);
		assertFalse(GameData.soundOn);
		Play.frames(1);
		assertNull("否 plays nothing", AudioPlayer.getCurrentPlayer(AudioPlayer.getInstance()));
	}

	@Test
	public void mainMenuStartsTheStageSelectWhereOnlyOpenStagesStart() {
		Play.start();
		GameData.levelFlags = new boolean[] { true, false, false, false, false };
		MainCanvas.setScreen(new LevelSelectScreen());
		Play.press(-5);
		assertTrue(Play.screen() instanceof StageSelectScreen);
		Play.press(-2);
		assertEquals(1, StageSelectScreen.selectedIndex);
		Play.press(-5);
		assertTrue("stage 2 is locked", Play.screen() instanceof StageSelectScreen);
		// Up twice from index 1 goes to 0, then wraps to 4, the last of the five stages.
		Play.press(-1);
		Play.press(-1);
		assertEquals("up from the first wraps to the last", 4, StageSelectScreen.selectedIndex);
		Play.press(-7);
		assertTrue(Play.screen() instanceof LevelSelectScreen);
		// The test expects stage 1 to start, so the reopened stage select sits on the open first
		// stage, not the locked fifth.
		Play.press(-5);
		Play.press(-5);
		assertTrue("stage 1 is open", Play.screen() instanceof GameView);
		assertEquals(GameView.stateLoad, GameView.viewState);
	}

	@Test
	public void stageLoadsMapMinimapRoutesAndCursor() {
		Play.start();
		GameView view = Play.playStage(0);
		assertEquals(GameView.statePlay, GameView.viewState);
		assertEquals(100, view.percent);
		// The minimap has two pixels per map column.
		assertEquals(GameData.map.mapWidth * 2, view.minimapImage.getWidth());
		assertTrue(GameData.routes.length > 0);
		assertEquals(2, view.cursor.tileX);
		assertEquals(3, view.cursor.tileY);
	}

	@Test
	public void arrowsMoveTheCursorAndTheMapScrollsAtTheEdge() {
		Play.start();
		GameView view = Play.playStage(0);
		Play.press(-4);
		assertEquals(3, view.cursor.tileX);
		Play.press('f');
		assertEquals(2, view.cursor.tileX);
		Play.press(-2);
		assertEquals(4, view.cursor.tileY);
		// Twelve presses right take the cursor from 2 to 14 and scroll the map; posX then equals
		// scrollX negated.
		for (int i = 0; i < 12; i++) {
			Play.press(-4);
		}
		assertTrue("the map scrolled right", GameData.map.posX > 0);
		assertEquals(14, view.cursor.tileX);
		assertEquals(GameData.map.posX, -GameData.map.scrollX);
	}

	@Test
	public void exitInTheMainMenuEndsTheMidlet() {
		Play.start();
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		final boolean[] destroyed = { false };
		// The proxy swallows notifyDestroyed, recording that it was called, and forwards every
		// other MicroEmulator call to the real host.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("notifyDestroyed")) {
							destroyed[0] = true;
							return null;
						}
						return method.invoke(host, args);
					}
				}));
		try {
			GameData.clearWaveRecord();
			MainCanvas.setScreen(new LevelSelectScreen());
			// One press up from the first menu entry, then select, is expected to end the MIDlet.
			Play.press(-1);
			Play.press(-5);
			assertTrue("the host is told the MIDlet has ended", destroyed[0]);
		} finally {
			// Restoring the host in finally keeps a failed assert from leaving the proxy in place
			// for later tests.
			MIDletBridge.setMicroEmulator(host);
			ClientMIDlet.clientMIDlet = null; // the next test starts the MIDlet anew
		}
	}
}
