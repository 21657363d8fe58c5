/*
 * Describes one HTTP request and performs it over the MIDP HttpConnection, returning status,
 * content type, body and chosen headers in a Hashtable. The String-parameter constructor appends
 * the parameter to the query for GET and encodes it as the body otherwise. run sends the request
 * with no referer and drops any failure. sendRequest splits the url, can route it through a fixed
 * gateway with the real host in X-Online-Host, and follows 301/302 redirects by calling itself
 * with a GET to the Location.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequest implements Runnable {
	public String url;
	public String method;
	public Hashtable requestHeaders;
	public byte[] body;
	/**
	 * Shared by every request: extra response headers copied into the result under their own names
	 * when present.
	 */
	public static String[] headerNames = null;
	public boolean useProxy = false;

	public HttpRequest(String url, String method, byte[] body,
			Hashtable requestHeaders) {
		this.url = url;
		this.method = method.toUpperCase();
		this.body = body;
		this.requestHeaders = requestHeaders;
	}

	public HttpRequest(String url, String method, String param,
			Hashtable requestHeaders) {
		this.url = url;
		this.method = method.toUpperCase();
		if (param != null && !param.equals("")) {
			if ("GET".equals(this.method)) {
				// e.g. url "a?x=1" with param "y=2" gives "a?x=1&y=2"; a url without a '?' becomes
				// "a?y=2".
				if (url.indexOf("?") >= 0) {
					this.url = this.url + "&" + param;
				} else {
					this.url = this.url + "?" + param;
				}
			} else
				try {
					// Falls back to the platform default encoding if UTF-8 is unsupported.
					this.body = param.getBytes("UTF-8");
				} catch (Exception e) {
					this.body = param.getBytes();
				}
		}
		this.requestHeaders = requestHeaders;
	}

	public void run() {
		try {
			// Errors are swallowed, so a caller running this on a thread sees no outcome.
			sendRequest(this, useProxy, "");
		} catch (Exception e) {
		}
	}

	public static Hashtable sendRequest(HttpRequest request,
			boolean useProxy, String referer) throws Exception {
		// A null request or a blank url yields null rather than an exception.
		if (request == null)
			return null;
		if (referer == null)
			referer = "";

		String requestUrl = request.url;
		if ((requestUrl == null) || ("".equals(requestUrl.trim())))
			return null;
		String requestMethod = request.method;
		Hashtable headers = request.requestHeaders;
		byte[] requestBody = request.body;

		HttpConnection connection = null;
		InputStream input = null;
		try {
			// split the url into host, port and path
			String host = requestUrl;
			String path;
			String port = null;
			if (host.toLowerCase().startsWith("http://"))
				host = host.substring(7);
			int index = host.indexOf('/');
			if (index > 0) {
				path = host.substring(index);
				host = host.substring(0, index);
			} else {
				path = "";
			}

			index = host.indexOf(":");
			if (index > -1) {
				port = host.substring(index + 1);
				host = host.substring(0, index);
			}

			if (port == null) {
				port = "80";
			}

			// through the proxy the real host goes into X-Online-Host
			if (useProxy) {
				// Only the path is kept; host and port travel in X-Online-Host below.
				requestUrl = "http://10.0.0.172:" + "80" + path;
			}

			// Mode 3 is READ_WRITE, needed to write a POST body, while other methods open READ
			// (1); true asks for timeout exceptions.
			if ("POST".equals(requestMethod))
				connection = (HttpConnection) Connector.open(requestUrl, 3,
						true);
			else {
				connection = (HttpConnection) Connector.open(requestUrl, 1,
						true);
			}

			connection.setRequestMethod(requestMethod);
			connection.setRequestProperty("Connection", "close");

			if (headers != null) {
				Enumeration keys = headers.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					connection.setRequestProperty(key,
							(String) headers.get(key));
				}
			}

			if ((referer != null) && (!"".equals(referer.trim()))) {
				connection.setRequestProperty("Referer", referer);
			}

			if (useProxy) {
				connection.setRequestProperty("X-Online-Host",
						host + ":" + port);
			}

			// Only POST sends a body; a body given with any other method is ignored.
			if (("POST".equals(requestMethod)) && (requestBody != null)) {
				connection.setRequestProperty("Content-Length",
						String.valueOf(requestBody.length));
				OutputStream output = connection.openOutputStream();
				output.write(requestBody);
				output.close();
			}
			int responseCode;
			responseCode = connection.getResponseCode();
			Hashtable result = new Hashtable();
			result.put("respCode", new Integer(responseCode));
			String contentType;
			if ((contentType = connection
					.getHeaderField("Content-Type")) != null) {
				result.put("contType", contentType);
			}
			// Any other status returns at once with only respCode and contType, and no data entry.
			if ((responseCode != 200) && (responseCode != 302) && (responseCode != 301)) {
				connection.close();
				return result;
			}

			if ((responseCode == 302) || (responseCode == 301)) {
				String location = null;
				location = connection.getHeaderField("Location");
				if ((location == null)
						|| ("".equals(location.trim()))) {
					// The outer catch wraps this into a message carrying the request url.
					throw new Exception("WapPay.sendHttpRequest() "
							+ responseCode
							+ " Jump==> conn.getRequestProperty(\"Location\") ==null ");
				}

				// Redirects become body-less GETs with the same headers and the previous url as
				// Referer.
				HttpRequest redirect = new HttpRequest(
						location, "GET", (byte[]) null, request.requestHeaders);
				return sendRequest(redirect, useProxy,
						request.url);
			}

			input = connection.openInputStream();
			String lengthHeader = connection.getHeaderField("content-length");
			int contentLength;
			// A missing or non-numeric content-length makes parseInt throw, leaving -1 so the body
			// is read to end of stream.
			try {
				contentLength = Integer.parseInt(lengthHeader);
			} catch (Exception e) {
				contentLength = -1;
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int read;
			if (contentLength > 0) {
				// With a length, reading stops at that many bytes or at end of stream, whichever
				// comes first.
				for (int n = 0; (n < contentLength) && ((read = input.read()) >= 0); n++)
					data.write(read);
			} else {
				while (((read = input.read()) != -1))
					data.write(read);
			}
			result.put("data", data.toByteArray());
			// Failures while reading the extra headers are ignored, so the body is still returned.
			try {
				if ((headerNames != null) && (headerNames.length > 0)) {
					String value;
					for (int i = 0; i < headerNames.length; i++) {
						if ((value = connection
								.getHeaderField(headerNames[i])) != null) {
							result.put(headerNames[i], value);
						}
					}

				}
			} catch (Exception ex) {
			}

			data.close();
			return result;
		} catch (SecurityException e) {
			throw e;
		} catch (Exception e) {
			String message = "WapPay.sendHttpRequest() ==> url: "
					+ request.url + " " + e;
			throw new Exception(message);
		} finally {
			// Runs on every exit path, including the return of a redirect's recursive call.
			if (input != null)
				try {
					input.close();
				} catch (Exception e) {
				}
			if (connection != null)
				try {
					connection.close();
				} catch (Exception e) {
				}
		}
	}
}
