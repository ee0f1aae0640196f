// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Login and accounts: the SMS code (GetSMSCodeQsm), the quick login with password and code
 * (LoginQsm), the login to a bound account (LoginZhpt), the quick-login id lookup
 * (GetQsmLoginIdByZhpt) and the bound-account list (GetBindUserInfoList). The replies are the
 * LoginUserResult / StringResult envelopes the threads parse.
 */
public final class LoginService {
	private static final String BAD_PASSWORD = "用户名或密码错误";
	private static final SecureRandom RANDOM = new SecureRandom();

	private LoginService() {
	}

	/**
	 * GetSMSCodeQsm?appId&amp;loginId&amp;passWord&amp;type&amp;ver: passWord is the AES wrapping; with
	 * type 1 the app sends no password ("null"). Data is the smsKey, Remark the minutes it is valid.
	 */
	public static String getSmsCodeQsm(Store s, Req r) {
		Store.Account a = s.account(r.get("loginId"));
		String pw = r.get("passWord");
		boolean noPassword = pw.isEmpty() || "null".equals(pw);
		if (a == null || ((r.getInt("type", 0) != 1 || !noPassword) && !a.password.equals(Crypto.aesDecrypt(pw)))) {
			return Xml.error(BAD_PASSWORD);
		}
		Store.Sms sms = new Store.Sms();
		sms.code = String.format("%06d", RANDOM.nextInt(1000000));
		sms.key = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sms.expires = System.currentTimeMillis() + s.smsExpireMinutes * 60000L;
		s.sms.put(a.loginId, sms);
		StubServer.log("SMS code for " + a.loginId + ": " + sms.code + " (key " + sms.key + ", " + s.smsExpireMinutes + " min)");
		return Xml.text("OK", 0, String.valueOf(s.smsExpireMinutes), sms.key);
	}

	/**
	 * LoginQsm?appId&amp;loginId&amp;passWord&amp;yzm&amp;smsKey&amp;type&amp;ver. With one bound account (or
	 * none) the login lands on it: Sign 1 and its token. With several, Sign 0, the account's own
	 * token and Binds for the picker.
	 */
	public static String loginQsm(Store s, Req r) {
		Store.Account a = s.account(r.get("loginId"));
		if (a == null || !a.password.equals(Crypto.aesDecrypt(r.get("passWord")))) {
			return Xml.error(BAD_PASSWORD);
		}
		String err = checkSms(s, a, r.get("yzm"), r.get("smsKey"));
		if (err != null) {
			return Xml.error(err);
		}
		a.loggedIn = true;
		if (a.binds.size() > 1) {
			return Xml.ok(loginUser(s, a, a, 0, a.token));
		}
		Store.Account target = a.binds.isEmpty() ? a : s.account(a.binds.get(0));
		if (target == null) {
			return Xml.error("绑定账号不存在：" + a.binds.get(0));
		}
		return Xml.ok(loginUser(s, a, target, 1, target.token));
	}

	/**
	 * LoginZhpt?appId&amp;loginId&amp;passWord&amp;yzm&amp;type&amp;ver: loginId is the chosen bound account,
	 * passWord the MD5 wrapping of the password typed at login (that of the account binding it, or its
	 * own) and yzm the SMS code issued to that account. type -1 is the menu's account switch
	 * (no password, no code): the account must be bound to one that logged in.
	 */
	public static String loginZhpt(Store s, Req r) {
		Store.Account target = s.account(r.get("loginId"));
		if (target == null) {
			return Xml.error("账号不存在：" + r.get("loginId"));
		}
		List<Store.Account> parents = s.parentsOf(target.loginId);
		Store.Account qsm = null;
		if (r.getInt("type", 0) == -1) {
			for (Store.Account p : parents) {
				if (p.loggedIn) {
					qsm = p;
					break;
				}
			}
			if (qsm == null) {
				return Xml.error("该账号未绑定当前登录账号");
			}
		} else {
			List<Store.Account> candidates = new ArrayList<>(parents);
			candidates.add(target);
			String err = BAD_PASSWORD;
			for (Store.Account c : candidates) {
				if (Crypto.md5Matches(c.password, r.get("passWord"))) {
					err = checkSms(s, c, r.get("yzm"), null);
					if (err == null) {
						qsm = c == target && !parents.isEmpty() ? parents.get(0) : c;
						break;
					}
				}
			}
			if (qsm == null) {
				return Xml.error(err);
			}
		}
		return Xml.ok(loginUser(s, qsm, target, 1, target.token));
	}

