// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Witness delivery (见证送样, menu 10260008): a witness finds a sample by its code (scan, chip) or in
 * the concrete list, adds it to the own delivery list, takes the photos at the lab and completes.
 * A [sample] record's delivery state: no "delivery" key = not in a list, 1 = in the list of the
 * account "deliveryBy" (待见证), 2 = delivered (已见证). Its lab is the [lab] record "laboratoryGuid".
 */
public final class DeliveryService {
	/** Rows per page of GetConcreteListEx. */
	static final int PAGE_SIZE = 10;
	private static final Pattern GUID = Pattern.compile("<Guid>([^<]*)</Guid>");

	private DeliveryService() {
	}

	/** ScanSampleResult?token&amp;appId&amp;code&amp;codeType: StringResult, Data = the sample's category (MatCate). */
	public static String scanSampleResult(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = byCode(s, r.get("code"));
		String refused = sample == null ? "未找到该标识对应的样品" : listed(sample);
		return refused != null ? Xml.error(refused) : Xml.text("OK", 0, "", sample.get("matCate", ""));
	}

	/** GetWitnessSampleDetail?token&amp;appId&amp;code: the sample of a code as one CollectionSample. */
	public static String getWitnessSampleDetail(Store s, Req r) {
		return detail(s, r, byCode(s, r.get("code")));
	}

	/** GetWitnessSampleDetailByGuid?token&amp;appId&amp;guid. */
	public static String getWitnessSampleDetailByGuid(Store s, Req r) {
		return detail(s, r, s.record("sample", r.get("guid")));
	}

	/** JzSampleSending?token&amp;appId&amp;guid&amp;isGuid: adds the sample (by guid, or by code when isGuid is 0) to the list. */
	public static String jzSampleSending(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = r.getInt("isGuid", 0) == 1 ? s.record("sample", r.get("guid")) : byCode(s, r.get("guid"));
		String refused = sample == null ? "未找到该样品" : listed(sample);
		if (refused != null) {
			return Xml.error(refused);
		}
		sample.set("delivery", "1");
		sample.set("deliveryBy", a.loginId);
		sample.set("createTime", Store.now());
		return Xml.text("OK", 0, "", "");
	}

