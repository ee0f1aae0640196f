// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Spot (flight) inspection, FlightInspectionWebSvr (menu 10260011): an inspector's tasks
 * ([fjtask]), their detection types ([fjtype]: started types get "amount" components), the
 * components ([fjcomponent]: the form, the carbonation depths, and once the form is saved its
 * "measureCount" measuring areas) and
 * the measuring areas ([fjarea]: 16 rebound points with the values the app derives from them).
 * States: 0 waiting, 1 in progress, 2 done; a task is done ("completed = 1") once all of its
 * components are. Posted data is the app's XML (DetectType, DetectComponent, EquipDetect),
 * URL-encoded in GB2312 by the caller and once more by ProxyService.
 */
public final class FlightService {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int DONE = 2;

	private FlightService() {
	}

	/**
	 * GetDetectPersonTask?token&amp;completed&amp;keyWord&amp;pageIndex&amp;pageSize: the account's tasks
	 * ("persons" holds its loginId) in that state, the keyword in number, project, address or place.
	 * Pages count from 1 (an index below 1 is the first page); Remark = the number of pages.
	 */
	public static String getDetectPersonTask(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String key = r.get("keyWord").trim();
		List<Seed.Section> found = new ArrayList<>();
		for (Seed.Section t : s.records("fjtask")) {
			if (t.list("persons").contains(a.loginId) && t.getInt("completed", 0) == r.getInt("completed", 0)
					&& (key.isEmpty() || (t.get("number", "") + t.get("projectName", "") + t.get("projectAddress", "")
							+ t.get("location", "")).contains(key))) {
				found.add(t);
			}
		}
		int size = Math.max(1, r.getInt("pageSize", 10));
		Xml data = new Xml();
		for (Seed.Section t : Store.page(found, Math.max(1, r.getInt("pageIndex", 1)), size)) {
			data.open("FJPersonTask").el("Guid", t.name).el("TaskNumber", t.get("number", ""))
					.el("ProjectGuid", t.get("projectGuid", "")).el("ProjectName", t.get("projectName", ""))
					.el("ProjectAddress", t.get("projectAddress", "")).el("ContactPerson", t.get("contact", ""))
					.el("ContactPhoneNumber", t.get("phone", "")).el("InspectionLocation", t.get("location", ""))
					.el("EstimatedDate", t.get("date", "")).close("FJPersonTask");
		}
		return Xml.message("OK", 0, String.valueOf(Store.pages(found.size(), size)), data);
	}

	/** GetDetectTypeList?token&amp;taskGuid: the task's types as DetectType items. */
	public static String getDetectTypeList(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Xml data = new Xml();
		for (Seed.Section t : s.records("fjtype")) {
			if (t.get("task", "").equals(r.get("taskGuid"))) {
				data.open("DetectType").el("Guid", t.name).el("TaskGuid", t.get("task", "")).el("Number", t.get("number", ""))
						.el("IsBatch", t.get("isBatch", "0")).el("CurveCode", t.get("curveCode", ""))
						.el("CurveName", t.get("curveName", "")).el("PourDate", t.get("pourDate", ""))
						.el("DesignLevel", t.get("designLevel", "")).el("Amount", t.get("amount", "1"))
						.el("Kinetic", t.get("kinetic", "")).el("DetectState", t.get("state", "0")).close("DetectType");
			}
		}
		return Xml.ok(data);
	}

	/** AddDetectionType?token&amp;taskGuid: a new type (one component, not batch) of an open task; Data = its guid. */
	public static String addDetectionType(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section task = s.record("fjtask", r.get("taskGuid"));
		if (task == null) {
			return Xml.error("检测任务不存在");
		}
		if (task.getInt("completed", 0) == 1) {
			return Xml.error("检测任务已完成");
		}
		int seq = task.getInt("typeSeq", 0) + 1;
		task.set("typeSeq", String.valueOf(seq));
		Seed.Section type = new Seed.Section("fjtype", UUID.randomUUID().toString());
		type.set("task", task.name);
		type.set("number", task.get("number", "") + "-" + seq);
		type.set("isBatch", "0");
		type.set("amount", "1");
		type.set("state", "0");
		s.records("fjtype").add(type);
		return Xml.text("OK", 0, "", type.name);
	}

