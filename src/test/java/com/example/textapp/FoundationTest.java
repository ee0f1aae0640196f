/*
 * Drives the foundation-detection screens under Robolectric against the server that AppTestBase
 * provides. projects() opens the project list from the menu. taskList() opens the first project's
 * task list and runs an unfiltered query that shows six tasks. Each test finds a task's row by
 * pile number with row(), clicks its buttons and builds the activity the list asked to start. The
 * tests check both the screens and the server's records, which task(n) reads under the store's
 * lock. The list is paused before a child screen and resumed after it, and the test then waits for
 * the row to show the new state.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.classes.FoundTask;
import com.example.sqliteDb.ImageInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Foundation detection tasks from the menu's 地基检测 entry against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends AppTestBase {
	/**
	 * Task ids are this prefix with the seed's task number appended, so task(3) reads the record
	 * TASK + 3.
	 */
	private static final String TASK = "f2b4d6e8-3a5c-4e7a-9b1d-2c4e6a8b0d0";

	@Test
	public void startPhotographAndCompleteATask() throws Exception {
		ActivityController<FoundTaskListActivity> list = taskList(projects());
		// Starting 12# (task 1) is confirmed by the row text, not by the click. The row is fetched
		// again for each check because row() inflates a fresh view from the current adapter item.
		click(row(list.get(), "12#"), R.id.bt_foundTask_start);
		waitFor(() -> "检测状态：检测中".equals(text(row(list.get(), "12#"), R.id.tv_foundTaskState)));
		View check = row(list.get(), "12#").findViewById(R.id.bt_foundTask);
		assertEquals("现场拍照", ((TextView) check).getText().toString());
		check.performClick();
		// The list is paused while the photo screen runs, so the later resume() is a real return
		// to the list.
		list.pause();
		FoundTaskTakePhotoActivity photos = start(shadowOf(list.get()).getNextStartedActivity());
		GridView grid = photos.findViewById(R.id.gvfoundPic);
		locateAt(120.2, 30.3);
		shoot(photos, grid);
		confirm(); // send over mobile data
		// Item 0 is the photo just taken. Its isSend becomes 1 once the upload is confirmed, and
		// ending the task is refused without a sent photo, as endNeedsASentPhoto shows.
		waitFor(() -> ((ImageInfo) grid.getAdapter().getItem(0)).getIsSend() == 1);
		click(photos, R.id.bt_end);
		// This second confirm answers the question that 结束 raises. Only after it does the screen
		// finish and the server record read 已完成.
		confirm();
		waitFor(photos::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", task(1).get("state", ""));
		list.resume();
		waitFor(() -> "检测状态：已完成".equals(text(row(list.get(), "12#"), R.id.tv_foundTaskState)));
	}

	@Test
	public void fillDataChangeEquipmentAndStop() throws Exception {
		ActivityController<FoundTaskListActivity> list = taskList(projects());
		row(list.get(), "18#").findViewById(R.id.bt_foundTask).performClick();
		FoundTaskFillActivity fill = start(shadowOf(list.get()).getNextStartedActivity());
		// The fill form's inputs have plain numeric ids set at runtime, not R.id values. Waiting
		// for view 4 ensures the inputs exist before the test types into them.
		waitFor(() -> fill.findViewById(4) != null);
		((EditText) fill.findViewById(2)).setText("3600");
		click(fill, R.id.btnSubmit);
		// With field 4 still empty, submit is refused by this toast and the screen stays open.
		waitFor(() -> "请填写完整的检测数据".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) fill.findViewById(4)).setText("12.5");
		click(fill, R.id.btnSubmit);
		waitFor(fill::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", task(2).get("state", ""));
		// The stored data is XML. The check looks only for the result element, not the raw numbers
		// entered.
		assertTrue(task(2).get("data", "").contains("<Value>满足设计要求</Value>"));

		row(list.get(), "25#").findViewById(R.id.bt_foundTask_change).performClick();
		FoundEquipActivity equips = start(shadowOf(list.get()).getNextStartedActivity());
		ListView rows = equips.findViewById(R.id.foundequiplist);
		// Five adapter positions: position 0 is the equipment in use, and position 4 carries the
		// submit button clicked below.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		View inUse = rows.getAdapter().getView(0, null, rows);
		assertEquals("设备状态：使用中", text(inUse, R.id.tv_foundEquipState));
		// Equipment already in use has no checkbox, so it cannot be picked.
		assertEquals(View.GONE, inUse.findViewById(R.id.tv_foundEquipCheck).getVisibility());
		((CheckBox) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_foundEquipCheck)).performClick();
		rows.getAdapter().getView(4, null, rows).findViewById(R.id.btnSubmit).performClick();
		waitFor(equips::isFinishing);
		// After ticking position 2 and submitting, task 3's equips field holds exactly one id.
		assertEquals("e9c1a3b5-7d2f-4e6a-8c0b-4d6f8a0c2e03", task(3).get("equips", ""));

		row(list.get(), "25#").findViewById(R.id.bt_foundTask_stop).performClick();
		list.pause();
		FoundTaskStopActivity stop = start(shadowOf(list.get()).getNextStartedActivity());
		// Child 2 is the third button of the reason group, whose id is radioGroup_gender.
		RadioButton weather = (RadioButton) ((RadioGroup) stop.findViewById(R.id.radioGroup_gender)).getChildAt(2);
		assertEquals("天气原因", weather.getText().toString());
		weather.performClick();
		// The detail text contains # and &, and the assertions below check that it reaches the
		// server unchanged.
		type(stop, R.id.etDetail, "与12#桩相邻&桩头偏位");
		click(stop, R.id.btnSubmit);
		waitFor(stop::isFinishing);
		assertEquals("天气原因", task(3).get("stopReason", ""));
		assertEquals("与12#桩相邻&桩头偏位", task(3).get("stopDetail", ""));
		list.resume();
		waitFor(() -> "检测状态：已终止".equals(text(row(list.get(), "25#"), R.id.tv_foundTaskState)));
		// A stopped task shows 已终止, and its ly_optBtns bar is hidden, so it offers no further
		// actions.
		assertEquals(View.GONE, row(list.get(), "25#").findViewById(R.id.ly_optBtns).getVisibility());
	}

	@Test
	public void endNeedsASentPhoto() throws Exception {
		ActivityController<FoundTaskListActivity> list = taskList(projects());
		row(list.get(), "31#").findViewById(R.id.bt_foundTask).performClick();
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		FoundTaskTakePhotoActivity photos = start(intent);
		// With no photo at all, 结束 only toasts. question() returning null shows that no
		// confirmation was asked.
		click(photos, R.id.bt_end);
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
		assertNull(question());
		// without a network the photo stays on the phone, unsent
		shadowOf(photos.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		locateAt(120.2, 30.3);
		shoot(photos, photos.findViewById(R.id.gvfoundPic));
		assertEquals("没有网络，图片已保存在本地，请稍后发送！", ShadowToast.getTextOfLatestToast());
		// Starting the same intent again builds a fresh screen that must reload the photo saved on
		// the phone. Its grid then has two items, with the saved photo first and isSend 0.
		FoundTaskTakePhotoActivity again = start(intent);
		GridView grid = again.findViewById(R.id.gvfoundPic);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(0, ((ImageInfo) grid.getAdapter().getItem(0)).getIsSend());
		click(again, R.id.bt_end);
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
		assertNull(question());
		// Because the photo was never sent, ending is still refused and task 4 stays 检测中 on the
		// server.
		assertEquals("检测中", task(4).get("state", ""));
	}

	@Test
	public void stateMethodAndPileFilters() throws Exception {
		FoundationProjectListActivity projects = projects();
		// The second project has no pending tasks. It toasts 没有待处理任务 and starts no activity.
		shadowOf((ListView) projects.findViewById(R.id.foundationprojectlist)).performItemClick(1);
		waitFor(() -> "没有待处理任务".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(projects).getNextStartedActivity());

		FoundTaskListActivity list = taskList(projects).get();
		// search takes spinner positions. State position 3 leaves only 6#, method position 1
		// leaves three piles, and pile text "3" narrows those to 31#.
		search(list, 3, 0, "");
		assertEquals("[6#]", piles(list));
		search(list, 0, 1, "");
		// piles() keeps adapter order, so this string also fixes the order the list shows.
		assertEquals("[12#, 31#, 9#]", piles(list));
		search(list, 0, 1, "3");
		assertEquals("[31#]", piles(list));
	}

	/** Menu, 地基检测: the detection projects, loaded. */
	private FoundationProjectListActivity projects() throws Exception {
		// The menu entry is chosen by its icon. Two rows mean the project query has returned.
		FoundationProjectListActivity projects = start(openMenuEntry(R.drawable.djjc));
		ListView rows = projects.findViewById(R.id.foundationprojectlist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		return projects;
	}

	/** The first project's task list with every task shown (state 全部). */
	private static ActivityController<FoundTaskListActivity> taskList(FoundationProjectListActivity projects) throws Exception {
		// Robolectric only records the started intent, so the task list is built here from it with
		// setup().
		shadowOf((ListView) projects.findViewById(R.id.foundationprojectlist)).performItemClick(0);
		Intent intent = waitForStarted(projects);
		assertEquals(FoundTaskListActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FoundTaskListActivity> list = Robolectric.buildActivity(FoundTaskListActivity.class, intent).setup();
		Spinner method = list.get().findViewById(R.id.sp_foundTask_method);
		ListView tasks = list.get().findViewById(R.id.foundtasklist);
		// The method spinner's five entries and the first adapter load asynchronously. The filters
		// are set only after both are present, so setSelection never acts on an empty spinner.
		waitFor(() -> method.getCount() == 5 && tasks.getAdapter() != null);
		search(list.get(), 0, 0, "");
		// Positions 0, 0 and an empty pile give all six seeded tasks.
		waitFor(() -> tasks.getAdapter().getCount() == 6);
		return list;
	}

	/** Picks the filters (state and method spinner positions, pile number) and queries. */
	private static void search(FoundTaskListActivity list, int state, int method, String pile) throws InterruptedException {
		ListView tasks = list.findViewById(R.id.foundtasklist);
		// A query installs a new adapter rather than refreshing the old one, so completion is
		// detected by the adapter reference changing.
		Object before = tasks.getAdapter();
		((Spinner) list.findViewById(R.id.sp_foundTask_step)).setSelection(state);
		((Spinner) list.findViewById(R.id.sp_foundTask_method)).setSelection(method);
		type(list, R.id.et_foundTask_PileNum, pile);
		// Without this frame the spinners would not yet have reported their new positions, and the
		// query would run with the old filters.
		layout();
		click(list, R.id.btn_query);
		waitFor(() -> tasks.getAdapter() != before);
	}

	private static String piles(FoundTaskListActivity list) {
		ListView tasks = list.findViewById(R.id.foundtasklist);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			// Joins the pile numbers as "[a, b]", e.g. "[12#, 31#, 9#]", the same shape as
			// List.toString.
			out.append(i == 0 ? "" : ", ").append(((FoundTask) tasks.getAdapter().getItem(i)).getPileNum());
		}
		return "[" + out + "]";
	}

	/** The row of the task with that pile number. */
	private static View row(FoundTaskListActivity list, String pile) {
		ListView tasks = list.findViewById(R.id.foundtasklist);
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			// The first matching pile wins. getView with a null convertView inflates a new view
			// bound to the item's current data.
			if (pile.equals(((FoundTask) tasks.getAdapter().getItem(i)).getPileNum())) {
				return tasks.getAdapter().getView(i, null, tasks);
			}
		}
		throw new AssertionError("no task " + pile);
	}

	private static void click(View row, int id) {
		row.findViewById(id).performClick();
		// Running the main looper lets the work posted by the click finish before the caller
		// checks results.
		idle();
	}

	/** Lets the next frame run: the layout pass in which spinners report their selection. */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The positive button of the question shown last. */
	private static void confirm() {
		// Throws NullPointerException if no question is showing, which fails the test.
		question().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The AlertDialog (not a progress dialog) showing last, or null. */
	private static AlertDialog question() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog, so it is excluded by name. Later
			// matches overwrite earlier ones, leaving the most recently shown dialog still on
			// screen.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** Seed task f2b4...0d0n as the server holds it now. */
	private Seed.Section task(int n) {
		// The server reads and writes the store on its own threads, so reads take the store's
		// lock.
		synchronized (server.store()) {
			return server.store().record("foundtask", TASK + n);
		}
	}
}
