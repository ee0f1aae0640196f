/*
 * Lets the user manage the detection types of one task: it lists, adds, edits and deletes them,
 * marks the task complete, and opens the component screens. Each server action shows a progress
 * dialog and starts a worker thread that is given the shared handler and a request code. The
 * handler cancels the dialog and dispatches on that code (1 list, 2 add, 3 update, 4 delete, 5
 * component lookup, 6 complete), and code 0 only shows the returned text as a toast. Clicks on a
 * row arrive through onStart from each FJDetectTypeView, and Datas is kept in step with the views
 * in lv_list.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectionType;
import com.example.classes.FJDetectionTypeList;
import com.example.customControls.FJDetectTypeView;
import com.example.myThread.AddDetectionTypeThread;
import com.example.myThread.DeleteDetectionTypeThread;
import com.example.myThread.FJCompletedDetectTaskThread;
import com.example.myThread.GetFJDetectTypeListThread;
import com.example.myThread.GetMinValidComponentGuidThread;
import com.example.myThread.UpdateDetectionTypeThread;
import com.example.mytools.StringUtils;

public class FlightTypeActivity extends Activity implements FJDetectTypeView.OnStartListener {

	/**
	 * The caller must put the task guid under this key, because onCreate reads it straight from
	 * the intent extras.
	 */
	public static String TASKGUID = "taskGuid";

	private Button btn_add;
	private Button btn_complete;
	private LinearLayout lv_list;
	private TextView tv_title;
	private ImageButton back;

	private String taskGuid;
	/**
	 * Detection types currently shown, in the same order as the rows in lv_list; a list load
	 * replaces it, and add and delete replies change it in place.
	 */
	private FJDetectionTypeList Datas;
	private String address = "";
	/**
	 * Holds only the most recently created progress dialog: every request method replaces it, and
	 * the handler cancels whichever dialog it points to when a reply arrives.
	 */
	private ProgressDialog mDialog;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_flighttype);

		Bundle b = getIntent().getExtras();
		this.taskGuid = b.getString(TASKGUID);

		lv_list = (LinearLayout) findViewById(R.id.lv_list);
		tv_title = (TextView) findViewById(R.id.tabtitle);
		tv_title.setText("检测类型设置");
		back = (ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FlightTypeActivity.this.finish();
			}
		});
		this.btn_add = (Button) findViewById(R.id.btn_add);
		this.btn_complete = (Button) findViewById(R.id.btn_complete);

		// Server address and token come from the application object, so a logged-in user must
		// already exist when this screen opens.
		AppData m = (AppData) getApplication();
		this.address = m.getAddress();
		this.token = m.getLoginUser().getCode();

		this.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData();
			}
		});

		this.btn_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				completedData();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the user comes back
		// from the component screens.
		getData();
	}

	/**
	 * 加载检测类型
	 */
	private void getData() {
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在请求服务器数据，请稍候...");

		// The isFinishing check keeps show() from running on an activity that is already closing.
		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}

		// Code 1 makes the handler store the returned list in Datas and rebuild every row.
		new Thread(new GetFJDetectTypeListThread(this.address, this.token,
				this.taskGuid, handler, 1, 0)).start();
	}
	
	private void addData(){
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在上传数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
		
		// Code 2 returns the new type's guid, which the handler appends locally instead of
		// reloading the whole list.
		new Thread(new AddDetectionTypeThread(this.address, this.token,
				this.taskGuid, handler, 2, 0)).start();
	}
	
	private void completedData(){
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在上传数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
		
		// Code 6 makes the handler show a toast and close this screen.
		new Thread(new FJCompletedDetectTaskThread(this.address, this.token,
				this.taskGuid, handler, 6, 0)).start();
	}
	
	private void editData(FJDetectionType fData){
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在上传数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
		
		// Sends the type's batch flag and XML text; the code-3 reply carries the batch flag back
		// so the handler can choose which component screen to open after saving.
		new Thread(new UpdateDetectionTypeThread(this.address, this.token,
				fData.getGuid(),fData.isIsBatch(),fData.GetXMLText(), handler, 3, 0)).start();
	}
	
	private void deleteData(String typeGuid){
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在上传数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
		
		// The code-4 reply carries the deleted guid under "guid", and DeleteByGuid uses it to drop
		// both the list entry and its row.
		new Thread(new DeleteDetectionTypeThread(this.address, this.token,
				typeGuid, handler, 4, 0)).start();
	}
	
	private void getComponet(String typeGuid){
		this.mDialog = new ProgressDialog(this);
		this.mDialog.setTitle("获取数据");
		this.mDialog.setMessage("正在请求服务器数据，请稍候...");

		if (!this.isFinishing() && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
		// Used for types that are not batches: the code-5 reply holds one component guid, which
		// the handler opens in FlightComponentActivity.
		new Thread(new GetMinValidComponentGuidThread(this.address, this.token,typeGuid, handler, 5, 0)).start();
	}
	
	/**
	 * 显示整组构件列表
	 */
	private void goComponentList(String typeGuid) {
		Bundle b = new Bundle();
		b.putString(FlightComponentListActivity.TASKTYPEGUID, typeGuid);
		// ISSHOW is false here, while FlightTypeShowActivity passes true to the same screen.
		b.putBoolean(FlightComponentListActivity.ISSHOW, false);
		
		Intent intent = new Intent();
		intent.putExtras(b);

		intent.setClass(this, FlightComponentListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 显示单独的构件
	 */
	private void goComponent(String componentGuid) {
		Bundle b = new Bundle();
		b.putString(FlightComponentActivity.COMPONENTGUID, componentGuid);

		Intent intent = new Intent();
		intent.putExtras(b);

		intent.setClass(this, FlightComponentActivity.class);
		startActivity(intent);
	}

	/**
	 * Created on the main thread without a looper argument, so worker replies run on the UI thread
	 * and can touch the views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the pending dialog first, whatever its code.
			mDialog.cancel();

			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				Toast.makeText(getApplicationContext(),
						b.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				b = msg.getData();
				Datas = (FJDetectionTypeList) b.getSerializable("result");
				CreateUI();
				break;
			case 2:
				String nTypeGuid=msg.getData().getString("result");
				AddDetectionType(nTypeGuid);
				break;
			// Example: saving a batch type opens its component list at once, while saving any
			// other type first asks the server for a component guid (code 5) and opens that
			// component when the reply arrives.
			case 3:
				Toast.makeText(FlightTypeActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				Bundle bd=msg.getData();
				boolean oTypeBatch=bd.getBoolean(UpdateDetectionTypeThread.ISBATCH);
				if(oTypeBatch){
					goComponentList(bd.getString(UpdateDetectionTypeThread.RESULT));
				}else{
					getComponet(bd.getString(UpdateDetectionTypeThread.RESULT));
				}
				
				break;
			case 4:
				Bundle rb = msg.getData();
				
				Toast.makeText(getApplicationContext(),
						"删除成功", Toast.LENGTH_SHORT).show();
				DeleteByGuid(rb.getString("guid"));
				break;
			case 5:
				Bundle cb = msg.getData();
				// The code-5 reply is read with the update thread's result key.
				goComponent(cb.getString(UpdateDetectionTypeThread.RESULT));
				break;
			case 6:
				Bundle cc = msg.getData();
				Toast.makeText(getApplicationContext(),
						"保存成功", Toast.LENGTH_SHORT).show();
				FlightTypeActivity.this.finish();
			}
		}
	};

	@Override
	public void onStart(FJDetectionType fData, boolean isClick, boolean isDelete,boolean isEdit) {
		if(isDelete){
			deleteData(fData.getGuid());
		}else{
			if(!isClick){
				return;
			}
			
			if(isEdit){
				editData(fData);
			}else{
				if(fData.isIsBatch()){
					goComponentList(fData.getGuid());
				}else{
					getComponet(fData.getGuid());
				}
			}
		}
	}

	private void CreateUI() {
		// Rows are cleared before the null check, so a null result leaves the list empty.
		lv_list.removeAllViews();
		if (this.Datas == null) {
			return;
		}
		for (FJDetectionType fData : this.Datas.GetDats()) {
			FJDetectTypeView fc = new FJDetectTypeView(this);
			fc.setData(fData,this);
			lv_list.addView(fc);
		}
	}
	
	/**
	 * Ignores a null or empty guid and any guid already in Datas, so a repeated add reply never
	 * creates a second row. A new entry starts with amount 1 and this task's guid and is appended
	 * to both Datas and lv_list.
	 */
	public void AddDetectionType(String nTypeGuid){
		if(StringUtils.isNullOrEmpty(nTypeGuid)){
			return;
		}
		
		if(this.Datas==null){
			this.Datas=new FJDetectionTypeList();
		}
		
		if(!this.Datas.exist(nTypeGuid)){
			FJDetectionType newType=new FJDetectionType();
			newType.setGuid(nTypeGuid);
			newType.setTaskGuid(this.taskGuid);
			newType.setAmount(1);
			this.Datas.GetDats().add(newType);
			
			FJDetectTypeView fc = new FJDetectTypeView(this);
			fc.setData(newType,this);
			lv_list.addView(fc);
		}
	}
	
	/**
	 * Removes only the first entry with the given guid. The outer break right after remove stops
	 * the for-each from advancing over the list it has just changed.
	 */
	public void DeleteByGuid(String deleteTypeGuid){
		if(this.Datas==null){
			return;
		}
		
		for(FJDetectionType d:this.Datas.GetDats()){
			if(d.getGuid().equals(deleteTypeGuid)){
				this.Datas.GetDats().remove(d);
				
				// Every child is cast to FJDetectTypeView, so lv_list must hold only those rows;
				// rows without data are skipped, and only the first matching row is removed.
				for(int i=0;i<lv_list.getChildCount();i++){
					FJDetectTypeView vv=(FJDetectTypeView)lv_list.getChildAt(i);
					if(vv.getData()==null){
						continue;
					}
					
					if(vv.getData().getGuid().equals(deleteTypeGuid)){
						lv_list.removeViewAt(i);
						break;
					}
				}
				
				break;
			}
		}
	}
}
