// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

/**
 * The main menu's calls: the rights that fill it (GetRights) and the checks before sample receipt,
 * registration (CheckEnterprise) and scene check (CheckForbidPersonInfo).
 */
public final class MenuService {
	/** The service's text for an unknown token; the app turns it into "登录用户已失效，请重新登录！". */
	public static final String NO_USER = "未找到对应的用户信息";

	private MenuService() {
	}

	/** GetRights?token: PermissListResult reads Data/Permiss with RightName, Display, Type, Url, ImageUrl. */
	public static String getRights(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(NO_USER);
		}
		Xml data = new Xml();
		for (String code : a.rights) {
			data.open("Permiss").el("RightName", code).el("Display", s.rightNames.getOrDefault(code, code))
					.el("Type", 0).el("Url", "").el("ImageUrl", "").close("Permiss");
		}
		return Xml.ok(data);
	}

	/**
	 * CheckEnterprise?token&amp;projectTenderGuid&amp;opt&amp;appId: StringResult with Result OK; the
	 * caller takes ErrorCode as the verdict (negative refuses, positive warns) and Data as its text.
	 */
	public static String checkEnterprise(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(NO_USER);
		}
		return Xml.text("OK", a.enterprise, "", a.enterpriseMsg);
	}

	/** CheckForbidPersonInfo?token&amp;qualityGuid&amp;opt&amp;appId: as CheckEnterprise. */
	public static String checkForbidPersonInfo(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(NO_USER);
		}
		return Xml.text("OK", a.forbid, "", a.forbidMsg);
	}
}
