package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.Device;
import com.example.sqliteDb.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Device assets (jygcgl) and scene checks (xcjc), from the menu against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSceneTest extends AppTestBase {
	private static final String INSPECTED = "TC-0158";
	private static final String WAITING = "SC-0032";
	private static final String TASK = "9e1c3a57-2d4f-4b68-8c0e-6a8b0d2f4c01";

	@Test
	public void inspectedDeviceShowsItsPositionsAndPictures() throws Exception {
		Activity locations = start(deviceButton(deviceList(loginToMenu()), INSPECTED));
		ListView list = locations.findViewById(R.id.locationlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Activity pictures = start(clickRow(list, 0, R.id.bt_takepictrue, locations));
		GridView grid = pictures.findViewById(R.id.gvPicture);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		thumb.performClick();
		Activity large = start(waitForStarted(pictures));
		ImageView image = large.findViewById(R.id.large_image);
		waitFor(() -> image.getDrawable() != null);
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void inspectionUploadsAPhotoSubmitsAConclusionAndCompletesTheDevice() throws Exception {
		Intent go = deviceButton(deviceList(loginToMenu()), WAITING);
		assertEquals(DetectionListActivity.class.getName(), go.getComponent().getClassName());
		Activity detection = start(go);
		ListView list = detection.findViewById(R.id.lv_detectionlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_detectiontakephoto).performClick();
		takeCameraPhoto(detection);
		waitFor(() -> "1".equals(position("5b8d0f23-6c4e-4a71-9b2d-7f9a1c3e5b03", "photoCount")));
		waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detectionphotocount))
				.getText().toString().equals("本地照片：1    已上传：1"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_detectionconclusion).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("导轨架垂直度合格");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "导轨架垂直度合格".equals(position("5b8d0f23-6c4e-4a71-9b2d-7f9a1c3e5b03", "conclusion")));

		confirm(detection, R.id.bt_detectioncomplete);
		waitFor(detection::isFinishing);
		synchronized (server.store()) {
			Seed.Section device = server.store().record("device", "2c7a9e41-3b5d-4f60-8a1c-5e7f9b0d2a02");
			assertEquals("4", device.get("state", ""));
			assertEquals("李建国", device.get("auditMan", ""));
		}
	}

	/** The server refusing the completion (the device left its waiting state) keeps the screen open with its text. */
	@Test
	public void refusedCompletionKeepsTheInspectionOpen() throws Exception {
		Activity detection = start(deviceButton(deviceList(loginToMenu()), WAITING));
		synchronized (server.store()) {
			server.store().record("device", "2c7a9e41-3b5d-4f60-8a1c-5e7f9b0d2a02").set("state", "4");
		}
		confirm(detection, R.id.bt_detectioncomplete);
		waitFor(() -> "该设备不在待检状态".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!detection.isFinishing());
	}

	@Test
	public void sceneCheckTakesPhotosInEachGridResendsDeletesAndCompletes() throws Exception {
		ManageActivity manage = loginToMenu();
		locateAt(120.2100, 30.2460);
		tapMenuEntry(manage, R.drawable.xcjc);
		Activity tasks = start(waitForStarted(manage));
		ListView list = tasks.findViewById(R.id.scenetasklist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Activity photos = start(clickRow(list, 0, R.id.bt_detectTaskOperate, tasks));
		int[] grids = {R.id.gv1, R.id.gv2, R.id.gv3};
		for (int i = 0; i < grids.length; i++) {
			takeGridPhoto(photos, grids[i], DialogInterface.BUTTON_POSITIVE, String.valueOf(i + 1));
		}
		// two photos kept unsent (mobile data declined), shown once the next upload reloads the grids
		takeGridPhoto(photos, R.id.gv4, DialogInterface.BUTTON_NEGATIVE, null);
		takeGridPhoto(photos, R.id.gv4, DialogInterface.BUTTON_NEGATIVE, null);
		takeGridPhoto(photos, R.id.gv4, DialogInterface.BUTTON_POSITIVE, "4");
		GridView gv4 = photos.findViewById(R.id.gv4);
		waitFor(() -> gv4.getAdapter().getCount() == 4);
		tapGridPhoto(gv4, 0);
		confirm(photos, R.id.bt_resend);
		waitFor(() -> task("photoCount").equals("5") && ((ImageInfo) gv4.getAdapter().getItem(0)).getIsSend() == 1);
		tapGridPhoto(gv4, 1);
		click(photos, R.id.bt_delete);
		waitFor(() -> gv4.getAdapter().getCount() == 3);
		assertEquals("5", task("photoCount"));

		confirm(photos, R.id.bt_end);
		waitFor(photos::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!task("completed").isEmpty());
	}

	/** What the server refuses reaches the user as its text: a position no longer assigned, an expired login. */
	@Test
	public void serverRefusalsShowTheirTextOnThePicturesAndTaskLists() throws Exception {
		ManageActivity manage = loginToMenu();
		Activity locations = start(deviceButton(deviceList(manage), INSPECTED));
		ListView positions = locations.findViewById(R.id.locationlist);
		waitFor(() -> positions.getAdapter() != null);
		synchronized (server.store()) {
			server.store().record("device", "2c7a9e41-3b5d-4f60-8a1c-5e7f9b0d2a01").set("inspector", "zhpt02");
		}
		start(clickRow(positions, 0, R.id.bt_takepictrue, locations));
		waitFor(() -> "未找到该检测部位".equals(ShadowToast.getTextOfLatestToast()));

		tapMenuEntry(manage, R.drawable.xcjc);
		Intent tasks = waitForStarted(manage);
		synchronized (server.store()) {
			server.store().account("zhpt01").token = "expired";
		}
		start(tasks);
		waitFor(() -> "未找到对应的用户信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device list opened from the menu, once loaded. */
	private static ListView deviceList(ManageActivity manage) throws Exception {
		tapMenuEntry(manage, R.drawable.jygcgl);
		Activity devices = start(waitForStarted(manage));
		ListView list = devices.findViewById(R.id.devicelist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		return list;
	}

	/** The screen the button of a device's row opens. */
	private static Intent deviceButton(ListView list, String propertyRecord) throws InterruptedException {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (propertyRecord.equals(((Device) list.getAdapter().getItem(i)).getPropertyRecord())) {
				return clickRow(list, i, R.id.bt_check, (Activity) list.getContext());
			}
		}
		throw new AssertionError("no device " + propertyRecord);
	}

	private static Intent clickRow(AdapterView<?> list, int row, int button, Activity activity) throws InterruptedException {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		return waitForStarted(activity);
	}

	/**
	 * The take-photo tile of a grid, the camera, the upload question answered with the button; a
	 * sent photo waits for the task's photo count on the server.
	 */
	private void takeGridPhoto(Activity photos, int grid, int answer, String count) throws Exception {
		shoot(photos, photos.findViewById(grid));
		dialogButton(answer);
		if (count != null) {
			waitFor(() -> task("photoCount").equals(count));
		}
	}

	/** Taps a photo of a grid (checks an unsent one). */
	private static void tapGridPhoto(GridView gv, int index) {
		gv.getAdapter().getView(index, null, gv).findViewById(R.id.grid_icon).performClick();
		idle();
	}

	private String position(String guid, String key) {
		synchronized (server.store()) {
			return server.store().record("position", guid).get(key, "");
		}
	}

	private String task(String key) {
		synchronized (server.store()) {
			return server.store().record("scenetask", TASK).get(key, "");
		}
	}
}
