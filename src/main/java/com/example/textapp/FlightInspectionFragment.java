/*
 * Shows a paged list of detection tasks that are fetched on a background thread. getData shows a
 * progress dialog and starts GetFJDetectTasksThread with the current pageIndex, and the thread's
 * reply comes back as a Message to handler. A successful reply records totalPages, appends the
 * page's tasks to the adapter while skipping any guid already held, and sets loadFinished.
 * onScroll reads that flag, the row count and totalPages to work out the next page, and calls
 * getData again when the last row shows. Tapping a row opens FlightTypeShowActivity with that
 * task's guid.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJPersonTask;
import com.example.classes.FJPersonTaskList;
import com.example.myThread.GetFJDetectTasksThread;

public class FlightInspectionFragment extends ListFragment implements AbsListView.OnScrollListener {

	public static String TAG = "FlightInspectionFragment";
	private ListView lv_sample;
	private ProgressDialog mDialog;
	private AppData ad;
	private String token;
	private String address;
	private View rootView;
	private MyListViewAdapter adapter;
	/**
	 * Page count from the last successful reply. It stays 0 until a reply arrives, so onScroll's
	 * pageIndex < totalPages test cannot pass before then.
	 */
	private int totalPages;
	/**
	 * Page number sent with each request. It starts at the int default 0 for the first fetch in
	 * onResume, keeps its last value across later resumes, and is recomputed by onScroll from the
	 * rows held.
	 */
	private int pageIndex;
	/**
	 * False while a request runs and after an error reply, true after a successful one. onScroll
	 * starts no new page while it is false.
	 */
	private boolean loadFinished = false;
	/**
	 * Used both as the request size and as the divisor that onScroll uses to turn the row count
	 * into pages held.
	 */
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_flight_item, container, false);

		lv_sample = (ListView) rootView.findViewById(android.R.id.list);
		lv_sample.setOnScrollListener(this);
		TextView tv_empty = (TextView) rootView.findViewById(R.id.w_empty);
		tv_empty.setText("没有数据");
		lv_sample.setEmptyView(tv_empty);

		// Address and login code are read once per view creation, and a null login user would
		// throw here.
		ad = (AppData) getActivity().getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		// A single adapter lives for the view's lifetime and keeps growing as pages arrive.
		adapter = new MyListViewAdapter();
		setListAdapter(adapter);

		Log.i(TAG, "FlightInspectionFragment->onCreateView");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and refetches the current pageIndex. Because loadDatas skips known
		// guids, returning to the fragment does not duplicate rows.
		getData();
	}

	private void getData() {
		// The dialog is built once and reused, so repeated requests never stack dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

		// 检测中心fj查询接口
		loadFinished = false;
		// loadFinished was just cleared, so onScroll cannot fire a second request for the same
		// page while this thread runs.
		Thread th = new Thread(new GetFJDetectTasksThread(address, token, 1, "", pageIndex, pageSize, handler, 1, 0));
		th.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there and may touch the adapter. what 0 carries an error text, and what 1
	 * carries a task list plus totalPages as a string.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Closed before the activity check, so the dialog goes away even for a dropped reply.
			mDialog.cancel();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				Toast.makeText(getActivity(), bundle.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Bundle bundle1 = msg.getData();

				FJPersonTaskList taskList = (FJPersonTaskList) bundle1.getSerializable("result");
				// Integer.valueOf throws NumberFormatException for a missing or non-numeric value.
				// In that case the page is not loaded and loadFinished stays false.
				totalPages = Integer.valueOf(bundle1.getString("totalPages"));
				adapter.loadDatas(taskList);
				loadFinished = true;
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
	}

	/**
	 * Holds every task received so far. Rows are only appended, never removed or replaced.
	 */
	public class MyListViewAdapter extends BaseAdapter {

		public FJPersonTaskList Datas;

		public MyListViewAdapter() {
			Datas = new FJPersonTaskList();
		}

		/**
		 * Appends in arrival order. Each guid is checked against rows already held, including rows
		 * added earlier in this same call, so a page refetched on resume, or one listing a guid
		 * twice, adds each guid once.
		 */
		public void loadDatas(FJPersonTaskList taskList) {
			for (FJPersonTask task : taskList.GetDats()) {
				if (!this.exists(task.getGuid())) {
					Datas.GetDats().add(task);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Linear scan over all held tasks, so merging a page costs held rows times page size
		 * comparisons.
		 */
		public boolean exists(String guid) {

			for (FJPersonTask task : Datas.GetDats()) {
				if (task.getGuid().equals(guid)) {
					return true;
				}
			}
			return false;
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
			// Row position doubles as the id. Positions stay stable because rows are only
			// appended.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so inflation and
			// findViewById run only for new rows.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_item_flight, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.tv_TaskNumber = (TextView) convertView.findViewById(R.id.tv_TaskNumber);
				holder.tv_ProjectName = (TextView) convertView.findViewById(R.id.tv_ProjectName);
				holder.tv_ProjectAddress = (TextView) convertView.findViewById(R.id.tv_ProjectAddress);
				holder.tv_ContactPerson = (TextView) convertView.findViewById(R.id.tv_ContactPerson);
				holder.tv_ContactPhoneNumber = (TextView) convertView.findViewById(R.id.tv_ContactPhoneNumber);
				holder.tv_EstimatedDate = (TextView) convertView.findViewById(R.id.tv_EstimatedDate);
				holder.tv_InspectionLocation = (TextView) convertView.findViewById(R.id.tv_InspectionLocation);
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
			return convertView;
		}
	}

	/**
	 * A completed task opens in the read-only type screen.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), FlightTypeShowActivity.class);
		// Only the guid is passed, and the opened activity reads it under the TASKGUID key.
		intent.putExtra(FlightTypeShowActivity.TASKGUID, adapter.Datas.get(position).getGuid());
		startActivity(intent);
	}

	/**
	 * Left empty because paging is driven entirely from onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 判断滚动到底部
		if (loadFinished) {

			// True once the last row is visible, meaning firstVisibleItem + visibleItemCount >=
			// totalItemCount. For example, 10 rows with rows 3 to 9 visible gives 3+1+7 = 11 > 10,
			// and an empty list gives 0+1+0 > 0.
			if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
				Log.i("onScroll-totalItemCount", String.valueOf(totalItemCount));
				Log.i("onScroll-pageSize", String.valueOf(pageSize));

				// pageIndex becomes the number of pages already held, with a partial page rounded
				// up: 20 rows gives 2, and 25 rows gives 3.
				if (totalItemCount % pageSize == 0) {
					pageIndex = totalItemCount / pageSize;

				} else {
					pageIndex = totalItemCount / pageSize + 1;
				}

				Log.i("onScroll-pageIndex", String.valueOf(pageIndex));

				// Pages count from 1: the next page is one past the pages already held, and no
				// request is made once they reach totalPages.
				if (pageIndex < totalPages) {
					// For example, 20 rows with totalPages 5 requests page 3, while 20 rows with
					// totalPages 2 requests nothing.
					pageIndex++;
					getData();
				}
			}
		}
	}
}
