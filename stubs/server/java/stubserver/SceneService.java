// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene checks (DetectTaskWebSvr): the person's open detection tasks
 * (GetDetectPersonTask), the count of photos uploaded for a task (UpdatePhotoCount) and its
 * completion (CompletedDetect). Records: [scenetask GUID] with person (loginId), projectName,
 * projectLinkMan, projectLinkMobile, projectAddress, reportUnitName, stepId, detectCategory,
 * detectPosition, qualityGuid, photoCount, completed. A task's photos are the uploads whose
 * dataGuid is the task.
 */
public final class SceneService {
	private SceneService() {
	}

	/**
	 * GetDetectPersonTask?token&amp;pageIndex&amp;pageSize: the account's tasks not completed yet,
	 * one page (pageIndex from 1). PersonTaskResult reads Data/PersonTask.
	 */
	public static String getDetectPersonTask(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		List<Seed.Section> open = new ArrayList<>();
		for (Seed.Section t : s.records("scenetask")) {
			if (a.loginId.equals(t.get("person", "")) && t.get("completed", "").isEmpty()) {
				open.add(t);
			}
		}
		Xml data = new Xml();
		for (Seed.Section t : Store.page(open, Math.max(1, r.getInt("pageIndex", 1)), Math.max(1, r.getInt("pageSize", 20)))) {
			data.open("PersonTask").el("Guid", t.name).el("PersonGuid", a.personGuid).values(t, "", "ProjectName", "ProjectLinkMan",
					"ProjectLinkMobile", "ProjectAddress", "ReportUnitName", "PhotoCount", "StepId", "DetectCategory", "DetectPosition",
					"QualityGuid").close("PersonTask");
		}
		return Xml.message("OK", 0, String.valueOf(open.size()), data);
	}

	/**
	 * UpdatePhotoCount?token&amp;guid&amp;personGuid: the task's photo count becomes the number of
	 * photos uploaded for it. Data = the count.
	 */
	public static String updatePhotoCount(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("guid"));
		if (t == null || !a.personGuid.equals(r.get("personGuid"))) {
			return Xml.error("未找到该检测任务");
		}
		int count = s.uploadsOf(t.name).size();
		t.set("photoCount", String.valueOf(count));
		return Xml.text("OK", 0, "", String.valueOf(count));
	}

	/** CompletedDetect?token&amp;guid: the task is done and leaves the person's list. */
	public static String completedDetect(Store s, Req r) {
		Store.Account a = s.byToken(r.get("token"));
		if (a == null) {
			return Xml.error(MenuService.NO_USER);
		}
		Seed.Section t = task(s, a, r.get("guid"));
		if (t == null) {
			return Xml.error("未找到该检测任务");
		}
		if (!t.get("completed", "").isEmpty()) {
			return Xml.error("该检测任务已完成");
		}
		t.set("completed", Store.now());
		return Xml.text("OK", 0, "", "");
	}

	private static Seed.Section task(Store s, Store.Account a, String guid) {
		Seed.Section t = s.record("scenetask", guid);
		return t != null && a.loginId.equals(t.get("person", "")) ? t : null;
	}
}
