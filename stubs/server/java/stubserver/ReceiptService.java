// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Sample receipt at the lab (样品管理, menu 10260006), commission registration (委托登记, 10260007)
 * and the samples waiting to be received (待收样管理, 10260010). A [sample] delivered to a lab
 * (DeliveryService's delivery = 2, on witnessDate) waits there for receipt; the lab's staff ([lab] key
 * "staff", loginIds) receive it code by code (ScanSampleInfo adds a "receipt" line per code:
 * code | time | latitude | longitude | gPSType | gPSAddress; a sample without codes is received by
 * its guid) until receiptDate is set; registering the commission sets registerDate and commission.
 */
public final class ReceiptService {
	/** Rows per page of GetProjectList and GetSampleListEx. */
	static final int PAGE_SIZE = 5;
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("y-M-d");

	private ReceiptService() {
	}

	/**
	 * CheckScanSampleInfo?token&amp;appId&amp;code&amp;compareCode&amp;codeType: a scanned code may be
	 * received when it names a sample delivered to one of the account's labs, not received yet,
	 * and (with a compareCode chosen from the list) the same sample.
	 */
	public static String checkScanSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = DeliveryService.byCode(s, r.get("code"));
		if (sample == null) {
			return Xml.error("未找到该标识对应的样品");
		}
		String compare = r.get("compareCode");
		if (!compare.isEmpty() && !compare.equals(sample.name) && !sample.list("code").contains(compare)) {
			return Xml.error("扫描的标识与所选样品不符");
		}
		String refused = receivable(s, a, sample);
		if (refused == null && received(sample).contains(r.get("code"))) {
			refused = "该标识已收样";
		}
		return refused != null ? Xml.error(refused) : Xml.text("OK", 0, "", "");
	}

	/** GetSampleFullInfo?token&amp;appId&amp;superviseCode (a code, or the guid of a sample without codes). */
	public static String getSampleFullInfo(Store s, Req r) {
		return fullInfo(s, r, r.get("superviseCode"));
	}

	/** GetSampleFullInfoByCode?token&amp;appId&amp;code: as GetSampleFullInfo. */
	public static String getSampleFullInfoByCode(Store s, Req r) {
		return fullInfo(s, r, r.get("code"));
	}

	private static String fullInfo(Store s, Req r, String code) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = find(s, code);
		return sample == null ? Xml.error("未找到该样品") : Xml.ok(collection(s, sample, new Xml()));
	}

	/** GetLaboratoryAdress?token&amp;appId: the labs where the account receives samples, with their fences. */
	public static String getLaboratoryAdress(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section lab : s.records("lab")) {
			if (lab.list("staff").contains(a.loginId)) {
				DeliveryService.laboratory(data, lab);
			}
		}
		return Xml.ok(data);
	}

	/**
	 * ScanSampleInfo?token&amp;appId&amp;superviseCode&amp;latitude&amp;longitude&amp;gPSAddress&amp;gPSType:
	 * receives the code (a guid: the sample's codes not received yet, or the sample itself when it
	 * has none) with the position; the last one makes the sample received.
	 */
	public static String scanSampleInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String code = r.get("superviseCode");
		Seed.Section sample = find(s, code);
		if (sample == null) {
			return Xml.error("未找到该样品");
		}
		String refused = receivable(s, a, sample);
		if (refused != null) {
			return Xml.error(refused);
		}
		List<String> codes = code.equals(sample.name) ? units(sample) : List.of(code);
		List<String> done = received(sample);
		String time = Store.now();
		for (String c : codes) {
			if (!done.contains(c)) {
				sample.values.computeIfAbsent("receipt", k -> new ArrayList<>()).add(String.join(" | ", c, time,
						r.get("latitude"), r.get("longitude"), r.get("gPSType"), r.get("gPSAddress")));
			}
		}
		if (received(sample).containsAll(units(sample))) {
			sample.set("receiptDate", time);
			sample.set("receiptBy", a.loginId);
		}
		return Xml.text("OK", 0, "", "");
	}

	/** GetWaitSampleInfo?token&amp;appId&amp;ymd&amp;count: per day, the samples waiting for receipt. */
	public static String getWaitSampleInfo(Store s, Req r) {
		return days(s, r, ReceiptService::waiting, "witnessDate");
	}

	/** GetWaitProjectSample?token&amp;appId&amp;ymd: the samples waiting for receipt delivered that day. */
	public static String getWaitProjectSample(Store s, Req r) {
		return samplesOfDay(s, r, ReceiptService::waiting, "witnessDate");
	}

	/** GetWaitSampleInfo1: per day, received samples without a commission registration. */
	public static String getWaitSampleInfo1(Store s, Req r) {
		return days(s, r, ReceiptService::unregistered, "receiptDate");
	}

	/** GetWaitProjectSample1: the received samples of that day without a commission registration. */
	public static String getWaitProjectSample1(Store s, Req r) {
		return samplesOfDay(s, r, ReceiptService::unregistered, "receiptDate");
	}

	/** GetWaitSampleInfo2: per day, registered samples. */
	public static String getWaitSampleInfo2(Store s, Req r) {
		return days(s, r, sample -> !sample.get("registerDate", "").isEmpty(), "registerDate");
	}

	/** GetWaitProjectSample2: the samples registered that day. */
	public static String getWaitProjectSample2(Store s, Req r) {
		return samplesOfDay(s, r, sample -> !sample.get("registerDate", "").isEmpty(), "registerDate");
	}

	/**
	 * GetSampleFullInfo1?token&amp;appId&amp;code (a sample guid): registers the commission of a
	 * received sample (its received, unregistered group: same project, material and lab) and
	 * answers the group, including its samples not received yet.
	 */
	public static String getSampleFullInfo1(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section sample = find(s, r.get("code"));
		if (sample == null) {
			return Xml.error("未找到该样品");
		}
		if (sample.get("receiptDate", "").isEmpty()) {
			return Xml.error("该样品尚未收样，不能委托登记");
		}
		if (sample.get("registerDate", "").isEmpty()) {
			String time = Store.now();
			for (Seed.Section other : group(s, sample)) {
				if (unregistered(other)) {
					other.set("registerDate", time);
					other.set("registerBy", a.loginId);
					other.set("commission", sample.name);
				}
			}
		}
		Xml data = new Xml();
		for (Seed.Section other : group(s, sample)) {
			if (other.get("registerDate", "").isEmpty() || other.get("commission", "").equals(sample.get("commission", ""))) {
				collection(s, other, data.open("CollectionSample")).close("CollectionSample");
			}
		}
		return Xml.ok(data);
	}

	/**
	 * GetProjectList?appId&amp;token&amp;keyWord&amp;pageNum: projects with samples waiting at the
	 * account's labs (keyword in name or quality number), as ProjectSample rows: MatCate carries the
	 * quality number, Counts the waiting samples. Page = pageNum from 1 (0 asks for the first),
	 * Total = number of pages.
	 */
	public static String getProjectList(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String kw = r.get("keyWord").trim();
		List<Seed.Section> found = new ArrayList<>();
		for (Seed.Section project : s.records("project")) {
			if ((kw.isEmpty() || (project.get("name", "") + " " + project.get("qualityNumber", "")).contains(kw))
					&& !waitingOf(s, a, project.name).isEmpty()) {
				found.add(project);
			}
		}
		int page = page(r, found.size());
		Xml data = new Xml().el("Page", page).el("Total", Store.pages(found.size(), PAGE_SIZE)).open("Projects");
		for (Seed.Section project : Store.page(found, page, PAGE_SIZE)) {
			data.open("ProjectSample").el("Code", "").el("ProjectName", project.get("name", ""))
					.el("ReportUnit", project.get("reportUnit", "")).el("MatCate", project.get("qualityNumber", ""))
					.el("ProjectTenderGuid", project.name).el("Counts", waitingOf(s, a, project.name).size())
					.close("ProjectSample");
		}
		return Xml.ok(data.close("Projects"));
	}

	/**
	 * GetSampleListEx?appId&amp;token&amp;projectGuid&amp;qualityNumber&amp;type&amp;keyWord&amp;pageNum:
	 * the project's samples waiting at the account's labs (type: their material when given; keyword
	 * in name, part, material or code), paged as GetProjectList; CreateTime is the delivery time.
	 */
	public static String getSampleListEx(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String kw = r.get("keyWord").trim();
		List<Seed.Section> found = new ArrayList<>();
		for (Seed.Section sample : waitingOf(s, a, r.get("projectGuid"))) {
			if ((r.get("type").isEmpty() || r.get("type").equals(sample.get("matCate", "")))
					&& (kw.isEmpty() || (sample.get("sampleName", "") + " " + sample.get("projectPart", "") + " "
					+ sample.get("matCate", "") + " " + sample.get("code", "")).contains(kw))) {
				found.add(sample);
			}
		}
		int page = page(r, found.size());
		Xml data = new Xml().el("Page", page).el("Total", Store.pages(found.size(), PAGE_SIZE)).open("Samples");
		for (Seed.Section sample : Store.page(found, page, PAGE_SIZE)) {
			data.open("WitnessSample").el("Code", sample.get("code", "")).el("Guid", sample.name)
					.el("CodeType", sample.get("codeType", "")).el("MatCate", sample.get("matCate", ""))
					.el("SampleName", sample.get("sampleName", "")).el("ProjectPart", sample.get("projectPart", ""))
					.el("WitnessDate", sample.get("witnessDate", "")).el("CreateTime", sample.get("witnessDate", ""))
					.el("TestUnitName", sample.get("testUnitName", "")).el("LaboratoryGuid", sample.get("laboratoryGuid", ""))
					.el("LaboratoryName", s.nameOf("lab", sample.get("laboratoryGuid", ""))).el("SampleDate", sample.get("sampleDate", ""))
					.close("WitnessSample");
		}
		return Xml.ok(data.close("Samples"));
	}

	/** Why the account can't receive the sample, or null when it can. */
	private static String receivable(Store s, Store.Account a, Seed.Section sample) {
		if (!labsOf(s, a).contains(sample.get("laboratoryGuid", ""))) {
			return "该样品不是送往本检测机构的样品";
		}
		if (!"2".equals(sample.get("delivery", ""))) {
			return "该样品尚未见证送样，不能收样";
		}
		return sample.get("receiptDate", "").isEmpty() ? null : "该样品已收样";
	}

	/** The sample of a supervise code, or the sample with that guid. */
	private static Seed.Section find(Store s, String code) {
		Seed.Section sample = DeliveryService.byCode(s, code);
		return sample != null ? sample : s.record("sample", code);
	}

	/** What is received one by one: the codes, or the sample's guid when it has none. */
	private static List<String> units(Seed.Section sample) {
		List<String> codes = sample.list("code");
		return codes.isEmpty() ? List.of(sample.name) : codes;
	}

	/** The codes (or guid) received so far: the first field of each receipt line. */
	private static List<String> received(Seed.Section sample) {
		List<String> out = new ArrayList<>();
		for (String line : sample.all("receipt")) {
			out.add(line.split("\\|")[0].trim());
		}
		return out;
	}

	private static boolean waiting(Seed.Section sample) {
		return "2".equals(sample.get("delivery", "")) && sample.get("receiptDate", "").isEmpty();
	}

	private static boolean unregistered(Seed.Section sample) {
		return !sample.get("receiptDate", "").isEmpty() && sample.get("registerDate", "").isEmpty();
	}

	private static List<String> labsOf(Store s, Store.Account a) {
		List<String> labs = new ArrayList<>();
		for (Seed.Section lab : s.records("lab")) {
			if (lab.list("staff").contains(a.loginId)) {
				labs.add(lab.name);
			}
		}
		return labs;
	}

	/** The samples of a project waiting at the account's labs. */
	private static List<Seed.Section> waitingOf(Store s, Store.Account a, String projectGuid) {
		List<String> labs = labsOf(s, a);
		List<Seed.Section> out = new ArrayList<>();
		for (Seed.Section sample : s.records("sample")) {
			if (projectGuid.equals(sample.get("projectGuid", "")) && waiting(sample) && labs.contains(sample.get("laboratoryGuid", ""))) {
				out.add(sample);
			}
		}
		return out;
	}

	/** A sample's commission group: delivered samples of the same project, material and lab. */
	private static List<Seed.Section> group(Store s, Seed.Section sample) {
		List<Seed.Section> out = new ArrayList<>();
		for (Seed.Section other : s.records("sample")) {
			if ("2".equals(other.get("delivery", "")) && other.get("projectGuid", "").equals(sample.get("projectGuid", ""))
					&& other.get("matCate", "").equals(sample.get("matCate", ""))
					&& other.get("laboratoryGuid", "").equals(sample.get("laboratoryGuid", ""))) {
				out.add(other);
			}
		}
		return out;
	}

	/**
	 * DateItemResult: |count| days ending with ymd (count &lt; 0) or starting with it (count &gt; 0),
	 * each with the number of the account's samples that pass and whose date key falls on it.
	 */
	private static String days(Store s, Req r, Predicate<Seed.Section> which, String dateKey) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		int count = r.getInt("count", 0);
		LocalDate day = LocalDate.parse(r.get("ymd"), YMD);
		int n = Math.max(1, Math.abs(count));
		if (count < 0) {
			day = day.minusDays(n - 1);
		}
		Xml data = new Xml();
		for (int i = 0; i < n; i++, day = day.plusDays(1)) {
			data.open("DateItem").el("Year", day.getYear()).el("Month", day.getMonthValue()).el("Day", day.getDayOfMonth())
					.el("Value", ofDay(s, a, which, dateKey, day).size()).close("DateItem");
		}
		return Xml.ok(data);
	}

	/** ProjectSampleResult: the account's samples that pass and whose date key falls on ymd. */
	private static String samplesOfDay(Store s, Req r, Predicate<Seed.Section> which, String dateKey) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Seed.Section sample : ofDay(s, a, which, dateKey, LocalDate.parse(r.get("ymd"), YMD))) {
			Seed.Section project = s.record("project", sample.get("projectGuid", ""));
			data.open("ProjectSample").el("Code", sample.name).el("ProjectName", project == null ? "" : project.get("name", ""))
					.el("ReportUnit", project == null ? "" : project.get("reportUnit", ""))
					.el("SampleName", sample.get("sampleName", "")).el("ProjectPart", sample.get("projectPart", ""))
					.el("MatCate", sample.get("matCate", "")).el("ProjectTenderGuid", sample.get("projectGuid", ""))
					.el("Counts", sample.list("code").size()).el("Flag", sample.list("code").isEmpty() ? 0 : 1)
					.close("ProjectSample");
		}
		return Xml.ok(data);
	}

	private static List<Seed.Section> ofDay(Store s, Store.Account a, Predicate<Seed.Section> which, String dateKey, LocalDate day) {
		List<String> labs = labsOf(s, a);
		List<Seed.Section> out = new ArrayList<>();
		for (Seed.Section sample : s.records("sample")) {
			String date = sample.get(dateKey, "");
			if (which.test(sample) && labs.contains(sample.get("laboratoryGuid", "")) && date.length() >= 10
					&& LocalDate.parse(date.substring(0, 10)).equals(day)) {
				out.add(sample);
			}
		}
		return out;
	}

	/**
	 * A CollectionSample body: Flag (1 with codes), SuperviseCodes/DataItem (Name 已收样 or 未收样,
	 * Code: the code, or the sample number when it has none; Key: the sample's guid), ElementList
	 * of Title/Value rows.
	 */
	private static Xml collection(Store s, Seed.Section sample, Xml data) {
		List<String> done = received(sample);
		data.el("Flag", sample.list("code").isEmpty() ? 0 : 1).open("SuperviseCodes");
		for (String unit : units(sample)) {
			data.open("DataItem").el("Name", done.contains(unit) ? "已收样" : "未收样")
					.el("Code", unit.equals(sample.name) ? sample.get("number", unit) : unit).el("Key", sample.name).close("DataItem");
		}
		data.close("SuperviseCodes").open("ElementList");
		String[][] rows = {{"工程名称", s.nameOf("project", sample.get("projectGuid", ""))}, {"样品名称", sample.get("sampleName", "")},
				{"样品编号", sample.get("number", "")}, {"检测类别", sample.get("matCate", "")},
				{"工程部位", sample.get("projectPart", "")}, {"取样日期", sample.get("sampleDate", "")},
				{"强度等级", sample.get("strength", "")}, {"养护条件", sample.get("maintain", "")}, {"龄期", sample.get("age", "")},
				{"见证员", sample.get("witness", "")}, {"送样时间", sample.get("witnessDate", "")},
				{"检测机构", s.nameOf("lab", sample.get("laboratoryGuid", ""))}, {"收样时间", sample.get("receiptDate", "")},
				{"委托登记时间", sample.get("registerDate", "")},
				{"样品状态", "1".equals(sample.get("isOverdue", "")) ? "超期送样" : "正常"}};
		for (String[] row : rows) {
			if (!row[1].isEmpty()) {
				DeliveryService.element(data, row[0], row[1]);
			}
		}
		return data.close("ElementList");
	}

	/** The requested page, from 1, within the pages there are. */
	private static int page(Req r, int rows) {
		return Math.max(1, Math.min(r.getInt("pageNum", 1), Store.pages(rows, PAGE_SIZE)));
	}
}
