/*
 * Shows the element list of one report and links to its PDF and its modification records. onCreate
 * reads the report identifier and type from the intent and takes the server address and login
 * token from AppData. Each onResume calls getData, which runs GetTestReportByGuidThread in the
 * background. The handler builds one text row per element and takes the PDF name and path, report
 * number and report identifier from the supervise codes. MyListener passes those values to
 * PdfActivity or ReportInfoModifyRecActivity.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.entitybase.DataItem;
import com.example.myThread.GetTestReportByGuidThread;

public class ReportInfoShowActivity extends Activity {
	public static String REPORTGUID = "reportGuid";
	public static String REPORTTYPE = "type";

	private int textSize = 18;
	private LinearLayout reportRoot;
	private String address = "";

	private String type;
	private String path ="";
	private String fileName="";
	private String reportNumber ="";
	private String guid;

	// 报告标识符
	private String qrCode;
	// 令牌
	private String token;
	private ImageButton back;
	private ImageButton bt_pdfshow;
	private ImageButton bt_editRec;
	private ProgressDialog mDialog;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reportinfo_show);
		Log.i("ReportInfoShowActivity", "ReportInfoShowActivity->onCreate");

		Bundle extras = getIntent().getExtras();
		// The value under the REPORTGUID key is kept as qrCode and sent to the server. The GUID
		// later used for the modification list comes from the server's reply instead.
		qrCode = extras.getString(REPORTGUID);
		type = extras.getString(REPORTTYPE);

		reportRoot = (LinearLayout) findViewById(R.id.reportInfo);

		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText(R.string.Jcbgyz);

		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new MyListener());
		
		bt_pdfshow = (ImageButton) findViewById(R.id.bt_pdfshow);
		bt_pdfshow.setOnClickListener(new MyListener());
		
		bt_editRec = (ImageButton) findViewById(R.id.bt_editRec);
		bt_editRec.setOnClickListener(new MyListener());
		

		// 根据屏幕宽度，调整字体大小
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Widths up to 540 give 15, widths above 1280 give 20, and anything between keeps 18.
		if (width <= 540) {
			textSize = 15;
		} else if (width > 1280) {
			textSize = 20;
		}

		AppData ad = (AppData) this.getApplication();
		address = ad.getAddress();
		token = ad.getLoginUser().getCode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.cancel();
				CollectionSample sample = (CollectionSample) msg.getData()
						.getSerializable("result");
				ConstructionView(sample.getElementList());
				
				// Entries are looked up by their label text. When one is missing, the matching
				// field keeps its earlier value, so fileName, path and reportNumber can still be
				// empty, and guid null, when the buttons are pressed.
				DataItem pdfitem = sample.getSuperviseCodes().Find("pdf报告");
				if(pdfitem != null){
					//有pdf报告
					fileName = pdfitem.getName();
					path = pdfitem.getCode();
				}
				DataItem rbh = sample.getSuperviseCodes().Find("报告编号");
				if(rbh != null){
					reportNumber = rbh.getName();
				}
				DataItem zbs = sample.getSuperviseCodes().Find("报告标识符");
				if(zbs != null){
					guid = zbs.getName();
				}
				
				
				
				break;
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				Toast.makeText(getApplicationContext(),
						data.getString("result"), 1).show();
				// The error reply can also ask for the screen to close through the goBack flag,
				// which defaults to false.
				Boolean goBack = data.getBoolean("goBack", false);
				if (goBack)
					ReportInfoShowActivity.this.finish();
				break;
			}
		}
	};

	private void getData() {
		// A new dialog is made on every call, and onResume calls this each time the screen
		// returns.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetTestReportByGuidThread(address, token, qrCode,
				handler)).start();
	}

	public void ConstructionView(ElementInfoList elements) {
		// An empty list returns before removeAllViews, so rows from an earlier load stay on
		// screen.
		if (elements.size() == 0) {
			return;
		}
		reportRoot.removeAllViews();
		// One LayoutParams object with 10-pixel top and left margins is shared by every row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 10;
		lp.leftMargin = 10;
		ElementInfo ei;
		for (int i = 0; i < elements.size(); i++) {
			ei = (ElementInfo) elements.get(i);
			TextView tv = new TextView(this);
			tv.setTextSize(16.0F);
			// Elements titled 注意 are drawn in red; all others are drawn in grey.
			if(ei.getTitle().equals("注意")){
				tv.setTextColor(getResources().getColor(R.color.red));
			}else
			{
				tv.setTextColor(getResources().getColor(R.color.grey));
			}
			tv.setText(ei.getTitle() + "：" + ei.getValue());
			tv.setLayoutParams(lp);
			reportRoot.addView(tv);
		}
	}

	/**
	 * One listener class serves all three buttons and tells them apart by view id.
	 */
	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_tabback) {
				ReportInfoShowActivity.this.finish();
			}else if(v.getId() == R.id.bt_pdfshow){
				Bundle extras = new Bundle();
				extras.putString(PdfActivity.FILENAME, fileName);
				extras.putString(PdfActivity.FILEPATH, path);
				Intent intent = new Intent();
				intent.putExtras(extras);
				intent.setClass(ReportInfoShowActivity.this, PdfActivity.class);
				startActivity(intent);
			}else if(v.getId() == R.id.bt_editRec){
				Bundle extras = new Bundle();
				// The identifier and report number found in the last successful reply are passed
				// under the ReportInfoModifyRecActivity keys, with the type taken from this
				// screen's own intent.
				extras.putString(ReportInfoModifyRecActivity.REPORTGUID, guid);
				extras.putString(ReportInfoModifyRecActivity.REPORTTYPE, type);
				extras.putString(ReportInfoModifyRecActivity.REPORTNUMBER, reportNumber);
				Intent intent = new Intent();
				intent.putExtras(extras);
				intent.setClass(ReportInfoShowActivity.this, ReportInfoModifyRecActivity.class);
				startActivity(intent);
			}

		}
	}

}
