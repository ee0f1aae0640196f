/*
 * Drives the witness-sampling screens under Robolectric against the test server, and checks both
 * what the user sees and what the server's store ends up holding. Toasts, dialogs and lists are
 * read on screen, and the store's records are read back through sample(id, field). The tests reach
 * a WDynamicActivity either through the menu or by starting WitnessTabActivity with the project's
 * extras. From there they walk code binding, photo upload and witnessing, which move a sample's
 * state from 2 to 3 to 4. Edits made straight to server.store() are done inside blocks
 * synchronized on the store. Scanning is faked by handing a decoded Result to MipcaActivityCapture
 * and passing its result back to the calling screen by hand.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.customControls.SampleQyView;
import com.example.qr_codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Witness sampling from the menu entry jzqy (ProjectsListActivity → WitnessTabActivity →
 * WDynamicActivity → code binding → PictureActivity → witness; ViewSampleActivity) against the
 * replacement server, and the rules it rests on: the supervise-code answers 0-4, each code type's
 * binding, the project's fence and the time since sampling.
 */
@RunWith(RobolectricTestRunner.class)
public class WitnessSamplingTest extends AppTestBase {
	/** 滨江花园二期4#-6#楼 (zhpt01 is 见证员) and its samples: to bind, photographed. */
	private static final String PROJECT = "7d2e4c10-5a3b-4f21-9e8d-1c2b3a4d5e12";
	/**
	 * Four lon,lat corners spanning 120.2180 to 120.2240 east and 30.2470 to 30.2520 north; the
	 * tests expect 120.2100,30.2460 to be accepted for witnessing and 120.2600,30.2460 to be
	 * refused as off the project.
	 */
	private static final String FENCE = "120.2180,30.2470;120.2240,30.2470;120.2240,30.2520;120.2180,30.2520";
	/**
	 * Opened as row 1 of WFragment1's list; it starts unbound and is taken through states 2, 3 and
	 * 4 in the menu test.
	 */
	private static final String TO_BIND = "5e8c2a40-7b1d-4c3e-9f2a-6b7c8d9e0a11";
	/**
	 * Opened as row 0; the fence and time test expects it at state 3 before witnessing and leaves
	 * it there after each refusal.
	 */
	private static final String PHOTOGRAPHED = "5e8c2a40-7b1d-4c3e-9f2a-6b7c8d9e0a12";

	@Before
	public void wifi() {
		connectWifi();
	}

