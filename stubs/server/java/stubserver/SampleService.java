// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Lab and witness sampling (MobileDeviceWebSvr): the projects with the
 * account's roles, the material categories, the sample forms (empty or filled, as {@code <Form>}),
 * add / edit / delete of samples, the sample lists, entry-acceptance records and suppliers, the
 * supervise codes (validate, bind, unbind, end binding, double QR binding), the photo state and
 * the witness (audit). Records: [project], [sample], [matcate], [sampleform], [supervisecode],
 * [entry], [supplier] (see the seed's comment), the [form]s of the Store.
 */
public final class SampleService {
	/** Role of the lab sampler and of the witness in a project (roles.LOGINID). */
	static final String SAMPLER = "试验员";
	static final String WITNESS = "见证员";
	/** Rows per page of the entry-acceptance and supplier lists. */
	static final int PICK_PAGE_SIZE = 3;
	private static final String NO_SAMPLE = "未找到样品信息";

	private SampleService() {
	}

	// ---- projects, categories, forms

	/**
	 * GetProjectInfoChild?token: the top-level projects where the account has a role (in it or in
	 * a sub-project), each with all its sub-projects; roles as |r1|r2|, Counts = samples to witness.
	 */
	public static String getProjectInfoChild(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section p : s.records("project")) {
			if (!p.get("parent", "").isEmpty()) {
				continue;
			}
			List<Seed.Section> children = s.records("project", "parent", p.name);
			boolean mine = !roles(p, a.loginId).isEmpty();
			int counts = 0;
			for (Seed.Section c : children) {
				mine |= !roles(c, a.loginId).isEmpty();
				counts += toWitness(s, c.name);
			}
			if (!mine) {
				continue;
			}
			data.open("BidProject").el("Code", p.name).el("Name", p.get("name", "")).el("Type", p.get("type", ""))
					.el("Roles", roleText(p, a.loginId)).el("BaiduPoint", p.get("baiduPoint", ""))
					.el("ProjectType", p.get("projectType", "")).el("Counts", counts).el("ChildCount", children.size())
					.open("BidProjects");
			for (Seed.Section c : children) {
				data.open("ChildBidProject").el("ChildCode", c.name).el("ChildName", c.get("name", ""))
						.el("ChildType", c.get("type", "")).el("ChildRoles", roleText(c, a.loginId))
						.el("ChildPoints", c.get("baiduPoint", "")).el("ChildProjectType", c.get("projectType", ""))
						.el("ChildCounts", toWitness(s, c.name)).close("ChildBidProject");
			}
			data.close("BidProjects").close("BidProject");
		}
		return Xml.ok(data);
	}

	/** GetMatCateInfoList?token: the category tree, MatCateInfo with Guid, Name, Code and Childs. */
	public static String getMatCateInfoList(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		matCates(s, "", data);
		return Xml.ok(data);
	}

	private static void matCates(Store s, String parent, Xml out) {
		for (Seed.Section m : s.records("matcate", "parent", parent)) {
			out.open("MatCateInfo").el("Guid", m.name).el("Name", m.get("name", "")).el("Code", m.get("code", ""))
					.open("Childs");
			matCates(s, m.name, out);
			out.close("Childs").close("MatCateInfo");
		}
	}

	/**
	 * GetEmptySampleInfo?appId&amp;token&amp;projectGuid&amp;sampleType&amp;loadXY&amp;loadMap&amp;loadBuild:
	 * the form of that sample type without values. Errors are plain text (not a Form).
	 */
	public static String getEmptySampleInfo(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return MenuService.NO_USER;
		}
		Seed.Section project = s.record("project", r.get("projectGuid"));
		if (project == null) {
			return "未找到工程信息";
		}
		Store.Form form = form(s, r.get("sampleType"));
		if (form == null) {
			return "未找到表单：" + r.get("sampleType");
		}
		return formDocument(s, form, project, null, r.getInt("loadXY", 0) == 1, r.getInt("loadMap", 0) == 1,
				r.getInt("loadBuild", 0) == 1, true);
	}

	/** GetSampleInfoByGuid?token&amp;sampleGuid&amp;scene&amp;loadXY&amp;loadMap&amp;loadBuild: the filled form. */
	public static String getSampleInfoByGuid(Store s, Req r) {
		return sampleForm(s, r, r.getInt("loadXY", 0) == 1, r.getInt("loadMap", 0) == 1, r.getInt("loadBuild", 0) == 1, true);
	}

	/**
	 * GetSampleInfo?token&amp;sampleGuid: the filled form with its fence, maps and buildings, for the
	 * views that only show it (MyFunction.getData reads an Ext as text), so without element Ext.
	 */
	public static String getSampleInfo(Store s, Req r) {
		return sampleForm(s, r, true, true, true, false);
	}

	private static String sampleForm(Store s, Req r, boolean xy, boolean map, boolean build, boolean elementExt) {
		if (s.byToken(r.get("token")) == null) {
			return MenuService.NO_USER;
		}
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		if (sample == null) {
			return NO_SAMPLE;
		}
		Store.Form form = form(s, sample.get("matCate", ""));
		if (form == null) {
			return "未找到表单：" + sample.get("matCate", "");
		}
		return formDocument(s, form, s.record("project", sample.get("projectGuid", "")), sample, xy, map, build, elementExt);
	}

	/**
	 * The {@code <Form>} FormInfo reads (it must start with "&lt;Form&gt;"): the form's elements
	 * (options, ext attributes), the sample's values under XMLData inside {@code <样品>} (so the
	 * streaming MyFunction parser reads them too), the project's fence as Ext, maps and buildings.
	 */
	private static String formDocument(Store s, Store.Form form, Seed.Section project, Seed.Section sample,
			boolean xy, boolean map, boolean build, boolean elementExt) {
		List<Field> values = sample == null ? new ArrayList<>() : fields(sample.get("data", ""));
		Xml x = new Xml().open("Form").el("Guid", sample == null ? "" : sample.name).el("FId", form.fid)
				.el("Title", form.title).el("Name", form.name).el("Ver", form.ver)
				.el("Ext", xy && project != null ? project.get("baiduPoint", "") : "").el("CurrTime", Store.now())
				.el("ProjectGuid", project == null ? "" : project.name).el("State", sample == null ? "" : sample.get("state", ""));
		if (map) {
			maps(s, form.fid, x);
		}
		elements(s, form, values, x.open("Elements"), elementExt).close("Elements");
		StringBuilder out = new StringBuilder(x.toString()).append("<XMLData><样品>");
		for (Field f : values) {
			out.append('<').append(f.name);
			for (Map.Entry<String, String> a : f.attrs.entrySet()) {
				out.append(' ').append(a.getKey()).append("=\"").append(Xml.esc(a.getValue()).replace("\"", "&#34;")).append('"');
			}
			out.append('>').append(Xml.esc(f.text)).append("</").append(f.name).append('>');
		}
		out.append("</样品></XMLData>");
		Xml tail = new Xml();
		if (build && project != null) {
			tail.open("Builds");
			for (String b : project.all("build")) {
				String[] p = Store.split(b, "|", 5);
				tail.open("BuildInfo").el("Guid", p[0]).el("Num", p[1]).el("Name", p[2]).el("UpLayer", p[3])
						.el("DownLayer", p[4]).close("BuildInfo");
			}
			tail.close("Builds");
		}
		return out.append(tail.close("Form")).toString();
	}

	/** The form's Element rows with the sample's values: Value, Options and the Ext of UseExtType. */
	private static Xml elements(Store s, Store.Form form, List<Field> values, Xml x, boolean withExt) {
		Seed.Section extra = withExt ? s.record("sampleform", form.fid) : null;
		for (Store.Element e : form.elements) {
			Field v = find(values, e.name);
			x.open("Element").el("Guid", form.fid + "-" + e.eid).el("EId", e.eid).el("Title", e.title).el("Name", e.name)
					.el("Type", e.type).el("Desc", e.desc).el("Splitchar", e.splitchar).el("Value", v == null ? "" : v.text);
			if (!e.options.isEmpty()) {
				x.open("Options");
				int i = 0;
				for (String[] o : e.options) {
					x.open("Option").el("Guid", form.fid + "-" + e.eid + "-" + (++i)).el("Name", o[0]).el("Fkey", o[1])
							.el("OrderId", i).close("Option");
				}
				x.close("Options");
			}
			String ext = extra == null ? "" : extra.get("ext." + e.name, "");
			if (!ext.isEmpty()) {
				String[] p = Store.split(ext, "|", 2);
				x.open("Ext").el("Name", p[0]).open("Attrs");
				for (String attr : p[1].split(",")) {
					String value = v == null ? null : v.attrs.get(attr.trim());
					x.open("ExtItem").el("Name", attr.trim()).el("Value", value == null ? "" : value).el("Domain", "")
							.close("ExtItem");
				}
				x.close("Attrs").close("Ext");
			}
			x.close("Element");
		}
		return x;
	}

	/** The [sampleform] maps of a sample type as FieldMap rows in Maps. */
	private static void maps(Store s, String sampleType, Xml x) {
		Seed.Section extra = s.record("sampleform", sampleType);
		x.open("Maps");
		if (extra != null) {
			for (String m : extra.all("map")) {
				String[] p = Store.split(m, "|", 4);
				x.open("FieldMap").el("FieldTitle", p[2]).el("FieldName", p[0]).el("XmlNodeName", p[1])
						.el("Visibility", p[3]).close("FieldMap");
			}
		}
		x.close("Maps");
	}

	// ---- lab sampling: add, edit, delete, list

	/**
	 * AddSampleInfo (POST token, appId, projectTenderGuid, type, formId, version, data): data and
	 * formId come GB2312-encoded inside the form encoding. A 试验员 of the project adds a sample in
	 * state 1. Empty reply = success (parseMessage), otherwise the text.
	 */
	public static String addSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return MenuService.NO_USER;
		}
		Seed.Section project = s.record("project", r.get("projectTenderGuid"));
		if (project == null) {
			return "未找到工程信息";
		}
		if (!roles(project, a.loginId).contains(SAMPLER)) {
			return "您不是此工程的试验员！";
		}
		String formId = gb2312(r.get("formId"));
		if (form(s, formId) == null) {
			return "未找到表单：" + formId;
		}
		String data = gb2312(r.get("data"));
		List<Field> values = fields(data);
		if (values == null) {
			return "样品数据格式错误";
		}
		Seed.Section sample = new Seed.Section("sample", UUID.randomUUID().toString());
		String prefix = "YP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-";
		int n = 1;
		for (Seed.Section other : s.records("sample")) {
			if (other.get("number", "").startsWith(prefix)) {
				n++;
			}
		}
		sample.set("projectGuid", project.name);
		sample.set("matCate", formId);
		sample.set("number", prefix + String.format("%03d", n));
		sample.set("state", "1");
		sample.set("createOper", a.fullName);
		sample.set("creator", a.loginId);
		sample.set("createDate", Store.now());
		sample.set("flag", "0");
		setData(sample, data, values);
		s.records("sample").add(sample);
		StubServer.log("sample " + sample.name + " added by " + a.loginId);
		return "";
	}

	/** EditSampleInfo (POST token, sampleGuid, data): the sampler's own sample, while in state 1. */
	public static String editSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = ownSample(a, sample, "修改");
		if (err != null) {
			return err;
		}
		String data = gb2312(r.get("data"));
		List<Field> values = fields(data);
		if (values == null) {
			return "样品数据格式错误";
		}
		setData(sample, data, values);
		return "";
	}

	/** DeleteSampleInfo?token&amp;sampleGuid: as EditSampleInfo; the reply is plain text, empty = done. */
	public static String deleteSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = ownSample(a, sample, "删除");
		if (err != null) {
			return err;
		}
		s.records("sample").remove(sample);
		return "";
	}

	private static String ownSample(Store.Account a, Seed.Section sample, String action) {
		if (a == null) {
			return MenuService.NO_USER;
		}
		if (sample == null) {
			return NO_SAMPLE;
		}
		if (!a.loginId.equals(sample.get("creator", ""))) {
			return "只能" + action + "本人的取样记录";
		}
		if (!"1".equals(sample.get("state", ""))) {
			return "样品已绑定监管码，不能" + action;
		}
		return null;
	}

	/**
	 * GetSampleInfoListEx?token&amp;projectTenderGuid&amp;opt&amp;pageIndex&amp;pageSize&amp;ver: the
	 * project's samples, newest first; opt 0 all, 1 to witness (states 1-3), 2 witnessed (4 on).
	 * pageIndex counts from 0 ("null" = 0); Remark = the number of pages.
	 */
	public static String getSampleInfoListEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		int opt = r.getInt("opt", 0);
		List<Seed.Section> list = new ArrayList<>();
		for (Seed.Section sample : s.records("sample")) {
			int state = sample.getInt("state", 0);
			if (sample.get("projectGuid", "").equals(r.get("projectTenderGuid"))
					&& (opt == 0 || (opt == 1 && state >= 1 && state <= 3) || (opt == 2 && state >= 4))) {
				list.add(sample);
			}
		}
		list.sort((x, y) -> y.get("createDate", "").compareTo(x.get("createDate", "")));
		int size = Math.max(1, r.getInt("pageSize", 10));
		Xml data = new Xml();
		for (Seed.Section sample : Store.page(list, Math.max(0, r.getInt("pageIndex", 0)) + 1, size)) {
			data.open("SampleSummary").el("Guid", sample.name).el("Name", sample.get("matCate", ""))
					.el("Number", sample.get("number", "")).el("ProjectPart", "工程部位@split@" + sample.get("projectPart", ""))
					.el("CreateDate", sample.get("createDate", "")).el("CreateOper", sample.get("createOper", ""))
					.el("Witness", sample.get("witness", "")).el("WitnessDate", sample.get("witnessTime", ""))
					.el("State", sample.get("state", "")).el("Maintain", sample.get("maintain", ""))
					.el("Age", sample.get("age", "")).el("Strength", sample.get("strength", ""))
					.el("Flag", sample.get("flag", "0")).el("ProjectGuid", sample.get("projectGuid", ""))
					.close("SampleSummary");
		}
		return Xml.message("OK", 0, String.valueOf(Store.pages(list.size(), size)), data);
	}

	// ---- entry material and supplier pickers

	/**
	 * GetEntryAcceptanceListEx?appId&amp;token&amp;projectGuid&amp;sampleType&amp;startDate&amp;endDate&amp;pch&amp;pageNum:
	 * the project's records of the sample type entered between the dates (yyyy-M-d) whose batch
	 * number contains pch; pages of PICK_PAGE_SIZE from 1 (0 = the first), with the type's maps.
	 */
	public static String getEntryAcceptanceListEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Date from = date(r.get("startDate"));
		Date to = date(r.get("endDate"));
		String pch = "null".equals(r.get("pch")) ? "" : r.get("pch");
		List<Seed.Section> list = new ArrayList<>();
		for (Seed.Section e : s.records("entry")) {
			Date entered = date(e.get("entryDate", ""));
			if (e.get("projectGuid", "").equals(r.get("projectGuid")) && e.get("matCate", "").equals(r.get("sampleType"))
					&& (from == null || (entered != null && !entered.before(from)))
					&& (to == null || (entered != null && !entered.after(to))) && e.get("batNum", "").contains(pch)) {
				list.add(e);
			}
		}
		int total = pickTotal(list.size());
		int page = pickPage(r, total);
		Xml data = new Xml().el("Page", page).el("Total", total);
		maps(s, r.get("sampleType"), data);
		data.open("Materials");
		for (Seed.Section e : Store.page(list, page, PICK_PAGE_SIZE)) {
			data.open("EntryMaterial").el("Guid", e.name).values(e, "", "Name", "Supplier", "SplyGuid", "MatCate", "Specs", "Amount",
					"Unit", "CheckType", "EntryDate", "BatNum", "Grade").close("EntryMaterial");
		}
		return Xml.ok(data.close("Materials"));
	}

	/**
	 * GetSupplierList?appId&amp;token&amp;projectGuid&amp;sampleType&amp;keyWord&amp;pageNum: the
	 * suppliers of the sample type whose name contains the keyword, PICK_PAGE_SIZE to a page from 1;
	 * every MatSupplier carries Page and Total.
	 */
	public static String getSupplierList(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		List<Seed.Section> list = new ArrayList<>();
		for (Seed.Section sp : s.records("supplier")) {
			List<String> types = sp.list("matCate");
			if ((types.isEmpty() || types.contains(r.get("sampleType"))) && sp.get("name", "").contains(r.get("keyWord"))) {
				list.add(sp);
			}
		}
		int total = pickTotal(list.size());
		int page = pickPage(r, total);
		Xml data = new Xml();
		for (Seed.Section sp : Store.page(list, page, PICK_PAGE_SIZE)) {
			data.open("MatSupplier").el("Guid", sp.name).el("Name", sp.get("name", "")).el("Page", page).el("Total", total)
					.close("MatSupplier");
		}
		return Xml.ok(data);
	}

	/** The pages of a picker list: at least 1. */
	private static int pickTotal(int rows) {
		return Math.max(1, Store.pages(rows, PICK_PAGE_SIZE));
	}

	/** The picker page asked for (pageNum from 1), within 1..total. */
	private static int pickPage(Req r, int total) {
		return Math.min(total, Math.max(1, r.getInt("pageNum", 1)));
	}

	// ---- witness sampling: state, codes, photos, witness

	/** GetProjectState?token&amp;appId&amp;sampleGuid: OK with the state, or the project's stop text. */
	public static String getProjectState(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		if (sample == null) {
			return Xml.error(NO_SAMPLE);
		}
		Seed.Section project = s.record("project", sample.get("projectGuid", ""));
		if (project == null) {
			return Xml.error("未找到工程信息");
		}
		String stop = project.get("stop", "");
		return stop.isEmpty() ? Xml.text("OK", 0, "", "在建") : Xml.error(stop);
	}

	/**
	 * ValidSuperviseCodeEx?token&amp;ProjectGuid&amp;FringeCode&amp;ver: plain text, 0 valid,
	 * 1 already bound to a sample, 2 unknown, 3 of another project, 4 expired.
	 */
	public static String validSuperviseCodeEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return MenuService.NO_USER;
		}
		return String.valueOf(check(s, r.get("FringeCode"), r.get("ProjectGuid")));
	}

	/**
	 * BindSuperviseCodeEx (POST token, sampleGuid, FringeCode = codes joined by |, codeType,
	 * data; all but sampleGuid GB2312-encoded inside the form encoding): the witness binds as many
	 * valid codes as the sample's 数量 and the sample goes to state 2.
	 */
	public static String bindSuperviseCodeEx(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = witnessSample(s, a, sample, 1);
		if (err != null) {
			return err;
		}
		List<String> codes = new ArrayList<>();
		for (String c : gb2312(r.get("FringeCode")).split("\\|")) {
			if (!c.trim().isEmpty()) {
				codes.add(c.trim());
			}
		}
		String data = gb2312(r.get("data"));
		List<Field> values = fields(data);
		if (values == null) {
			return "样品数据格式错误";
		}
		Field number = find(values, "数量");
		if (codes.size() != (number == null ? 1 : Req.parseInt(number.text, 1))) {
			return "监管码数量与样品数量不符";
		}
		for (String c : codes) {
			int answer = check(s, c, sample.get("projectGuid", ""));
			if (answer != 0) {
				return "监管码" + c + codeText(answer);
			}
		}
		sample.set("code", String.join(",", codes));
		sample.set("codeType", gb2312(r.get("codeType")));
		setData(sample, data, values);
		sample.set("state", "2");
		return "";
	}

	/**
	 * GetSampleDetailEx?appId&amp;token&amp;sampleGuid&amp;codeType&amp;ver: CollectionSample with Flag,
	 * the bound codes (DataItem: Name = its number, Code, Key = code type) and the filled elements.
	 */
	public static String getSampleDetailEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		if (sample == null) {
			return Xml.error(NO_SAMPLE);
		}
		Xml data = superviseCodes(new Xml().el("Flag", sample.get("flag", "0")), sample).open("ElementList");
		Store.Form form = form(s, sample.get("matCate", ""));
		if (form != null) {
			elements(s, form, fields(sample.get("data", "")), data, true);
		}
		return Xml.ok(data.close("ElementList"));
	}

	/** SuperviseCodes of a CollectionSample: a DataItem per bound code (Name = its number, Code, Key = code type). */
	static Xml superviseCodes(Xml data, Seed.Section sample) {
		data.open("SuperviseCodes");
		int i = 0;
		for (String c : sample.list("code")) {
			data.open("DataItem").el("Name", ++i).el("Code", c).el("Key", sample.get("codeType", "")).close("DataItem");
		}
		return data.close("SuperviseCodes");
	}

	/** UnBindSuperviseCode?token&amp;sampleGuid&amp;fringeCode&amp;ver: removes a code before the witness. */
	public static String unBindSuperviseCode(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = witnessSample(s, a, sample, 2);
		if (err != null) {
			return err;
		}
		List<String> codes = sample.list("code");
		if (!codes.remove(r.get("fringeCode"))) {
			return "监管码" + r.get("fringeCode") + "未绑定此样品";
		}
		sample.set("code", String.join(",", codes));
		sample.set("state", "1");
		return "";
	}

	/**
	 * EndBindSuperviseCodeEx (POST token, sampleGuid, codeType, num, data; codeType and data
	 * GB2312-encoded inside the form encoding): the codes another device bound (multi-medium, chip)
	 * must number at least num; then the sample takes the data and goes to state 2.
	 */
	public static String endBindSuperviseCodeEx(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = witnessSample(s, a, sample, 1);
		if (err != null) {
			return err;
		}
		int bound = sample.list("code").size();
		int num = r.getInt("num", 1);
		if (bound < num) {
			return "已绑定监管码" + bound + "个，少于样品数量" + num + "个";
		}
		String data = gb2312(r.get("data"));
		List<Field> values = fields(data);
		if (values == null) {
			return "样品数据格式错误";
		}
		sample.set("codeType", gb2312(r.get("codeType")));
		setData(sample, data, values);
		sample.set("state", "2");
		return "";
	}

	/**
	 * DoubleBindSuperviseCode?token&amp;sampleGuid&amp;FringeCode&amp;num: binds one double-QR code;
	 * 绑定成功 while fewer than num are bound, 绑定完成 (state 2) with the last one.
	 */
	public static String doubleBindSuperviseCode(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = witnessSample(s, a, sample, 1);
		if (err != null) {
			return err;
		}
		String code = r.get("FringeCode");
		int answer = check(s, code, sample.get("projectGuid", ""));
		if (answer != 0) {
			return "监管码" + code + codeText(answer);
		}
		List<String> codes = sample.list("code");
		codes.add(code);
		sample.set("code", String.join(",", codes));
		sample.set("codeType", "双二维码标识");
		if (codes.size() < r.getInt("num", 1)) {
			return "绑定成功";
		}
		sample.set("state", "2");
		return "绑定完成";
	}

	/**
	 * UpdateSampleAuditStatus?token&amp;sampleGuid&amp;matType&amp;completed&amp;ver: a photo or video of
	 * the sample reached the picture server; a bound sample becomes photographed (state 3).
	 * Plain text, empty = done.
	 */
	public static String updateSampleAuditStatus(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return MenuService.NO_USER;
		}
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		if (sample == null) {
			return NO_SAMPLE;
		}
		sample.set("photos", String.valueOf(sample.getInt("photos", 0) + 1));
		if ("2".equals(sample.get("state", ""))) {
			sample.set("state", "3");
		}
		return "";
	}

	/**
	 * AuditSampleInfo (POST token, sampleGuid, hasPosWarning, latitude, longitude, overtime,
	 * distance, dt): the witness of a photographed sample, refused outside the project's fence
	 * (hasPosWarning 1 or a distance over the Tip's jzqyjl metres) or later than jzqysj hours after
	 * sampling. Empty reply = witnessed (state 4).
	 */
	public static String auditSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		Seed.Section sample = s.record("sample", r.get("sampleGuid"));
		String err = audit(s, a, sample);
		if (err != null) {
			return err;
		}
		double distance = parseDouble(r.get("distance"));
		int limit = Req.parseInt(s.tips.getOrDefault("jzqyjl", "1500"), 1500);
		if ("1".equals(r.get("hasPosWarning")) || Math.ceil(distance) > limit) {
			return "见证取样位置偏离工程" + (int) Math.ceil(distance) + "米，超出" + limit + "米的范围，不能见证";
		}
		int hours = Req.parseInt(s.tips.getOrDefault("jzqysj", "24"), 24);
		if (parseDouble(r.get("overtime")) > hours) {
			return "距取样时间已超过" + hours + "小时，不能见证";
		}
		sample.set("latitude", r.get("latitude"));
		sample.set("longitude", r.get("longitude"));
		sample.set("distance", r.get("distance"));
		sample.set("overtime", r.get("overtime"));
		sample.set("hasPosWarning", r.get("hasPosWarning"));
		witnessed(sample, a, r.get("dt").isEmpty() ? Store.now() : r.get("dt"));
		return "";
	}

	/** BatchAuditSampleInfo (POST token, sampleGuid = guids joined by |): witnesses them all or none. */
	public static String batchAuditSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		List<Seed.Section> samples = new ArrayList<>();
		for (String guid : r.get("sampleGuid").split("\\|")) {
			Seed.Section sample = s.record("sample", guid.trim());
			String err = audit(s, a, sample);
			if (err != null) {
				return sample == null ? err : "样品" + sample.get("number", "") + err;
			}
			samples.add(sample);
		}
		for (Seed.Section sample : samples) {
			witnessed(sample, a, Store.now());
		}
		return "";
	}

	private static String audit(Store s, Store.Account a, Seed.Section sample) {
		String err = witnessSample(s, a, sample, 4);
		if (err != null) {
			return err;
		}
		return "3".equals(sample.get("state", "")) ? null : "未完成见证拍照，不能见证";
	}

	private static void witnessed(Seed.Section sample, Store.Account a, String time) {
		sample.set("witness", a.fullName);
		sample.set("witnessTime", time);
		sample.set("state", "4");
		StubServer.log("sample " + sample.name + " witnessed by " + a.loginId);
	}

	/** Null when the account is a 见证员 of the sample's project and the sample's state is below maxState. */
	private static String witnessSample(Store s, Store.Account a, Seed.Section sample, int maxState) {
		if (a == null) {
			return MenuService.NO_USER;
		}
		if (sample == null) {
			return NO_SAMPLE;
		}
		Seed.Section project = s.record("project", sample.get("projectGuid", ""));
		if (project == null || !roles(project, a.loginId).contains(WITNESS)) {
			return "您不是此工程的见证员！";
		}
		int state = sample.getInt("state", 0);
		if (state > maxState) {
			return state >= 4 ? "样品已见证" : state == 3 ? "样品已见证拍照" : "样品已绑定监管码";
		}
		return null;
	}

	/** 1 bound to a sample, 2 unknown, 3 of another project, 4 expired, 0 valid. */
	private static int check(Store s, String code, String projectGuid) {
		if (DeliveryService.byCode(s, code) != null) {
			return 1;
		}
		Seed.Section sec = s.record("supervisecode", code);
		if (sec == null) {
			return 2;
		}
		if (!sec.get("projectGuid", "").equals(projectGuid)) {
			return 3;
		}
		return sec.get("expires", "9999-12-31").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? 4 : 0;
	}

	private static String codeText(int answer) {
		switch (answer) {
			case 1:
				return "已被使用";
			case 2:
				return "不存在";
			case 3:
				return "与当前工程信息不匹配";
			default:
				return "已超过时效";
		}
	}

	// ---- helpers

	/** One element of a posted {@code <样品>} document: name, attributes, text. */
	private static final class Field {
		String name;
		String text;
		final Map<String, String> attrs = new LinkedHashMap<>();
	}

	/** The elements of a {@code <样品>} document in order, or null when it is not such a document. */
	private static List<Field> fields(String data) {
		List<Field> out = new ArrayList<>();
		if (data.isEmpty()) {
			return out;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(data))).getDocumentElement();
			if (!"样品".equals(root.getTagName())) {
				return null;
			}
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Field f = new Field();
					f.name = ((Element) n).getTagName();
					f.text = n.getTextContent();
					NamedNodeMap attrs = n.getAttributes();
					for (int i = 0; i < attrs.getLength(); i++) {
						f.attrs.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
					}
					out.add(f);
				}
			}
			return out;
		} catch (Exception e) {
			return null;
		}
	}

	private static Field find(List<Field> fields, String name) {
		for (Field f : fields) {
			if (f.name.equals(name)) {
				return f;
			}
		}
		return null;
	}

	/** Stores the document and the sample keys read from its fields. */
	private static void setData(Seed.Section sample, String data, List<Field> values) {
		sample.set("data", data);
		String[][] keys = {{"sampleName", "样品名称"}, {"sampleDate", "取样日期"}, {"projectPart", "工程部位"},
				{"maintain", "养护条件"}, {"age", "要求龄期"}, {"strength", "强度等级"}};
		for (String[] k : keys) {
			Field f = find(values, k[1]);
			if (f != null) {
				sample.set(k[0], f.text);
			}
		}
	}

	/**
	 * A value the caller URL-encoded as GB2312 before the form encoding (ProxyService's
	 * getRequestData) encoded it again; the request has undone the outer encoding.
	 */
	static String gb2312(String value) {
		return Req.decode(value, Charset.forName("GB2312"));
	}

	static Store.Form form(Store s, String fid) {
		for (Store.Form f : s.forms) {
			if (f.fid.equals(fid)) {
				return f;
			}
		}
		return null;
	}

	static List<String> roles(Seed.Section project, String loginId) {
		return project.list("roles." + loginId);
	}

	private static String roleText(Seed.Section project, String loginId) {
		List<String> roles = roles(project, loginId);
		return roles.isEmpty() ? "" : "|" + String.join("|", roles) + "|";
	}

	private static int toWitness(Store s, String projectGuid) {
		int n = 0;
		for (Seed.Section sample : s.records("sample")) {
			int state = sample.getInt("state", 0);
			if (sample.get("projectGuid", "").equals(projectGuid) && state >= 1 && state <= 3) {
				n++;
			}
		}
		return n;
	}

	private static Date date(String text) {
		if (text.isEmpty() || "null".equals(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static double parseDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
