/*
 * Base class for the app's Robolectric tests. Before each test it clears the app's static
 * singletons, grants the runtime permissions, registers MediaScanner, starts StubServer and saves
 * its address through SettingActivity; after each test it stops the server. The helpers drive
 * screens as a user would: logging in with an SMS code, tapping menu entries and dialogs, taking
 * camera photos, showing QR frames and sending GPS fixes. They keep pace with the app's worker
 * threads through waitFor, which keeps idling the main looper until a condition holds. Most
 * helpers end by idling, so posted work has run before the test looks.
 */
package com.example.textapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.database.DataBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: the replacement server runs in-process on 127.0.0.1 and the
 * app's own setting (SettingActivity) points both addresses at it. The app keeps its database and
 * readers in static singletons; each test starts them afresh.
 */
public abstract class AppTestBase {
	/**
	 * Set in startServer and read by signIn and sample; stopServer skips the stop when start
	 * failed before assigning it.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Each pair names a class and one of its static fields. Nulling them by reflection makes
		// the next getInstance build a new object, so no database, reader, locator or camera
		// carries over between tests.
		for (String[] singleton : new String[][] {{"com.example.database.DataBase", "mInstance"},
				{"com.example.mytools.ConfigInfoReader", "_Reader"}, {"com.example.mytools.UserReader", "_Reader"},
				{"com.example.gps.Locator", "locator"}, {"com.mining.app.zxing.camera.CameraManager", "cameraManager"}}) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The user grants the permissions the app asks for at start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		// Registered under MediaStore.AUTHORITY so the platform's scan call reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		server = StubServer.start(0, Paths.get("stubs/server/seed.txt"));
		// The address uses the port getPort reports, so it can only be built after the server has
		// started.
		String address = "http://127.0.0.1:" + server.getPort();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		type(setting, R.id.et_address, address);
		type(setting, R.id.et_pictrueaddress, address);
		// Saving through the screen's own button stores both addresses the way the app itself
		// stores them.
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
		// The launcher action and category plus an explicit component match the intent the system
		// sends when the app is opened from the home screen.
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
		// Waiting for the tag lets the code request reach the server before lastSmsCode asks for
		// the code.
		waitFor(() -> code.getTag() != null);
		code.setText(server.lastSmsCode(user));
		click(login, R.id.bt_login);
	}

	/** Waits until the activity starts another screen, and returns that Intent. */
	protected static Intent waitForStarted(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek checks without removing; get then takes the intent off the queue, so the next wait
		// sees only later starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Logs in from the launcher as qsm01 (bound to zhpt01 alone) and returns the menu it opens, once
	 * GetRights filled it.
	 */
	protected ManageActivity loginToMenu() throws InterruptedException {
		LoginActivity login = startLogin();
		signIn(login, "qsm01", "Qsm123456");
		return menu(waitForStarted(login));
	}

	/**
	 * Logs in from the launcher as qsm02 and picks the bound account loginId in the account picker;
	 * returns the menu's Intent the login then starts.
	 */
	protected Intent signInAs(String loginId) throws InterruptedException {
		LoginActivity login = startLogin();
		signIn(login, "qsm02", "Qsm123456");
		Intent picker = waitForStarted(login);
		// The picker's result goes back to the login screen, which then starts the menu; the
		// second wait returns that menu intent.
		shadowOf(login).receiveResult(picker, Activity.RESULT_OK, pickAccount(picker, loginId));
		return waitForStarted(login);
	}

	/** The menu started with this Intent, once GetRights filled it. */
	protected static ManageActivity menu(Intent intent) throws InterruptedException {
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
		// A non-null tag on img_i1 is the sign used here that the rights have filled the menu.
		waitFor(() -> manage.findViewById(R.id.img_i1).getTag() != null);
		return manage;
	}

	/**
	 * Logs in to the menu and taps the entry showing that drawable (R.drawable.jzqy, ...: the "id"
	 * extra of the Intent ManageActivity keeps as the button's tag); returns the Intent it starts.
	 */
	protected Intent openMenuEntry(int drawable) throws InterruptedException {
		ManageActivity manage = loginToMenu();
		tapMenuEntry(manage, drawable);
		return waitForStarted(manage);
	}

	/**
	 * In the account picker (LoginUserListActivity) started with this Intent: taps the login button
	 * of loginId's row and returns the result the picker sets.
	 */
	protected static Intent pickAccount(Intent picker, String loginId) {
		LoginUserListActivity list = Robolectric.buildActivity(LoginUserListActivity.class, picker).setup().get();
		ListView rows = list.findViewById(R.id.loginuserlist);
		// Rows are built straight from the adapter rather than taken from the laid-out list, so a
		// row off screen can be matched too.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (loginId.equals(((TextView) row.findViewById(R.id.tv_loginid)).getText().toString())) {
				row.findViewById(R.id.btn_login).performClick();
				return shadowOf(list).getResultIntent();
			}
		}
		// An absent account fails the test instead of returning null.
		throw new AssertionError("no account " + loginId + " in the picker");
	}

	/**
	 * Holds a QR code of text before the camera of a scanning screen (a view preview_view, the camera
	 * opened by com.mining.app.zxing's CameraManager; Robolectric's ShadowCamera stands in for it):
	 * the preview surface comes up and the camera delivers one NV21 frame showing the code, 4 pixels
	 * a module, in its middle. The decoding runs on its own thread: waitFor its outcome.
	 */
	protected static void showQrCode(Activity activity, String text) throws Exception {
		SurfaceView preview = activity.findViewById(R.id.preview_view);
		// Calling surfaceCreated by hand runs the screen's callbacks as if the preview surface had
		// appeared.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		// The camera comes from CameraManager's private field, so the frame goes to the same
		// camera whose preview callback the scanner set.
		Camera camera = (Camera) field.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Asking for 0 by 0 gives the smallest matrix, one cell per module, quiet zone included.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
		int scale = 4;
		// Centres the code. For example, with a 640x480 preview and a 29-cell matrix scaled to 116
		// pixels, left is 262 and top is 182.
		int left = (size.width - code.getWidth() * scale) / 2;
		int top = (size.height - code.getHeight() * scale) / 2;
		// NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
		// samples each, so the frame is width times height times 1.5 bytes: 460800 for 640x480.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luma 255 makes the background white and chroma 128 leaves it uncoloured; only luma is
		// darkened to draw the code.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		for (int y = 0; y < code.getHeight() * scale; y++) {
			for (int x = 0; x < code.getWidth() * scale; x++) {
				// Integer division maps each 4x4 block of pixels to one module, so every dark
				// module becomes a black 4-pixel square.
				if (code.get(x / scale, y / scale)) {
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Decoding then happens on the scanner's own thread; callers waitFor its effect.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The first column of the first row the query gives in the app's database, or null. */
	protected static String dbValue(String sql, String... args) {
		try (Cursor c = DataBase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args)) {
			// The value is read as a string whatever the column's type; try-with-resources closes
			// the cursor on return.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/**
	 * Stand-in for the media provider's scanner, which Robolectric lacks: with the app's targetSdk
	 * (below 30) Android scans a camera Intent's file:// EXTRA_OUTPUT (MediaStore.scanFile) as it
	 * starts the camera. The file keeps its file:// Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Queries and changes return nothing; only call is used.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Elapsed realtime of the last fix, in nanoseconds. */
	private static long fixes;

	/**
	 * A current GPS fix at a WGS84 point, as the receiver gives it (Locator turns it into BD09), 10 s
	 * after the last one, so that the 2 s update interval Locator asks for lets it through.
	 */
	protected static void locateAt(double lng, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		// Each fix is 10 s after the previous one, counting from zero: the first call stamps 10 s
		// and the second 20 s, well past the 2 s interval. The counter is static, so it keeps
		// rising across the tests in one JVM.
		location.setElapsedRealtimeNanos(fixes += 10_000_000_000L);
		// simulateLocation hands the fix to the registered listeners, and idling then runs
		// whatever they post.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
	}

	/**
	 * Counts the photos taken so far, so each shot gets a different colour.
	 */
	private static int shots;

	/**
	 * The activity's last Intent started for a result, taken off the plain started list as well (so
	 * that a later waitForStarted does not return it).
	 */
	protected static ShadowActivity.IntentForResult startedForResult(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// getNextStartedActivity removes the newest plain start; the identity check fails if that
		// is not the intent just taken from the for-result list.
		if (started == null || started.intent != shadowOf(activity).getNextStartedActivity()) {
			throw new AssertionError("not the last started Intent: " + started);
		}
		return started;
	}

	/**
	 * The camera app answering the activity's last started ACTION_IMAGE_CAPTURE: a JPEG written
	 * where the Intent asks (EXTRA_OUTPUT), then RESULT_OK. Each shot has its own colour (and MD5).
	 * The main looper is not idled: a dialog the result opens is still the latest one.
	 */
	protected static void takeCameraPhoto(Activity activity) throws IOException {
		Intent camera = startedForResult(activity).intent;
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("not a camera Intent: " + camera);
		}
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// Alpha is forced opaque and the count scales the colour: the first shot is 0xFF3D2B19
			// and the second 0xFF7A5632, so the JPEG bytes differ.
			photo.eraseColor(0xFF000000 | (++shots * 0x3D2B19));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Clicks the menu button holding the entry with this drawable (R.drawable.xcjc, ...), once the rights filled the menu. */
	protected static void tapMenuEntry(ManageActivity manage, int drawable) throws InterruptedException {
		// Compares the drawable with the intent's id extra, which counts as 0 when missing.
		tapMenuEntry(manage, entry -> entry.getIntExtra("id", 0) == drawable);
	}

	/** Clicks the menu button whose entry (the Intent the button keeps as its tag) matches, once the rights filled the menu. */
	protected static void tapMenuEntry(ManageActivity manage, Predicate<Intent> match) throws InterruptedException {
		View[] entry = new View[1];
		waitFor(() -> {
			// Only img_i2 to img_i15 are searched. When several entries match, the last one found
			// is clicked.
			for (int i = 2; i <= 15; i++) {
				View button = manage.findViewById(manage.getResources().getIdentifier("img_i" + i, "id", manage.getPackageName()));
				if (button.getTag() != null && match.test((Intent) button.getTag())) {
					entry[0] = button;
				}
			}
			return entry[0] != null;
		});
		// Clicking and then idling lets the menu start its screen before the caller waits for it.
		entry[0].performClick();
		idle();
	}

	/** The camera tile of a photo grid (its last cell), then the camera's photo. */
	protected static void shoot(Activity activity, GridView grid) throws Exception {
		waitFor(() -> grid.getAdapter() != null);
		// The last cell is built fresh from the adapter rather than taken from the grid's
		// children, and its grid_icon is clicked.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.grid_icon).performClick();
		takeCameraPhoto(activity);
	}

	/** The phone on Wi-Fi (no question before sending over mobile data). */
	protected static void connectWifi() {
		// Makes a connected Wi-Fi network the active network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** On the jzqy project list: taps the button of a sub-project of the first project; the Intent it starts, if any. */
	protected static Intent openChild(ProjectsListActivity projects, int child) throws InterruptedException {
		ExpandableListView list = projects.findViewById(R.id.projectslist);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// The child view is built from the adapter for group 0, so the group need not be expanded
		// on screen. The return is null when the tap started nothing.
		list.getExpandableListAdapter().getChildView(0, child, false, null, list).findViewById(R.id.imgbt_next).performClick();
		idle();
		return shadowOf(projects).getNextStartedActivity();
	}

	/** On the delivery list (jzsy): bt_select, then an item of the scan-type dialog (0 QR code, 1 multi-medium). */
	protected static void selectScanType(Activity tab, int item) {
		click(tab, R.id.bt_select);
		// Picks item 0 or 1 of the dialog the button just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** bt_selectym under root, then the date in the picker and 确定 (the dialog's negative button). */
	protected static void pickDate(View root, int year, int month, int day) {
		root.findViewById(R.id.bt_selectym).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from 0, so month 3 is passed as 2.
		picker.getDatePicker().updateDate(year, month - 1, day);
		// In this dialog 确定 is the negative button, so that is the one pressed.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Clicks a button that asks for confirmation and confirms (the dialog taken before anything else shows one). */
	protected static void confirm(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Presses the positive button of the dialog the click just opened.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks a button of the dialog shown last. */
	protected static void dialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Builds the screen an Intent names, as Android starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name, so the intent must be explicit.
		T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		idle();
		return activity;
	}

	/** The host's fragment of that type, once its view is made. */
	protected static <F extends Fragment> F fragment(Activity host, Class<F> type) throws InterruptedException {
		Fragment[] found = new Fragment[1];
		waitFor(() -> {
			// The host must be a FragmentActivity. A fragment counts only once its view exists,
			// and the last match in the manager's list wins.
			for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** A row of a list fragment, as its adapter makes it. */
	protected static View row(ListFragment list, int position) {
		// Built from the adapter with the list view as parent, so positions that are not on screen
		// work too.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A key of the server's sample record, "" when absent. */
	protected String sample(String guid, String key) {
		// The record is read while holding the store's monitor; a missing key gives "".
		synchronized (server.store()) {
			return server.store().record("sample", guid).get(key, "");
		}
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
		// Runs every task already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (workers are plain threads), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 10 s limit is counted in wall-clock time. Between checks the thread sleeps 20 ms so
		// the workers can progress, then idles to run what they posted.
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
