package com.example.textapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: the replacement server runs in-process on 127.0.0.1 and the
 * app's own setting (SettingActivity) points both addresses at it. The app keeps its database and
 * readers in static singletons; each test starts them afresh.
 */
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		for (String[] singleton : new String[][] {{"com.example.database.DataBase", "mInstance"},
				{"com.example.mytools.ConfigInfoReader", "_Reader"}, {"com.example.mytools.UserReader", "_Reader"}}) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The user grants the permissions the app asks for at start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		server = StubServer.start(0, Paths.get("stubs/server/seed.txt"));
		String address = "http://127.0.0.1:" + server.getPort();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		type(setting, R.id.et_address, address);
		type(setting, R.id.et_pictrueaddress, address);
		click(setting, R.id.bt_setting);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the launcher as Android starts it. */
	protected static LoginActivity startLogin() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.textapp", "com.example.textapp.LoginActivity");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		idle();
		return login;
	}

	/** On the login screen: asks for the SMS code, types the one the server logged, and signs in. */
	protected void signIn(LoginActivity login, String user, String password) throws InterruptedException {
		type(login, R.id.user, user);
		type(login, R.id.pswd, password);
		click(login, R.id.btn_yzm);
		EditText code = login.findViewById(R.id.edt_yzm);
		waitFor(() -> code.getTag() != null);
		code.setText(server.lastSmsCode(user));
		click(login, R.id.bt_login);
	}

	/** Waits until the activity starts another screen, and returns that Intent. */
	protected static Intent waitForStarted(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in from the launcher as qsm01 (bound to zhpt01 alone) and returns the menu it opens. */
	protected ManageActivity loginToMenu() throws InterruptedException {
		LoginActivity login = startLogin();
		signIn(login, "qsm01", "Qsm123456");
		Intent menu = waitForStarted(login);
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, menu).setup().get();
		idle();
		return manage;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (workers are plain threads), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			idle();
		}
	}
}
