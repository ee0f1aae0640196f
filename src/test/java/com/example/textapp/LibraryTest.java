package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import app.qrscan.CheckActivity;
import app.qrscan.QrScanActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR-tag library (README "Example"): each screen started with the extras its code reads.
 * The licence checks stay in force: Sample.verifyOnline's stand-in refuses and CheckActivity's
 * registration server can't be reached, so each screen shows its refusal. Every test that loads
 * com.jycv's native stand-in stays here, in the default Robolectric configuration: a JVM loads a
 * native library in one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {

	@Before
	public void backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	@Test
	public void qrScanShowsTheLicenceRefusalAndGivesNothingBack() throws Exception {
		Intent intent = new Intent().setClassName("com.example.textapp", "app.qrscan.QrScanActivity2")
				.putExtra("apikey", "demo-key").putExtra("apisecret", "demo-secret")
				.putExtra("qrcode", "XABCD00001").putExtra("size", 150.0).putExtra("index", 2);
		QrScanActivity2 scan = Robolectric.buildActivity(QrScanActivity2.class, intent).setup().get();
		waitFor(() -> scan.lastError == -2);
		SurfaceView preview = scan.findViewById(com.jy.samplelibrary.R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
			callback.surfaceChanged(preview.getHolder(), 0, 480, 640);
		}
		shadowOf(scan.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		TextView tips = scan.findViewById(com.jy.samplelibrary.R.id.tips_view);
		waitFor(() -> scan.getString(com.jy.samplelibrary.R.string.invalid_error).equals(tips.getText().toString()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
	}

	private static Intent checkIntent() {
		return new Intent().setClassName("com.example.textapp", "app.qrscan.CheckActivity")
				.putExtra("weight", 0.3).putExtra("length", 0.5).putExtra("angle", 1.5).putExtra("inclination", 4)
				.putExtra("imageurl", "/sdcard/ACME_EWM/img/20240610093000.jpg").putExtra("feature", "demo-feature");
	}

	@Test
	public void checkShowsTheRegistrationRefusalAndCloses() throws Exception {
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class, checkIntent()).setup().get();
		waitFor(check::isFinishing);
		assertEquals(check.getString(com.jy.samplelibrary.R.string.auther_error), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
	}

	/** On a first start the camera is asked for; the screen sets itself up once it is granted. */
	@Test
	public void checkStartsOnceTheCameraIsGranted() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.denyPermissions(Manifest.permission.CAMERA);
		ActivityController<CheckActivity> controller = Robolectric.buildActivity(CheckActivity.class, checkIntent()).setup();
		app.grantPermissions(Manifest.permission.CAMERA);
		controller.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
				new int[] {PackageManager.PERMISSION_GRANTED});
		idle();
		CheckActivity check = controller.get();
		waitFor(check::isFinishing);
		assertEquals(check.getString(com.jy.samplelibrary.R.string.auther_error), ShadowToast.getTextOfLatestToast());
	}
}
