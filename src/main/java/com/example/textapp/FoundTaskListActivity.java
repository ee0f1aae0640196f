/*
 * Shows the detection tasks of one foundation project in a list, filtered by state, detection
 * method and pile number, and lets the user open, start, stop or change a task. Each request shows
 * the shared progress dialog and runs a worker thread. The thread reports back through handler,
 * which cancels the dialog and then acts on the message code: it toasts an error, toasts a result
 * and refetches, fills the method spinner and refetches, or binds a new FoundTaskListAdapter to
 * the list. onResume starts both the task fetch and the method fetch, so the list is requested
 * again once the methods arrive. The adapter's row buttons pass the row's FoundTask to the next
 * screen as a serializable extra.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundTask;
import com.example.classes.FoundTaskList;
import com.example.myThread.GetDetectMethodsThread;
import com.example.myThread.GetDetectTasksThread;
import com.example.myThread.StartTaskThread;
import com.example.mytools.UtilTool;

public class FoundTaskListActivity extends Activity {

	private ImageButton back;//返回
	private Spinner spStep;//检测状态
	private Spinner spJcff;//检测方法
	private Button btnSearch;//查找按钮
	private EditText et_PileNum;//检测桩号
	private ListView listView; //检测任务列表
	private ArrayAdapter<String> jcztAdapter;//存放检测状态
	private ArrayAdapter<String> jcffAdapter;//存放检测方法
	/**
	 * Set from the state spinner. It stays null until a selection is reported, and it is passed to
	 * the task query as it is.
	 */
	private String CurrentState ;//检测状态
	private String FoundationProjectGuid;//存放 FoundationProjectGuid
	/**
	 * Set from the method spinner. Like CurrentState, it may still be null when the first query is
	 * sent.
	 */
	private String DetectionMethod;
	/**
	 * Server base address and token come from AppData in onCreate, are passed to every worker
	 * thread, and are kept across recreation.
	 */
	private String address="";
	private String token;
	private AppData ad;
	private FoundTaskList FoundTasks; //检测桩列表
	private FoundTaskListAdapter adap;//适配器	
	private ProgressDialog mDialog ;

	/**
	 * Runs on the main thread and receives every worker's reply. Code 0 carries "error", codes 1
	 * and 2 carry "result", and code 3 carries "FoundTaskList". All four cancel mDialog, so when
	 * two requests are in flight, the first reply closes the dialog for both.
	 */
	Handler handler = new Handler() {
		   public void handleMessage(Message msg) {  
		        switch (msg.what) {  
		        case 0:
		            mDialog.cancel();
		            Bundle b = msg.getData();
					Toast.makeText(getApplicationContext(), b.getString("error"), 1).show();
		            break;
		        case 1:
		            mDialog.cancel();
		            Bundle b1 = msg.getData();
					Toast.makeText(getApplicationContext(), b1.getString("result"), 1).show();
					// A reported result may change task states, so the list is requested again
					// with the current filters.
					getData();
		            break;
		        case 2:
		            mDialog.cancel();
		            Bundle b2 = msg.getData();
		            // The method list arrives as one comma-separated string. After the spinner is
		            // refilled, the tasks are requested again with whatever method the spinner now
		            // reports.
		            setJcff(b2.getString("result"));
					getData();
		            break;
		        case 3:
		            mDialog.cancel();
					Bundle bundle = msg.getData();
					FoundTasks = (FoundTaskList) bundle.getSerializable("FoundTaskList");
					// A new adapter replaces the old one, because the list object itself comes
					// from the message.
					adap = new FoundTaskListAdapter(FoundTasks);
					listView.setAdapter(adap);

		        default:  
		            break;  
		        }  
		    }
		};
	
		
