// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test reports and sample views: a report by its identifier
 * (GetTestReportByGuid, whose PDF the answer puts under /Tmp/ for the app to download), the
 * report's modification records (GetModifyRecByGuid) and a sample with its inspection sheet by a
 * bound supervise code (GetSampleInfoBySuperviseCode).
 * Records: [report GUID] (报告编号, pdf报告 = file name | folder under /Tmp, pdfFile relative to the
 * seed, element = title | value), [modifyrec NAME] (report = its GUID, Xh, Xgrxm, Xgsj, Xgyy, Xgnr,
 * Xgqbgbh, Xghbgbh), [sheet 送检单编号] (samples = [sample] GUIDs, and the sheet's fields by the
 * names MyFunction.getAllSampleData reads); [sample] and [project] as SampleService keeps them.
 */
public final class ReportService {
	private ReportService() {
	}

	/**
	 * GetTestReportByGuid?token&amp;appId&amp;guid: CollectionSampleResult reads Data as a
	 * CollectionSample: SuperviseCodes (DataItem Key, Name, Code: pdf报告 with the file name and
	 * its folder, 报告编号, 报告标识符) and ElementList (Element Title, Value), the report's lines.
	 */
	public static String getTestReportByGuid(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section report = s.record("report", r.get("guid").trim());
		if (report == null) {
			return Xml.error("未找到该检测报告！");
		}
		Xml data = new Xml().el("Flag", 1).open("SuperviseCodes");
		String[] pdf = Store.split(report.get("pdf报告", ""), "|", 2);
		if (!pdf[0].isEmpty() && publish(s, report, pdf)) {
			item(data, "pdf报告", pdf[0], pdf[1]);
		}
		item(data, "报告编号", report.get("报告编号", ""), "");
		item(data, "报告标识符", report.name, "");
		data.close("SuperviseCodes").open("ElementList");
		for (String line : report.all("element")) {
			String[] e = Store.split(line, "|", 2);
			data.open("Element").el("Title", e[0]).el("Value", e[1]).close("Element");
		}
		return Xml.ok(data.close("ElementList"));
	}

	/**
	 * GetModifyRecByGuid?token&amp;appId&amp;guid: ModifyRecResult reads Data/ModifyRec (Xh, Xgrxm,
	 * Xgsj, Xgyy, Xgnr, Xgqbgbh, Xghbgbh), the report's modifications in order of Xh.
	 */
	public static String getModifyRecByGuid(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		String guid = r.get("guid").trim();
		if (s.record("report", guid) == null) {
			return Xml.error("未找到该检测报告！");
		}
		List<Seed.Section> recs = s.records("modifyrec", "report", guid);
		recs.sort((a, b) -> Integer.compare(a.getInt("Xh", 0), b.getInt("Xh", 0)));
		Xml data = new Xml();
		for (Seed.Section m : recs) {
			data.open("ModifyRec");
			for (String k : new String[] {"Xh", "Xgrxm", "Xgsj", "Xgyy", "Xgnr", "Xgqbgbh", "Xghbgbh"}) {
				data.el(k, m.get(k, ""));
			}
			data.close("ModifyRec");
		}
		return Xml.ok(data);
	}

	/**
	 * GetSampleInfoBySuperviseCode?token&amp;SuperviseCode: the streaming Form that
	 * MyFunction.getAllSampleData reads: the sample's form (FId, Title, Name, Ver, Elements), then
	 * after &lt;样品&gt; the inspection sheet's fields and the sample's values. Errors in
	 * Error_Result/Msg; a code bound to no sample gives the text ShowSample looks for.
	 */
	public static String getSampleInfoBySuperviseCode(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return msg(MenuService.NO_USER);
		}
		Seed.Section sample = DeliveryService.byCode(s, r.get("SuperviseCode").trim());
		if (sample == null) {
			return msg("该监管码没有绑定样品！");
		}
		Store.Form form = SampleService.form(s, sample.get("matCate", ""));
		if (form == null) {
			return msg("未找到样品的表单：" + sample.get("matCate", ""));
		}
		Xml out = new Xml().open("Form").el("FId", form.fid).el("Title", form.title).el("Name", form.name)
				.el("Ver", form.ver).open("Elements");
		for (Store.Element e : form.elements) {
			out.open("Element").el("EId", e.eid).el("Title", e.title).el("Name", e.name).el("Type", e.type)
					.close("Element");
		}
		out.close("Elements").open("样品");
		Seed.Section sheet = null;
		for (Seed.Section sh : s.records("sheet")) {
			if (sh.list("samples").contains(sample.name)) {
				sheet = sh;
			}
		}
		if (sheet != null) {
			StringBuilder codes = new StringBuilder();
			for (String guid : sheet.list("samples")) {
				Seed.Section sm = s.record("sample", guid);
				for (String c : sm == null ? new ArrayList<String>() : sm.list("code")) {
					codes.append(',').append(c);
				}
			}
			out.el("送检单编号", sheet.name).el("监管码", codes).el("组数", sheet.list("samples").size())
					.el("工程名称", s.nameOf("project", sample.get("projectGuid", "")))
					.el("见证员", sample.get("witness", ""));
			for (String k : new String[] {"送检单类型", "检测性质", "检测机构", "是否复检", "见证单位", "进场数量", "委托单位",
					"送检日期", "送样人"}) {
				out.el(k, sheet.get(k, ""));
			}
		}
		// the stored <样品> document's values (its own 样品 tags dropped)
		String values = sample.get("data", "").replaceAll("</?样品>", "");
		return out + values + "</样品></Form>";
	}

	/** Puts the report's PDF under /Tmp/{folder}/{file name} (once); false when it can't be read. */
	private static boolean publish(Store s, Seed.Section report, String[] pdf) {
		String key = (pdf[1].isEmpty() ? "" : pdf[1].replace('\\', '/') + "/") + pdf[0];
		key = key.toLowerCase(Locale.ROOT);
		if (s.files.containsKey(key)) {
			return true;
		}
		try {
			s.files.put(key, Files.readAllBytes(s.seedDir.resolve(report.get("pdfFile", ""))));
			return true;
		} catch (IOException e) {
			StubServer.log("report " + report.name + ": " + e);
			return false;
		}
	}

	private static void item(Xml data, String key, String name, String code) {
		data.open("DataItem").el("Key", key).el("Name", name).el("Code", code).close("DataItem");
	}

	/** The error document MyFunction's parsers read: the text in Msg. */
	private static String msg(String text) {
		return "<Error_Result><Msg>" + Xml.esc(text) + "</Msg></Error_Result>";
	}
}
