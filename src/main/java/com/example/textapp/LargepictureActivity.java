/*
 * Shows one attachment picture full screen. onCreate reads the AttachFileInfo passed under
 * ATTACHFILEINFOID and the picture server address from AppData, then calls getData. getData shows
 * a progress dialog and starts a GetLargePictureThread on a new thread. That worker reports back
 * through handler, which cancels the dialog and then either sets the Bitmap on the ImageView or
 * toasts the error and may close the screen. Tapping the image closes the activity.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.AttachFileInfo;
import com.example.myThread.GetLargePictureThread;

public class LargepictureActivity extends Activity {

	public static final String ATTACHFILEINFOID = "AttachFileInfo";

	private String address = "";
	private String pictrueAddress = "";
	private String token;
	private AppData app;
	private ImageView imageView;
	private ProgressDialog mDialog;
	private String guid = "";
	private AttachFileInfo attachFileInfo;

	/**
	 * Runs on the main thread, so worker threads post here to cancel the dialog and touch views.
	 * what 0 carries a text "error" and an optional "goBack" flag; what 1 carries the decoded
	 * Bitmap under "result".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				String result = data.getString("error");
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				// goBack defaults to false, so an error message without that flag leaves the
				// screen open after the toast.
				boolean isCloseForm = data.getBoolean("goBack", false);
				if (isCloseForm) {
					finish();
				}
				break;
			case 1:
				mDialog.cancel();
				Bitmap bm = data.getParcelable("result");
				imageView.setImageBitmap(bm);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_largepicture);
		app = (AppData) getApplication();
		token = app.getLoginUser().getCode();
		address = app.getAddress();
		pictrueAddress = app.getPictrueAddress();
		Bundle bd = this.getIntent().getExtras();
		// The extras must hold an AttachFileInfo under ATTACHFILEINFOID, because getData reads its
		// path, MD5 and extension without a null check.
		attachFileInfo = (AttachFileInfo) bd.getSerializable(ATTACHFILEINFOID);
		imageView = (ImageView) this.findViewById(R.id.large_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog must exist before getData, which shows it, and before any handler message,
		// which cancels it.
		mDialog = new ProgressDialog(this);
		getData();
	}

	private void getData() {
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is not shown once the activity is finishing, but the worker thread still
		// starts.
		if (!(this.isFinishing()) && !mDialog.isShowing())
			mDialog.show();
		Runnable runnable = new GetLargePictureThread(pictrueAddress,
				attachFileInfo.getPath(), attachFileInfo.getMD5(),
				attachFileInfo.getFileExtName(), handler);
		new Thread(runnable).start();
	}

}
