/*
 * Lists the projects returned by LeakGetProjectInfoThread and opens LeakTaskListActivity for the
 * tapped one. Each onResume reads the token and address from AppData and calls getData, which
 * shows a reused progress dialog and starts the worker. The worker replies through handler with
 * what 0 for an error text or what 1 for a ProjectInfoList that becomes the list's adapter.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ProjectInfo;
import com.example.classes.ProjectInfoList;
import com.example.database.DataBase;
import com.example.myThread.LeakGetProjectInfoThread;

public class LeakProjectListActivity extends Activity {
	
	private ImageButton back;
	private ListView listView;
	private ProjectInfoListAdapter adap;
	private DataBase db;
	private String token;
	private String address = "";
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.activity_leakprojectlist);
		Log.i("LeakProjectListActivity", "LeakProjectListActivity->onCreate");
		
		db = DataBase.getInstance(getApplicationContext());
		
		back = (ImageButton)this.findViewById(R.id.btn_leakprojectlistback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView)this.findViewById(R.id.leakprojectlist);
		// The empty view replaces the list while the adapter has no rows, and also before the
		// first adapter is set.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// adap is the adapter the handler installed last, so the position maps into the
				// most recently fetched ProjectInfoList.
				ProjectInfo m = (ProjectInfo)adap.getItem(position);
				Bundle bundle = new Bundle();
				// Guid, name and roles travel under LeakTaskListActivity's keys; there, the roles
				// string decides whether the add button is shown.
				bundle.putString(LeakTaskListActivity.PROJECTINFOGUID, m.getId());
				bundle.putString(LeakTaskListActivity.PROJECTINFONAME, m.getProjectName());
				bundle.putString(LeakTaskListActivity.PROJECTINFOROLE, m.getRoles());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(LeakProjectListActivity.this, LeakTaskListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppData app = (AppData)getApplication();
		// Read on every resume, so a changed login or server address takes effect when the screen
		// returns.
		token = app.getLoginUser().getCode();
		address = app.getAddress();
		getData();		
	}
	
	private void getData(){
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// Showing is skipped while finishing or already visible, so repeated resumes share one
		// dialog.
		if (!this.isFinishing()&&!mDialog.isShowing())
			mDialog.show();
		
		new Thread(new LeakGetProjectInfoThread(address,token,handler)).start();
		
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle info;
			switch(msg.what){
			case 0:
				// Only what 0 and 1 close the dialog; an error shows the worker's "error" text and
				// keeps the list already on screen.
				mDialog.cancel();
				info = msg.getData();
				Toast toast = Toast.makeText(getApplicationContext(), info.getString("error"), Toast.LENGTH_LONG);
				toast.show();
				break;
			case 1:
				mDialog.cancel();
				info = msg.getData();
				ProjectInfoList list = (ProjectInfoList)info.getSerializable("ProjectInfoList");
				// Each successful fetch replaces the adapter with a new one rather than updating
				// the old one.
				adap = new ProjectInfoListAdapter(list);
				listView.setAdapter(adap);
				break;
				
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}
	
	class ViewHolder {
		TextView projectName;
	}
	
	class ProjectInfoListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private ProjectInfoList dataList;
		
		public ProjectInfoListAdapter(ProjectInfoList dataList){
			mLayoutInflater = LayoutInflater.from(LeakProjectListActivity.this);
			this.dataList = dataList;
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.foundation_project_item, null);
				// Background and holder are set up only for freshly inflated rows; recycled rows
				// reuse both through the tag.
				Drawable drawable = getResources().getDrawable(R.drawable.sampletype_bg);
				convertView.setBackground(drawable);
				holder = new ViewHolder();
				holder.projectName = (TextView) convertView.findViewById(R.id.tv_foundationProjectName);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProjectInfo m = (ProjectInfo) dataList.get(position);
			holder.projectName.setText(m.getProjectName());
			
			return convertView;
		}
		
	}
	
}
