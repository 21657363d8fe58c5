package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class JsonValue {
	private Hashtable entries;
	private Vector items;
	private int position;
	private String source;

	public JsonValue() {
		this.entries = new Hashtable();
	}

	// Parses an object body from the source of the given tokenizer.
	private JsonValue(JsonValue json) {
		this();
		if (json.nextToken() != '{')
			throw sneakyThrow(json.error("ERR:0"));
		while (true) {
			char ch;
			switch (json.nextToken()) {
			case '}':
				return;
			case '\u0000':
				throw sneakyThrow(json.error("ERR:1"));
			}
			json.retreat();
			String key = json.readValue().toString();
			if ((ch = json.nextToken()) == '=') {
				if (json.next() != '>')
					json.retreat();
			}
			else if (ch != ':') {
				throw sneakyThrow(json.error("ERR:2"));
			}
			putValue(key, json.readValue());
			switch (json.nextToken()) {
			case ',':
			case ';':
				if (json.nextToken() == '}')
					return;
				json.retreat();
				continue;
			case '}':
				return;
			default:
				throw sneakyThrow(json.error("ERR:3"));
			}
		}
	}

	private JsonValue(String source) {
		setSource(source);
	}

	private JsonValue putValue(String s, Object obj) {
		if (s == null)
			throw sneakyThrow(new Exception("Null key."));
		if (obj != null)
			entries.put(s, obj);
		else
			removeKey(s);
		return this;
	}

	private Object removeKey(String s) {
		return entries.remove(s);
	}

	public final Object getObject(String key) {
		Object obj = null;
		if ((obj = findValue(key)) == null)
			throw sneakyThrow(new Exception("JSONObject not found."));
		else
			return obj;
	}
	
	public final String getString(String key){
		return getObject(key).toString();
	}

	private Object findValue(String key) {
		if (key == null)
			return null;
		else
			return entries.get(key);
	}

	private void initItems() {
		items = new Vector();
	}

	private void parseArray(JsonValue json) {
		initItems();
		if (json.nextToken() != '[')
			throw sneakyThrow(json.error("ERR:4"));
		if (json.nextToken() == ']')
			return;
		json.retreat();
		while (true) {
			if (json.nextToken() == ',') {
				json.retreat();
				items.addElement(null);
			}
			else {
				json.retreat();
				items.addElement(json.readValue());
			}
			switch (json.nextToken()) {
			case ';':
			case ',':
				if (json.nextToken() == ']')
					return;
				json.retreat();
				break;
			case ']':
				return;
			default:
				throw sneakyThrow(json.error("ERR:5"));
			}
		}
	}

	public final void parse(String text) {
		JsonValue json = new JsonValue(text);
		parseArray(json);
	}

	public final Object getElement(int index) {
		Object obj = null;
		if ((obj = findElement(index)) == null)
			throw sneakyThrow(new Exception("JSONArray[" + index + "] not found."));
		else
			return obj;
	}

	public final int size() {
		return items.size();
	}

	private Object findElement(int index) {
		return index < 0 || index >= size() ? null : items.elementAt(index);
	}

	private void setSource(String source) {
		position = 0;
		this.source = source;
	}

	private void retreat() {
		if (position > 0)
			position--;
	}

	private char next() {
		if (position < source.length()) {
			char ch = source.charAt(position);
			position++;
			return ch;
		}
		else {
			return '\u0000';
		}
	}

	private String readChars(int count) {
		int start = position;
		int end = start + count;
		if (end >= source.length())
			throw sneakyThrow(error("Substring bounds error"));
		position += count;
		return source.substring(start, end);
	}

	private char nextToken() {
		scan: do {
			char ch = next();
			if (ch == '/') {
				switch (next()) {
				case '*': // '*'
					do {
						char ch2 = next();
						if (ch2 == '\u0000')
							throw sneakyThrow(error("Unclosed comment."));
						if (ch2 == '*') {
							if (next() == '/')
								continue scan;
							retreat();
						}
					}
					while (true);

				case '/': // '/'
					do {
						char ch2 = next();
						if (ch2 == '\n' || ch2 == '\r' || ch2 == '\u0000')
							break;
					}
					while (true);
					continue;

				default:
					retreat();
					return '/';
				}
			}
			if (ch != '#') {
				if (ch == 0 || ch > ' ')
					return ch;
				continue;
			}
			do {
				char ch2 = next();
				if (ch2 == '\n' || ch2 == '\r' || ch2 == '\u0000')
					break;
			}
			while (true);
		}
		while (true);
	}

	private String readString(char ch) {
		StringBuffer sb = new StringBuffer();
		do {
			char ch2 = next();
			switch (ch2) {
			case '\r': // '\r'
			case '\n': // '\n'
			case '\u0000':
				throw sneakyThrow(error("Unterminated string"));

			case '\\':
				switch (ch2 = next()) {
				case 'b':
					sb.append('\b');
					break;

				case 't':
					sb.append('\t');
					break;

				case 'n':
					sb.append('\n');
					break;

				case 'f':
					sb.append('\f');
					break;

				case 'r':
					sb.append('\r');
					break;

				case 'x':
					sb.append((char) Integer.parseInt(readChars(2), 16));
					break;

				case 'u':
					sb.append((char) Integer.parseInt(readChars(4), 16));
					break;

				default:
					sb.append(ch2);
					break;
				}
				break;

			default:
				if (ch2 == ch)
					return sb.toString();
				sb.append(ch2);
				break;
			}
		}
		while (true);
	}

	private Object readValue() {
		char ch = nextToken();
		switch (ch) {
		case '{': // '{'
			retreat();
			return new JsonValue(this);

		case '"': // '"'
		case '\'':
			return readString(ch);

		case '[': // '['
			throw sneakyThrow(new Exception("ERR:6"));
		}
		StringBuffer sb = new StringBuffer();
		do {
			if (ch < ' ')
				break;
			if (",:]}/\\\"[{;=#".indexOf(ch) >= 0)
				break;
			sb.append(ch);
			ch = next();
		}
		while (true);
		retreat();
		String s = sb.toString().trim();
		if (s.equals(""))
			throw sneakyThrow(error("Missing value."));
		else
			return s;
	}

	private Exception error(String msg) {
		return new Exception(msg + toString());
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
