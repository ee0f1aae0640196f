/*
 * Exercises sample receipt at the lab end to end under Robolectric, using the AppTestBase helpers
 * to start screens, set the located position, wait for asynchronous loads and read the server's
 * sample records. Each receipt test enters through the scanner, a chip number or the waiting list,
 * opens the success screen, waits for its position line and code list, then confirms with 完成收样 and
 * the dialog. Afterwards it checks which screen comes back and what the record holds. The fence
 * tests move the position between refreshes and compare the latitude stored in the receipt, which
 * shows whether the live fix or the backup fix was sent.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.AppData;
import com.example.gps.Locator;
import com.example.qr_codescan.SampleMgeActivityCapture;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sample receipt at the lab from the menu entry sygl (scan, chip, the list of samples
 * waiting by date) against the replacement server, and the rules it rests on: the position against
 * the lab's fence, the backup fix under 30 minutes, the compare code chosen from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleReceiptTest extends AppTestBase {
	// seed samples waiting at the 城西 lab: 1 two QR codes, 2 chip, 3 no code (all delivered 06-20),
	// 4 and 5 one QR code each
	private static final String S = "1f7a3c5e-9b2d-4e6f-8a1c-3e5a7c9e1b0";
	/**
	 * Gives every media source a duration of 100 and no preparation delay, so any sound the app
	 * loads into a MediaPlayer finds media info in the shadow player.
	 */
	@Before
	public void beep() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void scannedCodeIsReceivedAtTheLab() throws Exception {
		// The position is set before the success screen starts, so its first fix already lies
		// inside the fence and the line ends in 0 m.
		SampleMgeActivityCapture capture = start(openMenuEntry(R.drawable.sygl));
		locateAt(120.1200, 30.2800);
		showQrCode(capture, "SY-330106-2406-0101");
		Intent found = waitForStarted(capture);
		// SOURCE 0 marks a scanned code; in these tests the list sends 1 and the chip screen sends
		// 2.
		assertEquals(0, found.getIntExtra(SampleManageSuccessActivityEx.SOURCE, -1));
		SampleManageSuccessActivityEx success = start(found);
		TextView position = success.findViewById(R.id.sampleTitle);
		ListView codes = success.findViewById(R.id.lv_samplelist);
		// Waits on both conditions because the code list and the position line load separately;
		// asserting after only one of them could see the other still empty.
		waitFor(() -> codes.getAdapter() != null && position.getText().toString().endsWith("偏离距离：0米"));
		// Seed sample 1 has two QR codes, so the list shows two rows.
		assertEquals(2, codes.getAdapter().getCount());
		assertEquals(success.getResources().getColor(R.color.blue), position.getCurrentTextColor());
		// A screen opened by a scan labels the button 完成收样; one opened from the waiting list
		// labels it 继续收样.
		assertEquals("完成收样", ((TextView) success.findViewById(R.id.bt_continueSample)).getText().toString());
		click(success, R.id.bt_continueSample);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// After a scanned receipt the scanner screen is started again.
		assertEquals(SampleMgeActivityCapture.class.getName(), waitForStarted(success).getComponent().getClassName());
		assertEquals("收样成功", ShadowToast.getTextOfLatestToast());
		// The receipt value begins with the scanned code and a " | " separator, while a scanned
		// receipt leaves receiptDate empty.
		assertTrue(sample(1, "receipt").startsWith("SY-330106-2406-0101 | "));
		assertEquals("", sample(1, "receiptDate"));
	}

	@Test
	public void chipInputOpensTheSampleAndAnUnknownChipShowsTheServersMessage() throws Exception {
		SampleMgeActivityCapture capture = start(openMenuEntry(R.drawable.sygl));
		click(capture, R.id.bt_capture_nfc);
		SampleManageNFCActivity nfc = start(waitForStarted(capture));
		// An unknown chip number gets the server's not-found text as a toast, and no screen
		// starts.
		type(nfc, R.id.etscancode, "3306200199");
		waitFor(() -> "未找到该标识对应的样品".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(nfc).getNextStartedActivity());
		type(nfc, R.id.etscancode, "3306200102");
		Intent found = waitForStarted(nfc);
		// The chip screen passes SOURCE 2 and the typed number as SUPERVISECODE.
		assertEquals(2, found.getIntExtra(SampleManageSuccessActivityEx.SOURCE, -1));
		assertEquals("3306200102", found.getStringExtra(SampleManageSuccessActivityEx.SUPERVISECODE));
		// Set after the Intent is built but before the screen starts, since the screen takes its
		// fix when it starts.
		locateAt(120.1200, 30.2800);
		SampleManageSuccessActivityEx success = start(found);
		waitFor(() -> ((TextView) success.findViewById(R.id.sampleTitle)).getText().toString().contains("偏离距离"));
		click(success, R.id.bt_continueSample);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// A chip receipt returns to the chip screen rather than the scanner, and it fills
		// receiptDate.
		assertEquals(SampleManageNFCActivity.class.getName(), waitForStarted(success).getComponent().getClassName());
		assertTrue(!sample(2, "receiptDate").isEmpty());
	}

	@Test
	public void samplesWaitingByDateAndMonthOpenTheSuccessScreen() throws Exception {
		SampleMgeActivityCapture capture = start(openMenuEntry(R.drawable.sygl));
		click(capture, R.id.bt_capture_waitsample);
		SampleManageNoActivity list = start(waitForStarted(capture));
		ListView rows = list.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter() != null);
		// Picking 2024-06-20 reloads the list for that day; the wait below expects four rows.
		pickDate(list.getWindow().getDecorView(), 2024, 6, 20);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals("2024年6月", ((TextView) list.findViewById(R.id.tv_ym)).getText().toString());
		// Row 2 is seed sample 3, which has no code, so FLAG_CODETYPE is 0 and its id serves as
		// the supervise code and as AppData.compareCode.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.bt_ckxx).performClick();
		Intent open = waitForStarted(list);
		assertEquals(1, open.getIntExtra(SampleManageSuccessActivityEx.SOURCE, -1));
		assertEquals(0, open.getIntExtra(SampleManageSuccessActivityEx.FLAG_CODETYPE, -1));
		assertEquals(S + 3, open.getStringExtra(SampleManageSuccessActivityEx.SUPERVISECODE));
		assertEquals(S + 3, ((AppData) RuntimeEnvironment.getApplication()).compareCode);
		locateAt(120.1200, 30.2800);
		SampleManageSuccessActivityEx success = start(open);
		waitFor(() -> ((TextView) success.findViewById(R.id.sampleTitle)).getText().toString().contains("偏离距离"));
		click(success, R.id.bt_continueSample);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(SampleMgeActivityCapture.class.getName(), waitForStarted(success).getComponent().getClassName());
		// With no code, the receipt begins with the sample id followed by " | ".
		assertTrue(sample(3, "receipt").startsWith(S + 3 + " | "));
	}

	@Test
	public void positionLineAndTheBackupFixUnder30Minutes() throws Exception {
		loginToMenu();
		locateAt(120.1200, 30.2800);
		// The Intent is built as the scanner builds it, so the screen can start without going
		// through the scanner.
		SampleManageSuccessActivityEx inside = start(scanned("SY-330106-2406-0104"));
		TextView position = inside.findViewById(R.id.sampleTitle);
		waitFor(() -> position.getText().toString().endsWith("偏离距离：0米"));
		assertEquals(inside.getResources().getColor(R.color.blue), position.getCurrentTextColor());
		// Moving north from latitude 30.2800 to 30.3000 and pressing refresh makes the screen
		// recompute the distance, so the line turns red.
		locateAt(120.1200, 30.3000);
		click(inside, R.id.bt_refresh);
		assertEquals(inside.getResources().getColor(R.color.red), position.getCurrentTextColor());
		// Extracts the number from the line, e.g. "...偏离距离：35米" becomes 35.
		int metres = Integer.parseInt(position.getText().toString().replaceAll(".*偏离距离：(\\d+)米", "$1"));
		assertTrue(metres > SampleManageSuccessActivityEx.DISTANCE);
		// outside the fence, the backup fix saved inside a moment ago is sent
		complete(inside);
		waitFor(() -> !sample(4, "receipt").isEmpty());
		// Latitude below 30.29 shows that the stored fix is the one taken at 30.28 before the
		// move, not the live one at 30.30.
		assertTrue(latitude(4) < 30.29);
		// a backup fix 31 minutes old is not
		ReflectionHelpers.setField(Locator.instance(inside).getData().getBakGpsData(), "bakDate",
				new Date(System.currentTimeMillis() - 31 * 60000L));
		// With the backup fix aged 31 minutes, this screen for sample 5 must send the live
		// position.
		SampleManageSuccessActivityEx outside = start(scanned("SY-330106-2406-0105"));
		TextView far = outside.findViewById(R.id.sampleTitle);
		waitFor(() -> far.getText().toString().contains("偏离距离"));
		assertEquals(outside.getResources().getColor(R.color.red), far.getCurrentTextColor());
		complete(outside);
		waitFor(() -> !sample(5, "receipt").isEmpty());
		// Latitude above 30.29 shows the live fix at 30.30 was recorded.
		assertTrue(latitude(5) > 30.29);
	}

	@Test
	public void compareCodeFromTheListLimitsTheScanToThatSample() throws Exception {
		loginToMenu();
		SampleManageNoActivity list = Robolectric.buildActivity(SampleManageNoActivity.class).setup().get();
		ListView rows = list.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter() != null);
		pickDate(list.getWindow().getDecorView(), 2024, 6, 20);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		// Picking row 0 sets the compare code that the scanner then enforces.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bt_ckxx).performClick();
		SampleManageSuccessActivityEx chosen = start(waitForStarted(list));
		// A screen opened from the list offers 继续收样, which leads to the scanner instead of
		// completing the receipt.
		assertEquals("继续收样", ((TextView) chosen.findViewById(R.id.bt_continueSample)).getText().toString());
		click(chosen, R.id.bt_continueSample);
		SampleMgeActivityCapture capture = start(waitForStarted(chosen));
		// Calls the capture's decode handler directly with a zxing Result; a code of another
		// sample is refused with a toast and starts nothing.
		capture.handleDecode(new com.google.zxing.Result("SY-330106-2406-0104", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
		waitFor(() -> "扫描的标识与所选样品不符".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(capture).getNextStartedActivity());
		capture.handleDecode(new com.google.zxing.Result("SY-330106-2406-0102", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
		// The code of the chosen sample passes and is forwarded as SUPERVISECODE.
		assertEquals("SY-330106-2406-0102", waitForStarted(capture).getStringExtra(SampleManageSuccessActivityEx.SUPERVISECODE));
	}

	@Test
	public void fragmentHostByItsIntentListsTheWaitingSamples() throws Exception {
		loginToMenu();
		// The tab host also shows the waiting list, as SampleManageNoFragment; a row opens
		// SampleManageSuccessActivity, not the Ex screen.
		DetectUnitSampleMgeTabActivity host = Robolectric.buildActivity(DetectUnitSampleMgeTabActivity.class).setup().get();
		ListFragment waiting = fragment(host, SampleManageNoFragment.class);
		waitFor(() -> waiting.getListAdapter() != null);
		pickDate(waiting.getView(), 2024, 6, 20);
		waitFor(() -> waiting.getListAdapter().getCount() == 4);
		waiting.getListAdapter().getView(1, null, waiting.getListView()).findViewById(R.id.bt_ckxx).performClick();
		Intent open = waitForStarted(host);
		assertEquals(SampleManageSuccessActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra(SampleManageSuccessActivity.SOURCE, -1));
		// Row 1 leaves sample 2's id as the host's compare code.
		assertEquals(S + 2, host.getCompareCode());
	}

	/** The success screen's Intent as the scanner puts it for a code (SOURCE 0). */
	private static Intent scanned(String code) {
		// Carries only SOURCE and SUPERVISECODE, the two extras the scanner sets.
		return new Intent(RuntimeEnvironment.getApplication(), SampleManageSuccessActivityEx.class)
				.putExtra(SampleManageSuccessActivityEx.SOURCE, 0).putExtra(SampleManageSuccessActivityEx.SUPERVISECODE, code);
	}

	/** 完成收样 and 确定 on its question, once the sample and the labs are in. */
	private static void complete(SampleManageSuccessActivityEx success) throws InterruptedException {
		// The button is pressed only after the code list has loaded; the receipt needs the sample
		// and the labs in place.
		ListView codes = success.findViewById(R.id.lv_samplelist);
		waitFor(() -> codes.getAdapter() != null);
		click(success, R.id.bt_continueSample);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** A key of seed sample 1f7a...1b0N, "" when absent (the first value of a repeated key). */
	private String sample(int n, String key) {
		// Seed ids are S followed by the digit, so n = 4 reads sample S + "4".
		return sample(S + n, key);
	}

	/** The latitude ScanSampleInfo recorded for the sample's first receipt. */
	private double latitude(int n) {
		// Splits the receipt on "|" and parses the field at index 2, counting the code as index 0.
		return Double.parseDouble(sample(n, "receipt").split("\\|")[2].trim());
	}
}
