/*
 * Runs the camera-scan lifecycle for the capture screens. onResume either starts the camera at
 * once, when the surface survived a pause, or waits for surfaceCreated. initCamera opens the
 * CameraManager driver and creates the CaptureActivityHandler, which calls handleDecode back
 * through IActivityHandler. onPause tears both down again, and hasSurface, kept current by the
 * SurfaceHolder callbacks, lets the next onResume choose the right path. Subclasses only set
 * tv_title and implement onScanned.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.textapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.IActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * The scanning machinery shared by MipcaActivityCapture, SampleMgeActivityCapture and
 * WitnessSampleActivityCapture, as SampleManageQRFragment runs it: camera preview on a SurfaceView
 * (layout qr_capture), the com.mining.app.zxing decode handler, beep and vibration on a read. A
 * non-empty decoded text goes to onScanned; what happens with it is up to each screen.
 */
public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback, IActivityHandler {
	//设置震动的毫秒数
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Applied to both channels, as a fraction of the music stream's volume.
	 */
	private static final float BEEP_VOLUME = 0.10F;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether
	 * initCamera can run at once.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;
	private CaptureActivityHandler handler;
	/**
	 * Stays null here and is passed as it is to every new CaptureActivityHandler, together with
	 * characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/** 标题 */
	protected TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must come before this call, because Android throws when a
		// window feature is requested after the content is set.
		setContentView(R.layout.qr_capture);
		//初始化 CameraManager
		CameraManager.init(getApplication());
		// The viewfinder is offset 200 pixels from the top, below the title bar.
		CameraManager.get().setTopOffset(200);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		tv_title = (TextView) findViewById(R.id.tv_capture_title);
		findViewById(R.id.bt_capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inactivityTimer = new InactivityTimer(this);
		hasSurface = false;
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			// Needed only by old Android versions for camera preview surfaces; newer ones set the
			// type themselves and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume, so each new handler starts from the same null formats and
		// charset.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is only played when the ringer is in normal mode. Vibration is always on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped before the driver is closed, so no decode runs against
			// a released camera.
			handler.quitSynchronously();
			// Cleared so that initCamera creates a fresh handler on the next resume.
			handler = null;
		}
		// The camera is released on every pause; the next onResume reopens it through initCamera.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated instead of opening the camera on a
		// surface that is gone.
		hasSurface = false;
	}

	@Override
	public void showActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	public void setActivityResult(int resultCode, Intent intent) {
		setResult(resultCode, intent);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera fails to open, the method returns without a handler, so no decoding
			// happens until the next resume.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// A handler left from an earlier open is reused; onPause nulls it, so after a pause a new
		// one is made.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Called by the decode handler with the scanned result.
	 */
	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
		// Tells the inactivity timer that the screen was used.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String QRCode = obj.getText();
		// An empty result still beeps and vibrates, because that happens before this check.
		if (QRCode.equals("")) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
		} else {
			//处理扫描结果
			onScanned(QRCode);
		}
	}

	/**
	 * 处理扫描结果: the decoded text, never empty.
	 */
	protected abstract void onScanned(String code);

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The hardware volume keys then adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// MediaPlayer lets the descriptor be closed once setDataSource has returned, so
				// the asset can be closed before prepare.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, which silences the beep but keeps the
				// vibration.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Plays only when initBeepSound has prepared a player and the ringer was normal at the
		// last resume; vibration depends on neither.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
}
