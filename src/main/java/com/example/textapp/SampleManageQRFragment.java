/*
 * Scans QR codes with the camera and checks each decoded code against the server. The camera opens
 * once the preview surface exists: onResume either opens it directly or waits for surfaceCreated,
 * and onPause stops the decode handler and closes the camera, so each resume starts a fresh
 * CaptureActivityHandler. A decode arrives in handleDecode, which beeps or vibrates, normalises
 * the text with sampleCode and starts a worker thread that also carries the compare code held by
 * the parent activity. The worker's reply comes back to myhandler, which either shows an error
 * toast or opens the detail activity.
 */
package com.example.textapp;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.CheckScanSampleInfoThread;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.IActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import sun.misc.BASE64Decoder;

public class SampleManageQRFragment  extends Fragment implements SurfaceHolder.Callback,IActivityHandler{
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Reset to true on each resume and cleared when the ringer is not in normal mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;

	//设置震动的毫秒数
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Volume for both channels on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10F;
	private ProgressDialog mDialog;
	private  String token ; 
	private String address;
	// 获取共享数据
	private AppData ad;
	/**
	 * Decode handler; null while paused or when the camera failed to open, and getHandler returns
	 * it as it is.
	 */
	private CaptureActivityHandler handler;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private  View  rootView;
	public SampleManageQRFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_sample_manage_qr, container, false);
		//初始化 CameraManager
		CameraManager.init(inflater.getContext());
		CameraManager.get().setTopOffset(200);
		Log.i("SampleManageQRFragment","SampleManageQRFragment->onCreateView");
		viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
		inactivityTimer = new InactivityTimer(this.getActivity());
		hasSurface = false;
		decodeFormats = null;
		characterSet = null;
		ad =(AppData)getActivity().getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			// Push buffers is the surface type that older camera previews require.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped before the camera closes and is then dropped, so initCamera
			// builds a new one on the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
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
		hasSurface = false;
	}
	@Override
	public void showActivity(Intent intent) {
		startActivity(intent);
	}
	@Override
	public void closeActivity() {
	}
	@Override
	public void setActivityResult(int resultCode, Intent intent) {
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera can't be opened, the method returns before creating a handler, so no
			// decoding happens until a later resume succeeds.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}
	private void getData(String scanCode)
	{
		if (mDialog == null)
			mDialog = new ProgressDialog(this.getActivity());
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing())
			mDialog.show();
		// The compare code comes from the parent activity, where the list fragment's detail button
		// sets it; the parent must be a DetectUnitSampleMgeTabActivity or the cast throws.
		String compareCode = ((DetectUnitSampleMgeTabActivity)this.getActivity()).getCompareCode();
		Thread thread = new Thread(new CheckScanSampleInfoThread(address,token,scanCode,compareCode,"二维码", myhandler));
		thread.start();
	}
	public void handleDecode(Result obj, Bitmap barcode) {
		// Reports activity to the inactivity timer, then beeps or vibrates according to the flags
		// set in onResume.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String QRCode = obj.getText();
		// An empty decode only shows a failure toast and sends nothing to the server.
		if (QRCode.equals("")) {
			Toast.makeText(getActivity(), "扫描失败", Toast.LENGTH_SHORT).show();
		} else {
			//处理扫描结果
			getData(sampleCode(QRCode));
		}
	}

	/**
	 * Text without "-" may be Base64 data. The decoded GB2312 text is used only if it contains
	 * "-". Otherwise, including on a decode error, the raw text is the code.
	 */
	public static String sampleCode(String QRCode) {
		// For example, "S-01" contains "-" and is returned unchanged, without any decoding.
		boolean bret = QRCode.contains("-");
		if(!bret){
			BASE64Decoder decoder = new BASE64Decoder();
			try {
				String decodedString = new String(decoder.decodeBuffer(QRCode),"gb2312");
				//如果Base64解码后包含-，则使用解码后的内容
				boolean bGK = decodedString.contains("-");
				// If the decoded text lacks "-", the original text is kept even though it decoded.
				if (bGK)
					QRCode = decodedString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return QRCode;
	}
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped, since both
			// the toast and the intent need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				Toast.makeText(getActivity(), data.getString("result"),
						Toast.LENGTH_LONG).show();
				break;
			// The "result" string is passed to the detail activity as its supervise code, and the
			// shared tab index is set to 0 here, while the list fragment's detail button sets 1.
			case 1:
				mDialog.cancel();
				Bundle data2 = msg.getData();
				Bundle result = new Bundle();
				result.putString(SampleManageSuccessActivity.SUPERVISECODE,data2.getString("result"));
				AppData.TabIndex=0;
				Intent intent = new Intent();
				intent.putExtras(result);
				intent.setClass(getActivity(), SampleManageSuccessActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	private void initBeepSound() {
		// Builds the player only once and only when beeping is allowed; if loading the raw
		// resource fails, the player stays null and playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// vibrate is set to true on every resume and nothing in this class clears it, so every
		// decode vibrates.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity()
					.getSystemService(Service.VIBRATOR_SERVICE);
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
