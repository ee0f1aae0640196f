// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.util.Map;

/**
 * What the app loads around login: the Tip file (GetTips), the form metadata (GetFormMetadatas)
 * and the update document UpdateManager reads through ProxyService.getVersionInfo.
 */
public final class ConfigService {
	private ConfigService() {
	}

	/**
	 * GetTips?token&amp;appId&amp;fname (token "" on the login screen). TipManagerResult reads
	 * Data/Tips/Tip with K and M; Remark becomes the local Tip file name.
	 */
	public static String getTips(Store s, Req r) {
		Xml data = new Xml().open("Tips");
		for (Map.Entry<String, String> e : s.tips.entrySet()) {
			data.open("Tip").el("K", e.getKey()).el("M", e.getValue()).close("Tip");
		}
		data.close("Tips");
		return Xml.message("OK", 0, s.tipFile, data);
	}

	/**
	 * GetFormMetadatas?token&amp;appId&amp;version. MyFunction.readXmlWhenUpdateDB reads Result, then
	 * per Form: FId, Title, Name, Ver, and per Element: EId, Title, Name, Type, Desc, Splitchar,
	 * Options/Option with Name and Fkey (an element's Name before its Options).
	 */
	public static String getFormMetadatas(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Xml data = new Xml();
		for (Store.Form f : s.forms) {
			data.open("Form").el("FId", f.fid).el("Title", f.title).el("Name", f.name).el("Ver", f.ver).open("Elements");
			for (Store.Element e : f.elements) {
				data.open("Element").el("EId", e.eid).el("Title", e.title).el("Name", e.name).el("Type", e.type)
						.el("Desc", e.desc).el("Splitchar", e.splitchar);
				if (!e.options.isEmpty()) {
					data.open("Options");
					for (String[] o : e.options) {
						data.open("Option").el("Name", o[0]).el("Fkey", o[1]).close("Option");
					}
					data.close("Options");
				}
				data.close("Element");
			}
			data.close("Elements").close("Form");
		}
		return Xml.message("OK", 0, String.valueOf(s.formVersion), data);
	}

	/**
	 * The update document: a flat XML whose element texts ParseXmlService returns by name. The
	 * text "{base}" in a value becomes this server's address.
	 */
	public static String versionInfo(Store s, Req r) {
		Xml x = new Xml().open("update");
		for (Map.Entry<String, String> e : s.versionInfo.entrySet()) {
			x.el(e.getKey(), e.getValue().replace("{base}", "http://" + r.host));
		}
		return x.close("update").toString();
	}
}
