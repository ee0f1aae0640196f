// Part of the replacement server (stubs/server) that stands in for the app's web service (LeakWebSvr).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Leak inspection (LeakWebSvr): the projects where the token's account has a role, the categories
 * and nodes, the leak records with their pictures and operation log, saving (draft or submit),
 * deleting, auditing, and the manager's view of all records. Records: {@code [leakproject GUID]}
 * (name, role.loginId = 质量员 or 监理工程师), {@code [leakcategory GUID]} (name, description),
 * {@code [leaknode GUID]} (category, name, description, picDescription) and
 * {@code [leakrecord GUID]} (project, category, node, workDate, buildingNo, floor, axis,
 * description, step, creator, oper = "step | person | conclusion | opinion | time" lines, pic =
 * seed picture files). A record's step: 待提交 (draft), 待审核, 待整改 (refused), 已通过.
 * Pictures are the picture server's uploads whose dataGuid is the record.
 */
public final class LeakService {
	static final String FILLER = "质量员";
	static final String AUDITOR = "监理工程师";
	static final String DRAFT = "待提交";
	static final String SUBMITTED = "待审核";
	static final String REFUSED = "待整改";
	static final String PASSED = "已通过";
	/** The right of the leak management entry, needed for the manager's view. */
	static final String MANAGER_RIGHT = "10240092";

	private LeakService() {
	}

