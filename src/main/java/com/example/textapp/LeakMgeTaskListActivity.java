/*
 * Lists leak-prevention records fetched from the server and opens one in LeakDataShowActivity when
 * its row button is tapped. getData shows a progress dialog and starts LeakQueryLeakDataListThread
 * with the address, token and search keyword. The thread answers through handler, which either
 * toasts an error (what 0) or builds a new adapter over the returned list (what 1). The query runs
 * on every onResume and on each press of the search button, so coming back from the detail screen
 * reloads the list.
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

public class LeakMgeTaskListActivity extends Activity {

	private String address="";
	private String token;
	
	private AppData ad;
	private ImageButton back;
	private TextView title;	
	private Button btnAdd;	
	private Button btnSearch;	
	private ListView listView;
	
	private EditText et_keyWord;	
	/**
	 * Filter values passed to the query thread; nothing in this class assigns them, so they go out
	 * as null.
	 */
	private String projectName;
	private String category;
	private String node;
	private String stepName;
	
	
	/**
	 * 台账数据集合
	 */
	private LeakDataList LeakDatas;
	
	/**
	 * 台账数据适配器
	 */
	private LeakTaskListAdapter adap;
	
	/**
	 * 对话框
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Main-thread receiver for the query thread; both handled codes cancel the dialog, while any
	 * other code leaves it showing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b ;
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				b = msg.getData();
				Toast.makeText(LeakMgeTaskListActivity.this.getApplicationContext(),
						b.getString("error"), Toast.LENGTH_LONG).show();
				break;
			case 1:
				mDialog.cancel();
				b= msg.getData();
				// Each successful result replaces the whole list and adapter rather than updating
				// the old ones.
				LeakDatas = (LeakDataList) b.getSerializable("LeakDataList");
				adap = new LeakTaskListAdapter(LeakDatas);
				listView.setAdapter(adap);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题行
		setContentView(R.layout.activity_leakmgetasklist);
		ad = (AppData) this.getApplication();
		// Token and address come straight from AppData here, with no config-file lookup.
		token = ad.getLoginUser().getCode();
		address =ad.getAddress();
		
		getIntent().getExtras();

		
		back = (ImageButton) this.findViewById(R.id.btn_leaktasklistback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LeakMgeTaskListActivity.this.finish();

			}
		});
		title = (TextView) findViewById(R.id.leaktasklisttitle);
		title.setText("渗漏防治记录");
		
		et_keyWord = (EditText)findViewById(R.id.et_keyWord);
		listView = (ListView) findViewById(R.id.leaktasklist);
		// The empty view shows whenever the adapter has no rows, including before the first result
		// arrives.
		listView.setEmptyView(findViewById(R.id.empty));	
		btnSearch = (Button) findViewById(R.id.btn_query);
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				getData();

			}
		});
		
					
		Log.i("LeakMgeTaskListActivity", "LeakMgeTaskListActivity->onCreate");
	}
	
	/**
	 * Only address and token survive recreation; the list itself is fetched again in onResume.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		address = savedInstanceState.getString("address");
		token= savedInstanceState.getString("token");
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Querying here reloads the list on first start and each time the screen returns to the
		// front.
		getData();
	}
	
	
	/**
	 * 获取台账数据服务器数据
	 */
	private void getData() {
		
		if(mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!isFinishing() && !mDialog.isShowing()){
			mDialog.show();
		}
		
		// The search box text is read at call time, so onResume repeats whatever is typed; the
		// empty string and the 1 are passed as fixed values.
		Thread thread = new Thread(new LeakQueryLeakDataListThread(address,token,"",
				et_keyWord.getText().toString(),
				stepName,
				category,
				node,
				1,
				handler)); 
		thread.start();
	}
	
	
	/**
	 * 适配器
	 */
	public class LeakTaskListAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;

		private LeakDataList DList;

		public LeakTaskListAdapter(LeakDataList data) {
			mLayoutInflater = LayoutInflater.from(LeakMgeTaskListActivity.this);
			DList = data;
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
				convertView = mLayoutInflater.inflate(R.layout.leak_mgetask_item, null);
				
				// The row background is set once at inflation, since recycled rows keep it.
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();	
				
				
				holder.project = (TextView) convertView.findViewById(R.id.tv_leakProject);				
				holder.Category = (TextView)convertView.findViewById(R.id.tv_leakCategory);
				holder.Node = (TextView)convertView.findViewById(R.id.tv_leakNode);
				holder.Part = (TextView)convertView.findViewById(R.id.tv_leakPart);
				holder.StepName = (TextView)convertView.findViewById(R.id.tv_leakStepName);
				holder.WorkDate = (TextView)convertView.findViewById(R.id.tv_leakWorkDate);
				holder.leakOpt = (Button)convertView.findViewById(R.id.bt_leakOpt);	
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			LeakData data = DList.get(position);				
			
			holder.project.setText(data.getProjectName());			
			holder.Category.setText(data.getCategoryName());			
			holder.Node.setText(data.getNodeName());		
			// Location is shown as building;floor;axis joined by semicolons.
			holder.Part.setText(data.getBuildingNo()+";"+data.getFloor()+";"+data.getAxis());
			holder.StepName.setText(data.getStepName());			
			holder.WorkDate.setText(data.getWorkDate());	
			holder.leakOpt.setText(data.getOptTitle());
			// The record rides on the button's tag so a click opens the row's current record even
			// after the view is recycled.
			holder.leakOpt.setTag(data);

			holder.leakOpt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LeakData sd = (LeakData)v.getTag();
					Bundle bundle = new Bundle(); 
					// The record goes in under LeakDataShowActivity.FOUNDTASKKEY, the key that
					// activity's onCreate reads back with getSerializable.
					bundle.putSerializable(LeakDataShowActivity.FOUNDTASKKEY, sd);
					Intent intent = new Intent();
					intent.putExtras(bundle);
			
					intent.setClass(LeakMgeTaskListActivity.this, LeakDataShowActivity.class);
				
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	

	class ViewHolder {

		TextView project;

		TextView Category;

		TextView Node;

		TextView Part;
		
		TextView StepName;
		
		TextView WorkDate;
		
		Button leakOpt;

	}

}
