/*
 * Covers witness media: the video wall from the menu, recording and taking photos for one witness
 * sample, and the face check before delivery. The video and photo screens are built from the
 * Intent the sample page hands on, then driven through mediaRound. One capture is uploaded after
 * the mobile-data question is confirmed, and one is declined, kept unsent and deleted. The server
 * store is shared with the server's threads, so every read and change of it is synchronized on the
 * store. RecordVideoActivity is run for real, with its surface callback and recorded file supplied
 * by the test, and face results are handed back to the requesting screen.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.classes.AttachmentInfo;
import com.example.classes.Thumbnail;
import com.example.database.DataBase;
import com.example.myasynctask.UploadVideoAsyncTask;
import com.example.qr_codescan.WitnessSampleActivityCapture;
import com.example.recordvideo.FileUtil;
import com.example.recordvideo.RecordVideoActivity;
import com.example.videomge.PictureMgeActivity;
import com.example.videomge.VideoMgeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * The witness video wall (jcbs), a witness sample's videos and photos (VideoMgeActivity,
 * PictureMgeActivity: nothing in the app starts them, so they are opened by their Intent with the
 * extras WDynamicActivity gives PictureActivity), the face check, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WitnessMediaTest extends AppTestBase {
	/**
	 * The same id goes into the screen extras, the wall's attachment and the server record
	 * lookups, so all three refer to one sample.
	 */
	private static final String SAMPLE = "5e8c2a40-7b1d-4c3e-9f2a-6b7c8d9e0a12";

	@Test
	public void wallShowsAndPlaysTheWitnessVideosOfThisDevice() throws Exception {
		ManageActivity manage = loginToMenu();
		File video = new File(FileUtil.getPathFile("file_1.mp4"));
		// The wall only needs a file to exist at the attachment's path; eight header bytes
		// suffice.
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		AttachmentInfo attach = new AttachmentInfo();
		attach.setId("7c1f0e52-3a4b-4d6e-8f90-a1b2c3d4e5f6");
		attach.setSampleGuid(SAMPLE);
		attach.setSampleWorkPart("C35混凝土抗压试块");
		attach.setFileName(video.getPath());
		attach.setMaterialType(VideoMgeActivity.MATERIALTYPE_QY);
		// Stores the attachment locally through the upload task's own save call, so the wall finds
		// it as this device's video.
		UploadVideoAsyncTask.SaveImageInfo(DataBase.getInstance(manage), attach, 1);

		tapMenuEntry(manage, R.drawable.jcbs);
		Activity wall = start(waitForStarted(manage));
		GridView grid = wall.findViewById(R.id.gv_witnesswall);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		// The tile joins the work part with the media kind, and its time line ends with the upload
		// state.
		assertEquals("C35混凝土抗压试块（见证取样视频）", ((TextView) tile.findViewById(R.id.tv_witnesswallwork)).getText().toString());
		assertTrue(((TextView) tile.findViewById(R.id.tv_witnesswalltime)).getText().toString().endsWith("  已上传"));
		grid.performItemClick(tile, 0, 0);
		// Clicking a tile opens a dialog titled with the work part.
		assertEquals("C35混凝土抗压试块", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void videosAreRecordedUploadedDeletedAndEnded() throws Exception {
		loginToMenu();
		locateAt(120.2100, 30.2460);
		VideoMgeActivity videos = Robolectric.buildActivity(VideoMgeActivity.class, sample(VideoMgeActivity.MATERIALTYPE_QY))
				.setup().get();
		// The capture step reads the Intent the screen started for a result, checks that it asks
		// for video, and hands back the result of a real recording.
		mediaRound(videos, () -> {
			Intent record = startedForResult(videos).intent;
			assertTrue(record.getBooleanExtra("isVideo", false));
			shadowOf(videos).receiveResult(record, Activity.RESULT_OK, recordVideo(record));
		}, "继续录制", VideoMgeActivity.MATERIALTYPE_QY);
	}

	@Test
	public void photosAreTakenUploadedDeletedAndEnded() throws Exception {
		loginToMenu();
		locateAt(120.2100, 30.2460);
		PictureMgeActivity photos = Robolectric.buildActivity(PictureMgeActivity.class, sample(PictureMgeActivity.MATERIALTYPE_QY))
				.setup().get();
		mediaRound(photos, () -> takeCameraPhoto(photos), "继续拍照", PictureMgeActivity.MATERIALTYPE_QY);
	}

	/** CheckFaceVerificate at the menu: an account without face information is asked to collect it. */
	@Test
	public void menuAsksForFaceCollectionAndUploadsIt() throws Exception {
		synchronized (server.store()) {
			// State "none" makes the menu offer face collection right after login.
			server.store().record("face", "zhpt01").set("state", "none");
		}
		ManageActivity manage = loginToMenu();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("信息采集", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent camera = startedForResult(manage).intent;
		assertEquals(RecordVideoActivity.class.getName(), camera.getComponent().getClassName());
		// The face picture goes back to the menu as the camera's result and is uploaded as 人脸采集.
		shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, facePhoto());
		waitFor(() -> uploads("人脸采集").size() == 1);
		// The upload carries the expected value in its Token field.
		assertEquals("a1c3e5f7092b4d6f8a0c2e4f6b8d0a13", uploads("人脸采集").get(0).fields.get("Token"));
	}

	/**
	 * CheckFaceExpired before a delivery scan: a locked device (verification run out) is sent to the
	 * face check; the verification photo unlocks it and the scan opens.
	 */
	@Test
	public void lockedDeviceVerifiesTheFaceBeforeScanning() throws Exception {
		// With the face expired, verification uploads once, and the scan type then opens the
		// scanner.
		Activity tab = faceCheck("expired");
		waitFor(() -> uploads("人脸验证").size() == 1);
		idle();
		selectScanType(tab, 0);
		assertEquals(WitnessSampleActivityCapture.class.getName(), waitForStarted(tab).getComponent().getClassName());
	}

	/** Without a collected face the verification is refused with the server's text. */
	@Test
	public void faceVerificationWithoutCollectedFaceShowsTheServersText() throws Exception {
		faceCheck("none");
		// A "none" state makes the server reject verification, and its text is shown unchanged.
		waitFor(() -> "当前账号未采集面部信息，本机已锁定，请先进行人脸信息采集。".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * With zhpt01's face in a state: the delivery list from the menu, bt_select, 二维码标识, the face
	 * check's prompt, RecordVideoActivity's picture handed to the host screen; returns that screen.
	 */
	private Activity faceCheck(String state) throws Exception {
		synchronized (server.store()) {
			server.store().record("face", "zhpt01").set("state", state);
		}
		Activity tab = start(openMenuEntry(R.drawable.jzsy));
		selectScanType(tab, 0);
		// Waits for the dialog whose positive button reads 人脸认证, since other dialogs may come up
		// first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "人脸认证".equals(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
						.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult face = startedForResult(tab);
		assertEquals(RecordVideoActivity.class.getName(), face.intent.getComponent().getClassName());
		// receiveResult finds the request by this Intent, so the code returned must be FACE_CODE
		// for the result to reach the face handler.
		assertEquals(WitnessSampleNoFragment.FACE_CODE, face.requestCode);
		shadowOf(tab).receiveResult(face.intent, Activity.RESULT_OK, facePhoto());
		return tab;
	}

	/** The Intent WDynamicActivity gives PictureActivity, for sample 4#楼六层柱 and a media type. */
	private static Intent sample(String materialType) {
		// BaiduPoint is a ring of four lon,lat pairs separated by semicolons.
		return new Intent().putExtra("projectId", "7d2e4c10-5a3b-4f21-9e8d-1c2b3a4d5e12").putExtra("projectName", "滨江花园二期4#-6#楼土建工程")
				.putExtra("workName", "4#楼六层柱").putExtra("MaterialID", SAMPLE).putExtra("sampleType", "混凝土试块")
				.putExtra("materialType", materialType).putExtra("uniqueName", "C35混凝土抗压试块")
				.putExtra("BaiduPoint", "120.2180,30.2470;120.2240,30.2470;120.2240,30.2520;120.2180,30.2520")
				.putExtra("time", "2024-06-10 09:05:00");
	}

	/**
	 * Unlike Runnable, this lets the capture step throw checked exceptions.
	 */
	private interface Capture {
		void run() throws Exception;
	}

	/**
	 * On a video or photo screen: one capture uploaded (mobile data confirmed), one kept unsent,
	 * checked and deleted, then the end; checks the server's records and the screen.
	 */
	private void mediaRound(Activity screen, Capture capture, String goOn, String type) throws Exception {
		GridView grid = screen.findViewById(R.id.grid_view);
		// The server's photo count is read before the round so the increase can be checked.
		int photos = sampleInt("photos");
		// The positive answer confirms upload over mobile data; the negative one keeps the capture
		// unsent.
		for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			idle();
			// Clearing the latest dialog makes getLatestAlertDialog return the one btnCamera
			// opens.
			dismissDialogs();
			screen.findViewById(R.id.btnCamera).performClick();
			AlertDialog where = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// The negative button carries goOn (继续录制 or 继续拍照) and starts the capture.
			assertEquals(goOn, where.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			where.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			capture.run();
			// Answers the mobile-data question that follows the capture.
			dialogButton(answer);
			// the upload done: the thumbnail sent, the progress dialog closed
			waitFor(() -> grid.getAdapter().getCount() > 0 && ((Thumbnail) grid.getAdapter().getItem(0)).getIsSend()
					&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		}
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(1, uploads(type).size());
		// Only the confirmed capture reached the server: two thumbnails, one upload, one more
		// photo.
		assertEquals(photos + 1, sampleInt("photos"));
		dismissDialogs();
		// Tile 1 is the unsent capture; clicking it checks it for deletion.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.Image_item).performClick();
		confirm(screen, R.id.btdelete);
		// The deleted capture was never sent, so the server reports 0 deleted files.
		waitFor(() -> "删除完成，服务器已删除0个文件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid.getAdapter().getCount());

		confirm(screen, R.id.btEnd);
		waitFor(screen::isFinishing);
		// The surviving upload is tied to the sample through dataGuid.
		assertEquals(SAMPLE, uploads(type).get(0).fields.get("dataGuid"));
	}

	/** RecordVideoActivity as the video screen starts it: preview, record, the file written, stop; its result. */
	private static Intent recordVideo(Intent intent) throws Exception {
		RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
		SurfaceView preview = recorder.findViewById(R.id.sv_recordvideo);
		// Robolectric creates no real surface, so surfaceCreated is called on every registered
		// callback to start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		click(recorder, R.id.bt_recordvideo);
		assertEquals("正在录制...", ((TextView) recorder.findViewById(R.id.tv_recordvideostate)).getText().toString());
		// videoPath is private; reflection gives the file the recorder will report.
		Field path = RecordVideoActivity.class.getDeclaredField("videoPath");
		path.setAccessible(true);
		// Appending the path makes each recording's bytes differ.
		Files.write(new File((String) path.get(recorder)).toPath(), ("\0\0\0\030ftypmp42" + path.get(recorder)).getBytes("UTF-8"));
		// The second click stops recording and finishes the recorder with its result.
		click(recorder, R.id.bt_recordvideo);
		assertTrue(recorder.isFinishing());
		return shadowOf(recorder).getResultIntent();
	}

	/** RecordVideoActivity's answer to a face check: a picture saved in its folder. */
	private static Intent facePhoto() throws Exception {
		String path = FileUtil.getPathFile("file_face.jpg");
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A 48×64 JPEG is written where RecordVideoActivity saves pictures.
			Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result names the file and marks it as an image, the same shape the recorder's result
		// takes.
		return new Intent().putExtra("url", path).putExtra("type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
	}

	private static void dismissDialogs() {
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// Reset clears the latest-dialog record, so later waits see only newly shown dialogs.
		ShadowAlertDialog.reset();
	}

	private List<Store.Upload> uploads(String materialType) {
		List<Store.Upload> out = new ArrayList<>();
		synchronized (server.store()) {
			for (Store.Upload up : server.store().uploads) {
				// The filter goes by the MaterialType form field; media and face uploads each use
				// their own type.
				if (materialType.equals(up.fields.get("MaterialType"))) {
					out.add(up);
				}
			}
		}
		return out;
	}

	private int sampleInt(String key) {
		synchronized (server.store()) {
			// Reads the sample's server record, giving 0 when the key is absent.
			return server.store().record("sample", SAMPLE).getInt(key, 0);
		}
	}
}
