/*
 * Shows the leak categories of one project, each row holding a grid of node buttons, and turns a
 * tapped node into a new LeakData record for LeakDataFillActivity. getData shows a progress dialog
 * and starts LeakGetLeakNodesThread, which replies through handler on the main thread; a what 1
 * reply carries the LeakNodeList that LeakCategoryListAdapter renders. Each category row builds a
 * LeakNodeListAdapter whose buttons carry their LeakNode as tag and call this activity's onClick.
 * While the activity lives it is also the process default uncaught-exception handler.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundTask;
import com.example.classes.LeakData;
import com.example.classes.LeakNode;
import com.example.classes.LeakNodeList;
import com.example.database.DataBase;
import com.example.myThread.LeakGetLeakNodesThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class LeakNodeActivity extends Activity implements Thread.UncaughtExceptionHandler, OnClickListener {
	private ImageButton back;
	private TextView title;
	private ListView listView;
	private AppData app;
	private ProgressDialog mDialog;
	private String address = "";
	private String pictrueAddress = "";
	private String token;
	private DataBase db;
	public static final String PROJECTINFOGUID = "ProjectInfoGuid";
	public static final String PROJECTINFONAME = "ProjectInfoName";
	private String projectGuid;
	private String projectName;
	private LeakCategoryListAdapter categoryListAdapter;
	
	private LeakNodeList NodeList;
	private FoundTask Task;
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	Handler handler = new Handler() {
		// Runs on the thread that created the activity, so worker results can touch views here.
		// Every message cancels the dialog; what 0 toasts the "error" text and finishes only when
		// "goBack" is true, what 1 installs an adapter over the new "LeakNodeList", and any other
		// what just closes the dialog.
		public void handleMessage(Message msg) {
			mDialog.cancel();
			Bundle info;
			switch (msg.what) {
			case 0:
				info = msg.getData();
				
				Toast toast = Toast.makeText(getApplicationContext(), info.getString("error"), Toast.LENGTH_LONG);
				toast.show();
				if (info.getBoolean("goBack", false))
					finish();
				break;
			case 1:
				info = msg.getData();
				NodeList = (LeakNodeList)info.getSerializable("LeakNodeList");
				
				categoryListAdapter = new LeakCategoryListAdapter(NodeList);
				listView.setAdapter(categoryListAdapter);
			break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leaknodelist);

		// This replaces the process-wide default handler, so uncaught exceptions on any thread are
		// logged by this activity and then passed on to the previous default handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		app = (AppData) getApplication();
		// The user record's token is preferred; when it is null or empty the login user's code is
		// used instead.
		token = UserReader.Instance(getApplicationContext()).getUser().getToken();
		if (StringUtils.isNullOrEmpty(this.token))
			this.token = app.getLoginUser().getCode();
		
		
		// Same fallback for the server address: the configured value first, the application-wide
		// address when that is null or empty.
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
		if (StringUtils.isNullOrEmpty(this.address))
			this.address = app.getAddress();
		
		// The extras must hold the project guid and name; the add button in LeakTaskListActivity
		// supplies both under these keys.
		Bundle bd = getIntent().getExtras();
		projectGuid = bd.getString(PROJECTINFOGUID);
		projectName = bd.getString(PROJECTINFONAME);
			
		back = (ImageButton) this.findViewById(R.id.btn_leakNodelistback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title = (TextView)findViewById(R.id.leakNodelisttitle);
		title.setText(projectName);
		
		listView = (ListView) this.findViewById(R.id.lv_leakNodelist);
			
		
		// The first fetch starts here; onResume calls getData again, and the isShowing check keeps
		// that from opening a second dialog.
		getData();
		Log.i("LeakNodeActivity", "LeakNodeActivity->onCreate");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onResume, so the onResume fetch uses the restored address
		// and token rather than the ones onCreate read from the reader classes.
		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		projectGuid = savedInstanceState.getString(PROJECTINFOGUID);
		projectName = savedInstanceState.getString(PROJECTINFONAME);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putString(PROJECTINFOGUID,projectGuid);
		outState.putString(PROJECTINFONAME,projectName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		// One dialog is created lazily and reused by every later fetch; its title and message are
		// reset before each show.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// Skipping show while finishing avoids attaching a window to an activity that is closing;
		// skipping it while already showing keeps overlapping fetches on one dialog.
		if (!this.isFinishing()&&!mDialog.isShowing())
			mDialog.show();

		// The worker starts only with a non-empty address; otherwise the user just sees a toast.
		if (!StringUtils.isNullOrEmpty(address)) {
			new Thread(new LeakGetLeakNodesThread(address, token, handler)).start();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "调用地址为空", Toast.LENGTH_LONG);
			toast.show();
		}

	}

	@Override
	protected void onDestroy() {
		if (mDialog != null)
			mDialog.dismiss();
		// Restores the earlier handler only if this activity is still the installed one, so a
		// handler that other code set later is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		super.onDestroy();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the exception, then passes it to the handler that was installed before onCreate, so
		// normal crash handling still runs; with no earlier handler it is only logged.
		Log.i("uncaughtException->LeakNodeActivity", ex.toString());
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	@Override
	public void onClick(View v) {
		// The tag is the LeakNode set in LeakNodeListAdapter.getView, already stamped with its
		// parent category's guid and name.
		LeakNode dic = (LeakNode)v.getTag();
		
		LeakData data = new LeakData();
		// Each tap makes a new record with a fresh guid; isAdd true tells the fill screen the
		// record is new, whereas LeakTaskListActivity sends false for records it reopens.
		data.setGuid(StringUtils.genUUID());
		data.setProjectGuid(projectGuid);
		data.setProjectName(projectName);
		data.setCategoryGuid(dic.getCategoryGuid());
		data.setCategoryName(dic.getCategoryName());
		data.setNodeGuid(dic.getGuid());
		data.setNodeName(dic.getName());
		data.setMetDescription(dic.getDescription());
		data.setPicDescription(dic.getPicDescription());
		data.setIsAdd(true);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("LeakDataKey", data);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, LeakDataFillActivity.class);
		startActivity(intent);
	}
	
	class NodeHolder {
		Button Name;
	}

		
	/**
	 * Backs the grid inside one category row; its items are the child nodes of the category
	 * LeakNode it was built with.
	 */
	public class LeakNodeListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private LeakNode Data;

		public LeakNodeListAdapter(LeakNode obj) {
			mLayoutInflater = LayoutInflater.from(LeakNodeActivity.this);
			this.Data = obj;
		}
		
		
		
		@Override
		public int getCount() {
			return Data.getNodes().size();
		}

		@Override
		public Object getItem(int position) {
			return Data.getNodes().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NodeHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.leak_node_item, null);
				Drawable drawable = LeakNodeActivity.this.getResources().getDrawable(R.drawable.sampletype_bg);	
				
				convertView.setBackground(drawable);
				holder = new NodeHolder();
				
				holder.Name = (Button) convertView.findViewById(R.id.btn_leakNode);
	
				convertView.setTag(holder);
			} else {
				holder = (NodeHolder) convertView.getTag();
			}
			
			LeakNode dic = Data.getNodes().get(position);
			// Copies the parent category's guid and name onto the child so onClick can fill them
			// without needing the category.
			dic.setCategoryGuid(Data.getGuid());
			dic.setCategoryName(Data.getName());
			
			holder.Name.setText((CharSequence) dic.getName());
			// The button carries its node as tag and shares the activity's click listener, which
			// reads the tag back.
			holder.Name.setTag(dic);
			holder.Name.setOnClickListener(LeakNodeActivity.this);
				
			return convertView;
		}
	};
	
	class ViewHolder {
		TextView Category;
		GridView GvNodes;
		TextView Description;
	}

	public class LeakCategoryListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private LeakNodeList DList;

		public LeakCategoryListAdapter(LeakNodeList list) {
			mLayoutInflater = LayoutInflater.from(LeakNodeActivity.this);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.leak_category_item, null);
				Drawable drawable = LeakNodeActivity.this.getResources().getDrawable(R.drawable.sampletype_bg);	
				
				convertView.setBackground(drawable);
				holder = new ViewHolder();
				
				holder.Category = (TextView) convertView.findViewById(R.id.tv_leakCategory);
				holder.GvNodes = (GridView) convertView.findViewById(R.id.gvleakNodes);
				holder.Description	= (TextView)convertView.findViewById(R.id.tv_leakDescription);
	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LeakNode dic = DList.get(position);
			holder.Category.setText(dic.getName());
			// A new grid adapter is built on every bind, recycled rows included, so each grid
			// always shows the nodes of the category at this position.
			LeakNodeListAdapter nodeAdapter = new LeakNodeListAdapter(dic);
			holder.GvNodes.setAdapter(nodeAdapter);
			
			holder.Description.setText(dic.getDescription());
		
			return convertView;
		}
	};
}