	/**
	 * The whole path in one test, so every step depends on the previous one having left the record
	 * and the screens as asserted.
	 */
	@Test
	public void bindPhotographAndWitnessFromTheMenu() throws Exception {
		ProjectsListActivity projects = start(openMenuEntry(R.drawable.jzqy));
		WitnessTabActivity tab = start(openChild(projects, 1));
		locateAt(120.2100, 30.2460);
		WDynamicActivity sample = open(tab, 1);
		SampleQyView form = sample.findViewById(R.id.qyView);
		// The form's fields are built after the activity opens, so a field can only be found by
		// its tag once children exist.
		waitFor(() -> form.getChildCount() > 0);
		((EditText) form.findViewWithTag("取样日期")).setText(hoursAgo(2));

		click(sample, R.id.btn_bind);
		// Item 0 of the code-type dialog leads to SupervisionCodeActivity; the other tests use
		// item 1 for BindSuperviseCodeActivity and item 2 for DoubleSupervisionCodeActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SupervisionCodeActivity codes = start(waitForStarted(sample));
		scan(codes, "JG2406000001");
		Button bind = codes.findViewById(R.id.bt_scancode);
		// The button's label switches to 绑定监管码 only once a scanned code has been accepted, so this
		// wait doubles as the scan's success check.
		waitFor(() -> "绑定监管码".equals(bind.getText().toString()));
		click(codes, R.id.bt_scancode);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The second dialog comes only after the first confirmation, so it is awaited, skipping
		// any progress dialog, before its button is pressed.
		dialog();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// State and code concatenated: "2" followed by the bound code.
		assertEquals("2JG2406000001", sample(TO_BIND, "state") + sample(TO_BIND, "code"));

		PictureActivity photos = start(waitForStarted(codes));
		click(photos, R.id.btnCamera);
		takeCameraPhoto(photos);
		// The photo upload moves the record to 3, and the first stored upload's path begins with
		// the sample id.
		waitFor(() -> "3".equals(sample(TO_BIND, "state")));
		assertTrue(server.store().uploads.get(0).path.startsWith(TO_BIND + "/"));
		dialog();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent back = waitForStarted(photos);
		assertEquals(WitnessTabActivity.class.getName(), back.getComponent().getClassName());
		// 2.00 follows from the hoursAgo(2) sampling date set on the form.
		assertEquals("样品“YP20240610-001”见证已完成！距取样时间：2.00小时", ShadowToast.getTextOfLatestToast());
		assertEquals("4李建国", sample(TO_BIND, "state") + sample(TO_BIND, "witness"));

		ListFragment witnessed = fragment(start(back), WFragment2.class);
		// The second tab's list, expected to hold two rows once loaded.
		waitFor(() -> witnessed.getListAdapter() != null && witnessed.getListAdapter().getCount() == 2);
		// The click is made with a null row view, so this step only works while the fragment's
		// handler does not use that argument.
		witnessed.onListItemClick(witnessed.getListView(), null, 0, 0);
		ViewSampleActivity view = start(waitForStarted(witnessed.getActivity()));
		ViewGroup lines = view.findViewById(R.id.ll_view);
		waitFor(() -> lines.getChildCount() > 1);
		// The view screen puts an image first and the text lines after it.
		assertTrue(lines.getChildAt(0) instanceof ImageView);
		assertEquals("样品名称：C30混凝土抗压试块", ((TextView) lines.getChildAt(1)).getText().toString());
	}

