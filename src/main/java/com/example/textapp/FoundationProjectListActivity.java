/*
 * Lists the foundation projects from GetDetectProjectsThread and opens the task list of a tapped
 * project. Both worker threads answer through handler. what 1 brings the project list, which gets
 * a new adapter; what 3 brings a task list that starts FoundTaskListActivity when it is not empty;
 * what 0 brings error text. onResume reads the token and address from AppData and reloads the
 * projects, so the list is fetched again every time the screen comes to the foreground.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.example.classes.FoundTaskList;
import com.example.classes.FoundationProject;
import com.example.classes.FoundationProjectList;
import com.example.database.DataBase;
import com.example.myThread.GetDetectProjectsThread;
import com.example.myThread.GetDetectTasksThread;
import com.example.mytools.UtilTool;

// 基础工程-项目列表
public class FoundationProjectListActivity extends Activity {
	private String address = "";
	private String token;
	private ImageButton back;
	private ListView listView;
	private DataBase db;
	private FoundationProjectListAdapter adap;
	private ProgressDialog mDialog;

	// 定义适配器
	public class FoundationProjectListAdapter extends BaseAdapter {
		private FoundationProjectList dataList;
		private LayoutInflater mLayoutInflater = LayoutInflater
				.from(FoundationProjectListActivity.this);

		public FoundationProjectListAdapter(FoundationProjectList dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return this.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Uses the view holder pattern: new rows are inflated and tagged with a ViewHolder,
			// and recycled rows reuse the tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.foundation_project_item, null); // 加载布局
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.projectName = (TextView) convertView
						.findViewById(R.id.tv_foundationProjectName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); // 返回带布局的对象
			}
			FoundationProject dataItem = this.dataList.get(position);
			// Long project names are shortened by UtilTool.getBrief with a limit of 17.
			holder.projectName.setText(UtilTool.getBrief(
					dataItem.getProjectName(), 17)); // 项目名称
			return convertView;
		}
	}

	/**
	 * Only messages 0, 1 and 3 cancel the dialog; any other value leaves it showing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				Bundle e = msg.getData(); // 取得从子线程中返回的数据包
				String error = e.getString("error"); // 取得数数据包裹中的数据
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				mDialog.cancel();
				Bundle projectBunde = msg.getData();
				FoundationProjectList projectList = (FoundationProjectList) projectBunde
						.getSerializable("FoundationProjectList");
				adap = new FoundationProjectListAdapter(projectList);
				listView.setAdapter(adap);
				break;
			case 3:
				mDialog.cancel();
				Bundle bunde = msg.getData();
				FoundTaskList taskList = (FoundTaskList) bunde
						.getSerializable("FoundTaskList");
				if (taskList.size() > 0) {
					Intent intent = new Intent();
					// The whole bundle is forwarded, so the next activity finds the task list
					// under the same "FoundTaskList" key.
					intent.putExtras(bunde);
					intent.setClass(FoundationProjectListActivity.this,
							FoundTaskListActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "没有待处理任务",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
		setContentView(R.layout.activity_foundationprojectlist);
		Log.i("FoundationProjectListActivity",
				"FoundationProjectListActivity->onCreate");
		db = DataBase.getInstance(getApplicationContext());
		back = (ImageButton) findViewById(R.id.btn_foundationprojectlistback);
		back.setOnClickListener(new View.OnClickListener() { // 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (ListView) findViewById(R.id.foundationprojectlist); // 取得ListView的句柄
		// The empty view shows until handler sets an adapter with items.
		listView.setEmptyView(findViewById(R.id.empty)); // 显示空白列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long idx) {
				// adap is set only in handler case 1, so rows (and clicks) exist only after the
				// projects have loaded.
				FoundationProject entity = ((FoundationProject) adap
						.getItem(position)); // 取得当前选择的项目
				getData(entity);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppData app = (AppData) getApplication();
		// 取得令牌
		this.token = app.getLoginUser().getCode();
		// 取得服务地址
		this.address = app.getAddress();
		// onResume runs after onCreate and on every return, so each load uses the token and
		// address just read above.
		getData();
	}

	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is shown only when it is not already up, so a task request made during a
		// project load shares that dialog, and the first reply cancels it.
		if (!FoundationProjectListActivity.this.isFinishing()
				&& !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetDetectProjectsThread(address, token, handler, db))
				.start();
	}

	private void getData(FoundationProject item) {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!FoundationProjectListActivity.this.isFinishing()
				&& !mDialog.isShowing())
			mDialog.show();
		// Sends the project guid together with three empty strings and posts the result as what 3
		// or what 0.
		new Thread(new GetDetectTasksThread(address, token, item.getGuid(), "",
				"", "", handler)).start();
	}

	class ViewHolder {
		TextView projectName;
	}
}
