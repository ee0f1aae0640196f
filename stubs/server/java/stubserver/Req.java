// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request: the query and, for a form POST, the body parameters (names case-insensitive as on
 * the original ASP.NET service, values percent-decoded as UTF-8), plus the raw body for multipart.
 */
public final class Req {
	public final String method;
	public final String path;
	public final String contentType;
	public final String host;
	public final byte[] body;
	private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getRawPath();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		contentType = ct == null ? "" : ct;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "127.0.0.1" : h;
		body = ex.getRequestBody().readAllBytes();
		parse(ex.getRequestURI().getRawQuery());
		if (contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	private void parse(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			// A repeated name keeps only its first value here, whereas ASP.NET's query-string and
			// form collections join all the values of a repeated name with commas.
			params.putIfAbsent(k, v);
		}
	}

	/** Parameter value, "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int getInt(String name, int def) {
		return parseInt(get(name), def);
	}

	/** A whole number in text (blanks around it allowed), def when it is none. */
	public static int parseInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Percent-decoding at byte level: works for a query the client percent-encoded and for raw
	 * non-ASCII bytes that reached the server as ISO-8859-1 characters.
	 */
	public static String decode(String s, Charset cs) {
		byte[] in = s.getBytes(s.chars().allMatch(c -> c < 256) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
		for (int i = 0; i < in.length; i++) {
			byte b = in[i];
			if (b == '+') {
				out.write(' ');
			} else if (b == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), cs);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}
}