@Override
protected void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	requestWindowFeature(Window.FEATURE_NO_TITLE); 
	setContentView(R.layout.activity_foundtasklist);
	
	// The login code serves as the token for every request.
	ad=(AppData) getApplication();	
	token= ad.getLoginUser().getCode();
	address=ad.getAddress();

	Bundle bundle=this.getIntent().getExtras();
	// The list passed in is stored but not bound to the view; the visible rows come from the fetch
	// that onResume starts.
	FoundTasks=(FoundTaskList) bundle.getSerializable("FoundTaskList");
	FoundationProjectGuid=bundle.getString("FoundationProjectGuid");
	
	back=(ImageButton) findViewById(R.id.btn_foundtasklistback);
	back.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
		//返回		
			finish(); 
		}
	});		
	
	spStep=(Spinner) findViewById(R.id.sp_foundTask_step);
	spJcff=(Spinner) findViewById(R.id.sp_foundTask_method);
	btnSearch=(Button) findViewById(R.id.btn_query);

	et_PileNum=(EditText)findViewById(R.id.et_foundTask_PileNum);
	listView=(ListView)findViewById(R.id.foundtasklist);
	View view= this.findViewById(R.id.empty);
	// When the adapter has no rows, the view with id empty is shown in place of the list.
	listView.setEmptyView(view);
	
	//状态设置：
	String [] jczt = getResources().getStringArray(R.array.jczt);	


	jcztAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,jczt);
	//第三步：为适配器设置下拉列表下拉时的菜单样式
	jcztAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	//第四步：将适配器添加到下拉列表上
	spStep.setAdapter(jcztAdapter);	
	
	//为下拉列表设置各种点击的响应事件
	spStep.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
		
		//第二个参数arg1:表示选项视图
		//第三个参数arg2:表示列表项的位置索引
		//第四个参数arg3:表示选项的行ID
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Reads the same string array that feeds the adapter, so position arg2 maps to the
			// label shown; for example, position 0 gives the first jczt entry.
			CurrentState=getResources().getStringArray(R.array.jczt)[arg2];
		}
		//未选中时候的动作
		public void onNothingSelected(AdapterView<?> arg0){}			
	});	
	
	//检测方法
	jcffAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);	
	//第三步：为适配器设置下拉列表下拉时的菜单样式
	jcffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	//第四步：将适配器添加到下拉列表上
	spJcff.setAdapter(jcffAdapter);		
	
	//为下拉列表设置各种点击的响应事件
	spJcff.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
		
		//第二个参数arg1:表示选项视图
		//第三个参数arg2:表示列表项的位置索引
		//第四个参数arg3:表示选项的行ID
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			DetectionMethod = jcffAdapter.getItem(arg2);
		}
		//未选中时候的动作
		public void onNothingSelected(AdapterView<?> arg0){}			
	});	
	
	//查找按钮添加事件
	btnSearch.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			// Search uses the filters held in the fields at this moment; the pile number is read
			// from the text box when the request is made.
			getData();
		}
	});	
	
	Log.i("FoundTaskListActivity", "FoundTaskListActivity->onCreate");

}
/**
 * Replaces the method spinner's entries with the parts of a comma-separated string. For example,
 * "A,B" gives the two entries A and B, and an empty string gives one empty entry. A null values
 * would throw at the split.
 */
private void setJcff(String values){
	jcffAdapter.clear();
	String[] valuess=values.split(",");
	jcffAdapter.addAll(valuess);
	jcffAdapter.notifyDataSetChanged();	
}

/**
 * Restores the request parameters before onResume runs its fetches. The task list itself is not
 * saved and is fetched again.
 */
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	address=savedInstanceState.getString("address");
	token=savedInstanceState.getString("token");
	FoundationProjectGuid=savedInstanceState.getString("FoundationProjectGuid");
	super.onRestoreInstanceState(savedInstanceState);
}

protected void onSaveInstanceState(Bundle outState) {
	outState.putString("address", address);
	outState.putString("token", token);
	outState.putString("FoundationProjectGuid", FoundationProjectGuid);
	super.onSaveInstanceState(outState);
}

/**
 * One ProgressDialog is reused for all three requests. It is shown only if it is not already
 * showing and the activity is not finishing, so overlapping requests share one dialog.
 */
private void getData(){
	 if (mDialog == null)
		 mDialog = new ProgressDialog(this);
	 mDialog.setTitle("获取数据");
	 mDialog.setMessage("正在请求服务器数据，请稍候...");
	 if (!isFinishing() && !mDialog.isShowing()) {
		 mDialog.show();
	 }

	// The query runs off the main thread with the current project, pile number, method and state,
	// and its reply reaches handler.
	new Thread(new GetDetectTasksThread(address,token, FoundationProjectGuid
			,et_PileNum.getText().toString(), DetectionMethod ,CurrentState,handler)).start();
	
}

/**
 * Asks the server to start the task with the given guid; the reply comes back to handler.
 */
