// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the seed file: UTF-8 lines, {@code [type name]} starts a section, {@code key = value}
 * lines fill it (the first '=' splits; a key may repeat), '#' starts a comment line.
 */
public final class Seed {

	/** One {@code [type name]} block with its keys in file order. */
	public static final class Section {
		public final String type;
		public final String name;
		public final Map<String, List<String>> values = new LinkedHashMap<>();

		public Section(String type, String name) {
			this.type = type;
			this.name = name;
		}

		public String get(String key, String def) {
			List<String> v = values.get(key);
			return v == null ? def : v.get(0);
		}

		public int getInt(String key, int def) {
			String v = get(key, "");
			return v.isEmpty() ? def : Integer.parseInt(v);
		}

		/** Replaces the key's values with one value. */
		public void set(String key, String value) {
			List<String> v = new ArrayList<>();
			v.add(value);
			values.put(key, v);
		}

		public List<String> all(String key) {
			List<String> v = values.get(key);
			return v == null ? Collections.emptyList() : v;
		}

		/** A comma-separated value as a list, blanks dropped. */
		public List<String> list(String key) {
			List<String> out = new ArrayList<>();
			for (String s : get(key, "").split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
			return out;
		}
	}

	private Seed() {
	}

	public static List<Section> read(Path file) throws IOException {
		List<Section> sections = new ArrayList<>();
		Section cur = null;
		int no = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			no++;
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#")) {
				continue;
			}
			if (t.startsWith("[") && t.endsWith("]")) {
				String head = t.substring(1, t.length() - 1).trim();
				int sp = head.indexOf(' ');
				cur = new Section(sp < 0 ? head : head.substring(0, sp), sp < 0 ? "" : head.substring(sp + 1).trim());
				sections.add(cur);
				continue;
			}
			int eq = t.indexOf('=');
			if (cur == null || eq < 0) {
				throw new IOException(file + ":" + no + ": expected [section] or key = value");
			}
			cur.values.computeIfAbsent(t.substring(0, eq).trim(), k -> new ArrayList<>()).add(t.substring(eq + 1).trim());
		}
		return sections;
	}
}