	/** GetProjectInfo?token: ProjectInfoResult, Data/BidProject(Code, Name, Roles = the account's role). */
	public static String getProjectInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section p : s.records("leakproject")) {
			String role = p.get("role." + a.loginId, "");
			if (!role.isEmpty()) {
				data.open("BidProject").el("Code", p.name).el("Name", p.get("name", "")).el("Roles", role).close("BidProject");
			}
		}
		return Xml.ok(data);
	}

	/** GetLeakNodes?token: LeakNodeResult, the categories (LeakNodeInfo) with their nodes under Nodes. */
	public static String getLeakNodes(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section c : s.records("leakcategory")) {
			data.open("LeakNodeInfo").el("Guid", c.name).el("Name", c.get("name", "")).el("Description", c.get("description", ""))
					.el("PicDescription", "").open("Nodes");
			for (Seed.Section n : s.records("leaknode", "category", c.name)) {
				data.open("LeakNodeInfo").el("Guid", n.name).el("Name", n.get("name", ""))
						.el("Description", n.get("description", "")).el("PicDescription", n.get("picDescription", ""))
						.close("LeakNodeInfo");
			}
			data.close("Nodes").close("LeakNodeInfo");
		}
		return Xml.ok(data);
	}

	/**
	 * QueryLeakDataList?token&amp;projectGuid&amp;keyWord&amp;stepName&amp;category&amp;node&amp;isManager:
	 * LeakDataResult. isManager=0: the records of a project where the account has a role; 1 (the
	 * management right): the records of every project. A draft shows to its creator only.
	 */
	public static String queryLeakDataList(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		boolean manager = r.getInt("isManager", 0) == 1;
		String projectGuid = r.get("projectGuid");
		if (manager && !a.rights.contains(MANAGER_RIGHT)) {
			return Xml.error("没有渗漏管理权限");
		}
		if (!manager && role(s, a, projectGuid).isEmpty()) {
			return Xml.error("您不是该工程的参建人员");
		}
		String key = r.get("keyWord");
		Xml data = new Xml();
		for (Seed.Section d : s.records("leakrecord")) {
			String step = d.get("step", DRAFT);
			if (!projectGuid.isEmpty() && !projectGuid.equals(d.get("project", ""))
					|| DRAFT.equals(step) && !a.loginId.equals(d.get("creator", ""))
					|| !match(r.get("stepName"), step)
					|| !match(r.get("category"), d.get("category", ""), s.nameOf("leakcategory", d.get("category", "")))
					|| !match(r.get("node"), d.get("node", ""), s.nameOf("leaknode", d.get("node", "")))) {
				continue;
			}
			String text = String.join("\n", s.nameOf("leakproject", d.get("project", "")), s.nameOf("leakcategory", d.get("category", "")),
					s.nameOf("leaknode", d.get("node", "")), d.get("buildingNo", ""), d.get("floor", ""), d.get("axis", ""),
					d.get("description", ""), step);
			if (text.contains(key)) {
				leakData(s, r, a, d, manager, data);
			}
		}
		return Xml.ok(data);
	}

	/**
	 * SaveLeakData (POST token, isSubmit true/false, data = the LeakData XML, URL-encoded once more
	 * by the app): the project's 质量员 saves a new record or one of theirs still to submit (待提交,
	 * 待整改); it needs a picture. Submitting sends it to 待审核 and logs the step.
	 */
	public static String saveLeakData(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String xml = Req.decode(r.get("data"), StandardCharsets.UTF_8);
		String guid = FoundationService.tag(xml, "Guid");
		String project = FoundationService.tag(xml, "ProjectGuid");
		if (!FILLER.equals(role(s, a, project))) {
			return Xml.error("只有该工程的质量员可以填报渗漏记录");
		}
		Seed.Section d = s.record("leakrecord", guid);
		if (d != null && !editable(d, a)) {
			return Xml.error("该记录已提交，不能修改");
		}
		if (guid.isEmpty() || pics(s, guid).isEmpty()) {
			return Xml.error("没有现场照片");
		}
		if (d == null) {
			d = new Seed.Section("leakrecord", guid);
			d.set("project", project);
			d.set("creator", a.loginId);
			d.set("step", DRAFT);
			s.records("leakrecord").add(0, d);
		}
		d.set("category", FoundationService.tag(xml, "CategoryGuid"));
		d.set("node", FoundationService.tag(xml, "NodeGuid"));
		for (String k : new String[] {"WorkDate", "BuildingNo", "Floor", "Axis", "Description"}) {
			d.set(Xml.key(k), FoundationService.tag(xml, k));
		}
		boolean submit = "true".equalsIgnoreCase(r.get("isSubmit"));
		if (submit) {
			oper(d, "质量员提交", a, "提交", "");
			d.set("step", SUBMITTED);
		}
		return Xml.text("OK", 0, "", submit ? "提交成功！" : "保存成功！");
	}

	/** DeleteLeakData?token&amp;guid: its creator deletes a record never submitted, with its pictures. */
	public static String deleteLeakData(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section d = s.record("leakrecord", r.get("guid"));
		if (d == null) {
			return Xml.error("未找到该渗漏记录");
		}
		if (!a.loginId.equals(d.get("creator", "")) || !d.all("oper").isEmpty()) {
			return Xml.error("已提交的记录不能删除");
		}
		for (Store.Upload up : pics(s, d.name)) {
			s.removeUpload(up);
		}
		s.records("leakrecord").remove(d);
		return Xml.text("OK", 0, "", "删除成功！");
	}

	/** DeleteLeakPic?token&amp;dataGuid&amp;guid: removes one picture of a record still being filled; PicInfoResult of the rest. */
	public static String deleteLeakPic(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section d = s.record("leakrecord", r.get("dataGuid"));
		if (d != null && !editable(d, a)) {
			return Xml.error("该记录已提交，不能删除照片");
		}
		Store.Upload pic = null;
		for (Store.Upload up : pics(s, r.get("dataGuid"))) {
			if (up.partName.equals(r.get("guid"))) {
				pic = up;
			}
		}
		if (pic == null) {
			return Xml.error("未找到该照片");
		}
		s.removeUpload(pic);
		return Xml.ok(picInfos(s, r, r.get("dataGuid"), new Xml()));
	}

	/** GetLeakPics?token&amp;guid: PicInfoResult, the record's pictures. */
	public static String getLeakPics(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		return Xml.ok(picInfos(s, r, r.get("guid"), new Xml()));
	}

	/**
	 * AuditLeakData?token&amp;guid&amp;conclusion&amp;opinion: the project's 监理工程师 audits a
	 * submitted record: 通过 closes it, anything else sends it back to 待整改; the step is logged.
	 */
	public static String auditLeakData(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section d = s.record("leakrecord", r.get("guid"));
		if (d == null) {
			return Xml.error("未找到该渗漏记录");
		}
		if (!AUDITOR.equals(role(s, a, d.get("project", "")))) {
			return Xml.error("您不是该工程的监理工程师，不能审核");
		}
		if (!SUBMITTED.equals(d.get("step", DRAFT))) {
			return Xml.error("该记录不在待审核状态");
		}
		String conclusion = r.get("conclusion");
		oper(d, "监理审核", a, conclusion, r.get("opinion"));
		d.set("step", "通过".equals(conclusion) ? PASSED : REFUSED);
		return Xml.text("OK", 0, "", "审核完成！");
	}

	/** One LeakData element as the account sees it: OptAct 1 (edit), 2 (audit) or 0 (show). */
	private static void leakData(Store s, Req r, Store.Account a, Seed.Section d, boolean manager, Xml x) {
		String step = d.get("step", DRAFT);
		String role = role(s, a, d.get("project", ""));
		int act = manager ? 0 : editable(d, a) && FILLER.equals(role) ? 1 : SUBMITTED.equals(step) && AUDITOR.equals(role) ? 2 : 0;
		Seed.Section node = s.record("leaknode", d.get("node", ""));
		x.open("LeakData").el("Guid", d.name).el("ProjectGuid", d.get("project", ""))
				.el("ProjectName", s.nameOf("leakproject", d.get("project", "")))
				.el("CategoryGuid", d.get("category", "")).el("CategoryName", s.nameOf("leakcategory", d.get("category", "")))
				.el("NodeGuid", d.get("node", "")).el("NodeName", s.nameOf("leaknode", d.get("node", "")))
				.el("WorkDate", d.get("workDate", "")).el("BuildingNo", d.get("buildingNo", "")).el("Floor", d.get("floor", ""))
				.el("Axis", d.get("axis", "")).el("Description", d.get("description", ""))
				.el("MetDescription", node == null ? "" : node.get("description", ""))
				.el("PicDescription", node == null ? "" : node.get("picDescription", ""))
				.el("StepName", step).el("RoleName", SUBMITTED.equals(step) ? AUDITOR : PASSED.equals(step) ? "" : FILLER)
				.el("OptTitle", act == 1 ? "编辑" : act == 2 ? "审核" : "查看").el("OptAct", act);
		picInfos(s, r, d.name, x.open("Pics")).close("Pics").open("Opers");
		for (String line : d.all("oper")) {
			String[] o = FoundationService.fields(line, 5);
			x.open("LeakOperInfo").el("StepName", o[0]).el("PersonName", o[1]).el("Conclusion", o[2]).el("Opinion", o[3])
					.el("SubmitTime", o[4]).close("LeakOperInfo");
		}
		x.close("Opers").close("LeakData");
	}

	/** Appends PicInfo elements: Guid = the file's MD5, UploadName = the phone's file, FileName / FileUrl = its address here. */
	private static Xml picInfos(Store s, Req r, String guid, Xml x) {
		for (Store.Upload up : pics(s, guid)) {
			String url = "http://" + r.host + "/Tmp/" + up.path;
			x.open("PicInfo").el("Guid", up.partName).el("UploadName", up.clientFileName).el("FileName", url)
					.el("FileUrl", url).close("PicInfo");
		}
		return x;
	}

	/**
	 * The uploads of a record. A seeded record's "pic" files (relative to the seed file) become
	 * uploads the first time its pictures are asked for.
	 */
	private static List<Store.Upload> pics(Store s, String guid) {
		Seed.Section d = s.record("leakrecord", guid);
		if (d != null && d.values.containsKey("pic")) {
			for (String file : d.values.remove("pic")) {
				try {
					s.addSeedPicture(file, guid);
				} catch (IOException e) {
					throw new IllegalStateException("seed picture " + file, e);
				}
			}
		}
		return s.uploadsOf(guid);
	}

	/** The account's role in a leak project, "" when it has none. */
	private static String role(Store s, Store.Account a, String projectGuid) {
		Seed.Section p = s.record("leakproject", projectGuid);
		return p == null ? "" : p.get("role." + a.loginId, "");
	}

	/** Whether the record is its creator's to fill still (a draft or sent back). */
	private static boolean editable(Seed.Section d, Store.Account a) {
		String step = d.get("step", DRAFT);
		return a.loginId.equals(d.get("creator", "")) && (DRAFT.equals(step) || REFUSED.equals(step));
	}

	/** An empty filter passes; otherwise it must equal one of the values. */
	private static boolean match(String filter, String... values) {
		if (filter.isEmpty()) {
			return true;
		}
		for (String v : values) {
			if (filter.equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** Logs a step of the record: an "oper" line by the account, now. */
	private static void oper(Seed.Section d, String step, Store.Account a, String conclusion, String opinion) {
		d.values.computeIfAbsent("oper", k -> new ArrayList<>())
				.add(String.join(" | ", step, a.fullName, conclusion, opinion.replace("|", "｜"), Store.now()));
	}
}