	/**
	 * UpdateDetectionType (POST data = DetectType): saves the type and starts it: it gets "amount"
	 * components (added or dropped at the end), whose pumping mode follows the curve. Data = the type's guid.
	 */
	public static String updateDetectionType(Store s, Req r) throws Exception {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Element posted = posted(r);
		Seed.Section type = s.record("fjtype", text(posted, "Guid"));
		if (type == null) {
			return Xml.error("检测类型不存在");
		}
		int amount = Integer.parseInt(text(posted, "Amount"));
		if (amount < 1) {
			return Xml.error("检测构件数必须大于0");
		}
		copy(posted, type, "IsBatch", "CurveCode", "CurveName", "PourDate", "DesignLevel", "Kinetic");
		type.set("amount", String.valueOf(amount));
		start(type);
		List<Seed.Section> comps = s.records("fjcomponent", "type", type.name);
		for (int i = comps.size(); i < amount; i++) {
			Seed.Section c = new Seed.Section("fjcomponent", UUID.randomUUID().toString());
			c.set("task", type.get("task", ""));
			c.set("type", type.name);
			c.set("number", type.get("number", "") + "-" + (i + 1));
			c.set("measureCount", "10");
			c.set("angle", "水平0°");
			c.set("state", "0");
			s.records("fjcomponent").add(c);
			comps.add(c);
		}
		while (comps.size() > amount) {
			remove(s, comps.remove(comps.size() - 1));
		}
		for (Seed.Section c : comps) {
			c.set("mode", type.get("curveName", "").contains("泵送") ? "泵送" : "非泵送");
		}
		return Xml.text("OK", 0, "", type.name);
	}

	/** DeleteDetectionType?token&amp;guid: drops the type with its components and areas. */
	public static String deleteDetectionType(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section type = s.record("fjtype", r.get("guid"));
		if (type == null) {
			return Xml.error("检测类型不存在");
		}
		for (Seed.Section c : s.records("fjcomponent", "type", type.name)) {
			remove(s, c);
		}
		s.records("fjtype").remove(type);
		return Xml.text("OK", 0, "", type.name);
	}

	/** GetMinValidComponentGuid?token&amp;taskTypeGuid: Data = the first component of the type not yet done. */
	public static String getMinValidComponentGuid(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		if (s.record("fjtype", r.get("taskTypeGuid")) == null) {
			return Xml.error("检测类型不存在");
		}
		for (Seed.Section c : s.records("fjcomponent", "type", r.get("taskTypeGuid"))) {
			if (c.getInt("state", 0) != DONE) {
				return Xml.text("OK", 0, "", c.name);
			}
		}
		return Xml.error("没有待检测的构件");
	}

	/** GetDetectComponentList?token&amp;taskTypeGuid&amp;keyWord: the type's components (keyword in number, name or position). */
	public static String getDetectComponentList(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		String key = r.get("keyWord").trim();
		Xml data = new Xml();
		for (Seed.Section c : s.records("fjcomponent", "type", r.get("taskTypeGuid"))) {
			if (key.isEmpty() || (c.get("number", "") + c.get("name", "") + c.get("position", "")).contains(key)) {
				component(s, data, c);
			}
		}
		return Xml.ok(data);
	}

	/** GetDetectComponent?token&amp;guid: the component with its measuring areas (Detects). */
	public static String getDetectComponent(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section c = s.record("fjcomponent", r.get("guid"));
		if (c == null) {
			return Xml.error("检测构件不存在");
		}
		Xml data = new Xml();
		component(s, data, c);
		return Xml.ok(data);
	}

	/**
	 * UpdateDetectComponent (POST data = DetectComponent): saves the form; the component gets
	 * "measureCount" areas and is in progress. Data = its guid.
	 */
	public static String updateDetectComponent(Store s, Req r) throws Exception {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Element posted = posted(r);
		Seed.Section c = s.record("fjcomponent", text(posted, "Guid"));
		if (c == null) {
			return Xml.error("检测构件不存在");
		}
		if (Integer.parseInt(text(posted, "MeasureCount")) < 1) {
			return Xml.error("测区数必须大于0");
		}
		copy(posted, c, "Name", "Position", "Environment1", "Environment2", "MeasureCount", "MeasureFace", "Angle", "Mode");
		start(c);
		areas(s, c);
		return Xml.text("OK", 0, "", c.name);
	}