	@Test
	public void codeValidationAnswers() throws Exception {
		loginToMenu();
		// Opened directly with its extras: the project, the sample, Number 1 and an empty 样品
		// element as sampleData.
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), SupervisionCodeActivity.class).putExtra("projectId", PROJECT)
				.putExtra("MaterialID", TO_BIND).putExtra("Number", 1).putExtra("sampleData", "<样品></样品>");
		SupervisionCodeActivity codes = start(bind);
		String[][] answers = {{"JG2406000004", "此监管码已被使用，请扫描其他监管码！"}, {"JG9999999999", "此监管码不存在，请扫描其他监管码！"},
				{"JG2406000101", "此监管码与当前工程信息不匹配，请扫描其他监管码！"}, {"JG2305000001", "二维码已经超过时效，请使用有效的二维码绑定！"}};
		// Each pair is a scanned code and the toast expected for it; the four texts differ, so a
		// toast left from one code can never satisfy the next wait.
		for (String[] answer : answers) {
			scan(codes, answer[0]);
			waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		ListView list = codes.findViewById(R.id.codelist);
		// None of the refused codes reached the list.
		assertNull(list.getAdapter());
		scan(codes, "JG2406000001");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("绑定监管码", ((Button) codes.findViewById(R.id.bt_scancode)).getText().toString());
	}

	@Test
	@Config(shadows = EmptyToast.class)
	public void multiMediumCodesBoundByAnotherDeviceAreCompleted() throws Exception {
		loginToMenu();
		locateAt(120.2100, 30.2460);
		WDynamicActivity sample = openWitnessSample(1);
		waitFor(() -> ((SampleQyView) sample.findViewById(R.id.qyView)).getChildCount() > 0);
		click(sample, R.id.btn_bind);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		BindSuperviseCodeActivity codes = start(waitForStarted(sample));
		ListView list = codes.findViewById(R.id.lv_SuperviseCodelist);
		waitFor(() -> list.getAdapter() != null);
		click(codes, R.id.btn_complete);
		// With no code bound, completing is refused: zero bound against a quantity of 1.
		waitFor(() -> "已绑定监管码0个，少于样品数量1个".equals(ShadowToast.getTextOfLatestToast()));

		// Another device's binding is imitated by writing two comma-separated codes straight into
		// the server record.
		synchronized (server.store()) {
			server.store().record("sample", TO_BIND).set("code", "JG2406000002,JG2406000003");
		}
		click(codes, R.id.btn_refresh);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Builds row 1's view, the second code JG2406000003, and presses its delete button.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_deletecode).performClick();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(codes, R.id.btn_complete);
		waitFor(codes::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(codes).getResultCode());
		// Only the first code is kept, state stays 2, and the code type recorded is 多介质标识.
		assertEquals("2JG2406000002多介质标识", sample(TO_BIND, "state") + sample(TO_BIND, "code") + sample(TO_BIND, "codeType"));
	}

	@Test
	public void doubleQrCodesBindOneByOne() throws Exception {
		loginToMenu();
		locateAt(120.2100, 30.2460);
		WDynamicActivity sample = openWitnessSample(1);
		SampleQyView form = sample.findViewById(R.id.qyView);
		waitFor(() -> form.getChildCount() > 0);
		((EditText) form.findViewWithTag("数量")).setText("2");
		click(sample, R.id.btn_bind);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		DoubleSupervisionCodeActivity codes = start(waitForStarted(sample));
		scan(codes, "JG2406000002");
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		// A used code is refused without ending the screen; the next valid code still counts as
		// the second one.
		scan(codes, "JG2406000004");
		waitFor(() -> "绑定失败！监管码JG2406000004已被使用".equals(ShadowToast.getTextOfLatestToast()));
		scan(codes, "JG2406000003");
		waitFor(codes::isFinishing);
		assertEquals("绑定完成", ShadowToast.getTextOfLatestToast());
		// The codes are stored comma-joined in the order they were accepted.
		assertEquals("2JG2406000002,JG2406000003", sample(TO_BIND, "state") + sample(TO_BIND, "code"));
	}

	@Test
	public void witnessNeedsTheFenceAndTheTimeLimit() throws Exception {
		loginToMenu();
		// hoursAgo(-1) gives one hour in the future, so witnessing would come before sampling;
		// this is refused with a toast and no dialog.
		setCreateDate(-1);
		locateAt(120.2100, 30.2460);
		WDynamicActivity early = openWitnessSample(0);
		finish(early);
		assertEquals("见证取样时间不能小于取样时间", ShadowToast.getTextOfLatestToast());

		setCreateDate(2);
		// East of the fence; the refusal dialog shows its message in red before the failure toast.
		locateAt(120.2600, 30.2460);
		WDynamicActivity outside = openWitnessSample(0);
		finish(outside);
		TextView warning = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.MessageText);
		assertEquals(outside.getResources().getColor(R.color.red), warning.getCurrentTextColor());
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("见证失败!见证取样位置偏离工程"));
		assertEquals("3", sample(PHOTOGRAPHED, "state"));

		// 30 hours is past the 24-hour limit named in the toast.
		setCreateDate(30);
		locateAt(120.2100, 30.2460);
		WDynamicActivity late = openWitnessSample(0);
		finish(late);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "见证失败!距取样时间已超过24小时，不能见证".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", sample(PHOTOGRAPHED, "state"));

		// The location set before the late case is still in force, so only the date changes here.
		setCreateDate(2);
		WDynamicActivity inTime = openWitnessSample(0);
		finish(inTime);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(WitnessTabActivity.class.getName(), waitForStarted(inTime).getComponent().getClassName());
		assertEquals("见证成功!距取样时间：2.00小时", ShadowToast.getTextOfLatestToast());
		assertEquals("4", sample(PHOTOGRAPHED, "state"));
	}

	/**
	 * A toast of null text: on the device (targetSdk 28) an empty toast, as BindSuperviseCodeActivity
	 * shows after an unbinding; Robolectric's ShadowToast wants a text.
	 */
	@Implements(Toast.class)
	public static class EmptyToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// A null text becomes an empty one before ShadowToast gets it; any other text passes
			// through unchanged.
			return ShadowToast.makeText(context, text == null ? "" : text, duration);
		}
	}

	@Test
	public void theTabsRefreshAfterARotation() throws Exception {
		ProjectsListActivity projects = start(openMenuEntry(R.drawable.jzqy));
		ActivityController<WitnessTabActivity> tab = Robolectric.buildActivity(WitnessTabActivity.class, openChild(projects, 1)).setup();
		fragment(tab.get(), WFragment1.class);
		// recreate replaces the activity, so the fragment and the action bar are looked up again
		// from tab.get() afterwards.
		tab.recreate();
		ListFragment list = fragment(tab.get(), WFragment1.class);
		// The refresh button sits in the action bar's custom view, not in the fragment.
		tab.get().getActionBar().getCustomView().findViewById(R.id.btnListRefresh).performClick();
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
	}

	/** WitnessTabActivity as ProjectsListActivity opens it for 4#-6#楼, and a row's 见证取样. */
	private static WDynamicActivity openWitnessSample(int row) throws Exception {
		// The fence goes in as BaiduPoint, so the location checks in the witness tests run against
		// FENCE.
		return open(start(new Intent(RuntimeEnvironment.getApplication(), WitnessTabActivity.class).putExtra("projectId", PROJECT)
				.putExtra("projectName", "滨江花园二期4#-6#楼土建工程").putExtra("BaiduPoint", FENCE)
				.putExtra("ProjectType", "房建").putExtra("IsRoot", false)), row);
	}

	/** WFragment1's row (newest first), the dialog's 见证取样, and the WDynamicActivity it opens. */
	private static WDynamicActivity open(WitnessTabActivity tab, int row) throws Exception {
		ListFragment list = fragment(tab, WFragment1.class);
		// Rows load asynchronously; both samples must be listed before a row is clicked.
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
		assertEquals("no empty text under rows", View.GONE, list.getView().findViewById(R.id.w_empty).getVisibility());
		// The row number serves as both position and id.
		list.onListItemClick(list.getListView(), null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The activity started by the tab after the dialog choice.
		return start(waitForStarted(tab));
	}

	/** btn_finish of a photographed sample once its form is shown. */
	private static void finish(WDynamicActivity sample) throws InterruptedException {
		// The button stays disabled until the form is shown, so clicking earlier would do nothing.
		waitFor(() -> sample.findViewById(R.id.btn_finish).isEnabled());
		click(sample, R.id.btn_finish);
	}

	/** The scan button, and the code read by the scanner it opens; the result goes back to the screen. */
	private static void scan(Activity screen, String code) throws Exception {
		// SupervisionCodeActivity has bt_scancode; any other screen, here
		// DoubleSupervisionCodeActivity, is taken to have bt_doublescancode.
		screen.findViewById(screen instanceof SupervisionCodeActivity ? R.id.bt_scancode : R.id.bt_doublescancode).performClick();
		Intent capture = startedForResult(screen).intent;
		MipcaActivityCapture scanner = start(capture);
		// A QR result with no raw bytes or points and no bitmap; the camera path is not used.
		scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
		// Robolectric does not deliver the result across activities by itself, so the scanner's
		// result code and intent are handed to the screen here.
		shadowOf(screen).receiveResult(capture, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		idle();
	}

	private static String hoursAgo(int hours) {
		// The multiplication is done in long because of the L suffix; negative hours give a future
		// time, e.g. -1 means one hour ahead, formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
	}

	/** The photographed sample was sampled that many hours ago. */
	private void setCreateDate(int hours) {
		synchronized (server.store()) {
			server.store().record("sample", PHOTOGRAPHED).set("createDate", hoursAgo(hours));
		}
	}

	/** Waits for a dialog that is not a progress dialog. */
	private static void dialog() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, so the latest dialog may be a progress one
		// shown during a server call; the wait skips past it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}
}
