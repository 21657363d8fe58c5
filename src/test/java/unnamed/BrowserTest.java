/*
 * Tests the in-game page browser end to end under DeviceRunner. A local HTTP server supplies a
 * small channel page, and the tests drive GameCanvas through key presses, fetch pages with
 * HttpRequest, parse page text with JsonValue and build forms with parseDocument. The tests that
 * open a browser share the static GameCanvas.instance and the running flag, so each clears
 * instance before starting and stops the browser in finally. settle polls that instance until
 * loading ends.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import zh.gameclient.ClientMIDlet;

@RunWith(DeviceRunner.class)
public class BrowserTest {
	/**
	 * The page served locally: a header, a form and two items, the last holding the link whose
	 * text the first test expects to be focused after submitting.
	 */
	static final String CHANNEL = "[{component:\"header\"},{component:\"form\"},{component:\"item\"},"
			+ "{component:\"label\",text:\"游戏频道：今日推荐\"},{component:\"item\"},{component:\"link\",text:\"返回首页\",href:\"file://i.lk\"}]";

	// a local web server: the channel page, a redirect to it, and nothing else
	static HttpServer serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back later through getAddress.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = CHANNEL.getBytes("UTF-8");
				if (path.equals("/old")) {
					exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/lkt/games.do");
					// A length of -1 sends no body; /old answers 302 with the full local address
					// of /lkt/games.do.
					exchange.sendResponseHeaders(302, -1);
				} else if (path.equals("/lkt/games.do")) {
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				// Every path closes the exchange.
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Off-screen 320x240 target for the paint calls that lay pages out.
	 */
	static final Image screen = Image.createImage(320, 240);

	// waits for the page to load and be laid out, as the browser's own loop and repaints do
	static void settle() throws Exception {
		// Polls up to 100 times at 20 ms, about two seconds, until an instance exists, loadState
		// is 0 and forms is set; it then waits 200 ms and paints six times.
		for (int i = 0; i < 100 && (GameCanvas.instance == null || GameCanvas.instance.loadState != 0
				|| GameCanvas.instance.forms == null); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		for (int i = 0; i < 6; i++) {
			GameCanvas.instance.paint(screen.getGraphics());
			Thread.sleep(10);
		}
	}

	static void key(int code) throws Exception {
		// The press and release go straight to the canvas, followed by a paint, a 150 ms wait and
		// settle, so the next assertion sees the new page.
		GameCanvas.instance.keyPressed(code);
		GameCanvas.instance.keyReleased(code);
		GameCanvas.instance.paint(screen.getGraphics());
		Thread.sleep(150);
		settle();
	}

	static String text(Hashtable element) {
		return (String) element.get(BrowserCanvas.textKey);
	}

	@Test
	public void moreGamesShowsPagesFollowsLinksAndReturnsToTheMenu() throws Exception {
		Play.start();
		HttpServer server = serve();
		// The store string carries the local server's address before the browser opens, and
		// instance is cleared so settle waits for the browser this test opens.
		WapPayManager.writeStoreString("http://127.0.0.1:" + server.getAddress().getPort(), "gil_api_private", (byte) 7);
		GameCanvas.instance = null;
		MainCanvas.setScreen(new LevelSelectScreen());
		Play.press(-2);
		// The key that opens the browser is pressed on its own thread, and the test expects that
		// thread to live until exit: it is only joined and checked dead after key -6.
		Thread menu = new Thread() {
			public void run() {
				ClientMIDlet.gameCanvas.keyPressed(-5);
				Play.frames(1);
			}
		};
		menu.start();
		try {
			settle();
			assertTrue(GameCanvas.running);
			GameCanvas page = GameCanvas.instance;
			assertEquals("file://i.lk", page.currentPage.get(BrowserCanvas.hrefKey));
			assertEquals("the left soft key from the settings", "返回", page.state.get(BrowserCanvas.leftTextKey));
			assertEquals("进入", page.state.get(BrowserCanvas.rightTextKey));
			Hashtable first = page.focusedElement;
			assertEquals("帝都保卫战2 游戏介绍", text(first));
			// Key -2 moves the focus down, and -1 brings it back to the very same element object.
			key(-2);
			assertEquals("down moves the focus", "游戏频道（联网）", text(page.focusedElement));
			key(-1);
			assertSame(first, page.focusedElement);

			// Key -5 follows the focused link; from q.lk, moving down and pressing -5 again
			// returns to i.lk.
			key(-5);
			assertEquals("file://q.lk", page.currentPage.get(BrowserCanvas.hrefKey));
			assertEquals("the right soft key matches the page", "下载游戏", page.state.get(BrowserCanvas.rightTextKey));
			key(-2);
			key(-5);
			assertEquals("file://i.lk", page.currentPage.get(BrowserCanvas.hrefKey));

			// The third entry first shows m.lk; its submit control, two steps down, loads
			// /lkt/games.do from the local server.
			key(-2);
			key(-5);
			assertEquals("the network notice comes first", "file://m.lk", page.currentPage.get(BrowserCanvas.hrefKey));
			key(-2);
			key(-2);
			assertEquals("submit", page.focusedElement.get(BrowserCanvas.typeKey));
			key(-5);
			assertEquals("/lkt/games.do", page.currentPage.get(BrowserCanvas.hrefKey));
			assertEquals("the page came from the local server", "返回首页", text(page.focusedElement));

			key(-6);
			menu.join(2000);
			assertFalse("exit ends the browser", GameCanvas.running);
			assertFalse(menu.isAlive());
			assertTrue(Play.screen() instanceof LevelSelectScreen);
		} finally {
			// Clearing running in finally stops a failed assertion from leaving the browser loop
			// running into later tests.
			GameCanvas.running = false;
			server.stop(0);
		}
	}

	@Test
	public void httpRequestReadsStatusRedirectAndBody() throws Exception {
		Play.start();
		HttpServer server = serve();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Covers three answers: 200 with the body, 302 followed to the same body, and 404 with
			// no data.
			Hashtable ok = HttpRequest.sendRequest(new HttpRequest(base + "/lkt/games.do", "GET", (byte[]) null, null), false, "");
			assertEquals(new Integer(200), ok.get("respCode"));
			assertEquals(CHANNEL, new String((byte[]) ok.get("data"), "UTF-8"));
			Hashtable moved = HttpRequest.sendRequest(new HttpRequest(base + "/old", "GET", (byte[]) null, null), false, "");
			assertEquals("the redirect is followed", CHANNEL, new String((byte[]) moved.get("data"), "UTF-8"));
			Hashtable missing = HttpRequest.sendRequest(new HttpRequest(base + "/none", "GET", (byte[]) null, null), false, "");
			assertEquals(new Integer(404), missing.get("respCode"));
			assertNull(missing.get("data"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void jsonValueReadsThePageFormatAndRejectsBrokenPages() {
		JsonValue doc = new JsonValue();
		// The parser accepts unquoted keys and values, "=>" and ";" as separators, single quotes,
		// block comments and "#" line comments, and returns the number 12 as the string "12".
		doc.parse("[{component:\"header\", lttxt => '返回'; n: 12}, /* note */ {component:form} # end\n]");
		assertEquals(2, doc.size());
		JsonValue header = (JsonValue) doc.getElement(0);
		assertEquals("返回", header.getString("lttxt"));
		assertEquals("12", header.getString("n"));
		assertEquals("form", ((JsonValue) doc.getElement(1)).getString("component"));
		// Each of these must throw: a top-level object instead of an array, a missing colon, an
		// unclosed array, and a raw newline inside a string.
		String[] broken = { "{component:\"header\"}", "[{component \"header\"}]", "[{component:\"header\"", "[{text:\"a\nb\"}]" };
		for (int i = 0; i < broken.length; i++) {
			try {
				new JsonValue().parse(broken[i]);
				fail("accepted " + broken[i]);
			} catch (Exception e) {
			}
		}
		try {
			// Asking for a missing key throws instead of returning null.
			header.getString("missing");
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void parseDocumentBuildsFormsItemsAndElements() throws Exception {
		Play.start();
		GameCanvas.instance = null;
		// showPromotion opens the browser on its own thread; parseDocument is then called directly
		// on that instance.
		Thread browser = new Thread() {
			public void run() {
				ShopItems.showPromotion();
			}
		};
		browser.start();
		try {
			settle();
			GameCanvas page = GameCanvas.instance;
			page.parseDocument("[{component:\"header\",lttxt:\"左\",rttxt:\"右\",refresh-count:\"0\"},{component:\"form\",action:\"back\",target:\"2\"},"
					+ "{component:\"item\"},{component:\"label\",text:\"标题\",color:\"1\"},{component:\"item\"},"
					+ "{component:\"link\",text:\"下一页\",href:\"file://q.lk\"},{component:\"item\"},"
					+ "{component:\"select\",texts:\"甲,乙\",values:\"a,b\",selected:\"1\",x:\"2\",maxlength:\"8\"},"
					+ "{component:\"checkbox\",name:\"setProxy\",checked:\"checked\"},{component:\"msg\",text:\"提示\"}]");
			// Header attributes land in page.state, and each item keeps its elements under
			// bodyKey.
			assertEquals("左", page.state.get(BrowserCanvas.leftTextKey));
			assertEquals("右", page.state.get(BrowserCanvas.rightTextKey));
			assertEquals("0", page.state.get(BrowserCanvas.lastRefreshKey));
			assertEquals(1, page.forms.size());
			Hashtable form = (Hashtable) page.forms.elementAt(0);
			assertEquals("back", form.get(BrowserCanvas.actionKey));
			Vector items = (Vector) form.get(BrowserCanvas.bodyKey);
			assertEquals(3, items.size());
			Hashtable label = (Hashtable) ((Vector) ((Hashtable) items.elementAt(0)).get(BrowserCanvas.bodyKey)).elementAt(0);
			assertEquals("label", label.get(BrowserCanvas.typeKey));
			Hashtable link = (Hashtable) ((Vector) ((Hashtable) items.elementAt(1)).get(BrowserCanvas.bodyKey)).elementAt(0);
			assertEquals("a link is its own element", "file://q.lk", link.get(BrowserCanvas.hrefKey));
			// The third item holds both the select and the checkbox because no item separates
			// them; msg becomes page.message instead of an element.
			Vector last = (Vector) ((Hashtable) items.elementAt(2)).get(BrowserCanvas.bodyKey);
			Hashtable select = (Hashtable) last.elementAt(0);
			assertEquals("select", select.get(BrowserCanvas.typeKey));
			assertEquals("its index, position and length are kept apart", "1", select.get(BrowserCanvas.selectedIndexKey));
			assertEquals("2", select.get(BrowserCanvas.xKey));
			assertEquals("8", select.get(BrowserCanvas.maxLengthKey));
			assertEquals("checked", ((Hashtable) last.elementAt(1)).get(BrowserCanvas.checkedKey));
			assertEquals("提示", page.message);

			// After emptying the select's values and queuing action 2, pendingAction must be back
			// at 0 within about a second, 50 polls of 20 ms.
			select.put(BrowserCanvas.valuesKey, "");
			page.focusedElement = select;
			page.pendingAction = 2;
			for (int i = 0; i < 50 && page.pendingAction != 0; i++) Thread.sleep(20);
			assertEquals("an action that fails is dropped", 0, page.pendingAction);
		} finally {
			// onExit and a bounded join end the browser thread even when an assertion fails.
			GameCanvas.instance.onExit();
			browser.join(2000);
		}
	}
}
