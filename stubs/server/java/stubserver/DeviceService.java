// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Device assets (SecurityDeviceWebSvr): the inspector's devices (GetDevices), their
 * positions (GetDevicePositions) and the pictures taken there (GetPictureInfos, served with their
 * thumbnails under /tmp/), the inspection's photo count, conclusion and completion
 * (ModifyPhotoCount, SubmitConclusion, ModifyDeviceState).
 * Records: [device GUID], [position GUID] (device = its device), [devicepicture NAME] (a picture
 * already on the picture server: position, file relative to the seed, date, lat, lon). A
 * position's pictures are the uploads whose dataGuid is the position.
 */
public final class DeviceService {
	private DeviceService() {
	}

	/**
	 * GetDevices?token&amp;state: the devices the account inspects (key inspector = loginIds) whose
	 * state is one of the comma-separated states asked for, and those it inspected itself
	 * (auditManGuid = its personGuid). MyFunction.getDevices reads SecurityDevice elements.
	 */
	public static String getDevices(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		List<String> states = new ArrayList<>();
		for (String st : r.get("state").split(",")) {
			states.add(st.trim());
		}
		Xml data = new Xml();
		for (Seed.Section d : s.records("device")) {
			if (!d.list("inspector").contains(a.loginId)
					|| !(states.contains(d.get("state", "")) || a.personGuid.equals(d.get("auditManGuid", "")))) {
				continue;
			}
			data.open("SecurityDevice").el("Guid", d.name).values(d, "", "SafetyRecord", "PropertyRecord", "DeviceTypeCode",
					"DeviceType", "InstallUnit", "CommissionUnit", "InspectionType", "InspectionTypeCode", "ProjectName", "State",
					"AuditMan", "CreateDate", "AuditManGuid", "Creator", "CreatorGuid", "CompanyGuid", "ConstructAddress")
					.close("SecurityDevice");
		}
		return Xml.ok(data);
	}

	/** GetDevicePositions?token&amp;deviceGuid: SecurityDevicePosition items of the device. */
	public static String getDevicePositions(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section d = device(s, a, r.get("deviceGuid"));
		if (d == null) {
			return Xml.error("未找到该设备");
		}
		publishSeeded(s);
		Xml data = new Xml();
		for (Seed.Section p : s.records("position", "device", d.name)) {
			data.open("SecurityDevicePosition").el("Guid", p.name).el("DataGuid", d.name).el("PositionName", p.get("name", ""))
					.el("CreateDate", p.get("createDate", "")).el("PhotoDate", p.get("photoDate", ""))
					.el("PhotoCount", p.get("photoCount", "0")).close("SecurityDevicePosition");
		}
		return Xml.ok(data);
	}

	/**
	 * GetPictureInfos?token&amp;positionGuid: AttachFileInfo items, one per picture of the position;
	 * the app then fetches /tmp/{Path}/{MD5}-thumb{FileExtName} and, for the large view,
	 * /tmp/{Path}/{MD5}{FileExtName}.
	 */
	public static String getPictureInfos(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section p = position(s, a, r.get("positionGuid"));
		if (p == null) {
			return Xml.error("未找到该检测部位");
		}
		publishSeeded(s);
		Xml data = new Xml();
		for (Store.Upload up : s.uploadsOf(p.name)) {
			String ext = Store.ext(up.path);
			String file = up.clientFileName.replace('\\', '/');
			thumb(s, up.path.substring(0, up.path.length() - ext.length()) + "-thumb" + ext, up.data);
			data.open("AttachFileInfo").el("MD5", up.partName).el("FileName", up.partName + ext).el("FileSize", up.data.length)
					.el("FileExtName", ext).el("Path", p.name).el("FriendlyFileName", file.substring(file.lastIndexOf('/') + 1))
					.el("SystemID", up.fields.getOrDefault("PhotoDate", "")).el("Latitude", up.fields.getOrDefault("Latitude", "0"))
					.el("Longitude", up.fields.getOrDefault("Longitude", "0")).close("AttachFileInfo");
		}
		return Xml.ok(data);
	}

