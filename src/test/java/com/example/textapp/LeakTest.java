/*
 * Drives leak inspection and leak management in Robolectric against the stub server, as the
 * creator, an auditor and a manager. A record is filled in with a date, location fields and a
 * camera photo, then submitted, audited and viewed; the tests check each step on the server.
 * Further tests check which row action a user is given for each role and step, that saving or
 * submitting needs a photo, and that a photo still arrives after the fill screen is recreated
 * behind the camera. The helpers open a menu entry, a project's record list and a new record's
 * fill screen, take a photo, and find rows and server records.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.LeakData;
import com.example.classes.LeakOperInfo;
import com.example.classes.PicInfo;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Leak inspection (menu 10240088) and leak management (menu 10240092) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LeakTest extends AppTestBase {
	/**
	 * Shared guid prefix of the seeded leak records; the tests append "1" to "4" to address each
	 * of them.
	 */
	private static final String RECORD = "5d7f9b1c-3e4a-4c6b-8d0f-2b4d6f8a0c0";

	@Test
	public void addSubmitAuditAndShowARecord() throws Exception {
		LeakTaskListActivity tasks = taskList(start(entry(loginToMenu(), LeakProjectListActivity.class)), 0);
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.btn_Add).getVisibility());
		LeakDataFillActivity fill = newRecord(tasks);
		String guid = ((LeakData) fill.getIntent().getSerializableExtra("LeakDataKey")).getGuid();
		click(fill, R.id.btn_WorkDate);
		AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2024, 5, 14);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(fill, R.id.edt_buildingNo, "3#楼");
		type(fill, R.id.edt_floor, "-1");
		type(fill, R.id.edt_axis, "6-9/C-D");
		type(fill, R.id.edt_description, "侧墙施工缝渗水");
		// The photo is needed here; without it, submit would be refused as saveAndSubmitNeedAPhoto
		// shows.
		shoot(fill);
		click(fill, R.id.btnSubmit);
		waitFor(fill::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("待审核", record(guid).get("step", ""));
		assertEquals("2024-6-14", record(guid).get("workDate", ""));

		// the project's 监理工程师 (zhpt02, through qsm02's account picker) audits it
		LeakTaskListActivity audits = taskList(start(entry(menu(signInAs("zhpt02")), LeakProjectListActivity.class)), 0);
		// The auditor gets no add button and is offered 审核 on the submitted record.
		assertEquals(View.GONE, audits.findViewById(R.id.btn_Add).getVisibility());
		assertEquals("审核", text(row(audits, guid), R.id.bt_leakOpt));
		row(audits, guid).findViewById(R.id.bt_leakOpt).performClick();
		LeakDataAuditActivity audit = start(shadowOf(audits).getNextStartedActivity());
		type(audit, R.id.edt_auditopinion, "已整改，同意");
		click(audit, R.id.btnSubmit);
		waitFor(audit::isFinishing);
		assertEquals("已通过", record(guid).get("step", ""));

		Object before = ((ListView) audits.findViewById(R.id.leaktasklist)).getAdapter();
		click(audits, R.id.btn_query);
		// btn_query reloads the list; the test waits for a new adapter instance rather than for a
		// row count.
		waitFor(() -> ((ListView) audits.findViewById(R.id.leaktasklist)).getAdapter() != before);
		assertEquals("查看", text(row(audits, guid), R.id.bt_leakOpt));
		row(audits, guid).findViewById(R.id.bt_leakOpt).performClick();
		LeakDataShowActivity show = start(shadowOf(audits).getNextStartedActivity());
		GridView pics = show.findViewById(R.id.pic);
		waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
		// On the show screen photos have no delete button, and the three location fields are
		// joined with ";".
		assertEquals("read-only photos", View.GONE, pics.getAdapter().getView(0, null, pics).findViewById(R.id.bt_del).getVisibility());
		assertEquals("3#楼;-1;6-9/C-D", ((TextView) show.findViewById(R.id.edt_buildingNo)).getText().toString());
		ListView opers = show.findViewById(R.id.lv_leakoperlist);
		assertEquals(2, opers.getAdapter().getCount());
		LeakOperInfo audited = (LeakOperInfo) opers.getAdapter().getItem(1);
		// The second operation entry is the audit, which holds the auditor, the conclusion and the
		// opinion.
		assertEquals("赵晓梅 通过 已整改，同意", audited.getPersonName() + " " + audited.getConclusion() + " " + audited.getOpinion());
	}

	@Test
	public void managerSeesEveryonesRecords() throws Exception {
		LeakMgeTaskListActivity mge = start(entry(loginToMenu(), LeakMgeTaskListActivity.class));
		ListView rows = mge.findViewById(R.id.leaktasklist);
		waitFor(() -> rows.getAdapter() != null);
		// zhpt02's draft (…04) is zhpt02's alone
		assertEquals(RECORD + "1," + RECORD + "2," + RECORD + "3", guids(rows));
		View theirs = rows.getAdapter().getView(2, null, rows);
		assertEquals("城西商业综合体", text(theirs, R.id.tv_leakProject));
		theirs.findViewById(R.id.bt_leakOpt).performClick();
		LeakDataShowActivity show = start(shadowOf(mge).getNextStartedActivity());
		GridView pics = show.findViewById(R.id.pic);
		waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
		// The photo's bitmap must be loaded, not only listed.
		assertFalse(((PicInfo) pics.getAdapter().getItem(0)).getBitmap() == null);
		assertEquals("卫生间闭水试验，楼下顶板无渗漏", ((TextView) show.findViewById(R.id.tv_description)).getText().toString());
		assertEquals(1, ((ListView) show.findViewById(R.id.lv_leakoperlist)).getAdapter().getCount());
	}

	@Test
	public void rowActionFollowsRoleAndStep() throws Exception {
		LeakProjectListActivity projects = start(entry(loginToMenu(), LeakProjectListActivity.class));
		// 城西商业综合体: zhpt01 is its 监理工程师; zhpt02's draft stays hidden
		LeakTaskListActivity audits = taskList(projects, 1);
		assertEquals(View.GONE, audits.findViewById(R.id.btn_Add).getVisibility());
		assertEquals(RECORD + "3", guids(audits.findViewById(R.id.leaktasklist)));
		row(audits, RECORD + "3").findViewById(R.id.bt_leakOpt).performClick();
		LeakDataAuditActivity audit = start(shadowOf(audits).getNextStartedActivity());
		// radio1 leads the record to 待整改; that choice needs an opinion, so the first submit is
		// refused with a toast.
		click(audit, R.id.radio1);
		click(audit, R.id.btnSubmit);
		assertEquals("请填写意见内容", ShadowToast.getTextOfLatestToast());
		type(audit, R.id.edt_auditopinion, "楼下顶板有渗水痕迹");
		click(audit, R.id.btnSubmit);
		waitFor(audit::isFinishing);
		assertEquals("待整改", record(RECORD + "3").get("step", ""));

		// 滨江花园二期: zhpt01 is its 质量员
		LeakTaskListActivity own = taskList(projects, 0);
		assertEquals(View.VISIBLE, own.findViewById(R.id.btn_Add).getVisibility());
		row(own, RECORD + "2").findViewById(R.id.bt_leakOpt).performClick();
		// Record 2 opens the show screen, while draft record 1 opens the fill screen, where it can
		// be deleted.
		assertEquals(LeakDataShowActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
		assertEquals("编辑", text(row(own, RECORD + "1"), R.id.bt_leakOpt));
		row(own, RECORD + "1").findViewById(R.id.bt_leakOpt).performClick();
		LeakDataFillActivity draft = start(shadowOf(own).getNextStartedActivity());
		assertEquals(View.VISIBLE, draft.findViewById(R.id.btnDelete).getVisibility());
		click(draft, R.id.btnDelete);
		waitFor(draft::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(record(RECORD + "1"));
	}

	@Test
	public void saveAndSubmitNeedAPhoto() throws Exception {
		LeakDataFillActivity fill = newRecord(taskList(start(entry(loginToMenu(), LeakProjectListActivity.class)), 0));
		String guid = ((LeakData) fill.getIntent().getSerializableExtra("LeakDataKey")).getGuid();
		type(fill, R.id.edt_buildingNo, "3#楼");
		click(fill, R.id.btnSave);
		assertEquals("没有现场照片", ShadowToast.getTextOfLatestToast());
		click(fill, R.id.btnSubmit);
		assertEquals("没有现场照片", ShadowToast.getTextOfLatestToast());
		shoot(fill);
		GridView grid = fill.findViewById(R.id.pic);
		// Deleting the only photo brings the grid back to its single camera cell, and submit is
		// refused again.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_del).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(fill, R.id.btnSubmit);
		assertEquals("没有现场照片", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts may have created the record on the server.
		assertNull(record(guid));
		shoot(fill);
		click(fill, R.id.btnSave);
		waitFor(fill::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// Saving keeps the record at 待提交, with the signed-in user as its creator.
		assertEquals("待提交 zhpt01", record(guid).get("step", "") + " " + record(guid).get("creator", ""));
	}

	@Test
	public void aPhotoArrivesWhenTheScreenWasRecreatedBehindTheCamera() throws Exception {
		LeakDataFillActivity opened = newRecord(taskList(start(entry(loginToMenu(), LeakProjectListActivity.class)), 0));
		// A second fill screen, built from the first one's Intent, so that the controller can
		// recreate it.
		ActivityController<LeakDataFillActivity> fill = Robolectric.buildActivity(LeakDataFillActivity.class, opened.getIntent()).setup();
		GridView before = fill.get().findViewById(R.id.pic);
		waitFor(() -> before.getAdapter().getCount() == 1);
		locateAt(120.2, 30.3);
		before.getAdapter().getView(0, null, before).findViewById(R.id.img_pic).performClick();
		ShadowActivity.IntentForResult camera = startedForResult(fill.get());
		// Recreated after the camera was started, so the result must reach an activity instance
		// that did not start it.
		fill.recreate();
		// Writes a JPEG to the file path the camera Intent named, standing in for the camera app.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data Intent, so the new instance must find the photo through the
		// output path it was given before the rotation.
		shadowOf(fill.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		GridView after = fill.get().findViewById(R.id.pic);
		waitFor(() -> after.getAdapter().getCount() == 2);
	}

	/** Clicks the menu button whose entry opens that screen (both leak entries show stfz); the Intent it starts. */
	private static Intent entry(ManageActivity manage, Class<? extends Activity> screen) throws InterruptedException {
		// Picks the menu entry by the class of the screen it opens, since both leak entries show
		// the same icon.
		tapMenuEntry(manage, entry -> screen.getName().equals(entry.getComponent().getClassName()));
		return waitForStarted(manage);
	}

	/** Taps a project of the project list: its record list, loaded. */
	private static LeakTaskListActivity taskList(LeakProjectListActivity projects, int position) throws Exception {
		ListView rows = projects.findViewById(R.id.leakprojectlist);
		waitFor(() -> rows.getAdapter() != null);
		// The tap starts the project's record list, which is loaded before it is returned.
		shadowOf(rows).performItemClick(position);
		LeakTaskListActivity list = start(waitForStarted(projects));
		waitFor(() -> ((ListView) list.findViewById(R.id.leaktasklist)).getAdapter() != null);
		return list;
	}

	/** btn_Add, the first node of the first category: the fill screen of a new record, its pictures loaded. */
	private static LeakDataFillActivity newRecord(LeakTaskListActivity tasks) throws Exception {
		click(tasks, R.id.btn_Add);
		LeakNodeActivity nodes = start(waitForStarted(tasks));
		ListView categories = nodes.findViewById(R.id.lv_leakNodelist);
		waitFor(() -> categories.getAdapter() != null);
		// Taps the first node of the first category, which opens the fill screen of a new record.
		GridView grid = categories.getAdapter().getView(0, null, categories).findViewById(R.id.gvleakNodes);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_leakNode).performClick();
		LeakDataFillActivity fill = start(waitForStarted(nodes));
		GridView pics = fill.findViewById(R.id.pic);
		// A new record's grid starts with one cell, the camera cell.
		waitFor(() -> pics.getAdapter().getCount() == 1);
		return fill;
	}

	/** A position fix, the grid's camera cell, the camera's photo; waits for it uploaded and listed. */
	private static void shoot(LeakDataFillActivity fill) throws Exception {
		locateAt(120.2, 30.3);
		GridView grid = fill.findViewById(R.id.pic);
		int count = grid.getAdapter().getCount();
		// The camera cell is the last cell of the grid, so its index is count - 1.
		grid.getAdapter().getView(count - 1, null, grid).findViewById(R.id.img_pic).performClick();
		takeCameraPhoto(fill);
		waitFor(() -> grid.getAdapter().getCount() == count + 1);
	}

	/** The row of the record with that guid. */
	private static View row(LeakTaskListActivity list, String guid) {
		ListView rows = list.findViewById(R.id.leaktasklist);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (guid.equals(((LeakData) rows.getAdapter().getItem(i)).getGuid())) {
				return rows.getAdapter().getView(i, null, rows);
			}
		}
		throw new AssertionError("no record " + guid);
	}

	/**
	 * The guids of all rows in adapter order, joined by "," with no spaces.
	 */
	private static String guids(ListView rows) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			out.append(i == 0 ? "" : ",").append(((LeakData) rows.getAdapter().getItem(i)).getGuid());
		}
		return out.toString();
	}

	/** The server's leak record, or null. */
	private Seed.Section record(String guid) {
		synchronized (server.store()) {
			return server.store().record("leakrecord", guid);
		}
	}
}
