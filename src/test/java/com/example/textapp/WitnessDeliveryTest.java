/*
 * Exercises witness delivery: listing, deleting and adding samples, the photo round and chip
 * input. Tests reach the delivery tab from the menu and add samples through the multi-medium list,
 * QR codes or chip numbers. They send checked samples of one test unit through a photo round and
 * complete it inside or outside the lab's fence. Progress is read from the server's delivery field
 * for each seed sample, where "" means removed, "1" means on the list and "2" means delivered.
 * Wi-Fi and an enabled NFC adapter are prepared before every test, because the chip screens and
 * uploads depend on them.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qr_codescan.WitnessSampleActivityCapture;
import com.example.sqliteDb.ImageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Witness delivery from the menu entry jzsy (WitnessSampleMgeTabActivity) against the
 * replacement server, and the rules it rests on: one test unit per photo round, the lab's fence at
 * completion, the chip's 10-digit number.
 */
@RunWith(RobolectricTestRunner.class)
public class WitnessDeliveryTest extends AppTestBase {
	// seed samples: 11 (test unit 1) and 12 (test unit 2) on zhpt01's list; 13 multi-medium concrete,
	// 14 chip 3305270411, 15 QR code, in no list
	private static final String S = "0d4c8e2a-5b1f-4c3d-8e9a-2f4b6d8a0c";

	@Before
	public void devices() {
		connectWifi();
		// Both the system feature and an enabled default adapter are set, so the NFC screens find
		// NFC available and switched on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
	}

	@Test
	public void listAddDeletePhotoAndComplete() throws Exception {
		WitnessSampleMgeTabActivity tab = openDelivery();
		// Seed samples 11 and 12 make up the two groups.
		assertEquals("当前见证送样共： 2组", ((TextView) tab.findViewById(R.id.tv_count)).getText().toString());
		ListFragment list = fragment(tab, WitnessSampleNoFragment.class);
		// Deleting row 1 removes sample 12 and clears its delivery field.
		row(list, 1).findViewById(R.id.bt_delete).performClick();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> list.getListAdapter().getCount() == 1);
		assertEquals("当前见证送样共： 1组", ((TextView) tab.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("", sample(12, "delivery"));

		// Item 1 of the scan-type dialog opens the multi-medium list; viewing and confirming its
		// first row puts sample 13 on the list.
		SampleListActivity concrete = start(selectMode(tab, 1));
		ListView lv = concrete.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_view).performClick();
		WitnessSampleShowExActivity showEx = start(waitForStarted(concrete));
		waitFor(() -> ((ViewGroup) showEx.findViewById(R.id.sampleInfo)).getChildCount() > 0);
		click(showEx, R.id.btn_ok);
		waitFor(showEx::isFinishing);
		assertEquals("1", sample(13, "delivery"));

		// Item 0 opens the QR scanner; sample 15's code shows its category as the title and is
		// added with bt_ok.
		WitnessSampleActivityCapture capture = start(selectMode(tab, 0));
		showQrCode(capture, "JZ-330100-2406-0015");
		WitnessSampleShowActivity show = start(waitForStarted(capture));
		assertEquals("混凝土试块", ((TextView) show.findViewById(R.id.sampleTitle)).getText().toString());
		waitFor(() -> ((ViewGroup) show.findViewById(R.id.sampleInfo)).getChildCount() > 0);
		click(show, R.id.bt_ok);
		tab = start(waitForStarted(show));
		TextView count = tab.findViewById(R.id.tv_count);
		waitFor(() -> count.getText().toString().equals("当前见证送样共： 3组"));

		// The position is set before the photo screen starts, placing completion inside the lab's
		// fence.
		locateAt(120.2100, 30.2460);
		WitnessTakePhotoActivity photos = start(photoRound(tab));
		takePhoto(photos);
		click(photos, R.id.bt_end);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(WitnessSampleActivityCapture.class.getName(), waitForStarted(photos).getComponent().getClassName());
		// All three listed samples move to "2" together, concatenated here as "222".
		assertEquals("222", sample(11, "delivery") + sample(13, "delivery") + sample(15, "delivery"));

		// A fresh tab lists the three delivered samples in the witnessed fragment.
		ListFragment witnessed = fragment(start(new Intent(tab, WitnessSampleMgeTabActivity.class)), WitnessSampleFragment.class);
		waitFor(() -> witnessed.getListAdapter() != null && witnessed.getListAdapter().getCount() == 3);
	}

