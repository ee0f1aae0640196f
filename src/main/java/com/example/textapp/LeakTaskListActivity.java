/*
 * Lists the leak records of one project, filtered by the keyword box, and routes each record's
 * action button to the fill, audit or show screen by its optAct value. getData runs from onResume
 * and from the search button; it shows a shared progress dialog and starts
 * LeakQueryLeakDataListThread. handler receives that worker's what 0 error or what 1 LeakDataList
 * on the main thread and installs a new LeakTaskListAdapter. The add button opens LeakNodeActivity
 * for the same project, where new records are started.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.LeakData;
import com.example.classes.LeakDataList;
import com.example.myThread.LeakQueryLeakDataListThread;

public class LeakTaskListActivity extends Activity {

	private ImageButton back;
	private TextView title;
	private ProgressDialog mDialog;
	private String address = "";
	private String token;
	private ListView listView;
	private EditText et_keyWord;
	private Button btnSearch;
	private Button  btnAdd;
	private String stepName;
	private String category;
	private String node;

	private String projectGuid;
	private String projectName;
	private LeakDataList LeakDatas;
	private LeakTaskListAdapter adap;
	private AppData ad;
	
	public static final String PROJECTINFOGUID = "ProjectInfoGuid";
	public static final String PROJECTINFONAME = "ProjectInfoName";
	public static final String PROJECTINFOROLE = "ProjectInfoRole";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leaktasklist);

		// Token and address come from the application's login state; the project guid and name
		// come from the extras LeakProjectListActivity puts under these keys.
		ad = (AppData)getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		
		Bundle bd = this.getIntent().getExtras();
		projectGuid = bd.getString(LeakTaskListActivity.PROJECTINFOGUID);
		projectName = bd.getString(LeakTaskListActivity.PROJECTINFONAME);
		
		back = (ImageButton) this.findViewById(R.id.btn_leaktasklistback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) this.findViewById(R.id.leaktasklisttitle);
		title.setText(projectName);
		
		et_keyWord = (EditText) this.findViewById(R.id.et_keyWord);

		listView = (ListView) this.findViewById(R.id.leaktasklist);
		listView.setEmptyView(findViewById(R.id.empty));

		btnSearch = (Button) this.findViewById(R.id.btn_query);
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		btnAdd = (Button) this.findViewById(R.id.btn_Add);
		btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hands the project to LeakNodeActivity under that class's key constants, which
				// hold the same strings as this class's.
				Bundle bundle = new Bundle();
				bundle.putString(LeakNodeActivity.PROJECTINFOGUID, projectGuid);
				bundle.putString(LeakNodeActivity.PROJECTINFONAME, projectName);
				
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(LeakTaskListActivity.this, LeakNodeActivity.class);
				startActivity(intent);
			}
		});

		// Only the quality inspector role may add new records
		String role = bd.getString(LeakTaskListActivity.PROJECTINFOROLE);
		if("质量员".equals(role)){
			btnAdd.setVisibility(View.VISIBLE);
		}else{
			btnAdd.setVisibility(View.GONE);
		}
		
		Log.i("LeakTaskListActivity", "LeakTaskListActivity->onCreate");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onResume, so the onResume query uses the saved address
		// and token.
		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putString(LeakTaskListActivity.PROJECTINFOGUID,projectGuid);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requeries on every return, so records changed in the fill, audit or show screens are
		// reloaded.
		getData();
	}

	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);

		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();

		// The keyword is read at call time and is an empty string when nothing is typed; stepName,
		// category and node are not assigned in this class, so they are passed as null.
		new Thread(new LeakQueryLeakDataListThread(address,token,projectGuid,et_keyWord.getText().toString(),stepName,category,node,0,handler)).start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			Bundle info;
			switch (msg.what) {
			case 0:
				// The dialog is cancelled only for what 0 and 1; an error toasts the "error" text
				// and keeps the list that was shown before.
				mDialog.cancel();
				info = msg.getData();
				Toast toast = Toast.makeText(getApplicationContext(), info.getString("error"), Toast.LENGTH_LONG);
				toast.show();
				break;
			case 1:
				mDialog.cancel();
				info = msg.getData();

				LeakDatas = (LeakDataList)info.getSerializable("LeakDataList");
				// Each successful query swaps in a new adapter over the returned LeakDataList.
				adap = new LeakTaskListAdapter(LeakDatas);
				listView.setAdapter(adap);
				
				break;

			}
		}
	};
	
	/**
	 * One field per view of leak_task_item, looked up once at inflation and reused when the row is
	 * recycled.
	 */
	class ViewHolder {
		TextView Category;
		TextView Node;
		TextView Part;
		TextView StepName;
		TextView WorkDate;
		Button leakOpt;
	}

	public class LeakTaskListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private LeakDataList DList;

		public LeakTaskListAdapter(LeakDataList list) {
			mLayoutInflater = LayoutInflater.from(LeakTaskListActivity.this);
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
				convertView = mLayoutInflater.inflate(R.layout.leak_task_item, null);
				Drawable drawable = LeakTaskListActivity.this.getResources().getDrawable(R.drawable.sampletype_bg);	
				
				convertView.setBackground(drawable);
				holder = new ViewHolder();
				
				holder.Category = (TextView) convertView.findViewById(R.id.tv_leakCategory);
				holder.Node = (TextView)convertView.findViewById(R.id.tv_leakNode);
				holder.Part	= (TextView)convertView.findViewById(R.id.tv_leakPart);
				holder.StepName	= (TextView)convertView.findViewById(R.id.tv_leakStepName);
				holder.WorkDate	= (TextView)convertView.findViewById(R.id.tv_leakWorkDate);
				holder.leakOpt = (Button)convertView.findViewById(R.id.bt_leakOpt);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LeakData obj = DList.get(position);
			holder.Category.setText(obj.getCategoryName());
			holder.Node.setText(obj.getNodeName());
			// Building, floor and axis are joined by semicolons, so building "2", floor "7" and
			// axis "B" show as "2;7;B"; a null part appears as the text "null".
			holder.Part.setText(obj.getBuildingNo()+";"+obj.getFloor()+";"+obj.getAxis());
			holder.StepName.setText(obj.getStepName());
			holder.WorkDate.setText(obj.getWorkDate());
			holder.leakOpt.setText(obj.getOptTitle());
			// The tag is reset on every bind, so a recycled row's button acts on the record now at
			// this position.
			holder.leakOpt.setTag(obj);
			holder.leakOpt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LeakData d = (LeakData)v.getTag();
					// optAct 1 reopens the record in LeakDataFillActivity with isAdd false,
					// marking an edit rather than the new record LeakNodeActivity creates; 2 opens
					// LeakDataAuditActivity; any other value opens LeakDataShowActivity, and each
					// passes the record under "LeakDataKey".
					if(d.getOptAct()==1){
						d.setIsAdd(false);
						Bundle bundle = new Bundle();
						bundle.putSerializable("LeakDataKey", d);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(LeakTaskListActivity.this, LeakDataFillActivity.class);
						startActivity(intent);
					}else if(d.getOptAct()==2){
						Bundle bundle = new Bundle();
						bundle.putSerializable("LeakDataKey", d);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(LeakTaskListActivity.this, LeakDataAuditActivity.class);
						startActivity(intent);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("LeakDataKey", d);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(LeakTaskListActivity.this, LeakDataShowActivity.class);
						startActivity(intent);
					}
				}
			});
		
			return convertView;
		}
	};
	
}
