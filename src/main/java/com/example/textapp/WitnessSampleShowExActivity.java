/*
 * Shows a witness sample looked up by GUID and can optionally confirm it. The launching intent
 * supplies the GUID, the category, a code type that decides whether OK does anything, and a flag
 * that hides the OK button. Every onResume starts a detail request, and OK starts a send request.
 * Both threads report back through handler, which builds the text rows, shows an error, or on a
 * finished send shows a success toast and closes the screen.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.classes.SupervisionCodeInfo;
import com.example.classes.WitnessSampleInfo;
import com.example.myThread.GetWitnessSampleDetailByGuidThread;
import com.example.myThread.JzSampleSendingThread;

public class WitnessSampleShowExActivity extends Activity implements
		View.OnClickListener {
	public static String TAG = "WitnessSampleShowExActivity";
	public static String SUPERVISECODE = "superviseCode";
	public static String SUPERVISECATEGORY = "category";
	/**
	 * The value under CODETYPE is matched against SupervisionCodeInfo constants in onClick;
	 * getBoolean makes HIDEOKBUTTON default to false, so OK shows unless the caller sets it.
	 */
	public static String CODETYPE = "CodeType";
	public static String HIDEOKBUTTON = "HideOKButton";
	/**
	 * 定义界面元素
	 */
	private LinearLayout sampleRoot;
	private TextView tv_title;
	private TextView sampleTitle;
	private ImageButton back;
	private Button btn_ok;

	private WitnessSampleInfo Data = new WitnessSampleInfo();

	private ProgressDialog mDialog;
	private String address = "";
	private String token;

	/**
	 * Replaced in onCreate by the CODETYPE extra, and null if that extra is absent.
	 */
	private String OkFunction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
		setContentView(R.layout.activity_witnesssampleex_show);

		Bundle bundle = this.getIntent().getExtras();
		OkFunction = bundle.getString(CODETYPE);
		// The value under the SUPERVISECODE key is stored as the GUID here, and both requests key
		// on getGuid.
		Data.setGuid(bundle.getString(WitnessSampleShowExActivity.SUPERVISECODE));
		Data.setMatCate(bundle.getString(WitnessSampleShowExActivity.SUPERVISECATEGORY));

		sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);

		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText(R.string.jzsy);

		sampleTitle = (TextView) findViewById(R.id.sampleTitle);
		sampleTitle.setText(Data.getMatCate());

		// 设置监听
		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(this);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		boolean HideOKButton = bundle.getBoolean(HIDEOKBUTTON);
		if (HideOKButton) {
			btn_ok.setVisibility(View.GONE);
		}

		AppData app = (AppData) getApplication();
		address = app.getAddress();
		token = app.getLoginUser().getCode();

		Log.i(TAG, "WitnessSampleShowExActivity->onCreate");
	}

	// 响应点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_tabback) {
			this.finish();// 直接结束
		} else if (v.getId() == R.id.btn_ok) {
			// Putting the constant on the left makes a null OkFunction compare false; any other
			// code type makes OK do nothing.
			if (SupervisionCodeInfo.CODETYPE_MULTI.equals(OkFunction)
					|| SupervisionCodeInfo.CODETYPE_IC.equals(OkFunction)) {
				JzSampleSending();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the details again.
		getData();// 获取数据
	}

	// 从服务器获取数据
	private void getData() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// 主窗口没有被销毁并且进度条没有显示时，显示进度条
		if ((!isFinishing()) && (!mDialog.isShowing())) {
			mDialog.show();
		}
		// 启动线程按GUID获取见证取样详情
		Thread thread = new Thread(new GetWitnessSampleDetailByGuidThread(
				address, token, Data.getGuid(), handler));
		thread.start();
	}

	// 向服务器发送见证取样数据
	private void JzSampleSending() {
		// This uses the same dialog as getData, so only one progress window is ever created.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// 主窗口没有被销毁并且进度条没有显示时，显示进度条
		if ((!isFinishing()) && (!mDialog.isShowing())) {
			mDialog.show();
		}
		// 启动线程发送数据到服务器
		Thread thread = new Thread(new JzSampleSendingThread(address, token,
				Data.getGuid(), 1, -1, handler,
				2, 0));
		// Unlike the code-keyed screen, this passes 1 and -1 where that screen passes 0 and a
		// button id; case 2 here never reads the returned data.
		thread.start();
	}

	// 处理线程返回的信息，构造相应的界面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求模块信息出错
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				// 显示错误信息
				Toast.makeText(getApplicationContext(),
						data.getString("result"), Toast.LENGTH_LONG).show();
				// goBack defaults to false, so the screen stays open unless the thread asked for
				// it to close.
				if (data.getBoolean("goBack", false)) {
					// 结束此Activity
					WitnessSampleShowExActivity.this.finish();
				}
				break;

			// 取得模块信息
			case 1:
				mDialog.cancel();
				Bundle b = msg.getData();
				CollectionSample sample = (CollectionSample) b
						.getSerializable("result");// 获取线程返回的数据
				// Rebuilds the rows from the fetched element list.
				ConstructionView(sample.getElementList());
				break;

			// 向服务器发送数据后，返回信息
			case 2:
				// Any finished send shows a fixed success toast and closes the screen, whatever
				// the message carries.
				Toast.makeText(getApplicationContext(), "操作成功",
						Toast.LENGTH_LONG).show();
				WitnessSampleShowExActivity.this.finish();
				break;
			}
		}
	};

	// 根据元素列表，构造相应的界面
	public void ConstructionView(ElementInfoList elementlist) {
		// 模块元素为空处理
		if (elementlist.size() == 0)
			return;

		// 清空panel
		sampleRoot.removeAllViews();
		// 创建TextView控件所需要的属性（宽、高）
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A single LayoutParams is shared by all rows, giving each one a 10-pixel top and left
		// margin.
		layoutParams.topMargin = 10;
		layoutParams.leftMargin = 10;
		// 根据模块元素信息建立TextView控件，加入sampleRoot,并设置TextView控件属性
		for (int i = 0; i < elementlist.size(); i++) {
			// An empty list returns before the views are cleared, so earlier rows remain.
			// Otherwise each element yields one row "title：value", for example "A：5".
			ElementInfo elementinfo = elementlist.get(i);
			TextView text = new TextView(this);

			// 设置字体大小
			text.setTextSize(16);
			// 设置字体颜色
			text.setTextColor(getResources().getColor(R.color.grey));
			// 设置内容
			text.setText(elementinfo.getTitle() + "："
					+ elementinfo.getValue());
			// 关联布局
			text.setLayoutParams(layoutParams);

			sampleRoot.addView(text);
		}
	}
}
