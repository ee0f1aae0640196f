// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The server's records, loaded from the seed file and changed by the requests. Tests read them
 * directly (synchronize on the store while the server runs: every request holds its lock).
 */
public final class Store {

	/** An account of the service: a quick-login (QSM) account binds others, a bound one logs in to the menu. */
	public static final class Account {
		public String loginId;
		public String password;
		public String fullName;
		/** The token the login hands out; GetRights and the rest find the account by it. */
		public String token;
		public String companyGuid;
		public String personGuid;
		public int accType;
		/** Shown in the account picker (BindLogin.AccountType, OrgPrjName, State, Events). */
		public String accountType;
		public String org;
		public String state;
		public String events;
		/** loginIds of the accounts bound to this one. */
		public final List<String> binds = new ArrayList<>();
		/** Right codes (Permiss.RightName) the menu maps. */
		public final List<String> rights = new ArrayList<>();
		/** CheckEnterprise / CheckForbidPersonInfo: ErrorCode (negative refuses, positive warns) and its text. */
		public int enterprise;
		public String enterpriseMsg;
		public int forbid;
		public String forbidMsg;
		/** Set once the account logged in with password and SMS code (LoginQsm). */
		public boolean loggedIn;
	}

	/** A form of GetFormMetadatas (FormInfo row). */
	public static final class Form {
		public String fid;
		public String title;
		public String name;
		public String ver;
		public final List<Element> elements = new ArrayList<>();
	}

	/** An element of a form (ElementInfo row); options as name and foreign key (OptionInfo rows). */
	public static final class Element {
		public String eid;
		public String title;
		public String name;
		public String type;
		public String desc;
		public String splitchar;
		public final List<String[]> options = new ArrayList<>();
	}

	/** The last SMS code issued to a loginId. */
	public static final class Sms {
		public String code;
		public String key;
		public long expires;
	}

	/** A file received by the picture server with its form fields. */
	public static final class Upload {
		public String partName;
		public String clientFileName;
		public String path;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public byte[] data;
	}

	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, String> rightNames = new LinkedHashMap<>();
	public final Map<String, String> tips = new LinkedHashMap<>();
	public String tipFile = "tip.txt";
	public int formVersion;
	public int smsExpireMinutes = 5;
	public final List<Form> forms = new ArrayList<>();
	/** The update document: its path and its elements in order. */
	public String versionPath = "/version.xml";
	public final Map<String, String> versionInfo = new LinkedHashMap<>();
	public final Map<String, Sms> sms = new HashMap<>();
	public final List<Upload> uploads = new ArrayList<>();
	/** Files served under /Tmp/ and /tmp/, by path (lower case, '/' separated, no leading '/'). */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<Seed.Section>> records = new LinkedHashMap<>();
	/** The seed file's folder: seed records name files (pictures, ...) relative to it. */
	public Path seedDir;

	public static Store load(Path seed) throws IOException {
		Store s = new Store();
		s.seedDir = seed.toAbsolutePath().getParent();
		Form form = null;
		for (Seed.Section sec : Seed.read(seed)) {
			switch (sec.type) {
				case "server":
					s.formVersion = sec.getInt("formVersion", 1);
					s.smsExpireMinutes = sec.getInt("smsExpire", 5);
					s.tipFile = sec.get("tipFile", s.tipFile);
					break;
				case "version":
					for (Map.Entry<String, List<String>> e : sec.values.entrySet()) {
						if ("path".equals(e.getKey())) {
							s.versionPath = e.getValue().get(0);
						} else {
							s.versionInfo.put(e.getKey(), e.getValue().get(0));
						}
					}
					break;
				case "tips":
				case "rights":
					for (Map.Entry<String, List<String>> e : sec.values.entrySet()) {
						(sec.type.equals("tips") ? s.tips : s.rightNames).put(e.getKey(), e.getValue().get(0));
					}
					break;
				case "account":
					s.accounts.put(sec.name, account(sec));
					break;
				case "form":
					form = new Form();
					form.fid = sec.name;
					form.title = sec.get("title", sec.name);
					form.name = sec.get("name", sec.name);
					form.ver = sec.get("ver", "0");
					s.forms.add(form);
					break;
				case "element":
					if (form == null) {
						throw new IOException("[element " + sec.name + "] before any [form]");
					}
					form.elements.add(element(sec));
					break;
				default:
					s.records(sec.type).add(sec);
			}
		}
		return s;
	}

	private static Account account(Seed.Section sec) {
		Account a = new Account();
		a.loginId = sec.name;
		a.password = sec.get("password", "");
		a.fullName = sec.get("name", sec.name);
		a.token = sec.get("token", "");
		a.companyGuid = sec.get("companyGuid", "");
		a.personGuid = sec.get("personGuid", "");
		a.accType = sec.getInt("accType", 0);
		a.accountType = sec.get("accountType", "");
		a.org = sec.get("org", "");
		a.state = sec.get("state", "正常");
		a.events = sec.get("events", "");
		a.binds.addAll(sec.list("binds"));
		a.rights.addAll(sec.list("rights"));
		String[] ent = split(sec.get("enterprise", "0"), " ", 2);
		a.enterprise = Integer.parseInt(ent[0]);
		a.enterpriseMsg = ent[1];
		String[] fb = split(sec.get("forbid", "0"), " ", 2);
		a.forbid = Integer.parseInt(fb[0]);
		a.forbidMsg = fb[1];
		return a;
	}

