/*
 * Shows a paged, keyword-filtered list of projects fetched from a server, where each row has a QR
 * code and a button that opens WaitReceiveSampleListActivity for that project. onCreate resolves
 * the token and server address and wires the back, search and paging buttons. Every fetch goes
 * through getData, which shows a progress dialog and runs GetProjectListThread on a new thread.
 * The thread answers through handler, which either rebuilds the adapter and page label from the
 * returned ProjectSamplePage (what 1) or toasts the error text (what 0). The buttons and the
 * handler share pageNum and totalPage, and each successful response overwrites both.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ProjectSample;
import com.example.classes.ProjectSampleList;
import com.example.classes.ProjectSamplePage;
import com.example.myThread.GetProjectListThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;
import com.example.mytools.UtilTool;

public class WaitReceiveProjectListActivity extends Activity {

	/**
	 * Empty until onCreate fills it from the config reader, or from AppData when the config gives
	 * null or empty.
	 */
	private String address = "";
	private AppData ad;
	private String token;
	private Button btn_left;
	private Button btn_right;
	private Button btn_search;
	private ImageButton back;
	private TextView tv_pageNum;

	private EditText edt_keyWord;
	private ListView listView;
	private SampleListAdapter adap;
	private ProjectSamplePage Page;
	private ProgressDialog mDialog;
	/**
	 * Both stay 0 until the first response arrives, so the first request on onResume sends page 0.
	 */
	private int pageNum;
	private int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waitreceiveprojectlist);
		Log.i("WaitReceiveProjectListActivity", "WaitReceiveProjectListActivity->onCreate");
		Bundle bundle = this.getIntent().getExtras();
		ad = (AppData) this.getApplication();
		// The stored user's token is preferred, and the login user's code is the fallback when it
		// is null or empty.
		token = UserReader.Instance(getApplicationContext()).getUser().getToken();
		if (StringUtils.isNullOrEmpty(token)) {
			token = ad.getLoginUser().getCode();
		}
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
		if (StringUtils.isNullOrEmpty(address)) {
			address = ad.getAddress();
		}
		back = (ImageButton) findViewById(R.id.btn_projectlistback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WaitReceiveProjectListActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_list);
		edt_keyWord = (EditText) findViewById(R.id.edt_keyWord);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Search sends the keyword with the current pageNum, so the page is not reset to 1
				// here.
				getData();
			}
		});

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clamped at 1: on page 1, the decrement gives 0, which is reset to 1, and the
				// same page is requested again.
				pageNum--;
				if (pageNum <= 0) {
					pageNum = 1;
				}
				getData();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clamped at totalPage: on page 5 of 5, 6 becomes 5. Before any response totalPage
				// is 0, so the increment from 0 to 1 is pulled back to 0.
				pageNum++;
				if (pageNum > totalPage) {
					pageNum = totalPage;
				}
				getData();
			}
		});
		tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onResume, so the fetch in onResume uses the restored
		// page, token and address.
		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		pageNum = savedInstanceState.getInt("pageNum");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putInt("pageNum", pageNum);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the screen comes to the foreground, including on return from the
		// sample list.
		getData();
	}

	/**
	 * One dialog is reused, and it is shown only when not already showing, so repeated clicks
	 * don't stack dialogs, and never while the activity is finishing.
	 */
	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();
		// The keyword is read from the field at the moment of the call.
		new Thread(new GetProjectListThread(address, token, edt_keyWord.getText().toString(), pageNum, handler, 1, 0)).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for either outcome.
			mDialog.cancel();
			switch (msg.what) {
			case 1:// 获取项目列表
				Bundle data = msg.getData();
				Page = (ProjectSamplePage) data.getSerializable("result");
				adap = new SampleListAdapter(Page.getProjects());
				listView.setAdapter(adap);
				pageNum = 0;
				totalPage = 0;
				if (Page != null) {
					// The server page counts from 1, as the paging buttons do: page 1 of 5 shows as "第1/5页".
					pageNum = Page.getPage();
					totalPage = Page.getTotal();
					tv_pageNum.setText(String.format("第%s/%s页", pageNum, totalPage));
				} else {
					tv_pageNum.setTag(String.format("第%s/%s页", 1, 1));
				}
				break;
			case 0:
				Bundle bundle = msg.getData();
				Toast.makeText(getApplicationContext(), bundle.getString("result"), Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView QrImage;
		TextView tv_projectName;
		TextView tv_number;
		TextView tv_bah;
		Button btn_view;
	}

	public class SampleListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater = LayoutInflater.from(WaitReceiveProjectListActivity.this);
		private ProjectSampleList DList;

		public SampleListAdapter(ProjectSampleList list) {
			this.DList = list;
		}

		@Override
		public int getCount() {
			return DList.size();
		}

		@Override
		public Object getItem(int position) {
			return DList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.waitreceiveproject_item, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.QrImage = (ImageView) convertView.findViewById(R.id.qrImag);
				holder.tv_projectName = (TextView) convertView.findViewById(R.id.tv_projectName);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_bah = (TextView) convertView.findViewById(R.id.tv_bah);
				holder.btn_view = (Button) convertView.findViewById(R.id.btn_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectSample data = (ProjectSample) DList.get(position);
			// The QR content is the tender guid and the report unit joined by a comma, and it is
			// regenerated at 300x300 on every bind.
			Bitmap bMap = UtilTool.generateBitmap(String.format("%s,%s", data.getProjectTenderGuid(), data.getReportUnit()), 300, 300);
			holder.QrImage.setImageBitmap(bMap);
			holder.tv_projectName.setText(data.getProjectName());
			holder.tv_bah.setText(data.getMatCate());
			holder.tv_number.setText(String.format("%d组", data.getCounts()));
			// The item travels in the button's tag and the listener is reset on every bind, so a
			// recycled row opens the item it currently shows.
			holder.btn_view.setTag(data);
			holder.btn_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProjectSample data = (ProjectSample) v.getTag();
					goView(data);
				}
			});
			return convertView;
		}
	}

	/**
	 * The QualityNumber extra carries the same getMatCate value that the row shows in tv_bah.
	 */
	private void goView(ProjectSample data) {
		Bundle bundle = new Bundle();

		bundle.putString("ProjectGuid", data.getProjectTenderGuid());
		bundle.putString("ProjectName", data.getProjectName());
		bundle.putString("QualityNumber", data.getMatCate());

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, WaitReceiveSampleListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity.
		mDialog.dismiss();
		super.onDestroy();
	}
}
