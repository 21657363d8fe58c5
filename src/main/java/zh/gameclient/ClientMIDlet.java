/*
 * Starts the app by creating one shared MainCanvas, showing it, and passing start and pause events
 * to the canvas's show and hide handlers; static fields expose the display, canvas and MIDlet, and
 * quitApp destroys then exits.
 */
package zh.gameclient;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MainCanvas;

public class ClientMIDlet extends MIDlet {

	public static Display display;
	public static MainCanvas gameCanvas;
	public static ClientMIDlet clientMIDlet;
	
	public ClientMIDlet() {
		display = Display.getDisplay(this);
		// The canvas is static, so a later construction keeps the existing canvas and does not
		// call setCurrent.
		if (gameCanvas == null) {
			gameCanvas = new MainCanvas();
			display.setCurrent(gameCanvas);
		}
		clientMIDlet = this;
	}

	public void startApp() throws MIDletStateChangeException {
		gameCanvas.showNotify();
	}

	public void pauseApp() {
		gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {

	}

	public final void quitApp() {
		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
			// If destroyApp throws, notifyDestroyed is skipped and the MIDlet keeps running.
			return;
		}
		notifyDestroyed();
		return;
	}
	
}
