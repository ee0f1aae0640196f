package com.example.qr_codescan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.ScanSampleResultThread;
import com.example.textapp.R;
import com.example.textapp.WitnessSampleNFCActivity;
import com.example.textapp.WitnessSampleShowActivity;

/**
 * 见证送样 scanner (WitnessSampleNoFragment, WitnessTakePhotoActivity, WitnessSampleShowActivity):
 * a scanned code is looked up with ScanSampleResult, as WitnessSampleNFCActivity does for a chip,
 * and the sample it names opens in WitnessSampleShowActivity, which comes back to a new scanner.
 * Its bottom bar leads to the chip screen, WitnessSampleNFCActivity.
 */
public class WitnessSampleActivityCapture extends BaseCaptureActivity {
	private ProgressDialog mDialog;
	private AppData ad;
	private String address;
	private String token;

	//处理事件handler
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://出错提示
				mDialog.cancel();
				Toast.makeText(WitnessSampleActivityCapture.this, msg.getData().getString("result"), Toast.LENGTH_LONG).show();
				break;
			case 1://打开结果页面
				mDialog.cancel();
				Bundle bundlestart = new Bundle();
				String jza_result = msg.getData().getString("result");
				// The result must look like "code|category", as WitnessSampleNFCActivity reads it.
				String[] infors = jza_result.split("\\|");
				bundlestart.putString(WitnessSampleShowActivity.SUPERVISECODE, infors[0]);
				bundlestart.putString(WitnessSampleShowActivity.SUPERVISECATEGORY, infors[1]);
				Intent intentstart = new Intent();
				intentstart.putExtras(bundlestart);
				intentstart.setClass(WitnessSampleActivityCapture.this, WitnessSampleShowActivity.class);
				startActivity(intentstart);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(R.string.capture_title_witness);
		// The chip way in (WitnessSampleNFCActivity), as SampleMgeActivityCapture leads to its NFC screen.
		findViewById(R.id.ll_capture_buttons).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_capture_waitsample).setVisibility(View.GONE);
		findViewById(R.id.bt_capture_nfc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WitnessSampleActivityCapture.this, WitnessSampleNFCActivity.class));
			}
		});
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
	}

	//取监管码的检验结果
	@Override
	protected void onScanned(String scancode) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		new Thread(new ScanSampleResultThread(address, token, scancode, "二维码", myhandler)).start();
	}
}
