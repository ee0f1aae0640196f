/*
 * Shows the detail of one sample and lets the user step to the previous or next sample in a
 * comma-separated guid list passed in the intent. onCreate reads the address and token from
 * AppData, takes the SAMPLEGUID and GUIDLIST extras, and finds the current guid's position in the
 * list. getData runs GetSampleDetailThread on a new thread. handler then fills the supervise-code
 * list and rebuilds the field rows in sampleRoot through ConstructionView. The paging buttons
 * change index and sampleGuid, and getData then requests whatever sampleGuid holds.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.entitybase.DataItem;
import com.example.entitybase.DataItemList;
import com.example.myThread.GetSampleDetailThread;
import com.example.mytools.StringUtils;

public class WaitReceiveSampleInfoShowActivity extends Activity {
	private ImageButton back;
	private ListView listView;
	/**
	 * URL地址
	 */
	private String address = "";
	private LinearLayout sampleRoot;
	private TextView sampleTitle;
	// token
	private String token;

	private TextView tv_title;
	private ProgressDialog mDialog;

	/**
	 * Extra keys that callers must use when they start this activity.
	 */
	public static String GUIDLIST = "guidList";
	public static String SAMPLEGUID = "sampleGuid";
	private String sampleGuid = "";
	private ListViewAdapter adapter;

	private Button bt_pre;
	private Button bt_next;

	private String[] guids;
	/**
	 * Stays -1 when no list is given or the sample is not in it. In that case, with three guids,
	 * next moves to index 0 and pre reports the first page.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waitreceivesampleinfoshow);
		AppData app = (AppData) this.getApplication();
		address = app.getAddress();
		token = app.getLoginUser().getCode();

		Bundle bundle = this.getIntent().getExtras();
		// When a guid list is given, this extra must be present, because equals is called on it.
		sampleGuid = bundle.getString(WaitReceiveSampleInfoShowActivity.SAMPLEGUID);
		String guidList = bundle.getString(WaitReceiveSampleInfoShowActivity.GUIDLIST);
		if (!StringUtils.isNullOrEmpty(guidList)) {
			// For "a,b,c" with sampleGuid "b", index becomes 1. If a guid repeats, the first match
			// wins.
			guids = guidList.split(",");
			if (guids != null) {
				for (int i = 0; i < guids.length; i++) {
					if (sampleGuid.equals(guids[i])) {
						index = i;
						break;
					}
				}
			}
		}

		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText(R.string.activty_title_dsygl);

		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new MyListener());

		listView = (ListView) findViewById(R.id.lv_samplelist);
		sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);
		sampleTitle = (TextView) findViewById(R.id.sampleTitle);

		bt_pre = (Button) findViewById(R.id.bt_pre);
		bt_next = (Button) findViewById(R.id.bt_next);

		bt_pre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (guids == null)
					return;

				// At the first entry the user gets a toast and index is left unchanged.
				if (index <= 0) {
					Toast.makeText(WaitReceiveSampleInfoShowActivity.this, "已是第一页", Toast.LENGTH_SHORT).show();
					return;
				}

				index--;
				// Bounds are checked again before the array is read.
				if (index >= 0 && index < guids.length) {
					sampleGuid = guids[index];
					getData();
				}
			}
		});

		bt_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (guids == null)
					return;

				// At the last entry (index 2 of 3 guids) the user gets a toast and no request is
				// made.
				if (index >= guids.length - 1) {
					Toast.makeText(WaitReceiveSampleInfoShowActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
					return;
				}

				index++;
				if (index >= 0 && index < guids.length) {
					sampleGuid = guids[index];
					getData();
				}

			}
		});
	}

	/**
	 * Dispatches by view id, and only the back button finishes the activity.
	 */
	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_tabback:
				WaitReceiveSampleInfoShowActivity.this.finish();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The current sampleGuid is refetched each time the screen resumes.
		getData();
	}

	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetSampleDetailThread(address, token, sampleGuid, "", handler)).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for both failure and success.
			mDialog.cancel();

			switch (msg.what) {
			case 0:// 获取失败
				Bundle data = msg.getData();
				Toast.makeText(getApplicationContext(), data.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			case 1:// 获取成功
				Bundle bundle = msg.getData();
				CollectionSample collectSample = (CollectionSample) bundle.getSerializable("result");
				// A new adapter is built for each response, so the list shows only the latest
				// sample's codes.
				adapter = new ListViewAdapter(collectSample.getSuperviseCodes());
				listView.setAdapter(adapter);

				ConstructionView(collectSample.getElementList());
				break;
			}
		}
	};

	/**
	 * Builds one grey 16sp TextView per element, showing title and value separated by a full-width
	 * colon. All of them share one LayoutParams with top and left margins of 10 pixels.
	 */
	public void ConstructionView(ElementInfoList elementList) {
		// The previous sample's fields go first, also when the new sample has none.
		sampleRoot.removeAllViews();
		// An empty list leaves the cleared container empty.
		if (elementList.size() == 0)
			return;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 10;
		params.leftMargin = 10;

		TextView tv = null;
		for (int i = 0; i < elementList.size(); i++) {
			ElementInfo model = elementList.get(i);
			tv = new TextView(this);
			tv.setText(String.format("%s：%s", model.getTitle(), model.getValue()));
			tv.setTextSize(16);
			tv.setTextColor(getResources().getColor(R.color.grey));
			tv.setLayoutParams(params);
			sampleRoot.addView(tv);
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater = LayoutInflater.from(WaitReceiveSampleInfoShowActivity.this);
		private DataItemList Datas;

		public ListViewAdapter(DataItemList list) {
			this.Datas = list;
		}

		@Override
		public int getCount() {
			return Datas.size();
		}

		@Override
		public Object getItem(int position) {
			return Datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through ViewHolder and binds each DataItem's code and name into the two
		 * columns.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_item_two_textcolumn, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.tv_code);
				holder.sfsy = (TextView) convertView.findViewById(R.id.tv_sfsy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataItem model = (DataItem) Datas.get(position);
			holder.code.setText(model.getCode());
			holder.sfsy.setText(model.getName());
			return convertView;
		}
	}

	/**
	 * Holds the two column views of a recycled row, with sfsy showing the item's name.
	 */
	class ViewHolder {
		TextView code;
		TextView sfsy;
	}
}
