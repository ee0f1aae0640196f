/*
 * Lists the modification records of one report. onCreate reads the report GUID, type and number
 * from the intent extras and shows the number in a title. Each onResume reloads the login token
 * and server address from AppData and calls getData, which shows a progress dialog and runs
 * GetModifyRecByGuidThread in the background. The handler, on the main thread, fills the list
 * through ReportInfoModifyRecListAdapter on success or shows the error text. Each row has a button
 * that shows or hides its detail panel.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ModifyRec;
import com.example.classes.ModifyRecList;
import com.example.myThread.GetModifyRecByGuidThread;

public class ReportInfoModifyRecActivity extends Activity {
	/**
	 * Keys for the intent extras; ReportInfoShowActivity uses them when opening this screen.
	 */
	public static String REPORTGUID = "reportGuid";
	public static String REPORTTYPE = "type";
	public static String REPORTNUMBER = "ReportNumber";

	private String address = "";

	private String type;

	// 报告GUID
	private String reportGuid;
	private String reportNumber = "";
	// 令牌
	private String token;
	private ImageButton back;
	private ProgressDialog mDialog;
	private TextView tv_dqbgTitle;
	private ListView listView;
	private ReportInfoModifyRecListAdapter adap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reportinfomodifyrec);

		Bundle extras = getIntent().getExtras();
		reportGuid = extras.getString(REPORTGUID);
		type = extras.getString(REPORTTYPE);
		reportNumber = extras.getString(REPORTNUMBER);
		Log.i("ReportInfoModifyRecActivity",
				"ReportInfoModifyRecActivity->onCreate");

		back = (ImageButton) findViewById(R.id.btn_modifyback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportInfoModifyRecActivity.this.finish();
			}
		});

		tv_dqbgTitle = (TextView) findViewById(R.id.dqbgtitle);
		tv_dqbgTitle.setText("当前报告编号：" + reportNumber);

		listView = (ListView) findViewById(R.id.modifylist);
		View emptyView = findViewById(R.id.empty);
		// The empty view is shown while the list has no adapter or the adapter has no rows.
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppData ad = (AppData) this.getApplication();
		// These are read on every resume, so a changed login or address is picked up, and the list
		// is fetched again each time the screen returns.
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		getData();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 根据GUID获取修改记录返回
			case 1:
				mDialog.cancel();
				ModifyRecList mrl = (ModifyRecList) msg.getData()
						.getSerializable("result");
				if (mrl.size() > 0) {
					adap = new ReportInfoModifyRecListAdapter(mrl);
					listView.setAdapter(adap);
				} else {
					tv_dqbgTitle.setText("暂无修改记录");
				}
				break;
			// A what of 0 carries a message text under "result", shown as a long toast.
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				Toast.makeText(getApplicationContext(),
						data.getString("result"), 1).show();
				break;
			}
		}
	};

	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog object is reused; it is shown only when not already visible and the activity
		// is not finishing.
		if (!this.isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new GetModifyRecByGuidThread(address, token, reportGuid,
				handler)).start();
	}

	public class ReportInfoModifyRecListAdapter extends BaseAdapter {
		private ModifyRecList dataList;
		/**
		 * Created once per adapter from the activity context and used to inflate each row.
		 */
		private LayoutInflater mLayoutInflater = LayoutInflater
				.from(ReportInfoModifyRecActivity.this);

		public ReportInfoModifyRecListAdapter(ModifyRecList datas) {
			dataList = datas;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when no recycled view is given. Its child views are
			// looked up once and kept in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.activity_reportmodifyrec_item, null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				vh = new ViewHolder();

				vh.Xh = (TextView) convertView.findViewById(R.id.tv_Xh);
				vh.Xgrxm = (TextView) convertView.findViewById(R.id.tv_Xgrxm);
				vh.Xgsj = (TextView) convertView.findViewById(R.id.tv_Xgsj);
				vh.Xgyy = (TextView) convertView.findViewById(R.id.tv_Xgyy);
				vh.Xgnr = (TextView) convertView.findViewById(R.id.tv_Xgnr);
				vh.Xgqbgbh = (TextView) convertView
						.findViewById(R.id.tv_Xgqbgbh);
				vh.Xghbgbh = (TextView) convertView
						.findViewById(R.id.tv_Xghbgbh);
				vh.btXh = (ImageButton) convertView.findViewById(R.id.bt_Xh);
				vh.rl = (RelativeLayout) convertView
						.findViewById(R.id.rl_container);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			ModifyRec data = dataList.get(position);
			// With getXh() giving 3, the heading reads 第3次修改.
			vh.Xh.setText(String.format("第%s次修改", data.getXh()));
			vh.Xgrxm.setText(data.getXgrxm());
			vh.Xgsj.setText(data.getXgsj());
			vh.Xgyy.setText(data.getXgyy());
			vh.Xgnr.setText(data.getXgnr());
			vh.Xgqbgbh.setText(data.getXgqbgbh());
			vh.Xghbgbh.setText(data.getXghbgbh());
			// The button carries its own row's panel as its tag. Because the listener is set again
			// on each bind, it toggles the right panel even after the row view is recycled.
			vh.btXh.setTag(vh.rl);
			vh.btXh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					ImageButton bt = (ImageButton) clicked;

					RelativeLayout rl = (RelativeLayout) clicked.getTag();
					// A hidden panel is shown and the button gets drawable ss; a visible panel is
					// hidden and the button gets zk.
					if (rl.getVisibility() == View.GONE) {
						rl.setVisibility(View.VISIBLE);
						bt.setBackgroundResource(R.drawable.ss);
					} else {
						rl.setVisibility(View.GONE);
						bt.setBackgroundResource(R.drawable.zk);
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the child views of one row, so getView does not search the view tree on every bind.
	 */
	class ViewHolder {
		TextView Xh;
		TextView Xgrxm;
		TextView Xgsj;
		TextView Xgyy;
		TextView Xgnr;
		TextView Xgqbgbh;
		TextView Xghbgbh;
		ImageButton btXh;
		RelativeLayout rl;
	}

}
