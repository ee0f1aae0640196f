/*
 * Robolectric tests drive the registration tab activity and the projects-and-samples waiting to be
 * received against a seeded test server. Each test opens a menu entry, starts the intents the app
 * fires and polls with waitFor until asynchronously loaded adapters reach the expected counts.
 * Seed rows are checked or changed through the server's store, which is edited while holding its
 * lock.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Commission registration from the menu entry wtdj (DetectUnitSampleRegTabActivity)
 * and the samples waiting to be received from dsygl, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestBase {
	// seed samples of 城西科创园B区: 1 and 2 received 06-21 without registration, 3 still waiting
	private static final String B = "1f7a3c5e-9b2d-4e6f-8a1c-3e5a7c9e1b2";

	/**
	 * Registers the first sample received on 06-21, then checks that both samples from that day
	 * carry it as their commission and that they move to the second tab.
	 */
	@Test
	public void registeringMovesTheSampleToTheSecondTab() throws Exception {
		Intent open = openMenuEntry(R.drawable.wtdj);
		ActivityController<DetectUnitSampleRegTabActivity> host = Robolectric.buildActivity(DetectUnitSampleRegTabActivity.class, open).setup();
		ListFragment todo = fragment(host.get(), SampleRegisteNoFragment.class);
		ListFragment done = fragment(host.get(), SampleRegisteFragment.class);
		// Both adapters must exist before getCount is read; asserting earlier would dereference
		// null.
		waitFor(() -> todo.getListAdapter() != null && done.getListAdapter() != null);
		assertEquals(0, done.getListAdapter().getCount());
		// The date matches the receipt day of seed samples 1 and 2, so the first tab filters to
		// exactly those two rows.
		pickDate(todo.getView(), 2024, 6, 21);
		waitFor(() -> todo.getListAdapter().getCount() == 2);
		row(todo, 0).findViewById(R.id.bt_wtdj).performClick();
		SampleRegisteSuccessActivity success = start(waitForStarted(host.get()));
		TextView title = success.findViewById(R.id.lvTitle);
		waitFor(() -> title.getText().toString().equals("混凝土试块(共3组)"));
		assertNotNull(((ImageView) success.findViewById(R.id.img)).getDrawable());
		// Commission is B+1, the guid of sample 1, on both sample 1 and sample 2, so registering
		// one row commissions the whole received group.
		assertEquals(B + 1, sample(1, "commission"));
		assertEquals(B + 1, sample(2, "commission"));
		click(success, R.id.bt_next);
		assertEquals("样品编号：YP20240620-022", ((TextView) ((ViewGroup) success.findViewById(R.id.sampleInfo)).getChildAt(2)).getText());
		// The second step reaches a sample the seed marks as still waiting, so a toast is shown
		// instead of its fields.
		click(success, R.id.bt_next);
		assertEquals("未收样", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the host makes the tabs reload, showing the two samples moved from
		// the first tab (0) to the second (2).
		host.pause().resume();
		waitFor(() -> todo.getListAdapter().getCount() == 0 && done.getListAdapter().getCount() == 2);
		row(done, 0).findViewById(R.id.bt_ckxx).performClick();
		SampleInfoShowActivity show = start(waitForStarted(host.get()));
		ViewGroup info = show.findViewById(R.id.sampleInfo);
		waitFor(() -> info.getChildCount() > 0);
		assertEquals("样品编号：YP20240620-021", ((TextView) info.getChildAt(2)).getText().toString());
	}

	/**
	 * Searches projects by keyword, opens one, pages through its samples and steps between sample
	 * detail pages.
	 */
	@Test
	public void searchPageOpenAndStepToTheNextSample() throws Exception {
		WaitReceiveProjectListActivity projects = start(openMenuEntry(R.drawable.dsygl));
		ListView list = projects.findViewById(R.id.lv_list);
		// The unfiltered list shows all 3 projects; the keyword later narrows it to 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		type(projects, R.id.edt_keyWord, "科创园");
		click(projects, R.id.btn_search);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_view).performClick();
		Intent open = waitForStarted(projects);
		assertEquals("ZJ2024-0315", open.getStringExtra(WaitReceiveSampleListActivity.QUALITYNUMBER));
		WaitReceiveSampleListActivity samples = start(open);
		ListView rows = samples.findViewById(R.id.lv_list);
		TextView page = samples.findViewById(R.id.tv_pageNum);
		// The project's six samples fill a page of 5 and a page of 1, so the label reads 1/2, then
		// 2/2 after stepping right.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		assertEquals("第1/2页", page.getText().toString());
		click(samples, R.id.btn_right);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("第2/2页", page.getText().toString());
		click(samples, R.id.btn_left);
		waitFor(() -> rows.getAdapter().getCount() == 5);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_view).performClick();
		Intent first = waitForStarted(samples);
		WaitReceiveSampleInfoShowActivity show = start(first);
		ListView codes = show.findViewById(R.id.lv_samplelist);
		// The first sample lists two codes and the next lists one, which is how each step is
		// detected.
		waitFor(() -> codes.getAdapter() != null && codes.getAdapter().getCount() == 2);
		click(show, R.id.bt_next);
		waitFor(() -> codes.getAdapter().getCount() == 1);
		ViewGroup fields = show.findViewById(R.id.sampleInfo);
		assertEquals("样品名称：P8混凝土抗渗试块", ((TextView) fields.getChildAt(0)).getText().toString());
		// a sample whose category has no form shows no fields, not those of the one before
		synchronized (server.store()) {
			// Clears the category of the sample first opened, found by the guid extra of its
			// intent, so stepping back to it must render an empty form.
			server.store().record("sample", first.getStringExtra(WaitReceiveSampleInfoShowActivity.SAMPLEGUID)).set("matCate", "");
		}
		click(show, R.id.bt_pre);
		waitFor(() -> codes.getAdapter().getCount() == 2);
		assertEquals(0, fields.getChildCount());
	}

	/** A list answer without a page shows an empty first page. */
	@Test
	public void sampleListAnswerWithoutAPage() throws Exception {
		WaitReceiveProjectListActivity projects = start(openMenuEntry(R.drawable.dsygl));
		ListView list = projects.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_view).performClick();
		WaitReceiveSampleListActivity samples = start(waitForStarted(projects));
		ListView rows = samples.findViewById(R.id.lv_list);
		waitFor(() -> rows.getAdapter() != null);
		// Sends message 1 straight to the handler without a request, so it is handled with no page
		// attached; idle() is called before reading the list.
		samples.handler.sendEmptyMessage(1);
		idle();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("第1/1页", ((TextView) samples.findViewById(R.id.tv_pageNum)).getText().toString());
	}

	/** A key of seed sample 1f7a...1b2N, "" when absent. */
	private String sample(int n, String key) {
		// Builds the seed guid by appending n to B, e.g. B+1 for sample 1, and reads the key
		// through the guid-based overload.
		return sample(B + n, key);
	}
}
