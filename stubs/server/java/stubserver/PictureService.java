// Part of the replacement server (stubs/server): stands in for the picture server
// ({picAddress}/RemoteSvrWebsite/Service/RemoteUpload.Remote and its /Tmp/, /tmp/ downloads).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The picture server: classes/Uploader's multipart upload, kept in memory, and the downloads of
 * stored files. The uploader reads only the HTTP status.
 */
public final class PictureService {
	private PictureService() {
	}

	/**
	 * Uploader's body: the file part (name = its MD5, filename = the phone's path), "\r\n", then the
	 * form parts written by DataOutputStream.writeUTF, i.e. behind a two-byte length and with no CRLF
	 * before their first delimiter, then the closing delimiter. The file is stored under
	 * {dataGuid}/{md5}{ext}. 403 for an unknown Token, 400 for a body that is not such a form.
	 */
	public static int upload(Store s, Req r) {
		int b = r.contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
		if (b < 0) {
			return 400;
		}
		byte[] delim = ("--" + r.contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		Store.Upload up = new Store.Upload();
		int last = lastIndexOf(body, delim);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0 || headEnd > next) {
				return 400;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			int end = next;
			// the file part ends before "\r\n" + writeUTF's length of the rest, other parts before "\r\n"
			if (fileName != null && end >= 4 && body[end - 4] == '\r' && body[end - 3] == '\n'
					&& ((body[end - 2] & 0xff) << 8 | (body[end - 1] & 0xff)) == last - next) {
				end -= 4;
			} else if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int from = headEnd + 4;
			if (fileName != null) {
				up.partName = name;
				up.clientFileName = fileName;
				up.data = Arrays.copyOfRange(body, from, Math.max(from, end));
			} else if (name != null) {
				up.fields.put(name, new String(body, from, Math.max(0, end - from), StandardCharsets.UTF_8));
			}
			pos = next;
		}
		if (up.data == null) {
			return 400;
		}
		if (s.byToken(up.fields.getOrDefault("Token", "")) == null) {
			return 403;
		}
		s.addUpload(up);
		StubServer.log("stored " + up.data.length + " bytes as /Tmp/" + up.path);
		return 200;
	}

	/** A stored file by its path under /Tmp/ or /tmp/ ('\' or '/' separated, any case), or null. */
	public static byte[] download(Store s, String path) {
		String p = path.replace('\\', '/').replaceAll("/+", "/");
		return s.files.get((p.startsWith("/") ? p.substring(1) : p).toLowerCase(Locale.ROOT));
	}

	public static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".pdf")) {
			return "application/pdf";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static int lastIndexOf(byte[] data, byte[] pat) {
		for (int i = data.length - pat.length; i >= 0; i--) {
			if (indexOf(data, pat, i) == i) {
				return i;
			}
		}
		return -1;
	}
}