	/**
	 * SaveDetectComponentDepth (POST data = DetectComponent): the three carbonation depths of each
	 * area and their average, and the component's maximum, minimum (DepthBad) and average depth.
	 */
	public static String saveDetectComponentDepth(Store s, Req r) throws Exception {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Element posted = posted(r);
		Seed.Section c = s.record("fjcomponent", text(posted, "Guid"));
		if (c == null) {
			return Xml.error("检测构件不存在");
		}
		copy(posted, c, "DepthMax", "DepthBad", "DepthAvg");
		for (Element e : elements(first(posted, "Detects"), "EquipDetect")) {
			Seed.Section area = s.record("fjarea", text(e, "Guid"));
			if (area != null && area.get("component", "").equals(c.name)) {
				copy(e, area, "DepthPoin1", "DepthPoin2", "DepthPoin3", "DepthAvg");
			}
		}
		return Xml.text("OK", 0, "", c.name);
	}

	/** CompletedDetectComponent?token&amp;guid: done once every area is done. */
	public static String completedDetectComponent(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section c = s.record("fjcomponent", r.get("guid"));
		if (c == null) {
			return Xml.error("检测构件不存在");
		}
		for (Seed.Section area : s.records("fjarea", "component", c.name)) {
			if (area.getInt("state", 0) != DONE) {
				return Xml.error("第" + area.get("num", "") + "测区未检测完成");
			}
		}
		c.set("state", String.valueOf(DONE));
		Seed.Section type = s.record("fjtype", c.get("type", ""));
		boolean all = true;
		for (Seed.Section o : s.records("fjcomponent", "type", c.get("type", ""))) {
			all &= o.getInt("state", 0) == DONE;
		}
		if (type != null && all) {
			type.set("state", String.valueOf(DONE));
		}
		return Xml.text("OK", 0, "", c.name);
	}

	/** CompletedDetectTask?token&amp;guid: done once it has types and all of their components are done. */
	public static String completedDetectTask(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section task = s.record("fjtask", r.get("guid"));
		if (task == null) {
			return Xml.error("检测任务不存在");
		}
		List<Seed.Section> types = s.records("fjtype", "task", task.name);
		if (types.isEmpty()) {
			return Xml.error("没有检测类型");
		}
		for (Seed.Section t : types) {
			List<Seed.Section> comps = s.records("fjcomponent", "type", t.name);
			if (comps.isEmpty()) {
				return Xml.error("检测类型" + t.get("number", "") + "未开始检测");
			}
			for (Seed.Section c : comps) {
				if (c.getInt("state", 0) != DONE) {
					return Xml.error("构件" + c.get("number", "") + "未检测完成");
				}
			}
		}
		task.set("completed", "1");
		return Xml.text("OK", 0, "", task.name);
	}

	/** GetEquipDetect?token&amp;guid&amp;componentGuid&amp;num: one measuring area, by guid or by component and number. */
	public static String getEquipDetect(Store s, Req r) {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Seed.Section area = r.get("guid").isEmpty() ? null : s.record("fjarea", r.get("guid"));
		for (Seed.Section a : s.records("fjarea", "component", r.get("componentGuid"))) {
			if (area == null && a.getInt("num", 0) == r.getInt("num", 0)) {
				area = a;
			}
		}
		if (area == null) {
			return Xml.error("测区不存在");
		}
		Xml data = new Xml();
		equip(s, data, area);
		return Xml.ok(data);
	}

	/**
	 * SaveEquipDetect (POST isDelete, completed, data = EquipDetect): the area's points (a deleted
	 * one with IsDelete 1) and derived values; done when completed is 1. Data = its guid.
	 */
	public static String saveEquipDetect(Store s, Req r) throws Exception {
		String err = check(s, r);
		if (err != null) {
			return err;
		}
		Element posted = posted(r);
		Seed.Section area = s.record("fjarea", text(posted, "Guid"));
		if (area == null) {
			return Xml.error("测区不存在");
		}
		List<String> points = new ArrayList<>();
		for (Element p : elements(first(posted, "Points"), "PointVal")) {
			points.add(text(p, "Num") + "|" + text(p, "Val") + "|" + text(p, "IsDelete"));
		}
		area.values.put("point", points);
		copy(posted, area, "EquipMax", "EquipMin", "EquipAvg", "Strength");
		area.set("state", "1".equals(r.get("completed")) ? String.valueOf(DONE) : "1");
		Seed.Section c = s.record("fjcomponent", area.get("component", ""));
		if (c != null) {
			start(c);
		}
		return Xml.text("OK", 0, "", area.name);
	}

	private static String check(Store s, Req r) {
		return s.byToken(r.get("token")) == null ? Xml.error(MenuService.NO_USER) : null;
	}

	/** A type or component that was waiting (0) is in progress (1); a later state stays. */
	private static void start(Seed.Section x) {
		x.set("state", String.valueOf(Math.max(1, x.getInt("state", 0))));
	}