	/**
	 * ModifyPhotoCount?token&amp;positionGuid: the position's photo count becomes the number of its
	 * pictures on the picture server, its photo date the time of the last one. Data = the count.
	 */
	public static String modifyPhotoCount(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section p = position(s, a, r.get("positionGuid"));
		if (p == null) {
			return Xml.error("未找到该检测部位");
		}
		publishSeeded(s);
		List<Store.Upload> pics = s.uploadsOf(p.name);
		p.set("photoCount", String.valueOf(pics.size()));
		if (!pics.isEmpty()) {
			p.set("photoDate", pics.get(pics.size() - 1).fields.getOrDefault("PhotoDate", Store.now()));
		}
		return Xml.text("OK", 0, "", String.valueOf(pics.size()));
	}

	/** SubmitConclusion?token&amp;positionGuid&amp;conclusion: the position's conclusion. */
	public static String submitConclusion(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section p = position(s, a, r.get("positionGuid"));
		if (p == null) {
			return Xml.error("未找到该检测部位");
		}
		if (r.get("conclusion").trim().isEmpty()) {
			return Xml.error("结论不能为空");
		}
		p.set("conclusion", r.get("conclusion").trim());
		p.set("conclusionBy", a.loginId);
		return Xml.text("OK", 0, "", "");
	}

	/**
	 * ModifyDeviceState?token&amp;deviceGuid&amp;state: the inspection of a device waiting for one
	 * (初检 3, 复检 6) ends; the account becomes its audit man.
	 */
	public static String modifyDeviceState(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section d = device(s, a, r.get("deviceGuid"));
		if (d == null) {
			return Xml.error("未找到该设备");
		}
		if (!"3".equals(d.get("state", "")) && !"6".equals(d.get("state", ""))) {
			return Xml.error("该设备不在待检状态");
		}
		d.set("state", r.get("state"));
		d.set("auditMan", a.fullName);
		d.set("auditManGuid", a.personGuid);
		return Xml.text("OK", 0, "", "");
	}

	/** The device if the account inspects it, else null. */
	private static Seed.Section device(Store s, Store.Account a, String guid) {
		Seed.Section d = s.record("device", guid);
		return d != null && d.list("inspector").contains(a.loginId) ? d : null;
	}

	/** The position if the account inspects its device, else null. */
	private static Seed.Section position(Store s, Store.Account a, String guid) {
		Seed.Section p = s.record("position", guid);
		return p != null && device(s, a, p.get("device", "")) != null ? p : null;
	}

	/**
	 * Puts the seeded [devicepicture] files on the picture server once, as the uploads they came
	 * from (stored as {position}/{md5}{ext}).
	 */
	private static void publishSeeded(Store s) {
		for (Seed.Section pic : s.records("devicepicture")) {
			if (!pic.get("published", "").isEmpty()) {
				continue;
			}
			pic.set("published", "yes");
			Store.Upload up;
			try {
				up = s.addSeedPicture(pic.get("file", ""), pic.get("position", ""));
			} catch (IOException e) {
				StubServer.log("devicepicture " + pic.name + ": " + e);
				continue;
			}
			up.fields.put("PhotoDate", pic.get("date", ""));
			up.fields.put("Latitude", pic.get("lat", "0"));
			up.fields.put("Longitude", pic.get("lon", "0"));
		}
	}

	/** The picture server's thumbnail of a stored picture (at most 160 px), made once. */
	static void thumb(Store s, String path, byte[] data) {
		String key = path.toLowerCase(Locale.ROOT);
		if (s.files.containsKey(key)) {
			return;
		}
		byte[] out = data;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null) {
				double f = Math.min(1.0, 160.0 / Math.max(img.getWidth(), img.getHeight()));
				int w = Math.max(1, (int) (img.getWidth() * f));
				int h = Math.max(1, (int) (img.getHeight() * f));
				BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = small.createGraphics();
				g.drawImage(img, 0, 0, w, h, null);
				g.dispose();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(small, "jpg", bos);
				out = bos.toByteArray();
			}
		} catch (IOException e) {
			StubServer.log("thumbnail " + path + ": " + e);
		}
		s.files.put(key, out);
	}
}
