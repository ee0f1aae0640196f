/*
 * Logs in from LoginActivity with user name, password and SMS code against the test server. One
 * test covers the success path: the menu opens, and the user name and the token are saved locally.
 * The other covers a wrong code, which leaves the user on the login screen. The code to enter
 * comes from server.lastSmsCode after btn_yzm has asked for one.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.example.database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with password and SMS code, from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void passwordAndSmsCodeOpenTheMenu() throws Exception {
		LoginActivity login = startLogin();
		type(login, R.id.user, "qsm01");
		type(login, R.id.pswd, "Qsm123456");
		click(login, R.id.btn_yzm);
		// A non-null tag on edt_yzm is taken as the sign that the code request has finished.
		waitFor(() -> login.findViewById(R.id.edt_yzm).getTag() != null);
		// btn_yzm must be disabled right after a code has been requested.
		assertEquals(false, ((Button) login.findViewById(R.id.btn_yzm)).isEnabled());
		// The code typed is the one the server last issued for qsm01.
		type(login, R.id.edt_yzm, server.lastSmsCode("qsm01"));
		click(login, R.id.bt_login);
		Intent started = waitForStarted(login);
		assertEquals(ManageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// The user name is kept in the "Application" preferences under "user".
		assertEquals("qsm01", login.getSharedPreferences("Application", Context.MODE_PRIVATE).getString("user", ""));
		String token;
		synchronized (server.store()) {
			// The expected token belongs to zhpt01, not qsm01. The saved token must be that of the
			// account bound to qsm01.
			token = server.store().account("zhpt01").token;
		}
		Cursor c = DataBase.getInstance(login).getReadableDatabase().rawQuery(
				"select ConfigValue from ConfigInfo where id=?", new String[] {"072eea28-7ae9-4b3d-b529-71783b1fda1b"});
		// moveToFirst must precede getString; the row has to exist, or getString fails.
		c.moveToFirst();
		assertEquals(token, c.getString(0));
		c.close();
	}

	@Test
	public void wrongSmsCodeShowsTheServersMessageAndStays() throws Exception {
		LoginActivity login = startLogin();
		type(login, R.id.user, "qsm01");
		type(login, R.id.pswd, "Qsm123456");
		click(login, R.id.btn_yzm);
		waitFor(() -> login.findViewById(R.id.edt_yzm).getTag() != null);
		// Picks a code certain to differ from the issued one: if the issued code is 000000, 111111
		// is typed instead.
		type(login, R.id.edt_yzm, "000000".equals(server.lastSmsCode("qsm01")) ? "111111" : "000000");
		click(login, R.id.bt_login);
		// Any toast will do, since the message text comes from the server. What matters is that no
		// activity was started.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
