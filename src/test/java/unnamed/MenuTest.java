/*
 * Checks the in-game menu and its panels, the menu music, the shop, and pausing when the canvas is
 * hidden. openMenu loads stage 0 and presses BACK. The tests use BACK to open the menu, to close a
 * panel and to return to play. Panels are reached by fixed key sequences from the menu's starting
 * column, and the checks on selectedMenuIndex pin which panel each sequence opens. Shop purchases
 * are paid through WapPayManager.answerPaid, which is reset in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import zh.gameclient.ClientMIDlet;

@RunWith(DeviceRunner.class)
public class MenuTest {
	static final int SELECT = -5, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static GameView openMenu() {
		Play.start();
		GameView view = Play.playStage(0);
		Play.press(BACK);
		assertEquals(GameView.stateMenu, GameView.viewState);
		assertTrue("the corner label turns to 返回", view.menuShown);
		return view;
	}

	@Test
	public void theMenuStopsPlayAndOpensEachPanel() {
		GameView view = openMenu();
		int countdown = view.nextWave.countdown;
		// If play ran, 60 frames would lower the countdown by three, at one count per 20 frames.
		Play.frames(60);
		assertEquals("play stops while the menu is open", countdown, view.nextWave.countdown);
		// The menu opens on column 2, the sound panel.
		assertEquals(2, view.menuCol);

		Play.press(SELECT);
		assertEquals("sound", GameView.statePanel, GameView.viewState);
		int volume = AudioPlayer.getInstance().volume;
		// The volume moves by 10 per key; two LEFTs go from +10 to −10.
		Play.press(RIGHT);
		assertEquals(volume + 10, AudioPlayer.getInstance().volume);
		Play.press(LEFT);
		Play.press(LEFT);
		assertEquals(volume - 10, AudioPlayer.getInstance().volume);
		Play.press(BACK);

		// Two DOWNs reach help, index 2.
		Play.press(DOWN);
		Play.press(DOWN);
		Play.press(SELECT);
		assertEquals("help", 2, GameScreen.selectedMenuIndex);
		// The help text is longer than the panel, so DOWN can scroll it.
		assertTrue(view.helpPanel.lines.length > view.helpPanel.visibleLines());
		Play.press(DOWN);
		assertEquals("the help text scrolls", 1, view.helpPanel.firstLine);
		// wrapText splits at each newline, and a width of 280 is wide enough that these short
		// words are not broken.
		assertArrayEquals(new String[] { "ab", "c" }, DrawUtils.wrapText("ab\nc", 280));
		assertArrayEquals("a blank line stays", new String[] { "a", "", "b" }, DrawUtils.wrapText("a\n\nb", 280));
		Play.press(BACK);

		// One more DOWN and SELECT open the tutorial switch.
		Play.press(DOWN);
		Play.press(SELECT);
		boolean tutorial = GameData.firstRun;
		Play.press(RIGHT);
		assertEquals("the switch flips the tutorial", !tutorial, GameData.firstRun);
		assertEquals(GameData.firstRun, view.toggleOn);
		Play.press(BACK);
		// The first BACK closes the panel, and the second closes the menu.
		Play.press(BACK);
		assertEquals(GameView.statePlay, GameView.viewState);
		assertFalse(view.menuShown);
		Play.frames(20);
		assertEquals("play goes on", countdown - 1, view.nextWave.countdown);

		// BACK opens the menu, and DOWN then SELECT quit to the main menu.
		Play.press(BACK);
		Play.press(DOWN);
		Play.press(SELECT);
		assertTrue("back to the main menu", Play.screen() instanceof LevelSelectScreen);
	}

	@Test
	public void withTheMenuMusicPlayingAStageStartsAndTheSoundPanelSetsItsVolume() {
		Play.start();
		// With a volume of 50, the single RIGHT below must give 60.
		GameData.soundOn = true;
		GameData.firstRun = false;
		GameData.volume = 50;
		MainCanvas.setScreen(new LevelSelectScreen());
		// One frame of the main menu starts its music.
		Play.frames(1);
		Player music = AudioPlayer.getCurrentPlayer(AudioPlayer.getInstance());
		assertNotNull("the main menu plays /back.mid", music);
		try {
			AudioPlayer.getInstance().play("/other.mid");
			assertTrue("another track stops it", music.getState() != Player.STARTED);
			// Releasing the player lets the new menu start without the earlier track.
			AudioPlayer.getInstance().release();
			MainCanvas.setScreen(new LevelSelectScreen());
			// Two SELECTs start stage 1; the tutorial is off, so play begins directly.
			Play.press(SELECT);
			Play.press(SELECT);
			for (int i = 0; i < 30 && GameView.viewState != GameView.statePlay; i++) {
				Play.frames(1);
			}
			assertEquals("stage 1 starts", GameView.statePlay, GameView.viewState);
			// The menu opens on the sound column, so SELECT opens the sound panel.
			Play.press(BACK);
			Play.press(SELECT);
			Play.press(RIGHT);
			assertEquals(60, AudioPlayer.getInstance().volume);
		} finally {
			// Releases the player so that no music outlives the test.
			AudioPlayer.getInstance().release();
		}
	}

	@Test
	public void theShopRefusesUnpaidPurchasesAndGrantsPaidOnes() {
		GameView view = openMenu();
		// UP from the sound column reaches the shop, index 4.
		Play.press(UP);
		Play.press(SELECT);
		assertEquals(4, GameScreen.selectedMenuIndex);
		Play.press(DOWN);
		assertEquals(1, view.selectedOption);
		// Option 1 shows ShopItems.messages[2]; the panel wraps it into lines, so they are joined
		// before comparing.
		assertEquals("the item's description", ShopItems.messages[2], join(view.shopItemText.lines));
		int money = GameData.money, people = GameData.population;
		Play.press(SELECT);
		assertEquals("unpaid: nothing granted", money, GameData.money);

		WapPayManager.answerPaid = true;
		try {
			// Paid, option 1 grants 5000.
			Play.press(SELECT);
			assertEquals(money + 5000, GameData.money);
			assertTrue(view.buy((byte) 1));
			assertEquals(people + 10, GameData.population);
			assertFalse(GameScreen.trickSlotEnabled[2]);
			assertTrue(view.buy((byte) 4));
			assertTrue("削弱敌人 opens", GameScreen.trickSlotEnabled[2]);
			// buy returns false for an owned skill, but a money item can be bought again.
			assertFalse("an owned skill is not sold twice", view.buy((byte) 4));
			assertTrue("money can be bought again", view.buy((byte) 2));
		} finally {
			WapPayManager.answerPaid = false;
		}
	}

	/**
	 * Concatenates the lines with nothing between them.
	 */
	static String join(String[] lines) {
		String text = "";
		for (int i = 0; i < lines.length; i++) text += lines[i];
		return text;
	}

	@Test
	public void hidingTheWindowPausesAndAKeyResumes() {
		Play.start();
		GameView view = Play.playStage(0);
		Play.press(SELECT);
		assertEquals(GameView.stateBuildBar, GameView.viewState);
		// Hiding the canvas from the build bar pauses the game.
		ClientMIDlet.gameCanvas.hideNotify();
		assertEquals(GameView.statePaused, GameView.viewState);
		assertTrue(MainCanvas.paused);
		int countdown = view.nextWave.countdown;
		Play.frames(40);
		assertEquals("paused", countdown, view.nextWave.countdown);
		// Pressing the 'g' key resumes to the state the game was in before.
		Play.press('g');
		assertEquals("back where it was", GameView.stateBuildBar, GameView.viewState);
		assertFalse(MainCanvas.paused);

		// The first BACK closes the build bar and the second opens the menu.
		Play.press(BACK);
		Play.press(BACK);
		ClientMIDlet.gameCanvas.hideNotify();
		assertEquals("the menu already stops play", GameView.stateMenu, GameView.viewState);
	}
}
