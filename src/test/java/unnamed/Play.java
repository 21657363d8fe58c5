package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import zh.gameclient.ClientMIDlet;

// Drives the game as MainCanvas does: keys into the canvas, then a frame of update and paint.
final class Play {
	/**
	 * 320×240 is the device size DeviceRunner sets.
	 */
	static final Image screenImage = Image.createImage(320, 240);

	// the MIDlet as the host starts it, its frame thread stopped so that the test steps the frames
	static void start() {
		// One MIDlet serves all tests. StartTest clears it when a test needs a fresh one.
		if (ClientMIDlet.clientMIDlet == null) {
			new ClientMIDlet();
		}
		MainCanvas.setScreen(new StartupScreen());
		ClientMIDlet.gameCanvas.hideNotify();
		// Clearing keys last keeps a key left over from an earlier test out of the first frame.
		KeyState.clearKeys();
	}

	static LoadingScreen screen() {
		try {
			// currentScreen is a private static field, so it is read by reflection.
			Field field = MainCanvas.class.getDeclaredField("currentScreen");
			field.setAccessible(true);
			return (LoadingScreen) field.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			screen().update();
			screen().paint(screenImage.getGraphics());
		}
	}

	// frames without drawing, for long runs
	static void ticks(int count) {
		for (int i = 0; i < count; i++) {
			screen().update();
		}
	}

	static void press(int key) {
		ClientMIDlet.gameCanvas.keyPressed(key);
		ClientMIDlet.gameCanvas.keyReleased(key);
		// Two frames let the screen handle the key before the caller checks its result.
		frames(2);
	}

	// the view as it is after loading a stage, the tutorial switched off
	static GameView playStage(int stage) {
		GameData.firstRun = false;
		GameData.selectedStage = stage;
		MainCanvas.setScreen(new GameView(false));
		// After 30 frames the view is returned even if loading has not reached play.
		for (int i = 0; i < 30 && GameView.viewState != GameView.statePlay; i++) {
			frames(1);
		}
		return (GameView) screen();
	}
}
