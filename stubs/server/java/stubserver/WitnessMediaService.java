// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.util.Arrays;
import java.util.List;

/**
 * A witness sample's uploaded videos and photos and the face check (MobileDeviceWebSvr):
 * DeleteMatInfo removes uploaded files of a sample; CheckFaceExpired ("检查本机是否被锁")
 * and CheckFaceVerificate ("请求解锁") answer from the account's face state.
 * Records: [face loginId] with state = none (no face collected), expired (collected, the
 * verification ran out: the device is locked) or verified. An upload by the account with
 * MaterialType 人脸采集 collects its face (verified), one with 人脸验证 renews a collected one.
 */
public final class WitnessMediaService {
	/** MaterialType of FaceCreateUserAsyncTask's upload (ManageActivity). */
	static final String FACE_COLLECT = "人脸采集";
	/** MaterialType of GetFaceUserIdAsyncTask's upload (WitnessSampleMgeTabActivity). */
	static final String FACE_VERIFY = "人脸验证";

	private WitnessMediaService() {
	}

	/**
	 * DeleteMatInfo?appId&amp;token&amp;dataGuid&amp;matType&amp;md5: md5 is a comma-separated list of
	 * the files' MD5s (the upload part names); the sample's uploads of that material type with one
	 * of them are removed from the picture server. Data = the text shown.
	 */
	public static String deleteMatInfo(Store s, Req r) {
		if (s.byToken(r.get("token")) == null) {
			return Xml.error(MenuService.NO_USER);
		}
		List<String> md5s = Arrays.asList(r.get("md5").split(","));
		int count = 0;
		for (Store.Upload up : s.uploadsOf(r.get("dataGuid"))) {
			if (r.get("matType").equals(up.fields.getOrDefault("MaterialType", "")) && md5s.contains(up.partName)) {
				s.removeUpload(up);
				count++;
			}
		}
		return Xml.text("OK", 0, "", "删除完成，服务器已删除" + count + "个文件");
	}

	/**
	 * CheckFaceExpired?appId&amp;token: ErrorCode 0 passes; otherwise the device is locked and Data
	 * says why (1 no face collected, 2 the verification ran out).
	 */
	public static String checkFaceExpired(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		switch (faceState(s, a)) {
			case "none":
				return Xml.text("OK", 1, "", "当前账号未采集面部信息，本机已锁定，请先进行人脸信息采集。");
			case "expired":
				return Xml.text("OK", 2, "", "人脸认证已过期，本机已锁定，请进行人脸认证。");
			default:
				return Xml.text("OK", 0, "", "");
		}
	}

	/** CheckFaceVerificate?appId&amp;token: ErrorCode 1 while the account has no face collected. */
	public static String checkFaceVerificate(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		return "none".equals(faceState(s, a)) ? Xml.text("OK", 1, "", "当前账号未采集面部信息") : Xml.text("OK", 0, "", "");
	}

	/** The seeded state, then the account's face uploads in order. */
	private static String faceState(Store s, Store.Account a) {
		Seed.Section face = s.record("face", a.loginId);
		String state = face == null ? "none" : face.get("state", "none");
		for (Store.Upload up : s.uploads) {
			if (s.byToken(up.fields.getOrDefault("Token", "")) != a) {
				continue;
			}
			String type = up.fields.getOrDefault("MaterialType", "");
			if (FACE_COLLECT.equals(type) || (FACE_VERIFY.equals(type) && !"none".equals(state))) {
				state = "verified";
			}
		}
		return state;
	}
}
