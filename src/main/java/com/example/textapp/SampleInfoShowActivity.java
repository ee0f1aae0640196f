/*
 * Shows the full details of one sample passed in as a ProjectSample parcel. onCreate reads that
 * object, puts its getMatCate text in the header, and takes the server address and login token
 * from AppData. Each onResume calls getData, which sends the sample's code to
 * GetSampleFullInfoByCodeThread on a background thread. The handler then turns the returned
 * element list into grey text rows, or shows the error text.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.classes.ProjectSample;
import com.example.myThread.GetSampleFullInfoByCodeThread;

public class SampleInfoShowActivity extends Activity {
	public static String SUPERVISECODE = "superviseCode";

	private int textSize = 18;
	private LinearLayout sampleRoot;
	private TextView sampleTitle;
	private String address = "";

	private ProgressDialog mDialog;

	// 项目数据
	private ProjectSample projectSample;

	// 令牌
	private String token;
	private ImageButton back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sample_show1);

		// The intent must carry this extra, since onCreate and getData read from it directly.
		projectSample = getIntent().getParcelableExtra(SUPERVISECODE);

		sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);

		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText(R.string.wtdj);

		sampleTitle = (TextView) findViewById(R.id.sampleTitle);
		sampleTitle.setText(projectSample.getMatCate());

		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new MyListener());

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
			// A what of 1 carries a CollectionSample under "result"; only its element list is
			// shown here.
			case 1:
				mDialog.cancel();
				CollectionSample sample = (CollectionSample) msg.getData()
						.getSerializable("result");
				ConstructionView(sample.getElementList());
				break;
			// A what of 0 shows the message text as a short toast, and closes the screen when
			// goBack is true.
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				Toast.makeText(getApplicationContext(),
						data.getString("result"), 0).show();
				Boolean goBack = data.getBoolean("goBack", false);
				if (goBack)
					SampleInfoShowActivity.this.finish();
				break;
			}
		}
	};

	private void getData() {
		// A fresh dialog is made on each call and shown only if the activity is not finishing.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetSampleFullInfoByCodeThread(address, token,
				projectSample.getCode(), handler)).start();
	}

	public void ConstructionView(ElementInfoList elements) {
		// An empty list leaves earlier rows in place. Otherwise all rows are rebuilt, one grey
		// "title：value" line per element, sharing one layout with 10-pixel margins.
		if (elements.size() == 0) {
			return;
		}
		sampleRoot.removeAllViews();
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
			tv.setTextColor(getResources().getColor(R.color.grey));
			tv.setText(ei.getTitle() + "：" + ei.getValue());
			tv.setLayoutParams(lp);
			sampleRoot.addView(tv);
		}
	}

	/**
	 * Only the back button is wired to this listener.
	 */
	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_tabback) {
				SampleInfoShowActivity.this.finish();
			}
		}
	}

}