private void startTask(String guid) {
    if (mDialog == null)
        mDialog = new ProgressDialog(this);
    mDialog.setTitle("获取数据");
    mDialog.setMessage("正在请求服务器数据，请稍候...");
    if (!isFinishing() && !mDialog.isShowing()) {
        mDialog.show();
    }

    new Thread(new StartTaskThread(address,token, guid,handler)).start();

}

/**
 * Fetches the detection method names that fill the method spinner through handler.
 */
private void getDetectMethods() {
	if (mDialog == null)
		mDialog = new ProgressDialog(this);
	mDialog.setTitle("获取数据");
	mDialog.setMessage("正在请求服务器数据，请稍候...");
	if (!isFinishing() && !mDialog.isShowing()) {
		mDialog.show();
	}

	new Thread(new GetDetectMethodsThread(address,token,handler)).start();
	
}

@Override
protected void onResume() {
	super.onResume();
	// Both requests start together on every resume, so returning from a task screen refreshes the
	// list.
	getData();
	getDetectMethods();
}
 /**
  * Binds a FoundTaskList to rows of foundation_task_item, showing each task's fields and only the
  * action buttons its flags enable.
  */
 public class FoundTaskListAdapter extends BaseAdapter {  
     private LayoutInflater mLayoutInflater; 
     private FoundTaskList DList;

     public FoundTaskListAdapter(FoundTaskList dTList) {
    	 mLayoutInflater = LayoutInflater.from(FoundTaskListActivity.this); 	 
         this.DList=dTList;
	}
     public int getCount() {  
         return DList.size();
     }  
   
     public Object getItem(int pos) {  
         return DList.get(pos);
     }  
   
     /**
      * Position doubles as the row id.
      */
     public long getItemId(int pos) {  
         return pos; 
     } 
     
     private boolean existsOtherSelected(String gid,String method,String stateName){
    	 boolean result=false;
    	 for (FoundTask data : DList.GetDats()) {
    		if(!data.getGuid().equals(gid)){
    			if(data.getSelected()){
    				if(!data.getDetectionMethod().equals(method)||!data.getStateName().equals(stateName)){
    					result=true;
    					break;
    				}
    			}
    		} 
		}
    	 return result;
     }
     
     private boolean existsOtherSelected(String gid){
    	 boolean result=false;
    	 for (FoundTask data : DList.GetDats()) {
    		if(!data.getGuid().equals(gid)){
    			if(data.getSelected()){
    				result=true;
					break;
    			}
    		} 
		}
    	 return result;
     }

     public View getView(final int position, View convertView, ViewGroup parent) {  
    	 ViewHolder holder;
     	// Rows are recycled. A new row looks up its views once and keeps them in a ViewHolder tag,
     	// and a reused row reads them back from that tag.
     	if (convertView == null) {  
         	convertView = mLayoutInflater.inflate(R.layout.foundation_task_item, null);
         	convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
     		holder = new ViewHolder();
     		holder.Guid = (TextView) convertView
     				.findViewById(R.id.tv_foundTaskGuid);
    		holder.PileNum = (TextView) convertView.findViewById(R.id.tv_foundTaskPileNum);
    		holder.DocumentNum = (TextView) convertView.findViewById(R.id.tv_foundTaskDocumentNum);
    		holder.DetectionContent = (TextView) convertView.findViewById(R.id.tv_foundTaskContent);
    		holder.DetectionMethod=(TextView) convertView.findViewById(R.id.tv_foundTaskMethod);
    		holder.State=(TextView) convertView.findViewById(R.id.tv_foundTaskState);
    		holder.check = (Button) convertView.findViewById(R.id.bt_foundTask);
    		holder.start = (Button) convertView.findViewById(R.id.bt_foundTask_start);
    		holder.stop = (Button) convertView.findViewById(R.id.bt_foundTask_stop);
    		holder.change = (Button) convertView.findViewById(R.id.bt_foundTask_change);
    		holder.lay= (LinearLayout) convertView.findViewById(R.id.ly_optBtns);

     		convertView.setTag(holder);
      			            
      		}
     	else {
     		holder = (ViewHolder) convertView.getTag();
     	} 
     	
     	FoundTask dTask=DList.get(position);
     		holder.Guid.setText(dTask.getGuid());
     		holder.PileNum.setText(UtilTool.getBrief("检测桩号："+dTask.getPileNum(),17));
    		holder.DocumentNum.setText("检测流水号："+dTask.getDocumentNum());
    		holder.DetectionContent.setText("检测内容："+dTask.getDetectionContent());
    		holder.DetectionMethod.setText("检测方法："+dTask.getDetectionMethod());
    		holder.State.setText("检测状态："+dTask.getStateName());

            // Every visibility is set again on each bind, because a recycled row keeps the
            // visibility of the task it showed last.
            holder.lay.setVisibility(View.VISIBLE);
    		// A flag of 1 shows a button and any other value hides it. The check button also takes
    		// its caption from the task's title.
    		if(dTask.getEnabled()==1){
    			holder.check.setVisibility(View.VISIBLE);
    			holder.check.setText(dTask.getTitle());
    		}
    		else holder.check.setVisibility(View.GONE);

            if(dTask.getStartEnabled()==1)
                holder.start.setVisibility(View.VISIBLE);
            else holder.start.setVisibility(View.GONE);
            if(dTask.getChangeEnabled()==1)
                holder.change.setVisibility(View.VISIBLE);
            else holder.change.setVisibility(View.GONE);
            if(dTask.getStopEnabled()==1)
                holder.stop.setVisibility(View.VISIBLE);
            else holder.stop.setVisibility(View.GONE);
            // With all four flags at 0, the whole button strip is hidden, so the row takes no
            // space for it.
            if(dTask.getEnabled()==0&&dTask.getStartEnabled()==0&&
                    dTask.getStopEnabled()==0&&dTask.getChangeEnabled()==0)
                holder.lay.setVisibility(View.GONE);
     	// The task rides on the button's tag, so each click handler reads the task of the row the
     	// view is bound to now, not the one it held when the row was first made.
     	holder.check.setTag(dTask);
     	holder.check.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View view) {
				FoundTask task=(FoundTask) view.getTag();
				// A camera flag of 1 opens the photo screen, and any other value opens the fill-in
				// screen. Both screens get the task under FoundTaskKey.
				if(task.getCamera()==1){
					Bundle bundle = new Bundle();   
					bundle.putSerializable("FoundTaskKey", task);
					Intent intent = new Intent();  
					intent.putExtras(bundle);
					intent.setClass(FoundTaskListActivity.this, FoundTaskTakePhotoActivity.class);
					startActivity(intent);
				}
				else{
					Bundle bundle = new Bundle();   
					bundle.putSerializable("FoundTaskKey", task);
					Intent intent = new Intent();  
					intent.putExtras(bundle);
					intent.setClass(FoundTaskListActivity.this, FoundTaskFillActivity.class);
					startActivity(intent);
				}
				
			}
     		
     	});

         holder.start.setTag(dTask);
         holder.start.setOnClickListener(new View.OnClickListener(){

             @Override
             public void onClick(View view) {

                 FoundTask task=(FoundTask) view.getTag();
                 // Starting needs only the guid, and it is sent straight to the server with the
                 // progress dialog shown.
                 startTask(task.getGuid());

             }

         });
        holder.stop.setTag(dTask);
        holder.stop.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FoundTask task=(FoundTask) view.getTag();
				Bundle bundle = new Bundle();
				// FOUNDTASKKEY holds the same key string that the other screens use for the task.
				bundle.putSerializable(FoundTaskStopActivity.FOUNDTASKKEY, task);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(FoundTaskListActivity.this, FoundTaskStopActivity.class);
				startActivity(intent);
            }

        });

		holder.change.setTag(dTask);
		holder.change.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {

				FoundTask task=(FoundTask) view.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("FoundTaskKey", task);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(FoundTaskListActivity.this, FoundEquipActivity.class);
				startActivity(intent);
			}

		});

		
     	return convertView; 
     } 

 } 
  /**
   * Caches a row's views so that getView does not search the layout on every bind.
   */
  class ViewHolder{
	 TextView Guid;
	 TextView PileNum;//检测桩号
	 TextView DocumentNum;//流水号
	 TextView DetectionContent;//检测内容
	 TextView DetectionMethod;//检测方法
	 TextView State;//检测状态
	 Button check;
	 Button start;
	 Button stop;
	 Button change;
	 LinearLayout lay;
 }
}
