package com.example.qr_codescan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.CheckScanSampleInfoThread;
import com.example.textapp.R;
import com.example.textapp.SampleManageNFCActivity;
import com.example.textapp.SampleManageNoActivity;
import com.example.textapp.SampleManageQRFragment;
import com.example.textapp.SampleManageSuccessActivityEx;

/**
 * 样品管理 scanner (menu 10260006, and again from SampleManageSuccessActivityEx): a scanned sample
 * code is checked with CheckScanSampleInfo against AppData.compareCode, as SampleManageNFCActivity
 * does for a chip; a valid code opens SampleManageSuccessActivityEx with SOURCE 0. Its bottom bar
 * leads to the two other ways in that the success screen knows: the NFC screen (SOURCE 2) and the
 * list of samples waiting to be received (SOURCE 1).
 */
public class SampleMgeActivityCapture extends BaseCaptureActivity {
	private ProgressDialog mDialog;
	private AppData ad;
	private String token;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(R.string.capture_title_samplemge);
		findViewById(R.id.ll_capture_buttons).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_capture_nfc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SampleMgeActivityCapture.this, SampleManageNFCActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.bt_capture_waitsample).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SampleMgeActivityCapture.this, SampleManageNoActivity.class);
				startActivity(intent);
			}
		});
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
	}

	@Override
	protected void onScanned(String QRCode) {
		getData(SampleManageQRFragment.sampleCode(QRCode));
	}

	private void getData(String scanCode) {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing())
			mDialog.show();
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		new Thread(new CheckScanSampleInfoThread(address, token, scanCode, ad.compareCode, "二维码", myhandler)).start();
	}

	/**
	 * Code 0 shows the server message. Code 1 opens the success screen with the returned code,
	 * SOURCE 0 marking this scanner as the origin; the success screen comes back to a new scanner.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				Toast.makeText(SampleMgeActivityCapture.this, data.getString("result"),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				mDialog.cancel();
				Bundle bundle = new Bundle();
				bundle.putInt(SampleManageSuccessActivityEx.SOURCE, 0);
				bundle.putString(SampleManageSuccessActivityEx.SUPERVISECODE, msg.getData().getString("result"));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(SampleMgeActivityCapture.this, SampleManageSuccessActivityEx.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
}