	/** The posted element's children of these names into the record, under their keys (Xml.key). */
	private static void copy(Element posted, Seed.Section to, String... tags) {
		for (String tag : tags) {
			to.set(Xml.key(tag), text(posted, tag));
		}
	}

	/** Gives the component areas 1..measureCount (adding the missing ones, dropping the rest). */
	private static void areas(Store s, Seed.Section c) {
		int count = c.getInt("measureCount", 0);
		List<Seed.Section> have = s.records("fjarea", "component", c.name);
		for (Seed.Section a : have) {
			if (a.getInt("num", 0) > count) {
				s.records("fjarea").remove(a);
			}
		}
		for (int n = 1; n <= count; n++) {
			boolean found = false;
			for (Seed.Section a : have) {
				found |= a.getInt("num", 0) == n;
			}
			if (!found) {
				Seed.Section a = new Seed.Section("fjarea", UUID.randomUUID().toString());
				a.set("component", c.name);
				a.set("num", String.valueOf(n));
				a.set("state", "0");
				s.records("fjarea").add(a);
			}
		}
	}

	private static void remove(Store s, Seed.Section component) {
		s.records("fjarea").removeAll(s.records("fjarea", "component", component.name));
		s.records("fjcomponent").remove(component);
	}

	private static void component(Store s, Xml x, Seed.Section c) {
		x.open("DetectComponent").el("Guid", c.name).el("TaskGuid", c.get("task", "")).el("TaskTypeGuid", c.get("type", ""))
				.el("Number", c.get("number", "")).el("Name", c.get("name", "")).el("Position", c.get("position", ""))
				.el("Environment1", c.get("environment1", "")).el("Environment2", c.get("environment2", ""))
				.el("MeasureCount", c.get("measureCount", "0")).el("MeasureFace", c.get("measureFace", ""))
				.el("Angle", c.get("angle", "")).el("Mode", c.get("mode", "")).el("DepthMax", c.get("depthMax", "0"))
				.el("DepthBad", c.get("depthBad", "0")).el("DepthAvg", c.get("depthAvg", "0"))
				.el("DetectState", c.get("state", "0")).open("Detects");
		List<Seed.Section> areas = s.records("fjarea", "component", c.name);
		areas.sort((a, b) -> a.getInt("num", 0) - b.getInt("num", 0));
		for (Seed.Section a : areas) {
			equip(s, x, a);
		}
		x.close("Detects").close("DetectComponent");
	}

	/** An area as EquipDetect; curve and kinetic from its type, CompDepthAvg from its component. */
	private static void equip(Store s, Xml x, Seed.Section a) {
		Seed.Section c = s.record("fjcomponent", a.get("component", ""));
		Seed.Section t = c == null ? null : s.record("fjtype", c.get("type", ""));
		x.open("EquipDetect").el("Guid", a.name).el("TaskGuid", c == null ? "" : c.get("task", ""))
				.el("TaskTypeGuid", t == null ? "" : t.name).el("ComponentGuid", a.get("component", ""))
				.el("CurveCode", t == null ? "" : t.get("curveCode", "")).el("CurveName", t == null ? "" : t.get("curveName", ""))
				.el("Kinetic", t == null ? "" : t.get("kinetic", "")).el("CompDepthAvg", c == null ? "0" : c.get("depthAvg", "0"))
				.el("Num", a.get("num", "0"));
		x.values(a, "0", "EquipMax", "EquipMin", "EquipAvg", "DepthAvg", "DepthPoin1", "DepthPoin2", "DepthPoin3", "Strength")
				.el("DetectState", a.get("state", "0")).open("Points");
		for (String p : a.all("point")) {
			String[] v = p.split("\\|", -1);
			x.open("PointVal").el("Num", v[0].trim()).el("Val", v[1].trim()).el("IsDelete", v.length > 2 ? v[2].trim() : "0")
					.close("PointVal");
		}
		x.close("Points").close("EquipDetect");
	}

	/** The posted "data": the app's XML, URL-encoded in GB2312 before ProxyService encoded it again. */
	private static Element posted(Req r) throws Exception {
		String xml = Req.decode(r.get("data"), GB2312);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static Element first(Element parent, String tag) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> out = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				out.add((Element) n);
			}
		}
		return out;
	}

	/** A child element's text; DataPacket.WriteXMLValue writes a null string as "null", read as empty. */
	private static String text(Element parent, String tag) {
		Element e = first(parent, tag);
		String v = e == null ? "" : e.getTextContent().trim();
		return "null".equals(v) ? "" : v;
	}
}
