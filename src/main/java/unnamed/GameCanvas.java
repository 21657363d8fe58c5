/*
 * Runs a single browser canvas for a MIDlet. startGame builds or reuses the instance, which loads
 * key=value settings and page colors from a bundled resource. It then shows the canvas and blocks
 * in a polling loop until onExit restores the previous screen. Settings can skip the canvas or
 * open an external URL instead. The server URL list is kept in a record store, replaced when a
 * page's functions supply a different rootUrls value, and split on | for every remote request.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends BrowserCanvas {
	public static byte leftTextIndex = 0;
	public static GameCanvas instance = null;
	private static Display display;
	private static Displayable previous;
	private static byte mode = 0;
	public static boolean running = false;
	private Hashtable settings = null;
	public MIDlet midlet;
	private int leftKey;
	private int rightKey;
	private static String gcCode;
	private static boolean redirectPending = true;
	private static int[] pageColors = null;
	private String serverUrls = null;

	/**
	 * Settings must load before initialize, because loadSettings fills pageColors and that array
	 * is passed straight into initialize.
	 */
	private GameCanvas(MIDlet midlet, int screenWidth, int screenHeight, int leftKey, int rightKey, String url, String gcCode) {
		this.midlet = midlet;
		this.leftKey = leftKey;
		this.rightKey = rightKey;
		GameCanvas.gcCode = gcCode;
		loadSettings();
		WapPayManager.getSessionId();
		initialize(midlet, screenWidth, screenHeight, 0, leftKey, rightKey, url, "2.0.13", pageColors, true);
	}

	private void loadSettings() {
		try {
			this.settings = new Hashtable();
			try {
				// Reads "key=value" lines from the bundled settings file
				String s = WapPayManager.readResourceText("/si.ini");
				String[] lines;
				if ((lines = WapPayManager.split(s, "\r\n")) != null && lines.length > 0) {
					for (int i = 0; i < lines.length; i++) {
						String line;
						int idx;
						// Blank lines and lines without = are skipped; only the first = splits, so
						// a=b=c maps key a to b=c.
						if ((line = lines[i]) != null && !line.equals("") && (idx = line.indexOf("=")) >= 0) {
							this.settings.put(line.substring(0, idx), line.substring(idx + 1, line.length()));
						}
					}
				}
			} catch (Exception ignored) {
			}
			// Colors stay all zero unless the colors entry has exactly ten comma-separated parts;
			// a part that is not a number throws, and the outer catch then skips the rest of this
			// block, including both WapPayManager calls.
			GameCanvas.pageColors = new int[10];
			if (!getOrEmpty("colors", this.settings).equals("")) {
				String[] parts;
				if ((parts = WapPayManager.split(getOrEmpty("colors", this.settings), ",")).length == 10) {
					for (int i = 0; i < parts.length; i++) {
						GameCanvas.pageColors[i] = Integer.parseInt(parts[i]);
					}
				}
				this.settings.remove("colors");
			}
			WapPayManager.readAppProperties(this.midlet);
			WapPayManager.loadSessionState();
		} catch (Exception ignored) {
		}
		// A stored value wins; the list is decoded from the kepr setting only when the store
		// returns an empty string.
		serverUrls = WapPayManager.readStoreString("gil_api_private", 7);
		if ("".equals(serverUrls)) {
			serverUrls = xorHexDecode("studio", getOrEmpty("kepr", settings));
		}
	}

	/**
	 * Values outside 0..2 are ignored; startGame checks isjumpcp in mode 0 and isjumpcp_q in mode
	 * 2.
	 */
	public static void setMode(byte b) {
		if (b < 0 || b > 2) {
			return;
		}
		mode = b;
	}

	public static void launch(MIDlet midlet, Displayable displayable, String gcCode, String name, String title, int screenWidth,
			int screenHeight, int leftKey, int rightKey) {
		startGame(midlet, displayable, gcCode, screenWidth, screenHeight, leftKey, rightKey, "file://i.lk");
	}

	private static void startGame(MIDlet midlet, Displayable previous, String gcCode, int screenWidth, int screenHeight, int leftKey,
			int rightKey, String url) {
		display = Display.getDisplay(midlet);
		GameCanvas.previous = previous;
		if (url == null) {
			url = "";
		}
		// An existing instance is reused only if it was started with the same URL; otherwise a
		// fresh one is built, which reloads the settings.
		if (instance != null) {
			if (instance.startUrl == null || !url.equals(instance.startUrl))
				instance = null;
		}
		if (instance == null) {
			instance = new GameCanvas(midlet, screenWidth, screenHeight, leftKey, rightKey, url, gcCode);
		}
		// With isshotimg set to n this returns before the canvas is shown, so running stays false.
		if ("n".equals(getOrEmpty("isshotimg", instance.settings).toLowerCase()))
			return;
		if ((getOrEmpty("isjumpcp", instance.settings).toLowerCase().equals("y") && mode == 0)
				|| (getOrEmpty("isjumpcp_q", instance.settings).toLowerCase().equals("y") && mode == 2)) {
			openUrl(midlet, getOrEmpty("cpurl", instance.settings), null);
			return;
		}
		running = true;
		display.setCurrent(instance);
		// Blocks the caller until onExit() clears the flag
		while (running) {
			// Each pass runs one pending action and then sleeps 33 ms, about thirty passes per
			// second.
			instance.performPendingAction();
			BrowserCanvas.sleep(33L);
		}
	}

	public final void onExit() {
		running = false;
		// Relies on display and previous having been set by startGame.
		display.setCurrent(previous);
	}

	public final void layoutPage() {
		String s = "";
		if (currentPage != null && currentPage.get(BrowserCanvas.hrefKey) != null)
			s = currentPage.get(BrowserCanvas.hrefKey).toString();
		if (s != null && "file://q.lk".equals(s)) {
			state.put(BrowserCanvas.rightTextKey, "下载游戏");
			state.put(BrowserCanvas.rightUrlKey, "action://onclick");
		}
		// parts is indexed by leftTextIndex, so leftTxt needs more entries than that index; the
		// left label and exit action are set only while the current label is empty.
		String[] parts = WapPayManager.split(getOrEmpty("leftTxt", settings), ",");
		if (state != null && "".equals(state.get(BrowserCanvas.leftTextKey))) {
			state.put(BrowserCanvas.leftTextKey, parts[leftTextIndex]);
			state.put(BrowserCanvas.leftUrlKey, "action://exit");
		}
		// A new non-empty rootUrls replaces serverUrls and is written to the same store name and
		// slot that loadSettings reads, so the next load uses it.
		if (!"".equals(getOrEmpty("rootUrls", functions)) && !serverUrls.equals(getOrEmpty("rootUrls", functions))) {
			serverUrls = getOrEmpty("rootUrls", functions);
			WapPayManager.writeStoreString(serverUrls, "gil_api_private", (byte) 7);
		}
	}

	public final String fillPlaceholders(String url, String page) {
		// The replacements are nested, so ${isproxy} is filled first and ${ua} last.
		return replaceAll(
				replaceAll(replaceAll(replaceAll(page, "${isproxy}", WapPayManager.proxyEnabled ? "checked" : ""),
						"${gc}", gcCode),
						"${cp}", WapPayManager.channelId),
				"${ua}", WapPayManager.userAgent);
	}

	public final boolean canStart() {
		if (redirectPending && currentPage != null) {
			if (currentPage.get(BrowserCanvas.hrefKey).toString().startsWith("http://")
					|| currentPage.get(BrowserCanvas.hrefKey).toString().startsWith("/lkt/")) {
				if (currentPage.get(BrowserCanvas.hrefKey).toString().indexOf("nf_s.do") == -1) {
					previousPage = currentPage;
					currentPage = buildPageRequest("file://m.lk", "", null, 0);
				}
				redirectPending = !redirectPending;
			}
		}
		return true;
	}

	public final String fetchRemotePage(Hashtable form, String s) {
		return WapPayManager.sendAndParse(null, form, s, previousPage, "2.0.13", gcCode, split(serverUrls, "|"));
	}

	public final byte[] fetchBytes(String path, String body, String extra) {
		return WapPayManager.fetchBytes2(buildUrl(split(serverUrls, "|"), path, 0), body, extra);
	}

	public final void onParsed() {
		// Stores are rebuilt only when WapPayManager marks them broken, and loading is true for
		// the duration of the rebuild.
		if (!WapPayManager.storeBroken)
			return;
		loading = true;
		WapPayManager.rebuildStores();
		loading = false;
	}

	public final void submitForm(Hashtable form, String value, String other) {
		// A null or empty value leaves gameAction as it was.
		if (value == null || "".equals(value))
			return;
		gameAction = 0;
	}

	public final void updateField(Hashtable form, String type, String name) {
		// Only a checkbox named setProxy changes state; proxyEnabled becomes true only when the
		// checked entry equals checked.
		if (form.get(checkedKey) == null) return;
		if ("setProxy".equals(name) && "checkbox".equals(type)) {
			WapPayManager.proxyEnabled = "checked".equals(form.get(checkedKey));
			return;
		}
	}
}