	private static Element element(Seed.Section sec) {
		Element e = new Element();
		e.name = sec.name;
		e.eid = sec.get("eid", "");
		e.title = sec.get("title", sec.name);
		e.type = sec.get("type", "EditText");
		e.desc = sec.get("desc", "");
		e.splitchar = sec.get("splitchar", "");
		for (String o : sec.all("option")) {
			e.options.add(split(o, "|", 2));
		}
		return e;
	}

	/**
	 * A seed value "a | b | c" (or "code text" with sep " ") cut at the first n - 1 separators into
	 * exactly n trimmed parts ("" for the missing ones; the last keeps the rest).
	 */
	static String[] split(String value, String sep, int n) {
		String[] parts = value.split(Pattern.quote(sep), n);
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			out[i] = i < parts.length ? parts[i].trim() : "";
		}
		return out;
	}

	/**
	 * The records of one seed section type that no field above holds (samples, tasks, devices, ...),
	 * in seed order; the service of each area reads and changes them, and adds new ones.
	 */
	public List<Seed.Section> records(String type) {
		return records.computeIfAbsent(type, k -> new ArrayList<>());
	}

	/** The record of a type with that name (the name after the type in the seed), or null. */
	public Seed.Section record(String type, String name) {
		for (Seed.Section sec : records(type)) {
			if (sec.name.equals(name)) {
				return sec;
			}
		}
		return null;
	}

	/** The name key of the record of a type with that name, "" when there is no such record. */
	public String nameOf(String type, String name) {
		Seed.Section sec = record(type, name);
		return sec == null ? "" : sec.get("name", "");
	}

	/** The records of a type whose key has that value (the children of a parent record), in seed order. */
	public List<Seed.Section> records(String type, String key, String value) {
		List<Seed.Section> out = new ArrayList<>();
		for (Seed.Section sec : records(type)) {
			if (sec.get(key, "").equals(value)) {
				out.add(sec);
			}
		}
		return out;
	}

	/** The uploads whose dataGuid is the given one (any case), oldest first. */
	public List<Upload> uploadsOf(String dataGuid) {
		List<Upload> out = new ArrayList<>();
		for (Upload up : uploads) {
			if (dataGuid.equalsIgnoreCase(up.fields.getOrDefault("dataGuid", ""))) {
				out.add(up);
			}
		}
		return out;
	}

	/**
	 * Puts a file on the picture server: stored as {dataGuid}/{md5}{ext} (upload/... without a
	 * dataGuid) and served under /Tmp/ and /tmp/.
	 */
	public void addUpload(Upload up) {
		String dir = up.fields.getOrDefault("dataGuid", "");
		up.path = (dir.isEmpty() ? "upload" : dir) + "/" + up.partName + ext(up.clientFileName);
		uploads.add(up);
		files.put(up.path.toLowerCase(Locale.ROOT), up.data);
	}

	/** Takes a file off the picture server. */
	public void removeUpload(Upload up) {
		uploads.remove(up);
		files.remove(up.path.toLowerCase(Locale.ROOT));
	}

	/** A picture file named by a seed record (relative to the seed), put on the picture server as an upload for dataGuid. */
	public Upload addSeedPicture(String file, String dataGuid) throws IOException {
		Upload up = new Upload();
		up.data = Files.readAllBytes(seedDir.resolve(file));
		up.partName = md5(up.data);
		up.clientFileName = file;
		up.fields.put("dataGuid", dataGuid);
		addUpload(up);
		return up;
	}

	/** MD5 hex as MyFunction.getBytesFromFile writes it (BigInteger, leading zeros dropped). */
	static String md5(byte[] data) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A file name's extension with its dot ('\\' or '/' separated path), "" when it has none. */
	static String ext(String path) {
		String p = path.replace('\\', '/');
		int dot = p.lastIndexOf('.');
		return dot > p.lastIndexOf('/') ? p.substring(dot) : "";
	}

	/** The time stamp the records take (yyyy-MM-dd HH:mm:ss). */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** How many pages of size rows hold that many rows (0 for none). */
	static int pages(int rows, int size) {
		return (rows + size - 1) / size;
	}

	/** The rows of one page (pages count from 1; a page past the end is empty). */
	static <T> List<T> page(List<T> rows, int page, int size) {
		return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	public Account account(String loginId) {
		return accounts.get(loginId);
	}

	/**
	 * The account holding a token. A token with '+' reaches a form POST encoded twice (the caller
	 * pre-encodes it, ProxyService encodes the body), so one more decoding is tried.
	 */
	public Account byToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (int i = 0; i < 2; i++) {
			for (Account a : accounts.values()) {
				if (token.equals(a.token)) {
					return a;
				}
			}
			if (!token.contains("%")) {
				break;
			}
			token = Req.decode(token, StandardCharsets.UTF_8);
		}
		return null;
	}

	/** The accounts that bind the given loginId. */
	public List<Account> parentsOf(String loginId) {
		List<Account> out = new ArrayList<>();
		for (Account a : accounts.values()) {
			if (a.binds.contains(loginId)) {
				out.add(a);
			}
		}
		return out;
	}
}