	@Test
	public void photoRoundNeedsCheckedSamplesOfOneTestUnit() throws Exception {
		WitnessSampleMgeTabActivity tab = openDelivery();
		ListFragment list = fragment(tab, WitnessSampleNoFragment.class);
		// Row 0 is already selected by default, so checking row 1 mixes test units 1 and 2 and is
		// refused.
		row(list, 1).findViewById(R.id.cbSelect).performClick();
		click(tab, R.id.bt_photo);
		assertEquals("所选样品不属于同一检测机构，请分开进行见证拍照。", ShadowToast.getTextOfLatestToast());
		// These two clicks uncheck both rows, leaving nothing selected.
		row(list, 0).findViewById(R.id.cbSelect).performClick();
		row(list, 1).findViewById(R.id.cbSelect).performClick();
		click(tab, R.id.bt_photo);
		assertEquals("请先勾选需要见证拍照的样品。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void completionOutsideTheLabFenceIsRefused() throws Exception {
		WitnessSampleMgeTabActivity tab = openDelivery();
		// Longitude 120.2600 instead of 120.2100 puts completion outside the fence; the toast
		// refuses it, and sample 11 stays at "1".
		locateAt(120.2600, 30.2460);
		WitnessTakePhotoActivity photos = start(photoRound(tab));
		takePhoto(photos);
		click(photos, R.id.bt_end);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("送样位置偏离检测机构场所"));
		assertEquals("1", sample(11, "delivery"));
		assertNull(shadowOf(photos).getNextStartedActivity());
	}

	@Test
	public void chipInputOpensTheSampleAndAddsIt() throws Exception {
		WitnessSampleActivityCapture capture = start(selectMode(openDelivery(), 0));
		click(capture, R.id.bt_capture_nfc);
		WitnessSampleNFCActivity nfc = start(waitForStarted(capture));
		// A ten-digit number starts the show screen with the code and the server's category.
		type(nfc, R.id.etscancode, "3305270411");
		Intent show = waitForStarted(nfc);
		assertEquals("3305270411", show.getStringExtra(WitnessSampleShowActivity.SUPERVISECODE));
		assertEquals("混凝土试块", show.getStringExtra(WitnessSampleShowActivity.SUPERVISECATEGORY));
		WitnessSampleShowActivity sample = start(show);
		waitFor(() -> ((ViewGroup) sample.findViewById(R.id.sampleInfo)).getChildCount() > 0);
		click(sample, R.id.bt_ok);
		assertEquals(WitnessSampleMgeTabActivity.class.getName(), waitForStarted(sample).getComponent().getClassName());
		// Delivery "1" plus the logged-in account as deliveryBy.
		assertEquals("1zhpt01", sample(14, "delivery") + sample(14, "deliveryBy"));
	}

	@Test
	public void chipTagIdIsReadAsTenDigitsAndAWrongCodeShowsTheServersMessage() throws Exception {
		loginToMenu();
		ActivityController<WitnessSampleNFCActivity> nfc = Robolectric.buildActivity(WitnessSampleNFCActivity.class).setup();
		// Tag.createMockTag is a hidden static method, so it is reached by reflection with a
		// four-byte id, no technologies and zero handle.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, new byte[] {(byte) 0x8b, 0x6c, 0x02, (byte) 0xc5}),
				ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]),
				ClassParameter.from(long.class, 0L));
		// Delivering ACTION_TAG_DISCOVERED through newIntent makes the screen read the tag's id,
		// which it turns into the ten-digit code asserted below.
		nfc.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		assertEquals("3305270411", waitForStarted(nfc.get()).getStringExtra(WitnessSampleShowActivity.SUPERVISECODE));
		// Nine digits stay in the field without a lookup.
		type(nfc.get(), R.id.etscancode, "330527041");
		assertEquals("330527041", ((TextView) nfc.get().findViewById(R.id.etscancode)).getText().toString());
		type(nfc.get(), R.id.etscancode, "0000000001");
		waitFor(() -> "未找到该标识对应的样品".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(nfc.get()).getNextStartedActivity());
	}

	/** From the launcher to the menu, then the jzsy entry; waits for the list. */
	private WitnessSampleMgeTabActivity openDelivery() throws Exception {
		WitnessSampleMgeTabActivity tab = start(openMenuEntry(R.drawable.jzsy));
		TextView count = tab.findViewById(R.id.tv_count);
		// A count ending in " 0组" means the list has not loaded yet.
		waitFor(() -> !count.getText().toString().endsWith(" 0组"));
		return tab;
	}

	/** bt_select, then an item of the scan-type dialog (0 QR code, 1 multi-medium); the screen it opens. */
	private static Intent selectMode(Activity tab, int item) throws InterruptedException {
		selectScanType(tab, item);
		return waitForStarted(tab);
	}

	/** bt_photo with the default selection (the first row's test unit): WitnessTakePhotoActivity's Intent. */
	private static Intent photoRound(Activity tab) throws InterruptedException {
		click(tab, R.id.bt_photo);
		return waitForStarted(tab);
	}

	/** The camera tile, the camera's JPEG where the code reads it, the upload; waits for the sent photo. */
	private void takePhoto(WitnessTakePhotoActivity photos) throws Exception {
		GridView grid = photos.findViewById(R.id.gv1);
		shoot(photos, grid);
		// Two tiles means the taken photo plus the camera tile; the test waits until item 0 is
		// marked sent.
		waitFor(() -> grid.getAdapter().getCount() == 2 && ((ImageInfo) grid.getAdapter().getItem(0)).getIsSend() == 1);
	}

	/** A key of seed sample 0d4c8e2a-...-2f4b6d8a0cNN, "" when absent. */
	private String sample(int n, String key) {
		return sample(S + n, key);
	}
}
