/*
 * Shows tasks matching a keyword, fetched in one request for page 1 with up to 9999 rows rather
 * than in pages. getData reads the keyword field, shows the progress dialog and starts
 * GetFJDetectTasksThread, whose reply reaches handler. On success, handler wraps the returned list
 * in a fresh adapter and installs it, so each search replaces the previous results. Both onResume
 * and the search button call getData. A row opens FlightTypeActivity only through its own button,
 * which carries the row's task as its tag.
 */
package com.example.textapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJPersonTask;
import com.example.classes.FJPersonTaskList;
import com.example.myThread.GetFJDetectTasksThread;

public class FlightInspectionNoFragment extends ListFragment {

	private static String TAG = "FlightInspectionNoFragment";

	private ListView lv_sample;
	private ProgressDialog mDialog;
	private AppData ad;
	private String token;
	private String address;
	private View rootView;
	/**
	 * Null until the first successful reply, and each later reply replaces it with a new instance.
	 */
	private MyListViewAdapter adapter;

	private EditText edt_keyWord;
	private Button btn_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_no_flight_item,
				container, false);

		lv_sample = (ListView) rootView.findViewById(android.R.id.list);
		edt_keyWord = (EditText) rootView.findViewById(R.id.edt_keyWord);
		btn_search = (Button) rootView.findViewById(R.id.btn_search);
		TextView tv_empty = (TextView) rootView.findViewById(R.id.w_empty);
		tv_empty.setText("没有数据");
		lv_sample.setEmptyView(tv_empty);

		// A null login user would throw here. Address and code are read once per view creation.
		ad = (AppData) getActivity().getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();

		Log.i(TAG, "FlightInspectionNoFragment->onCreateView");

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing guards against overlapping requests: pressing search while one runs
				// starts another thread, and whichever reply arrives last sets the list.
				getData();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches each time the fragment resumes, using whatever text the keyword field holds
		// then.
		getData();
	}

	private void getData() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

		// 检测中心fj查询接口
		Thread th = new Thread(new GetFJDetectTasksThread(address, token, 0, edt_keyWord
				.getText().toString(),1,9999 , handler, 1, 0));
		// The keyword was read on the UI thread when the request was built, so edits made while it
		// runs do not change it.
		th.start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Closed before the activity check, so a dropped reply still hides the dialog. An
			// error reply leaves the current list in place.
			mDialog.cancel();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				Toast.makeText(getActivity(), bundle.getString("result"),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Bundle bundle1 = msg.getData();

				FJPersonTaskList taskList = (FJPersonTaskList) bundle1
						.getSerializable("result");

				// A new adapter over the returned list replaces the old one, so earlier results
				// are discarded rather than merged.
				adapter = new MyListViewAdapter(taskList);
				setListAdapter(adapter);
				break;
			}

		};
	};

	class ViewHolder {
		TextView tv_TaskNumber;
		TextView tv_ProjectName;
		TextView tv_ProjectAddress;
		TextView tv_ContactPerson;
		TextView tv_ContactPhoneNumber;
		TextView tv_EstimatedDate;
		TextView tv_InspectionLocation;
		Button btn_xcjc;
	}

	public class MyListViewAdapter extends BaseAdapter {

		/**
		 * Holds the list passed to the constructor as-is, and every adapter method reads it
		 * directly.
		 */
		public FJPersonTaskList Datas;

		public MyListViewAdapter(FJPersonTaskList Datas) {
			this.Datas = Datas;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.listview_item_noflight, null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.tv_TaskNumber = (TextView) convertView
						.findViewById(R.id.tv_TaskNumber);
				holder.tv_ProjectName = (TextView) convertView
						.findViewById(R.id.tv_ProjectName);
				holder.tv_ProjectAddress = (TextView) convertView
						.findViewById(R.id.tv_ProjectAddress);
				holder.tv_ContactPerson = (TextView) convertView
						.findViewById(R.id.tv_ContactPerson);
				holder.tv_ContactPhoneNumber = (TextView) convertView
						.findViewById(R.id.tv_ContactPhoneNumber);
				holder.tv_EstimatedDate = (TextView) convertView
						.findViewById(R.id.tv_EstimatedDate);
				holder.tv_InspectionLocation = (TextView) convertView
						.findViewById(R.id.tv_InspectionLocation);
				holder.btn_xcjc = (Button) convertView
						.findViewById(R.id.btn_xcjc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FJPersonTask task = Datas.get(position);
			holder.tv_TaskNumber.setText(task.getTaskNumber());
			holder.tv_ProjectName.setText(task.getProjectName());
			holder.tv_ProjectAddress.setText(task.getProjectAddress());
			holder.tv_ContactPerson.setText(task.getContactPerson());
			holder.tv_ContactPhoneNumber.setText(task.getContactPhoneNumber());
			holder.tv_EstimatedDate.setText(task.getEstimatedDate());
			holder.tv_InspectionLocation.setText(task.getInspectionLocation());
			// The button's tag is reset to this row's task on every bind, so a recycled row's
			// button opens the task it now shows, not the first task it displayed.
			holder.btn_xcjc.setTag(task);
			holder.btn_xcjc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FJPersonTask task = (FJPersonTask) v.getTag();
					go(task);
				}
			});
			return convertView;
		}
	}

	/**
	 * Passes only the task guid, in a Bundle under FlightTypeActivity.TASKGUID, and starts
	 * FlightTypeActivity.
	 */
	private void go(FJPersonTask task) {
		Bundle bundle = new Bundle();
		bundle.putString(FlightTypeActivity.TASKGUID, task.getGuid());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), FlightTypeActivity.class);
		startActivity(intent);
	}
}
