/*
 * Shows the detection types of one task as a read-only list. On each resume a
 * GetFJDetectTypeListThread runs with request code 1. The handler runs on the UI thread; it
 * cancels the progress dialog and passes the returned list to the adapter, which copies it and
 * redraws. Tapping a row opens FlightComponentListActivity for that type with ISSHOW set to true.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectionType;
import com.example.classes.FJDetectionTypeList;
import com.example.myThread.GetFJDetectTypeListThread;

public class FlightTypeShowActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * The caller must put the task guid under this key, because onCreate reads it straight from
	 * the intent extras.
	 */
	public static String TASKGUID = "taskGuid";

	private ListView lv_list;
	private TextView tv_title;
	private ImageButton back;

	private MyListViewAdapter adapter;
	private String taskGuid;
	private String address = "";
	/**
	 * A new dialog is created on each load, and the handler cancels whichever one this field holds
	 * when the reply arrives.
	 */
	private ProgressDialog mDialog;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_flighttype_show);

		Bundle b = getIntent().getExtras();
		this.taskGuid = b.getString(TASKGUID);

		this.lv_list = (ListView) findViewById(R.id.list);
		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText("检测类型");
		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FlightTypeShowActivity.this.finish();
			}
		});

		AppData m = (AppData) getApplication();
		this.address = m.getAddress();
		this.token = m.getLoginUser().getCode();

		TextView w_empty = (TextView) findViewById(R.id.w_empty);
		w_empty.setText("没有数据");

		// 为listview设置适配器对象
		this.lv_list.setEmptyView(w_empty);
		// The adapter starts with its own empty list, so the ListView shows w_empty until a reply
		// with rows arrives.
		this.adapter = new MyListViewAdapter();
		this.lv_list.setAdapter(adapter);
		this.lv_list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads on every resume, so returning from the component list shows fresh data.
		getData();
	}

	/**
	 * 加载检测类型
	 */
	private void getData() {
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在请求服务器数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}

		new Thread(new GetFJDetectTypeListThread(this.address, this.token,
				this.taskGuid, handler, 1, 0)).start();
	}

	/**
	 * 显示整组构件列表
	 */
	private void goComponentList(String typeGuid) {
		Bundle b = new Bundle();
		b.putString(FlightComponentListActivity.TASKTYPEGUID, typeGuid);
		b.putBoolean(FlightComponentListActivity.ISSHOW, true);
		
		Intent intent = new Intent();
		intent.putExtras(b);

		intent.setClass(this, FlightComponentListActivity.class);
		startActivity(intent);
	}

	/**
	 * Created on the main thread without a looper argument, so worker replies run on the UI thread
	 * and can update the adapter directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mDialog.cancel();

			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				Toast.makeText(getApplicationContext(),
						b.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				b = msg.getData();
				// This local list is only a carrier: LoadDataSource copies its entries and then
				// empties it.
				FJDetectionTypeList Datas = (FJDetectionTypeList) b
						.getSerializable("result");
				adapter.LoadDataSource(Datas);
				break;
			}
		}
	};

	public class MyListViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		/**
		 * The adapter's own copy of the rows; onItemClick reads it directly by position.
		 */
		public FJDetectionTypeList Datas;

		public MyListViewAdapter() {
			this.mLayoutInflater = LayoutInflater
					.from(FlightTypeShowActivity.this);
			this.Datas = new FJDetectionTypeList();
		}

		/**
		 * The argument must be non-null. Every entry is copied into the adapter's list and then
		 * the caller's list is cleared. Example: a reply with 3 types leaves getCount at 3 and the
		 * received list at 0.
		 */
		public void LoadDataSource(FJDetectionTypeList Datas) {
			this.Datas.GetDats().clear();
			for (FJDetectionType toSource : Datas.GetDats()) {
				this.Datas.GetDats().add(toSource);
			}
			Datas.GetDats().clear();

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.Datas.size();
		}

		@Override
		public Object getItem(int position) {
			return this.Datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row looks up its TextViews; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = this.mLayoutInflater.inflate(
						R.layout.listview_item_flighttype, null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				holder = new ViewHolder();

				holder.tv_Number = (TextView) convertView
						.findViewById(R.id.tv_Number);
				holder.tv_IsBatch = (TextView) convertView
						.findViewById(R.id.tv_IsBatch);
				holder.tv_CurveName = (TextView) convertView
						.findViewById(R.id.tv_CurveName);
				holder.tv_PourDate = (TextView) convertView
						.findViewById(R.id.tv_PourDate);
				holder.tv_DesignLevel = (TextView) convertView
						.findViewById(R.id.tv_DesignLevel);
				holder.tv_Amount = (TextView) convertView
						.findViewById(R.id.tv_Amount);
				holder.title_Kinetic = (TextView) convertView
						.findViewById(R.id.title_Kinetic);
				holder.tv_Kinetic = (TextView) convertView
						.findViewById(R.id.tv_Kinetic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FJDetectionType fData = this.Datas.get(position);

			holder.tv_Number.setText(fData.getNumber());
			holder.tv_IsBatch.setText(fData.isIsBatch() ? "是" : "否");
			holder.tv_CurveName.setText(fData.getCurveName());
			holder.tv_PourDate.setText(fData.getPourDate());
			holder.tv_DesignLevel.setText(fData.getDesignLevel());
			holder.tv_Amount.setText(String.valueOf(fData.getAmount()));

			// Only curve code "03" shows the kinetic label and value, and any other code, null
			// included, hides both. Because rows are recycled, the else branch also hides fields
			// that an earlier "03" row made visible.
			if("03".equals(fData.getCurveCode())){
				holder.title_Kinetic.setVisibility(View.VISIBLE);
				holder.tv_Kinetic.setVisibility(View.VISIBLE);
				
				holder.tv_Kinetic.setText(fData.getKinetic());
			}else{
				holder.title_Kinetic.setVisibility(View.GONE);
				holder.tv_Kinetic.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			public TextView tv_Number;
			public TextView tv_IsBatch;
			public TextView tv_CurveName;
			public TextView tv_PourDate;
			public TextView tv_DesignLevel;
			public TextView tv_Amount;
			public TextView tv_Kinetic;
			public TextView title_Kinetic;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position; a null entry is ignored instead of opening the list screen.
		FJDetectionType fData=this.adapter.Datas.get(arg2);
		if(fData==null){
			return;
		}
		
		goComponentList(fData.getGuid());
	}
}
