package com.example.recordvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.textapp.R;

import java.io.File;

/**
 * Camera screen. With the extra "isVideo" true (VideoMgeActivity) it records a video with
 * MediaRecorder into FileUtil's folder; without it (the face checks of ManageActivity and
 * WitnessSampleMgeTabActivity) it takes one picture, with the front camera when there is one, and
 * saves it through FileUtil.saveBitmapToSDCard. Either way it returns RESULT_OK with "url" (the
 * file path) and "type" (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO or MEDIA_TYPE_IMAGE).
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "RecordVideoActivity";

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Button btRecord;
	private TextView tvState;

	private boolean isVideo;
	private int cameraId = 0;
	private Camera camera;
	private MediaRecorder recorder;
	private boolean recording = false;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recordvideo);

		isVideo = getIntent().getBooleanExtra("isVideo", false);
		if (!isVideo) {
			// 人脸采集优先使用前置摄像头
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
		}

		surfaceView = (SurfaceView) findViewById(R.id.sv_recordvideo);
		holder = surfaceView.getHolder();
		holder.addCallback(this);

		tvState = (TextView) findViewById(R.id.tv_recordvideostate);
		btRecord = (Button) findViewById(R.id.bt_recordvideo);
		btRecord.setText(isVideo ? "开始录制" : "拍照");
		btRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isVideo) {
					takePicture();
				} else if (recording) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});

		((ImageButton) findViewById(R.id.btn_recordvideoback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		releaseRecorder();
		releaseCamera();
	}

	@Override
	protected void onPause() {
		// A recording cut off by leaving the screen is dropped, not returned.
		releaseRecorder();
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
			openCamera();
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open(cameraId);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "open camera: " + e);
			Toast.makeText(this, "打开摄像头失败！", Toast.LENGTH_LONG).show();
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			if (recording) {
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					Log.e(TAG, "stop recorder: " + e);
					new File(videoPath).delete();
				}
			}
			recorder.release();
			recorder = null;
			if (camera != null) {
				camera.lock();
			}
		}
		recording = false;
	}

	private void startRecord() {
		if (camera == null) {
			Toast.makeText(this, "摄像头不可用！", Toast.LENGTH_LONG).show();
			return;
		}
		videoPath = FileUtil.getPathFile(FileUtil.PREFIX + System.currentTimeMillis() + ".mp4");
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoSize(size.width, size.height);
			recorder.setOrientationHint(90);
			recorder.setOutputFile(videoPath);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
			recording = true;
			btRecord.setText("停止录制");
			tvState.setText("正在录制...");
		} catch (Exception e) {
			Log.e(TAG, "start recorder: " + e);
			releaseRecorder();
			Toast.makeText(this, "录制视频失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void stopRecord() {
		releaseRecorder();
		if (new File(videoPath).exists()) {
			finishWith(videoPath, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		} else {
			btRecord.setText("开始录制");
			tvState.setText("");
			Toast.makeText(this, "录制视频失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void takePicture() {
		if (camera == null) {
			Toast.makeText(this, "摄像头不可用！", Toast.LENGTH_LONG).show();
			return;
		}
		btRecord.setEnabled(false);
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				Bitmap bmp = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				String path = bmp == null ? "" : FileUtil.saveBitmapToSDCard(bmp);
				if (path.length() == 0) {
					camera.startPreview();
					btRecord.setEnabled(true);
					Toast.makeText(RecordVideoActivity.this, "拍照失败！", Toast.LENGTH_LONG).show();
					return;
				}
				finishWith(path, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
			}
		});
	}

	private void finishWith(String path, int type) {
		Intent data = new Intent();
		data.putExtra("url", path);
		data.putExtra("type", type);
		setResult(RESULT_OK, data);
		finish();
	}
}
