/*
 * Exercises the login screen's side jobs under Robolectric. Each test starts with startLogin() and
 * checks results in the app's AppData, in its local database through dbValue, and in the server's
 * store. The tests change the store between steps to control what the app receives next. Every
 * access to server.store() is made inside a synchronized block on the store. Robolectric does not
 * launch started activities, so each test takes the intent from waitForStarted and either builds
 * that activity itself or feeds a result back with receiveResult.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.classes.AppData;
import com.example.classes.BindLoginList;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/**
 * The login screen's other jobs against the replacement server: a quick-login account with several
 * bindings, the settings, the quick-login id lookup, Back, the update check at
 * start and the form metadata load at login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestBase {
	/**
	 * This is the form-metadata version the app stores after loading forms. It reads "3" after the
	 * first load and "4" once the server's formVersion is raised.
	 */
	private static final String VERSION_SQL = "select ConfigValue from ConfigInfo where id='2a708796-4bda-4ad3-8b33-ba31fc64b729'";
	/**
	 * Tests rename this form on the server and read its title here to see whether the local copy
	 * was reloaded.
	 */
	private static final String FORM_TITLE_SQL = "select Title from FormInfo where FormId='钢筋原材'";

	@Test
	public void boundAccountIsPickedAndOpensTheMenu() throws Exception {
		LoginActivity login = startLogin();
		// qsm02 has two bindings, so login opens the account picker instead of the menu.
		signIn(login, "qsm02", "Qsm123456");
		Intent picker = waitForStarted(login);
		assertEquals(LoginUserListActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(2, ((BindLoginList) picker.getSerializableExtra(LoginUserListActivity.BINDLOGINLIST)).size());
		// The picker's answer is delivered as if it had finished. Picking zhpt03 opens
		// ManageActivity and makes that account's token the logged-in user's code.
		shadowOf(login).receiveResult(picker, Activity.RESULT_OK, pickAccount(picker, "zhpt03"));
		assertEquals(ManageActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		synchronized (server.store()) {
			assertEquals(server.store().account("zhpt03").token, ((AppData) login.getApplication()).getLoginUser().getCode());
		}
	}

	@Test
	public void settingsSaveAddressesAndReloadTheForms() throws Exception {
		LoginActivity login = startLogin();
		tapSetting(login);
		Intent open = waitForStarted(login);
		assertNull("one tap opens the settings once", shadowOf(login).getNextStartedActivity());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// An empty address is refused with a toast, and the screen stays open.
		type(setting, R.id.et_pictrueaddress, "");
		click(setting, R.id.bt_setting);
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		type(setting, R.id.et_pictrueaddress, "http://127.0.0.1:8013");
		click(setting, R.id.bt_setting);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// A saved address reaches both AppData and the local ConfigInfo row named PicAddress.
		assertEquals("http://127.0.0.1:8013", ((AppData) login.getApplication()).getPictrueAddress());
		assertEquals("http://127.0.0.1:8013", dbValue("select ConfigValue from ConfigInfo where ConfigName='PicAddress'"));
		shadowOf(login).receiveResult(open, Activity.RESULT_OK, shadowOf(setting).getResultIntent());

		signIn(login, "qsm01", "Qsm123456");
		waitForStarted(login);
		synchronized (server.store()) {
			// Only the title changes, not formVersion. The 更新数据库 button still reloads the forms,
			// unlike a login with an unchanged version in formsLoadAtLoginWhenTheVersionsDiffer.
			form("钢筋原材").title = "钢筋原材（热轧带肋）";
		}
		tapSetting(login);
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, waitForStarted(login)).setup().get();
		click(again, R.id.bt_updatdb);
		waitFor(() -> "更新数据库成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("钢筋原材（热轧带肋）", dbValue(FORM_TITLE_SQL));
	}

	/** A finger's tap on 设置 as the window delivers it: down, then up, at the view's centre. */
	private static void tapSetting(LoginActivity login) {
		View setting = login.findViewById(R.id.tv_setting);
		int[] at = new int[2];
		setting.getLocationInWindow(at);
		// The centre of the view in window coordinates. For example, a view at (40, 200) that is
		// 100 by 50 is tapped at (90, 225).
		float x = at[0] + setting.getWidth() / 2f, y = at[1] + setting.getHeight() / 2f;
		View window = login.getWindow().getDecorView();
		// Sending the events through the decor view makes the window's own touch dispatch route
		// them to the view. The up event follows 10 ms after the down.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void registLooksUpTheQuickLoginId() throws Exception {
		LoginActivity login = startLogin();
		click(login, R.id.bt_regist);
		Activity regist = Robolectric.buildActivity(RegistActivity.class, waitForStarted(login)).setup().get();
		type(regist, R.id.edt_loginId, "zhpt01");
		type(regist, R.id.edt_password, "Zhpt123456");
		click(regist, R.id.btn_search);
		TextView shown = regist.findViewById(R.id.tv_QsmLoginId);
		// Looking up zhpt01 with its password shows the bound quick-login id qsm01.
		waitFor(() -> shown.getText().toString().contains("qsm01"));
	}

	@Test
	public void backAsksBeforeQuitting() {
		LoginActivity login = startLogin();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(ask).getMessage());
		// Back only asks first. The process is killed only after the positive answer, which
		// ShadowProcess records.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersion() throws Exception {
		synchronized (server.store()) {
			server.store().versionInfo.put("version", "71");
		}
		LoginActivity login = startLogin();
		AppData ad = (AppData) login.getApplication();
		// With the server at version 71, the start-up check sets haveNewVersion and offers the
		// update.
		waitFor(ad::getHaveNewVersion);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，请更新后使用！", shadowOf(offer).getMessage());
		synchronized (server.store()) {
			server.store().versionInfo.put("version", "70");
		}
		// With the server back at 70, pressing login runs the check again. The flag clears, and no
		// new dialog replaces the first offer.
		click(login, R.id.bt_login);
		waitFor(() -> !ad.getHaveNewVersion());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** As on Android 7 and later for the app's target, a file:// Uri handed to another app throws. */
	@Test
	public void theDownloadedUpdateOpensTheInstaller() throws Exception {
		synchronized (server.store()) {
			server.store().versionInfo.put("version", "71");
			// Gives the download a small, non-empty APK body to fetch.
			server.store().files.put("update/textapp.apk", new byte[] {'P', 'K', 3, 4});
		}
		LoginActivity login = startLogin();
		waitFor(((AppData) login.getApplication())::getHaveNewVersion);
		shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
		// StrictMode's setting is process-wide, so it is switched off in finally to keep it from
		// reaching later tests.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = waitForStarted(login);
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The download lands in external storage as download/textapp.apk before the installer
			// intent is started.
			assertTrue(new File(Environment.getExternalStorageDirectory(), "download/textapp.apk").length() > 0);
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
	}

	@Test
	public void formsLoadAtLoginWhenTheVersionsDiffer() throws Exception {
		LoginActivity first = startLogin();
		signIn(first, "qsm01", "Qsm123456");
		waitForStarted(first);
		assertEquals("3", dbValue(VERSION_SQL));
		assertEquals("钢筋原材", dbValue(FORM_TITLE_SQL));
		int elements = 0;
		synchronized (server.store()) {
			for (Store.Form form : server.store().forms) {
				elements += form.elements.size();
			}
		}
		// The first login stores one ElementInfo row for every element of every form on the
		// server.
		assertEquals(String.valueOf(elements), dbValue("select count(*) from ElementInfo"));
		synchronized (server.store()) {
			form("钢筋原材").title = "钢筋原材（热轧带肋）";
		}
		LoginActivity same = startLogin();
		signIn(same, "qsm01", "Qsm123456");
		waitForStarted(same);
		// After a server-side rename at the same version, the old title stays. The forms reload
		// only when the versions differ.
		assertEquals("钢筋原材", dbValue(FORM_TITLE_SQL));
		synchronized (server.store()) {
			server.store().formVersion = 4;
		}
		LoginActivity newer = startLogin();
		signIn(newer, "qsm01", "Qsm123456");
		waitForStarted(newer);
		assertEquals("4", dbValue(VERSION_SQL));
		assertEquals("钢筋原材（热轧带肋）", dbValue(FORM_TITLE_SQL));
	}

	private Store.Form form(String fid) {
		// This reads the store without locking, so callers hold the store's lock around it.
		for (Store.Form form : server.store().forms) {
			if (form.fid.equals(fid)) {
				return form;
			}
		}
		throw new AssertionError("no form " + fid + " in the seed");
	}
}
