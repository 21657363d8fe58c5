/*
 * Stand-in for the carrier billing SDK (WapPayManager), a billing service that is not rebuilt here.
 * verify() answers unpaid; only a test's own call (answerPaid) makes it answer paid.
 * The helpers the page browser calls do their plain work: text, RMS stores, settings, and
 * fetching through HttpRequest from the servers that the settings name.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class WapPayManager {
	public static boolean proxyEnabled = false;

	public static String channelId = "";

	public static String userAgent = "";

	public static boolean storeBroken = false;

	// set only by a test's own call
	static boolean answerPaid = false;

	private static String sessionId;

	public static boolean verify(MIDlet midlet, Displayable back, String message, String appCode, String itemId,
			String code, int price) {
		if (!answerPaid) {
			return false;
		}
		recordPaid(itemId, price);
		return true;
	}

	public static void recordPaid(String itemId, int amount) {
		writeStoreString(String.valueOf(amount), "wpmpaid" + itemId, (byte) 0);
	}

	public static boolean isPaidAtLeast(String itemId, int price) {
		String paid = readStoreString("wpmpaid" + itemId, 0);
		return !"".equals(paid) && Integer.parseInt(paid) >= price;
	}

	public static String[] split(String original, String separator) {
		return BrowserCanvas.split(original, separator);
	}

	public static String readResourceText(String path) {
		try {
			InputStream input = "".getClass().getResourceAsStream(path);
			byte[] data = new byte[input.available()];
			int read = 0;
			while (read < data.length) {
				read += input.read(data, read, data.length - read);
			}
			input.close();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String readStoreString(String name, int index) {
		try {
			RecordStore store = RecordStore.openRecordStore(name + index, true);
			String value = store.getNumRecords() > 0 ? new String(store.getRecord(1), "UTF-8") : "";
			store.closeRecordStore();
			return value;
		} catch (Exception e) {
			storeBroken = true;
			return "";
		}
	}

	public static void writeStoreString(String value, String name, byte index) {
		try {
			RecordStore store = RecordStore.openRecordStore(name + index, true);
			byte[] data = value.getBytes("UTF-8");
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			storeBroken = true;
		}
	}

	// drops the stores that this SDK writes
	public static void rebuildStores() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].startsWith("wpm") || names[i].startsWith("gil_")) {
				try {
					RecordStore.deleteRecordStore(names[i]);
				} catch (Exception e) {
				}
			}
		}
		storeBroken = false;
	}

	public static void readAppProperties(MIDlet midlet) {
		String value = midlet.getAppProperty("channelId");
		channelId = value == null ? "" : value;
		value = System.getProperty("microedition.platform");
		userAgent = value == null ? "" : value;
	}

	public static void loadSessionState() {
		proxyEnabled = "checked".equals(readStoreString("wpmproxy", 0));
	}

	public static String getSessionId() {
		if (sessionId == null) {
			sessionId = Long.toString(System.currentTimeMillis(), 36);
		}
		return sessionId;
	}

	// fetches the page (posting its form data, if any) from the first server that answers and returns its text
	public static String sendAndParse(Object listener, Hashtable page, String basePath, Hashtable previousPage,
			String version, String gcCode, String[] servers) {
		String href = (String) page.get(BrowserCanvas.hrefKey);
		String body = (String) page.get(BrowserCanvas.bodyKey);
		for (int i = 0; servers == null ? i < 1 : i < servers.length; i++) {
			byte[] data = fetchBytes2(BrowserCanvas.buildUrl(servers, href, i), "".equals(body) ? null : body, "page");
			if (data != null) {
				try {
					return new String(data, "UTF-8");
				} catch (Exception e) {
					return new String(data);
				}
			}
		}
		return null;
	}

	public static byte[] fetchBytes2(String url, String body, String type) {
		try {
			Hashtable headers = new Hashtable();
			headers.put("User-Agent", userAgent);
			HttpRequest request = new HttpRequest(url, body == null ? "GET" : "POST", body, headers);
			Hashtable result = HttpRequest.sendRequest(request, proxyEnabled, "");
			return result == null ? null : (byte[]) result.get("data");
		} catch (Exception e) {
			return null;
		}
	}
}