	/** GetWitnessSampleList?token&amp;appId&amp;option: the account's samples in state option (1 待见证, 2 已见证). */
	public static String getWitnessSampleList(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section sample : s.records("sample")) {
			if (r.get("option").equals(sample.get("delivery", "")) && a.loginId.equals(sample.get("deliveryBy", ""))) {
				item(s, data, sample);
			}
		}
		return Xml.ok(data);
	}

	/** DeleteWitnessSample?token&amp;appId&amp;code(guid)&amp;codeType: takes a sample off the account's list. */
	public static String deleteWitnessSample(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = s.record("sample", r.get("code"));
		if (sample == null || !onList(sample, a)) {
			return Xml.error("该样品不在您的见证送样列表中");
		}
		sample.values.remove("delivery");
		sample.values.remove("deliveryBy");
		sample.values.remove("createTime");
		return Xml.text("OK", 0, "", "");
	}

	/**
	 * GetConcreteListEx?appId&amp;token&amp;keyWord&amp;codeType&amp;pageNum&amp;ver: concrete blocks
	 * (MatCate 混凝土...) of that code type in no delivery list, keyword in name, part, strength or code;
	 * Page = pageNum (from 0), Total = number of pages.
	 */
	public static String getConcreteListEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String kw = r.get("keyWord").trim();
		List<Seed.Section> found = new ArrayList<>();
		for (Seed.Section sample : s.records("sample")) {
			if (sample.get("matCate", "").contains("混凝土") && r.get("codeType").equals(sample.get("codeType", ""))
					&& sample.get("delivery", "").isEmpty() && (kw.isEmpty() || (sample.get("sampleName", "") + " "
					+ sample.get("projectPart", "") + " " + sample.get("strength", "") + " " + sample.get("code", "")).contains(kw))) {
				found.add(sample);
			}
		}
		int page = Math.max(0, r.getInt("pageNum", 0));
		Xml data = new Xml().el("Page", page).el("Total", Store.pages(found.size(), PAGE_SIZE)).open("Samples");
		for (Seed.Section sample : Store.page(found, page + 1, PAGE_SIZE)) {
			item(s, data, sample);
		}
		return Xml.ok(data.close("Samples"));
	}

	/** GetBaiduPointsEx?token&amp;appId&amp;code (a sample guid): the sample's lab with its fence points. */
	public static String getBaiduPointsEx(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = s.record("sample", r.get("code"));
		Seed.Section lab = sample == null ? null : s.record("lab", sample.get("laboratoryGuid", ""));
		if (lab == null) {
			return Xml.error(sample == null ? "未找到该样品" : "该样品未指定检测机构");
		}
		return Xml.ok(laboratory(new Xml(), lab));
	}

	/**
	 * JzSampleCompleted (POST token, appId, code = SampleTokenList XML, hasPosWarning, latitude,
	 * longitude, distance): the listed samples become delivered. Samples no longer on the account's
	 * list are named in Data (the app drops their photos); a position off the lab's fence (the app's
	 * hasPosWarning) is refused.
	 */
	public static String jzSampleCompleted(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		List<Seed.Section> samples = new ArrayList<>();
		StringBuilder gone = new StringBuilder();
		Matcher m = GUID.matcher(r.get("code"));
		while (m.find()) {
			Seed.Section sample = s.record("sample", m.group(1));
			if (sample != null && onList(sample, a)) {
				samples.add(sample);
			} else {
				gone.append(gone.length() > 0 ? "," : "").append(m.group(1));
			}
		}
		if (gone.length() > 0) {
			return Xml.text("样品已见证送样或已移出见证送样列表", -1, "", gone.toString());
		}
		if (samples.isEmpty()) {
			return Xml.error("没有要见证送样的样品");
		}
		if ("1".equals(r.get("hasPosWarning"))) {
			return Xml.error(String.format("送样位置偏离检测机构场所%s米，不能完成见证送样",
					(long) Math.ceil(Double.parseDouble(r.get("distance")))));
		}
		for (Seed.Section sample : samples) {
			sample.set("delivery", "2");
			sample.set("witnessDate", Store.now());
			sample.set("deliveryLatitude", r.get("latitude"));
			sample.set("deliveryLongitude", r.get("longitude"));
			sample.set("deliveryDistance", r.get("distance"));
		}
		return Xml.text("OK", 0, "", "");
	}

	/** The sample one of whose codes ("code", comma-separated) is the given one, or null. */
	static Seed.Section byCode(Store s, String code) {
		for (Seed.Section sample : s.records("sample")) {
			if (!code.isEmpty() && sample.list("code").contains(code)) {
				return sample;
			}
		}
		return null;
	}

	/** Why a sample can't be added: it is on a list already or delivered; null when it can. */
	private static String listed(Seed.Section sample) {
		switch (sample.get("delivery", "")) {
			case "1":
				return "该样品已在见证送样列表中";
			case "2":
				return "该样品已见证送样";
			default:
				return null;
		}
	}

	/** CollectionSample: Flag, SuperviseCodes/DataItem (Name = number, Code, Key = code type), ElementList/Element rows. */
	private static String detail(Store s, Req r, Seed.Section sample) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		if (sample == null) {
			return Xml.error("未找到该样品");
		}
		Xml data = SampleService.superviseCodes(new Xml().el("Flag", sample.get("delivery", "0")), sample).open("ElementList");
		String[][] rows = {{"样品名称", "sampleName"}, {"检测类别", "matCate"}, {"工程部位", "projectPart"},
				{"取样日期", "sampleDate"}, {"强度等级", "strength"}, {"养护条件", "maintain"}, {"龄期", "age"},
				{"检测单位", "testUnitName"}, {"送样截止时间", "deadline"}};
		for (String[] row : rows) {
			if (!sample.get(row[1], "").isEmpty()) {
				element(data, row[0], sample.get(row[1], ""));
			}
		}
		element(data, "检测机构", s.nameOf("lab", sample.get("laboratoryGuid", "")));
		return Xml.ok(data.close("ElementList"));
	}

	/** An ElementList row of a CollectionSample: Title and Name the title, and the value. */
	static Xml element(Xml data, String title, String value) {
		return data.open("Element").el("Title", title).el("Name", title).el("Value", value).close("Element");
	}

	/** A Laboratory element: the lab with its address, fence points and type. */
	static Xml laboratory(Xml data, Seed.Section lab) {
		return data.open("Laboratory").el("Guid", lab.name).el("Address", lab.get("address", ""))
				.el("Point", lab.get("point", "")).el("Type", lab.get("type", "")).close("Laboratory");
	}

	/** Whether the sample is on the account's delivery list (待见证). */
	private static boolean onList(Seed.Section sample, Store.Account a) {
		return "1".equals(sample.get("delivery", "")) && a.loginId.equals(sample.get("deliveryBy", ""));
	}

	/** One WitnessSample (WitnessSampleInfo) element. */
	private static void item(Store s, Xml data, Seed.Section sample) {
		data.open("WitnessSample").el("Code", sample.get("code", "")).el("Guid", sample.name)
				.el("CodeType", sample.get("codeType", "")).el("MatCate", sample.get("matCate", ""))
				.el("SampleName", sample.get("sampleName", "")).el("ProjectPart", sample.get("projectPart", ""))
				.el("WitnessDate", sample.get("witnessDate", "")).el("TestUnitGuid", sample.get("testUnitGuid", ""))
				.el("TestUnitName", sample.get("testUnitName", "")).el("Deadline", sample.get("deadline", ""))
				.el("OverdueDay", sample.get("overdueDay", "0")).el("IsOverdue", sample.get("isOverdue", "0"))
				.el("CreateTime", sample.get("createTime", "")).el("LaboratoryGuid", sample.get("laboratoryGuid", ""))
				.el("LaboratoryName", s.nameOf("lab", sample.get("laboratoryGuid", ""))).el("SampleDate", sample.get("sampleDate", ""))
				.el("Maintain", sample.get("maintain", "")).el("Age", sample.get("age", ""))
				.el("Strength", sample.get("strength", "")).close("WitnessSample");
	}
}
