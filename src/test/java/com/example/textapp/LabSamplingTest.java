/*
 * Drives the lab-sampling screens end to end in Robolectric against the stub server, which each
 * test reads back under its store's monitor. A new sample runs from the menu through the project
 * list and the tab screen to the dynamic form. Edit, copy and delete run from the list's context
 * menu, and the supplier and entry-material pickers return their results to the form. The private
 * helpers at the end open the screens, find views, read context-menu titles and look up sample
 * records on the server.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.customControls.DropEditText;
import com.example.customControls.SampleQyView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/**
 * Lab sampling records from the menu entry jzqy (ProjectsListActivity →
 * SampleTabActivity → DynamicActivity) against the replacement server: a new sample, edit, copy and
 * delete from the list, the entry-material and supplier pickers; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LabSamplingTest extends AppTestBase {
	/** 滨江花园二期1#-3#楼 (zhpt01 is 试验员) and its samples: zhpt01's and zhpt02's. */
	private static final String LAB_PROJECT = "7d2e4c10-5a3b-4f21-9e8d-1c2b3a4d5e11";
	/**
	 * Guid of zhpt01's seeded sample "C30混凝土抗压试块", which the list shows at position 1.
	 */
	private static final String OWN = "5e8c2a40-7b1d-4c3e-9f2a-6b7c8d9e0a01";

	@Test
	public void newSampleFromTheMenu() throws Exception {
		ProjectsListActivity projects = start(openMenuEntry(R.drawable.jzqy));
		Intent tabIntent = openChild(projects, 0);
		assertEquals(SampleTabActivity.class.getName(), tabIntent.getComponent().getClassName());
		DynamicActivity form = newSampleForm(start(tabIntent));
		SampleQyView qy = form.findViewById(R.id.qyView);

		((EditText) qy.findViewWithTag("工程部位").findViewById(R.id.edt_gcbw)).setText("3#楼二层梁板");
		((DropEditText) qy.findViewWithTag("要求龄期")).setText("28");
		((EditText) qy.findViewWithTag("数量")).setText("2");
		((EditText) qy.findViewWithTag("取样日期")).setText("2024-06-20 10:00:00");
		// 样品名称 is still empty, so the form must refuse with a toast and start nothing.
		click(form, R.id.btn_commit);
		assertEquals("[样品名称]值不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) qy.findViewWithTag("样品名称")).setText("C30梁板试块");
		click(form, R.id.btn_commit);
		Intent back = waitForStarted(form);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		Seed.Section added = sampleNamed("C30梁板试块");
		// The three fields are joined so that one assertion checks the state, the creator and the
		// project part of the new record.
		assertEquals("1李建国3#楼二层梁板", added.get("state", "") + added.get("createOper", "") + added.get("projectPart", ""));
		assertTrue(added.get("data", "").contains("<数量>2</数量>"));

		ListFragment list = fragment(start(back), Fragment2.class);
		// The two seeded rows plus the one just added make three.
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3);
		assertEquals("no empty text under rows", View.GONE, list.getView().findViewById(R.id.f2_empty).getVisibility());
		View first = list.getListAdapter().getView(0, null, list.getListView());
		// The row title joins the category with the number the server gave the new record, so the
		// expected text is built from that record.
		assertEquals("混凝土试块(" + added.get("number", "") + ")", text(first, R.id.tv_samplename2));
		assertEquals("李建国", text(first, R.id.tv_sampler2));
	}

	@Test
	public void theFloorListFollowsTheBuildingPicked() throws Exception {
		loginToMenu();
		SampleQyView qy = newSampleForm(openLabProject()).findViewById(R.id.qyView);
		View part = qy.findViewWithTag("工程部位");
		TextView building = part.findViewById(R.id.sp_ldh), floor = part.findViewById(R.id.sp_gcbwcs);

		// Building item 1 first, then item 0, so the test compares the floor counts of two
		// buildings; building 0 must offer at least as many floors.
		building.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		floor.performClick();
		int fewer = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount();
		// Closes the floor dialog, so the next getLatestAlertDialog returns the building dialog.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		building.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		floor.performClick();
		AlertDialog floors = ShadowAlertDialog.getLatestAlertDialog();
		int last = floors.getListView().getAdapter().getCount() - 1;
		assertTrue(last >= fewer);
		shadowOf(floors).clickOnItem(last);
		// The floor chosen in the dialog must become the text of the floor field.
		assertEquals(floors.getListView().getAdapter().getItem(last), floor.getText().toString());
	}

	@Test
	public void theTabsComeBackAfterARotation() throws Exception {
		ProjectsListActivity projects = start(openMenuEntry(R.drawable.jzqy));
		ActivityController<SampleTabActivity> tab = Robolectric.buildActivity(SampleTabActivity.class, openChild(projects, 0)).setup();
		// Waits for Fragment2 to be attached before the rotation, so that recreate() tears down a
		// complete tab screen.
		fragment(tab.get(), Fragment2.class);
		tab.recreate();
		// After recreate() the controller holds a new activity, so the fragments are looked up
		// again and must reload their data by themselves.
		ListFragment list = fragment(tab.get(), Fragment2.class);
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
		Fragment categories = fragment(tab.get(), Fragment1.class);
		waitFor(() -> find(categories.getView(), GridView.class) != null);
	}

	@Test
	public void editCopyAndDeleteFromTheList() throws Exception {
		loginToMenu();
		SampleTabActivity tab = openLabProject();
		ListFragment list = fragment(tab, Fragment2.class);

		// Position 1 is OWN, which is why the edited name is read back through sample(OWN).
		DynamicActivity edit = start(choose(tab, list, 1, "编辑"));
		SampleQyView qy = edit.findViewById(R.id.qyView);
		waitFor(() -> qy.getChildCount() > 0);
		EditText name = qy.findViewWithTag("样品名称");
		assertEquals("C30混凝土抗压试块", name.getText().toString());
		name.setText("C30混凝土抗压试块（改）");
		click(edit, R.id.btn_commit);
		waitForStarted(edit);
		assertEquals("C30混凝土抗压试块（改）", sample(OWN).get("sampleName", ""));

		DynamicActivity copy = start(choose(tab, list, 1, "复制"));
		SampleQyView copied = copy.findViewById(R.id.qyView);
		waitFor(() -> copied.getChildCount() > 0);
		assertEquals("", ((EditText) copied.findViewWithTag("样品名称")).getText().toString());
		((EditText) copied.findViewWithTag("样品名称")).setText("C30混凝土抗压试块（二）");
		click(copy, R.id.btn_commit);
		waitForStarted(copy);
		Seed.Section twin = sampleNamed("C30混凝土抗压试块（二）");
		assertEquals("C30标准养护2#楼三层梁板", twin.get("strength", "") + twin.get("maintain", "") + twin.get("projectPart", ""));
		// The copy must be a new record, not an overwrite of the source.
		assertFalse(OWN.equals(twin.name));

		choose(tab, list, 1, "删除");
		// The delete is confirmed by the list refilling, the toast and the record's absence on the
		// server.
		waitFor(() -> list.getListAdapter().getCount() == 1);
		assertEquals("删除数据成功！", ShadowToast.getTextOfLatestToast());
		assertNull(sample(OWN));
	}

	@Test
	public void othersSamplesAndBoundSamplesOfferOnlyCopy() throws Exception {
		// The seed is changed under the same monitor that sample() uses, before login, so the list
		// loads the changed state.
		synchronized (server.store()) {
			sample(OWN).set("state", "2");
		}
		loginToMenu();
		SampleTabActivity tab = openLabProject();
		ListFragment list = fragment(tab, Fragment2.class);
		// Row 0 belongs to zhpt02 and row 1 is zhpt01's own sample, now in state 2; both may only
		// be copied.
		assertEquals("复制", items(contextMenu(list, 0)));
		assertEquals("复制", items(contextMenu(list, 1)));
	}

	@Test
	public void projectWithoutTheUsersRoleIsRefused() throws Exception {
		ProjectsListActivity projects = start(openMenuEntry(R.drawable.jzqy));
		// Item 2 is a project where the user is neither 试验员 nor 见证员, so openChild yields no Intent
		// and a toast explains why.
		assertNull(openChild(projects, 2));
		assertEquals("您不是此工程的试验员或者见证员！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void entryMaterialAndSupplierFillTheForm() throws Exception {
		loginToMenu();
		// Opens the form directly for the 热轧带肋钢筋 form, bypassing the category grid.
		Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), DynamicActivity.class)
				.putExtra("projectId", LAB_PROJECT).putExtra("projectName", "滨江花园二期1#-3#楼土建工程")
				.putExtra("projectType", "房建").putExtra("formId", "热轧带肋钢筋").putExtra("type", "热轧带肋钢筋");
		DynamicActivity form = start(open);
		SampleQyView qy = form.findViewById(R.id.qyView);
		waitFor(() -> qy.getChildCount() > 0);

		ViewGroup maker = qy.findViewWithTag("生产厂家");
		maker.getChildAt(1).performClick();
		// The 生产厂家 picker must be started for a result with request code 112.
		Intent pick = waitForStartedForResult(form, 112);
		SupplierListActivity suppliers = start(pick);
		ListView names = suppliers.findViewById(R.id.lv_list);
		TextView supplierPage = suppliers.findViewById(R.id.tv_pageNum);
		// Unfiltered, the suppliers span two pages; the keyword narrows them to one row on one
		// page.
		waitFor(() -> "第1/2页".equals(supplierPage.getText().toString()));
		type(suppliers, R.id.edt_keyWord, "中天");
		click(suppliers, R.id.btn_search);
		waitFor(() -> names.getAdapter().getCount() == 1 && "第1/1页".equals(supplierPage.getText().toString()));
		names.performItemClick(null, 0, 0);
		// Robolectric does not return the result by itself, so the picker's result Intent is
		// handed to the form by hand.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(suppliers).getResultIntent());
		assertEquals("中天钢铁", ((TextView) maker.getChildAt(1)).getText().toString());

		qy.findViewWithTag("进场信息标识符").performClick();
		// 进场信息标识符 opens the entry-material picker with request code 111.
		pick = waitForStartedForResult(form, 111);
		EntryMaterialListActivity entries = start(pick);
		ListView rows = entries.findViewById(R.id.lv_list);
		TextView page = entries.findViewById(R.id.tv_pageNum);
		type(entries, R.id.edt_startDate, "2024-1-1");
		click(entries, R.id.btn_search);
		// The start date alone gives two pages with three rows on page 1; btn_right turns to page
		// 2.
		waitFor(() -> "第1/2页".equals(page.getText().toString()) && rows.getAdapter().getCount() == 3);
		click(entries, R.id.btn_right);
		waitFor(() -> "第2/2页".equals(page.getText().toString()));
		type(entries, R.id.edt_pch, "PC202404");
		click(entries, R.id.btn_search);
		// A new search with a batch number restarts at page 1 and narrows the list to two rows.
		waitFor(() -> "第1/1页".equals(page.getText().toString()) && rows.getAdapter().getCount() == 2);
		rows.performItemClick(null, 1, 1);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(entries).getResultIntent());
		EditText batch = qy.findViewWithTag("进场批次号");
		assertEquals("PC20240410", batch.getText().toString());
		// Picking an entry fills the batch number and locks it, sets the 牌号 spinner and leaves the
		// supplier chosen earlier unchanged.
		assertFalse(batch.isEnabled());
		assertEquals("HRB500", ((Spinner) qy.findViewWithTag("牌号")).getSelectedItem().toString());
		assertEquals("中天钢铁", ((TextView) ((ViewGroup) qy.findViewWithTag("生产厂家")).getChildAt(1)).getText().toString());

		((EditText) qy.findViewWithTag("样品名称")).setText("HRB500钢筋");
		((EditText) qy.findViewWithTag("取样日期")).setText("2024-06-20 10:00:00");
		((EditText) qy.findViewWithTag("工程部位").findViewById(R.id.edt_gcbw)).setText("2#楼五层柱");
		click(form, R.id.btn_commit);
		// A successful commit finishes the form, so the record can be read from the server
		// afterwards.
		waitFor(form::isFinishing);
		String data = sampleNamed("HRB500钢筋").get("data", "");
		// The submitted XML must carry the entry's identifier next to its batch number, and the
		// supplier's name next to its identifier.
		assertTrue(data, data.contains("<进场信息标识符>2c7d9e1f-3a4b-4c5d-8e6f-7a8b9c0d1e04</进场信息标识符><进场批次号>PC20240410</进场批次号>"));
		assertTrue(data, data.contains("<生产厂家>中天钢铁</生产厂家><生产厂家标识符>8a1b2c3d-4e5f-4a6b-9c7d-8e9f0a1b2c04</生产厂家标识符>"));
	}

	/** SampleTabActivity opened as ProjectsListActivity opens it for 1#-3#楼. */
	/** Fragment1's first category: the new-sample form it opens, once the form is built. */
	private static DynamicActivity newSampleForm(SampleTabActivity tab) throws Exception {
		// Taps the first category cell of Fragment1 and returns the form it starts, once
		// SampleQyView has built its fields.
		Fragment categories = fragment(tab, Fragment1.class);
		// A one-element array lets the waitFor lambda store the grid it finds, since a lambda
		// cannot assign a local variable.
		GridView[] grid = new GridView[1];
		waitFor(() -> (grid[0] = find(categories.getView(), GridView.class)) != null);
		grid[0].getAdapter().getView(0, null, grid[0]).findViewById(R.id.grid_name).performClick();
		DynamicActivity form = start(waitForStarted(tab));
		SampleQyView qy = form.findViewById(R.id.qyView);
		waitFor(() -> qy.getChildCount() > 0);
		return form;
	}

	/**
	 * Opens the tab screen with the extras the project list would pass for LAB_PROJECT, and waits
	 * for the two seeded samples to be listed.
	 */
	private SampleTabActivity openLabProject() throws Exception {
		Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), SampleTabActivity.class)
				.putExtra("projectId", LAB_PROJECT).putExtra("projectName", "滨江花园二期1#-3#楼土建工程")
				.putExtra("BaiduPoint", "").putExtra("ProjectType", "房建").putExtra("IsRoot", false);
		SampleTabActivity tab = start(open);
		ListFragment list = fragment(tab, Fragment2.class);
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
		return tab;
	}

	/** Long press on a row of the list, then the context menu's item with that title; what it starts. */
	private static Intent choose(Activity tab, ListFragment list, int position, String title) throws InterruptedException {
		AlertDialog menu = contextMenu(list, position);
		// Menu titles are looked up by the ", " separator that items() writes, so the title must
		// match one entry exactly.
		shadowOf(menu).clickOnItem(Arrays.asList(items(menu).split(", ")).indexOf(title));
		idle();
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Long press on a row of the list: the context menu Fragment2 fills. */
	private static AlertDialog contextMenu(ListFragment list, int position) throws InterruptedException {
		ListView lv = list.getListView();
		// getChildAt counts only rows already laid out, so the test waits until the row at that
		// position exists.
		waitFor(() -> lv.getChildCount() > position);
		lv.getChildAt(position).performLongClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Joins the titles of a dialog's list with ", ", for example "编辑, 复制, 删除"; a single entry
	 * gives just "复制".
	 */
	private static String items(AlertDialog menu) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			titles.append(i == 0 ? "" : ", ").append(menu.getListView().getAdapter().getItem(i));
		}
		return titles.toString();
	}

	private static Intent waitForStartedForResult(Activity activity, int requestCode) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(activity);
		// Checks that the screen was opened with the expected request code, and returns the Intent
		// it was started with.
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/**
	 * Searches depth first and returns the first view of that type, the given view itself
	 * included; it returns null if there is none.
	 */
	private static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The server's sample record with that guid, or null if there is none; it is read under the
	 * store's monitor.
	 */
	private Seed.Section sample(String guid) {
		synchronized (server.store()) {
			return server.store().record("sample", guid);
		}
	}

	/**
	 * The first sample with that name, searched under the store's monitor; the test fails if no
	 * sample has it.
	 */
	private Seed.Section sampleNamed(String name) {
		synchronized (server.store()) {
			for (Seed.Section s : server.store().records("sample")) {
				if (name.equals(s.get("sampleName", ""))) {
					return s;
				}
			}
		}
		throw new AssertionError("no sample " + name);
	}
}