	/**
	 * GetQsmLoginIdByZhpt?appId&amp;loginId&amp;passWord&amp;ver (MD5 wrapping). The caller shows Result
	 * and takes ErrorCode 0 as success, so Result carries the answer text.
	 */
	public static String getQsmLoginIdByZhpt(Store s, Req r) {
		Store.Account a = s.account(r.get("loginId"));
		if (a == null || !Crypto.md5Matches(a.password, r.get("passWord"))) {
			return Xml.error(BAD_PASSWORD);
		}
		List<Store.Account> parents = s.parentsOf(a.loginId);
		if (parents.isEmpty()) {
			return Xml.text("该账号未绑定快捷登录账号", 1, "", "");
		}
		StringBuilder ids = new StringBuilder();
		for (Store.Account p : parents) {
			ids.append(ids.length() == 0 ? "" : "、").append(p.loginId);
		}
		return Xml.message("快捷登录账号：" + ids, 0, "", loginUser(s, parents.get(0), a, 1, ""));
	}

	/**
	 * GetBindUserInfoList?appId&amp;token&amp;loginId&amp;nickName&amp;type&amp;ver: the accounts bound to the
	 * quick-login account loginId, asked with the token of it or of one of its bound accounts.
	 * nickName reaches the server unencoded (raw non-ASCII) and is not used.
	 */
	public static String getBindUserInfoList(Store s, Req r) {
		Store.Account cur = s.byToken(r.get("token"));
		if (cur == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Store.Account qsm = s.account(r.get("loginId"));
		if (qsm == null) {
			return Xml.error("账号不存在：" + r.get("loginId"));
		}
		if (qsm != cur && !qsm.binds.contains(cur.loginId)) {
			return Xml.error("当前账号未绑定到" + qsm.loginId);
		}
		return Xml.ok(loginUser(s, qsm, cur, qsm.binds.size() == 1 ? 1 : 0, cur.token));
	}

	/** null when yzm is the unexpired code last issued to the account (and smsKey its key, if given). */
	private static String checkSms(Store s, Store.Account a, String yzm, String smsKey) {
		Store.Sms sms = s.sms.get(a.loginId);
		if (sms == null || (smsKey != null && !sms.key.equals(smsKey))) {
			return "请先获取验证码";
		}
		if (System.currentTimeMillis() > sms.expires) {
			return "验证码已过期，请重新获取";
		}
		return sms.code.equals(yzm.trim()) ? null : "验证码错误";
	}

	/**
	 * LoginUser: the quick-login account (LoginId, QsmNickName, Binds) and the account the session
	 * is on (Token, FullName, guids, AccType, BindLoginId).
	 */
	private static Xml loginUser(Store s, Store.Account qsm, Store.Account on, int sign, String token) {
		Xml x = new Xml().el("LoginId", qsm.loginId).el("Token", token).el("FullName", on.fullName)
				.el("Ver", s.formVersion).el("CompanyGuid", on.companyGuid).el("PersonGuid", on.personGuid)
				.el("AccType", on.accType).el("Sign", sign).el("QsmNickName", qsm.fullName)
				.el("BindLoginId", sign == 1 ? on.loginId : "").open("Binds");
		for (String id : qsm.binds) {
			Store.Account b = s.account(id);
			if (b != null) {
				x.open("BindLogin").el("LoginId", b.loginId).el("Name", b.fullName).el("OrgPrjName", b.org)
						.el("AccountType", b.accountType).el("Events", b.events).el("State", b.state).close("BindLogin");
			}
		}
		return x.close("Binds");
	}
}
