// Part of the replacement server (stubs/server) that stands in for the app's web service (FoundationWebSvr).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Foundation detection (FoundationWebSvr): the detection projects of the token's account, their
 * tasks with the state, method and pile-number filters, start, completion with photos or with the
 * dynamic data form, stop, and the task's equipment. Records: {@code [detectproject GUID]} (name,
 * persons), {@code [foundtask GUID]} (project, pileNum, documentNum, content, method, state,
 * camera, title, type, ui, appState, equips), {@code [foundequip GUID]} (name, num) and
 * {@code [foundui ID]} (view lines). A task is 未开始, 检测中, 已完成 or 已终止.
 */
public final class FoundationService {
	static final String NEW = "未开始";
	static final String RUNNING = "检测中";
	static final String DONE = "已完成";
	static final String STOPPED = "已终止";
	/** The first entry of the state and method spinners: no filter. */
	static final String ALL = "全部";

	private static final Pattern VIEW = Pattern.compile("<View>(.*?)</View>", Pattern.DOTALL);

	private FoundationService() {
	}

	/** GetDetectProjects?token: FoundationProjectResult, Data/FoundationProject(Guid, ProjectName). */
	public static String getDetectProjects(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section p : s.records("detectproject")) {
			if (p.list("persons").contains(a.loginId)) {
				data.open("FoundationProject").el("Guid", p.name).el("ProjectName", p.get("name", "")).close("FoundationProject");
			}
		}
		return Xml.ok(data);
	}

	/**
	 * GetDetectTasks?token&amp;dataGuid&amp;zdh&amp;method&amp;state: the project's tasks whose pile
	 * number holds zdh, of that method ("" or 全部: any) and state (全部: any; "": the tasks still
	 * to do, 未开始 and 检测中).
	 */
	public static String getDetectTasks(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section p = s.record("detectproject", r.get("dataGuid"));
		if (p == null || !p.list("persons").contains(a.loginId)) {
			return Xml.error("未找到该检测工程");
		}
		String method = r.get("method");
		String state = r.get("state");
		Xml data = new Xml();
		for (Seed.Section t : s.records("foundtask")) {
			String st = t.get("state", NEW);
			if (!p.name.equals(t.get("project", "")) || !t.get("pileNum", "").contains(r.get("zdh"))
					|| !(method.isEmpty() || ALL.equals(method) || method.equals(t.get("method", "")))
					|| !(ALL.equals(state) || state.equals(st) || state.isEmpty() && active(st))) {
				continue;
			}
			boolean running = RUNNING.equals(st);
			data.open("FoundTask").el("Guid", t.name).el("PileNum", t.get("pileNum", ""))
					.el("DocumentNum", t.get("documentNum", "")).el("DetectionContent", t.get("content", ""))
					.el("DetectionMethod", t.get("method", "")).el("StateName", st).el("DevState", devState(s, t))
					.el("AppState", t.get("appState", "")).el("Enabled", running ? 1 : 0).el("Title", t.get("title", ""))
					.el("Type", t.get("type", "")).el("Camera", t.get("camera", "0")).el("UI", t.get("ui", ""))
					.el("StartEnabled", NEW.equals(st) ? 1 : 0).el("StopEnabled", active(st) ? 1 : 0)
					.el("ChangeEnabled", active(st) ? 1 : 0).close("FoundTask");
		}
		return Xml.ok(data);
	}

	/** GetDetectMethods?token: StringResult, Data = 全部 and the tasks' methods, comma-separated. */
	public static String getDetectMethods(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Set<String> methods = new LinkedHashSet<>();
		methods.add(ALL);
		for (Seed.Section t : s.records("foundtask")) {
			methods.add(t.get("method", ""));
		}
		return Xml.text("OK", 0, "", String.join(",", methods));
	}

	/** StartTask?token&amp;taskGuid: a task not started yet goes 检测中. */
	public static String startTask(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		if (t == null) {
			return Xml.error("未找到该检测任务");
		}
		if (!NEW.equals(t.get("state", NEW))) {
			return Xml.error("该任务已开始或已结束");
		}
		t.set("state", RUNNING);
		return Xml.text("OK", 0, "", "");
	}

	/**
	 * FoundCompletedPicture?token&amp;taskGuid&amp;appState: a running photo task with at least one
	 * photo received (uploaded with dataGuid = the task) is complete.
	 */
	public static String foundCompletedPicture(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		String refused = completable(t, r.get("appState"));
		if (refused != null) {
			return Xml.error(refused);
		}
		if (s.uploadsOf(t.name).isEmpty()) {
			return Xml.error("请上传照片");
		}
		t.set("state", DONE);
		return Xml.text("OK", 0, "", "");
	}

	/**
	 * GetDynUI?token&amp;id: UIViewResult, Data/View(UId, Type, Value, Required, DataType, Link,
	 * Related, Options/Option/Name) from the [foundui id] lines "UId | Type | Value | Required |
	 * DataType | option,option".
	 */
	public static String getDynUI(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section ui = s.record("foundui", r.get("id"));
		if (ui == null) {
			return Xml.error("未找到检测数据界面");
		}
		Xml data = new Xml();
		for (String line : ui.all("view")) {
			String[] v = fields(line, 6);
			data.open("View").el("UId", v[0]).el("Type", v[1]).el("Value", v[2])
					.el("Required", Boolean.parseBoolean(v[3])).el("DataType", v[4].isEmpty() ? "0" : v[4])
					.el("Link", 0).el("Related", "");
			if (!v[5].isEmpty()) {
				data.open("Options");
				for (String o : v[5].split(",")) {
					data.open("Option").el("Name", o.trim()).close("Option");
				}
				data.close("Options");
			}
			data.close("View");
		}
		return Xml.ok(data);
	}

	/**
	 * FoundCompletedFillData (POST token, taskGuid, appState, data = the ViewList): every required
	 * view needs a value; the data is kept on the task, which is then complete.
	 */
	public static String foundCompletedFillData(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		String refused = completable(t, r.get("appState"));
		if (refused != null) {
			return Xml.error(refused);
		}
		String xml = r.get("data");
		Matcher m = VIEW.matcher(xml);
		while (m.find()) {
			if ("true".equals(tag(m.group(1), "Required")) && tag(m.group(1), "Value").trim().isEmpty()) {
				return Xml.error("请填写完整的检测数据");
			}
		}
		t.set("data", xml);
		t.set("state", DONE);
		return Xml.text("OK", 0, "", "");
	}

	/** FoundStopData?token&amp;taskGuid&amp;reason&amp;detail: a task not finished yet is stopped. */
	public static String foundStopData(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		if (t == null) {
			return Xml.error("未找到该检测任务");
		}
		if (!active(t.get("state", NEW))) {
			return Xml.error("该任务已结束");
		}
		t.set("state", STOPPED);
		t.set("stopReason", r.get("reason"));
		t.set("stopDetail", r.get("detail"));
		return Xml.text("OK", 0, "", "");
	}

	/**
	 * GetFoundEquips?token&amp;taskGuid: FoundEquipResult, Data/FoundEquip(Guid, Name, Num, State);
	 * State is 使用中 when another unfinished task holds it, 已选用 when this task does, else 空闲.
	 */
	public static String getFoundEquips(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		if (t == null) {
			return Xml.error("未找到该检测任务");
		}
		Xml data = new Xml();
		for (Seed.Section e : s.records("foundequip")) {
			String state = heldElsewhere(s, t, e.name) ? "使用中" : t.list("equips").contains(e.name) ? "已选用" : "空闲";
			data.open("FoundEquip").el("Guid", e.name).el("Name", e.get("name", "")).el("Num", e.get("num", ""))
					.el("State", state).close("FoundEquip");
		}
		return Xml.ok(data);
	}

	/** FoundChangeEquip?token&amp;taskGuid&amp;guids: the unfinished task's equipment becomes the given set. */
	public static String foundChangeEquip(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("taskGuid"));
		if (t == null) {
			return Xml.error("未找到该检测任务");
		}
		if (!active(t.get("state", NEW))) {
			return Xml.error("该任务已结束，不能更换设备");
		}
		List<String> guids = new ArrayList<>();
		for (String g : r.get("guids").split(",")) {
			Seed.Section e = s.record("foundequip", g.trim());
			if (e == null) {
				return Xml.error("未找到设备" + g);
			}
			if (heldElsewhere(s, t, e.name)) {
				return Xml.error("设备" + e.get("name", "") + "正在使用中");
			}
			guids.add(e.name);
		}
		t.set("equips", String.join(",", guids));
		return Xml.text("OK", 0, "", "");
	}

	/** The task, if its project lists the account among its persons. */
	private static Seed.Section task(Store s, Store.Account a, String guid) {
		Seed.Section t = s.record("foundtask", guid);
		Seed.Section p = t == null ? null : s.record("detectproject", t.get("project", ""));
		return p != null && p.list("persons").contains(a.loginId) ? t : null;
	}

	/** Why the task can't be completed now (null: it can): it must be running, at the app state given. */
	private static String completable(Seed.Section t, String appState) {
		if (t == null) {
			return "未找到该检测任务";
		}
		if (!RUNNING.equals(t.get("state", NEW))) {
			return "该任务不在检测中";
		}
		if (!appState.equals(t.get("appState", ""))) {
			return "任务状态已变化，请刷新后重试";
		}
		return null;
	}

	private static boolean active(String state) {
		return NEW.equals(state) || RUNNING.equals(state);
	}

	private static boolean heldElsewhere(Store s, Seed.Section task, String equip) {
		for (Seed.Section t : s.records("foundtask")) {
			if (t != task && active(t.get("state", NEW)) && t.list("equips").contains(equip)) {
				return true;
			}
		}
		return false;
	}

	/** The names of the task's equipment, or 未配置设备. */
	private static String devState(Store s, Seed.Section t) {
		List<String> names = new ArrayList<>();
		for (String g : t.list("equips")) {
			Seed.Section e = s.record("foundequip", g);
			names.add(e == null ? g : e.get("name", g));
		}
		return names.isEmpty() ? "未配置设备" : String.join("、", names);
	}

	/** A "a | b | c" line as n trimmed fields ("" for the missing ones). */
	static String[] fields(String line, int n) {
		String[] parts = line.split("\\|", -1);
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			out[i] = i < parts.length ? parts[i].trim() : "";
		}
		return out;
	}

	/** The text of the first {@code <name>} element in xml, "" when absent. */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
