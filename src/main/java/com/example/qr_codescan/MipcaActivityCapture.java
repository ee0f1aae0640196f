package com.example.qr_codescan;

import android.content.Intent;
import android.os.Bundle;

import com.example.classes.AppData;
import com.example.textapp.R;

/**
 * 扫一扫: scans a code and returns its text to the caller as extra "result" with RESULT_OK.
 * ManageActivity (menu 10260002) opens a result starting with http:// in the browser and shows any
 * other in a toast. SupervisionCodeActivity starts it with extra type=SuperviseCode and reads the
 * code from AppData.getSuperviseCode(), so for that type the code is stored there as well.
 */
public class MipcaActivityCapture extends BaseCaptureActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(R.string.capture_title_scan);
	}

	@Override
	protected void onScanned(String code) {
		if ("SuperviseCode".equals(getIntent().getStringExtra("type"))) {
			((AppData) getApplication()).setSuperviseCode(code);
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", code);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
