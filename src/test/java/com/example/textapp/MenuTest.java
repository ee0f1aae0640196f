/*
 * Checks the main menu after login against the test server. It covers which entry slots carry an
 * Intent for each account's rights, what tapping an entry starts, the warnings and refusals shown
 * before an entry opens, switching account, and handling a scanned QR code. Each menu slot holds
 * its target Intent as its view tag, with the entry's drawable id under "id". entries reads those
 * tags from the fourteen slots after img_i1 and sorts them, and the test compares the result with
 * a sorted expected list. Launched screens are built from captured Intents, and their results are
 * passed back with receiveResult.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.example.classes.AppData;
import com.example.qr_codescan.MipcaActivityCapture;
import com.example.qr_codescan.SampleMgeActivityCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main menu against the replacement server: entries by rights, switching account, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {
	/**
	 * The fourteen slots read by entries. img_i1 is left out because it always carries the
	 * account-switch entry.
	 */
	private static final int[] ENTRIES = {R.id.img_i2, R.id.img_i3, R.id.img_i4, R.id.img_i5, R.id.img_i6, R.id.img_i7,
			R.id.img_i8, R.id.img_i9, R.id.img_i10, R.id.img_i11, R.id.img_i12, R.id.img_i13, R.id.img_i14, R.id.img_i15};

	@Test
	public void menuShowsGrantedEntriesAndStartsThem() throws Exception {
		ManageActivity manage = loginToMenu();
		// img_i1's tag carries the qhyh drawable under "id".
		assertEquals(R.drawable.qhyh, ((Intent) manage.findViewById(R.id.img_i1).getTag()).getIntExtra("id", 0));
		// stfz appears twice in the expected list, so two slots carry that drawable. Comparing
		// sorted lists ignores slot order but still counts duplicates.
		assertEquals(sorted(R.drawable.jzqy, R.drawable.sys, R.drawable.jygcgl, R.drawable.xcjc, R.drawable.sygl, R.drawable.wtdj,
				R.drawable.jzsy, R.drawable.jcbs, R.drawable.djjc, R.drawable.stfz, R.drawable.stfz, R.drawable.dsygl, R.drawable.htcy),
				entries(manage));
		LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Opening the menu must register at least one location update listener.
		assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());

		tapMenuEntry(manage, R.drawable.jzqy);
		assertEquals(ProjectsListActivity.class.getName(), waitForStarted(manage).getComponent().getClassName());
		// The toast count is saved so that opening sygl for this account can be shown to add no
		// toast.
		int toasts = ShadowToast.shownToastCount();
		tapMenuEntry(manage, R.drawable.sygl);
		assertEquals(SampleMgeActivityCapture.class.getName(), waitForStarted(manage).getComponent().getClassName());
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(manage, R.id.img_manageback);
		assertTrue(manage.isFinishing());
		((AppData) manage.getApplication()).getLoginUser().setCode("");
		assertTrue(Robolectric.buildActivity(ManageActivity.class).setup().get().isFinishing());
	}

	@Test
	public void checksBeforeAnEntryWarnOrRefuse() throws Exception {
		// zhpt02's seed data gives a warning that still opens sygl and a refusal that blocks xcjc.
		ManageActivity manage = menu(signInAs("zhpt02"));
		tapMenuEntry(manage, R.drawable.sygl);
		assertEquals(SampleMgeActivityCapture.class.getName(), waitForStarted(manage).getComponent().getClassName());
		assertEquals("该企业备案信息将于30天内到期，请及时办理延续。", ShadowToast.getTextOfLatestToast());
		tapMenuEntry(manage, R.drawable.xcjc);
		waitFor(() -> "该工程已被责令停工整改，暂停现场检查。".equals(ShadowToast.getTextOfLatestToast()));
		// peek leaves the queue untouched. A null here means the refusal started nothing.
		assertNull(shadowOf(manage).peekNextStartedActivity());
	}

	@Test
	public void switchingAccountReloadsTheRights() throws Exception {
		ManageActivity manage = menu(signInAs("zhpt02"));
		click(manage, R.id.img_i1);
		Intent picker = waitForStarted(manage);
		shadowOf(manage).receiveResult(picker, Activity.RESULT_OK, pickAccount(picker, "zhpt03"));
		List<Integer> granted = sorted(R.drawable.sys, R.drawable.sygl, R.drawable.wtdj, R.drawable.djjc, R.drawable.dsygl, R.drawable.htcy);
		// The rights reload after the switch, so the test waits until the sorted entries equal the
		// new account's grant.
		waitFor(() -> granted.equals(entries(manage)));
		String token;
		synchronized (server.store()) {
			token = server.store().account("zhpt03").token;
		}
		assertEquals(token, ((AppData) manage.getApplication()).getLoginUser().getCode());
		// The new token must be in memory and also saved in the ConfigInfo row named Token.
		assertEquals(token, dbValue("select ConfigValue from ConfigInfo where ConfigName='Token'"));
		tapMenuEntry(manage, R.drawable.sygl);
		waitFor(() -> "该检测机构资质证书已过期，禁止收样及委托登记。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(manage).peekNextStartedActivity());
	}

	@Test
	public void scannedCodeOpensALinkOrIsShown() throws Exception {
		ManageActivity manage = loginToMenu();
		// A URL result is opened with ACTION_VIEW, and plain text is only shown in a toast.
		scan(manage, "http://qr.example/sample/2024-000153");
		Intent view = waitForStarted(manage);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://qr.example/sample/2024-000153", view.getDataString());
		scan(manage, "GB1499.2-2018 HRB400E");
		assertEquals("GB1499.2-2018 HRB400E", ShadowToast.getTextOfLatestToast());
	}

	/** Taps 扫一扫, shows the capture screen a QR code of text and hands its result back to the menu. */
	private void scan(ManageActivity manage, String text) throws Exception {
		tapMenuEntry(manage, R.drawable.sys);
		Intent open = waitForStarted(manage);
		assertEquals(MipcaActivityCapture.class.getName(), open.getComponent().getClassName());
		ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, open).setup();
		showQrCode(capture.get(), text);
		waitFor(capture.get()::isFinishing);
		shadowOf(manage).receiveResult(open, shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());
		capture.pause().stop().destroy();
		idle();
	}

	/** The drawables of the entries on img_i2..img_i15, sorted. */
	private static List<Integer> entries(ManageActivity manage) {
		List<Integer> out = new ArrayList<>();
		for (int id : ENTRIES) {
			View button = manage.findViewById(id);
			if (button.getTag() != null) {
				out.add(((Intent) button.getTag()).getIntExtra("id", 0));
			}
		}
		Collections.sort(out);
		return out;
	}

	/**
	 * Copied into an ArrayList so that sorting does not write through to the varargs array.
	 */
	private static List<Integer> sorted(Integer... drawables) {
		List<Integer> out = new ArrayList<>(Arrays.asList(drawables));
		Collections.sort(out);
		return out;
	}
}
