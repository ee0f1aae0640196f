/*
 * Shows the logged-in user's scene tasks in a list and, when a row's button is tapped, checks that
 * task on a background thread before opening the photo screen. Every onResume reads the token and
 * address from the application object and starts GetSceneTasksThread. Worker threads report back
 * through handler, which cancels the shared ProgressDialog and then either shows an error toast,
 * fills the list adapter, or starts SceneTaskTakePhotoActivity with the result bundle. The
 * destroyed flag and the message purge in onDestroy keep late results from touching a torn-down
 * activity.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.PersonTask;
import com.example.classes.PersonTaskList;
import com.example.database.DataBase;
import com.example.myThread.CheckForbidPersonInfoThread;
import com.example.myThread.GetSceneTasksThread;
import com.example.mytools.UtilTool;

/**
 * 检测任务列表界面
 *
 */
public class SceneTaskListActivity extends Activity {

	private ImageButton back;
	private ListView listView;
	private DataBase db;
	private ProgressDialog mDialog;
	/**
	 * Set in onDestroy and checked first in handleMessage, because worker threads may still post
	 * after the queue has been cleared.
	 */
	private boolean destroyed = false;
	private String token;
	/**
	 * Stays empty until onResume reads it from the application.
	 */
	private String address = "";
	private DetectTaskListAdapter adap;
	/**
	 * Created during instance initialisation on the main thread, so it uses the main looper and
	 * handleMessage can touch views.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what)
			{
			// what 0 reports a failure string under "result"; what 1 delivers the task list; what 3
			// carries the check result. Each branch assumes mDialog was already created by
			// getData.
			case 0:
				mDialog.cancel();
				Bundle b = msg.getData();
				String error = b.getString("result");
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
				break;
			case 1:
				mDialog.cancel();
				Bundle bundle = msg.getData();
				// A fresh adapter replaces the old one on every load, including each resume.
				PersonTaskList listObj=(PersonTaskList)bundle.getSerializable("PersonTaskList");
				adap=new DetectTaskListAdapter(listObj);
				listView.setAdapter(adap);
				break;
			case 3:
				mDialog.cancel();
				Bundle c = msg.getData();
				int error1 = c.getInt("error");
				String errorMsg = c.getString("result");
				// A negative "error" means the check failed and its message is shown; zero or
				// above forwards the whole bundle as extras to the photo screen.
				if (error1 < 0) {
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					// 放置数据
					intent.putExtras(c);
					// 切换Activity
					intent.setClass(SceneTaskListActivity.this, SceneTaskTakePhotoActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		   setContentView(R.layout.activity_scenetasklist);

           Log.i("SceneTaskListActivity", "SceneTaskListActivity->onCreate");
		   // The shared database instance is handed to the list thread.
		   db = DataBase.getInstance(getApplicationContext());

		   back = (ImageButton) findViewById(R.id.btn_scenetasklistback);
		   back.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   finish();
			   }
		   });
		   listView = (ListView) findViewById(R.id.scenetasklist);
		   // The empty view shows until an adapter with at least one row is set.
		   listView.setEmptyView(findViewById(R.id.empty));

	   }	   
	   
	    @Override
		protected void onResume() {
			super.onResume();
			AppData app = (AppData)getApplication();
			// Token and address are re-read on every resume, so returning from the photo screen
			// reloads the list with the current login.
			token = app.getLoginUser().getCode();
			address = app.getAddress();
			getData();
		}

	    @Override
		protected void onDestroy() {
			destroyed = true;
			// Passing null removes every pending message and callback for this handler.
			handler.removeCallbacksAndMessages(null);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			super.onDestroy();
		}
	    
	    private void getData(){
	    	if(mDialog==null){
				mDialog=new ProgressDialog(this);
			}
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			// The dialog is not shown while the activity is finishing, but the request thread
			// still starts.
			if(!this.isFinishing()){
				if(!mDialog.isShowing()){
					mDialog.show();
				}
			}

			// The list thread gets the handler and database and reports back through handler.
			new Thread(new GetSceneTasksThread(address,token,handler,db)).start();
	    }
		
		   public class DetectTaskListAdapter extends BaseAdapter{
			    private PersonTaskList dataList;
				private LayoutInflater mLayoutInflater = LayoutInflater.from(SceneTaskListActivity.this);

				public DetectTaskListAdapter(PersonTaskList data){
					this.dataList = data;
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
					// Row ids are just positions.
					return position;
				}

				@Override
				public View getView(int index, View view, ViewGroup parent) {
				   
					// 一般设置一个holder，用来保存一个条目里面的控件
					// 核心原因是为了减少子孩子查找次数（findViewById())
					// listitem 里面的每个控件都要定义成成员变量
					ViewHolder holder;
					// A null view means there is nothing to recycle, so a row is inflated and its
					// holder is built once.
					if (view == null) {
						// 如果为空，则新加载listitem
						view = mLayoutInflater.inflate(R.layout.detecttasklist_item, null); 
						// The background is set only on inflation; recycled rows keep it.
						view.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
						// 2：新建一个holder容器,建一个放置对象的容器
						holder = new ViewHolder();
						// 3：将当前的控件保存到holder中
						holder.projectName = (TextView) view.findViewById(R.id.tv_detectTaskprojectName);
						holder.projectAddress = (TextView) view.findViewById(R.id.tv_detectTaskProjectAddress2);
						holder.reportUnitName = (TextView) view.findViewById(R.id.tv_detectTaskReportUnitName2);
						holder.projectLinkMan = (TextView) view.findViewById(R.id.tv_projectLinkMan2);
						holder.projectLinkMobile = (TextView) view.findViewById(R.id.tv_projectLinkMobile2);
						holder.pictureCount = (TextView) view.findViewById(R.id.tv_detectTaskPictureCount2);
						holder.photoCount = (TextView) view.findViewById(R.id.tv_detectTaskPhotoCount2);
						holder.detectCategory = (TextView) view.findViewById(R.id.tv_detectCategory2);
						holder.detectPosition = (TextView) view.findViewById(R.id.tv_detectPosition2);
						holder.check = (ImageButton) view.findViewById(R.id.bt_detectTaskOperate);
						// 4:将holder保存到view中
						view.setTag(holder);
					} else {// 不为空，先拿holder，在直接赋值
						holder = (ViewHolder) view.getTag();
					}
				   
					PersonTask data=dataList.get(index);
					//给总的数据容器赋值
					holder.projectName.setText(UtilTool.getBrief(data.getProjectName(),17));
					holder.projectAddress.setText(UtilTool.getBrief(data.getProjectAddress(),17));
					holder.reportUnitName.setText(data.getReportUnitName());
					holder.projectLinkMan.setText(data.getProjectLinkMan());
					holder.projectLinkMobile.setText(data.getProjectLinkMobile());
					holder.pictureCount.setText(Integer.toString(data.getPictureCount()));
					holder.photoCount.setText(Integer.toString(data.getPhotoCount()));
					holder.detectCategory.setText(data.getDetectCategory());
					holder.detectPosition.setText(data.getDetectPosition());
					if(data.getStepId()!=4){
						holder.check.setImageDrawable(getResources().getDrawable(R.drawable.cama));
					}else{
						holder.check.setImageDrawable(getResources().getDrawable(R.drawable.cama));
					}
					// The task is stored on the button so the listener reads the row's current
					// task even after the view is recycled for another position.
					holder.check.setTag(data);
					holder.check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PersonTask task = (PersonTask)v.getTag();
							getData(task);
						}
					});

					return view;
				}
		   }
		   
		   
		    /**
		     * Same dialog handling as getData(), but it starts a check of one task; its result
		     * also comes back through handler.
		     */
		    private void getData(PersonTask p){
		    	if(mDialog==null){
					mDialog=new ProgressDialog(this);
				}
				mDialog.setTitle("获取数据");
				mDialog.setMessage("正在请求服务器数据，请稍候...");
				if(!this.isFinishing()){
					if(!mDialog.isShowing()){
						mDialog.show();
					}
				}
				new Thread(new CheckForbidPersonInfoThread(address, token, p,handler)).start();
		    }
		    
		   
		   //用来存储listview的条目里面的控件
		   class ViewHolder{
			   TextView projectName;
			   TextView projectAddress;
			   TextView reportUnitName;
			   TextView projectLinkMan;
			   TextView projectLinkMobile;
			   TextView pictureCount;
			   TextView detectPosition;
			   TextView detectCategory;
			   TextView photoCount;
			   ImageButton check;
		   }
}
