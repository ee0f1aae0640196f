// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

/**
 * Writes the XML the app's parsers read: a small element builder and the {@code <Message>}
 * envelope (Result, ErrorCode, Remark, Data) of StringResult and the typed *Result classes.
 * Text is escaped with numeric references only: the app's decoders (DataPacket.htmlDecode,
 * ReadString, MyFunction.ReadString) rewrite &amp;lt; &amp;gt; &amp;amp; before parsing, but leave
 * numeric references to the XML parser.
 */
public final class Xml {
	private final StringBuilder sb = new StringBuilder();

	/** {@code <tag>text</tag>}; null is written as an empty element. */
	public Xml el(String tag, Object value) {
		sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
		return this;
	}

	public Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	public Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** One element per tag with the record's value under the tag's key (def when it has none). */
	public Xml values(Seed.Section record, String def, String... tags) {
		for (String tag : tags) {
			el(tag, record.get(key(tag), def));
		}
		return this;
	}

	/** The record key of an element: its name with a lower-case first letter (CurveCode: curveCode). */
	public static String key(String tag) {
		return Character.toLowerCase(tag.charAt(0)) + tag.substring(1);
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	public static String esc(Object value) {
		if (value == null) {
			return "";
		}
		String s = value.toString();
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&' || c == '<' || c == '>') {
				out.append("&#").append((int) c).append(';');
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The envelope with child elements in Data (typed results). */
	public static String message(String result, int errorCode, String remark, Xml data) {
		return "<Message><Result>" + esc(result) + "</Result><ErrorCode>" + errorCode + "</ErrorCode><Remark>"
				+ esc(remark) + "</Remark><Data>" + (data == null ? "" : data.toString()) + "</Data></Message>";
	}

	/** The envelope with text in Data (StringResult). */
	public static String text(String result, int errorCode, String remark, String data) {
		return "<Message><Result>" + esc(result) + "</Result><ErrorCode>" + errorCode + "</ErrorCode><Remark>"
				+ esc(remark) + "</Remark><Data>" + esc(data) + "</Data></Message>";
	}

	public static String ok(Xml data) {
		return message("OK", 0, "", data);
	}

	/** A refusal: Result carries the text the caller shows, ErrorCode -1. */
	public static String error(String text) {
		return text(text, -1, "", "");
	}
}
