/*
 * Runs a form screen for editing one leak-prevention record (a LeakData) passed in through the
 * intent, with its field photos and its latest management step. Saving, submitting, deleting the
 * record or a photo, and loading the photo list each run on a background thread that reports back
 * through the shared handler, whose message code decides whether the screen closes, marks the
 * record saved, or rebinds the photo grid. Taking a photo records a target file path, and the
 * camera result is then stamped with GPS data and uploaded. The upload reports back through
 * onPostExecute, which reloads the photo list. One lazily created progress dialog is shared by
 * every request, and each handler message cancels it.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.LeakData;
import com.example.classes.LeakOperInfo;
import com.example.classes.LeakOperInfoList;
import com.example.classes.MyFunction;
import com.example.classes.PicInfo;
import com.example.classes.PicInfoList;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.LeakDeleteDataThread;
import com.example.myThread.LeakDeletePicThread;
import com.example.myThread.LeakGetLeakPicsThread;
import com.example.myThread.LeakSaveDataThread;
import com.example.myThread.UpLoadPictrueTask;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Implements IActivityAsyncTask so the photo upload task can borrow the shared progress dialog and
 * report completion back through onPostExecute.
 */
public class LeakDataFillActivity extends Activity implements Thread.UncaughtExceptionHandler,IActivityAsyncTask {

	
	/**
	 * Intent extra key for the incoming LeakData, reused as the key for that record in saved
	 * instance state.
	 */
	public static final String FOUNDTASKKEY = "LeakDataKey";

	
	private EditText edt_workDate;
	private EditText edt_buildingNo;
	private EditText edt_floor;
	private EditText edt_axis;
	private EditText edt_description;
	private ImageView btn_WorkDate;
	private TextView leak_fill_zfyq;
	private TextView leak_fill_tpyq;
	
	private MyImageAdapter imageAdapter;
	private GridView gv_pic;
	
	private LinearLayout taskFillOpers;
	private MyOperAdapter operAdapter;
	private ListView lv_leakoperlist;
	
	private ImageButton back;
	private Button btnSave;
	private Button btnSubmit;
	private Button btnDelete;
	private TextView title;
	private String token;   //登陆返回的token信息
	
	/**
	 * The record being edited; the handler, both adapters and the save path all read or replace
	 * parts of it.
	 */
	private LeakData Task;
	private AppData app;
	private DataBase db;
	/**
	 * Server address for the data threads, filled in onCreate from the config reader with the
	 * application object as fallback; pictrueAddress plays the same role for photo uploads.
	 */
	private String address = "";
	private String pictrueAddress = "";

	/**
	 * Created lazily by whichever request runs first, then reused; every handler message cancels
	 * it, so each background result ends the wait.
	 */
	private ProgressDialog mDialog ;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Cancelled before the message code is read, so even an unknown code closes the
			// dialog.
			mDialog.cancel();
			int type = msg.what;
			switch(type ){
			case 0:
			{
				Bundle data = msg.getData();
				String result = data.getString("result");
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				
				// goBack closes the screen; otherwise the "refresh" flag marks the record saved
				// and recomputes whether delete is offered. Code 1 below marks it saved whenever
				// goBack is absent.
				if(data.getBoolean("goBack", false))
				{
					finish();
				}
				else if(data.getBoolean("refresh", false))
				{
					//设置是数据保存标志
					Task.setIsSave(true);
					setDeleteButtonVisable();
				}
			}
			break;

			case 1:
			{
				Bundle data = msg.getData();
				String result = data.getString("result");
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				
				if(data.getBoolean("goBack", false))
				{
					finish();
				}
				else
				{
					//设置是数据保存标志
					Task.setIsSave(true);
					setDeleteButtonVisable();
				}
			}
			break;
				
			case 2:
			{
				Bundle data = msg.getData();
				// Code 2 carries the photo list. An empty PicInfo is appended so the grid's last
				// cell becomes the camera button, and the adapter is pointed at the new list.
				PicInfoList list = (PicInfoList)data.getSerializable("LeakData");
				Task.setPics(list);
				Task.getPics().GetDats().add(CreateTakingPictures());
				imageAdapter.addDatas(Task.getPics());
			}
			break;
			}
		}
		
	};
	/**
	 * 设置删除按钮是否显示
	 */
	private void setDeleteButtonVisable(){
		//如果有管理流程的，不允许删除
		if(Task.getOpers().size()>0)
		{
			btnDelete.setVisibility(View.GONE);
		}
		else if(!Task.getIsAdd())
		{
			btnDelete.setVisibility(View.VISIBLE);
		}
		else if(Task.isIsSave())
		{
			btnDelete.setVisibility(View.VISIBLE);
		}
		else
		{
			btnDelete.setVisibility(View.GONE);
		}
	}
	/**
	 * Request code handed to the camera launch; onActivityResult does not compare it.
	 */
	private int REQCODE = 11;
	/**
	 * Path of the photo being taken, set just before the camera starts and read in
	 * onActivityResult. It is kept in instance state so it survives the activity being recreated
	 * while the camera is open.
	 */
	private String fullFileName ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_leaktask_fill);
		
		// Replaces the process-wide handler; crashes on any thread are logged and then passed on to
		// the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Log.i("LeakDataFillActivity", "LeakDataFillActivity->onCreate");

		
		//取得app
		app = (AppData) this.getApplication();
		
		token = UserReader.Instance(getApplicationContext()).getUser().getToken();
		// Falls back to the login user's code when the stored token is null or empty; address and
		// pictrueAddress below use the same fallback pattern.
		if(token==null || "".equals(token))
		{
			token = app.getLoginUser().getCode();
		}
		
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
		if(address==null || "".equals(address))
		{
			address = app.getAddress();
		}
		pictrueAddress = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getPicAddress();
		if(pictrueAddress==null || "".equals(pictrueAddress))
		{
			pictrueAddress = app.getPictrueAddress();
		}

		db=DataBase.getInstance(getApplicationContext());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Requires the launching intent to carry extras with this key; a missing bundle fails
		// here.
		Task = (LeakData)bundle.getSerializable(FOUNDTASKKEY);

		//返回
		back = (ImageButton) findViewById(R.id.btn_leakfillback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//工程名称
		title = (TextView) findViewById(R.id.leakfilltitle);
		title.setText(Task.getProjectName());
		
		//保存按钮
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once the camera placeholder is appended, the list holds one more entry than
				// there are photos. Example: [placeholder] has size 1 and is refused; [photo,
				// placeholder] passes.
				if(Task.getPics().size()<=1)
				{
					Toast.makeText(getApplicationContext(), "没有现场照片", Toast.LENGTH_LONG).show();
					return;
				}
				// false saves without submitting; the submit button below passes true.
				saveData(false);
			}
		});
		
		//提交按钮
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Task.getPics().size()<=1)
				{
					Toast.makeText(getApplicationContext(), "没有现场照片", Toast.LENGTH_LONG).show();
					return;
				}
				saveData(true);
			}
		});
		
		//删除按钮
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteData();
			}
		});
		
		//加载数据
		getData(Task);
	}
	
	/**
	 * 查询数据
	 * @param data
	 */
	private void getData(LeakData data) {

		//检测日期
		edt_workDate = (EditText)findViewById(R.id.edt_workDate);
		// Focus is removed so the date can only be set through the picker dialog opened by
		// btn_WorkDate.
		edt_workDate.setInputType(InputType.TYPE_NULL);
		edt_workDate.setInputType(InputType.TYPE_CLASS_TEXT);
		edt_workDate.setFocusable(false);//禁止输入
		
		//楼号
		edt_buildingNo = (EditText)findViewById(R.id.edt_buildingNo);
		//日期选择
		btn_WorkDate = (ImageView)findViewById(R.id.btn_WorkDate);
		btn_WorkDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LeakDataFillActivity.this);
	    		LayoutInflater inflater = getLayoutInflater();  
	    		//获取datetime布局  
	    		LinearLayout linearlayout = (LinearLayout)inflater.inflate(R.layout.datetime,null);  
	    		final DatePicker datePicker = (DatePicker) linearlayout.findViewById(R.id.date_picker);  
	    		datePicker.setCalendarViewShown(false);  
	    		builder.setView(linearlayout);
	    		builder.setTitle( "选择日期") ;
	    		//确定关闭窗体
	    		builder.setPositiveButton("确 定",new DialogInterface.OnClickListener(){ 

    				@Override
    				public void onClick(DialogInterface dialog,
    						int which) {
    					// DatePicker months are zero-based, hence the +1. No zero-padding is
    					// applied, so month index 2 and day 5 give "-3-5".
    					String _date = datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();  ;
    					String sysDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    					// If isDateOneBigger reports the picked date as the bigger one, today's
    					// date is written instead, so the field never holds a date ahead of the
    					// device clock.
    					if(StringUtils.isDateOneBigger(_date, sysDate))
    					{
    						edt_workDate.setText(sysDate);
    					}
    					else
    					{
    						edt_workDate.setText(_date);
    					}
    					dialog.cancel();
    				}    
	    		}); 
	    		//取消关闭窗体
	    		builder.setNegativeButton("取 消",new DialogInterface.OnClickListener(){ 

    				@Override
    				public void onClick(DialogInterface dialog,
    						int which) {
    					dialog.cancel();
    				}    
	    		});   
	    		builder.create().show();
			}
		});
		
		//楼层
		edt_floor = (EditText)findViewById(R.id.edt_floor);
		
		//轴
		edt_axis = (EditText)findViewById(R.id.edt_axis);
		
		//存在问题
		edt_description = (EditText)findViewById(R.id.edt_description);
		
		//防治要求
		leak_fill_zfyq = (TextView)findViewById(R.id.leak_fill_zfyq);

		//图片要求
		leak_fill_tpyq = (TextView)findViewById(R.id.leak_fill_tpyq);

		//现场图片
		gv_pic = (GridView)findViewById(R.id.pic);
		
		//管理流程
		lv_leakoperlist = (ListView)findViewById(R.id.lv_leakoperlist);
		//操作日志
		taskFillOpers = (LinearLayout) findViewById(R.id.taskFillOpers); 
		
		// Only existing records are prefilled; a new record starts with empty fields.
		if(!data.getIsAdd())
		{
			edt_workDate.setText(data.getWorkDate());
			edt_buildingNo.setText(data.getBuildingNo());
			edt_floor.setText(data.getFloor());
			edt_axis.setText(data.getAxis());
			edt_description.setText(data.getDescription());
		}
		
		// Literal backslash-n sequences in the stored text become real line breaks; a null or
		// empty value shows as blank.
		String metDesc = StringUtils.isNullOrEmpty(data.getMetDescription())?"":data.getMetDescription().replace("\\n", "\n");
		leak_fill_zfyq.setText(metDesc);
		String picDesc = StringUtils.isNullOrEmpty(data.getPicDescription())?"":data.getPicDescription().replace("\\n", "\n");
		leak_fill_tpyq.setText(picDesc);
		
		// The grid first shows the pictures carried in the intent, then getLeakPics replaces them
		// asynchronously through message code 2.
		imageAdapter = new MyImageAdapter(data.getPics());
		gv_pic.setAdapter(imageAdapter);
		getLeakPics();
		// The step list is trimmed by retainLast before the size test, so both visibility and the
		// adapter see the trimmed list.
		data.getOpers().retainLast();
		if(data.getOpers().size()==0)
		{
			taskFillOpers.setVisibility(View.GONE);
		}
		else
		{
			taskFillOpers.setVisibility(View.VISIBLE);
			operAdapter = new MyOperAdapter(data.getOpers());
			lv_leakoperlist.setAdapter(operAdapter); 
		}
        // Runs after the step list is trimmed, because a non-empty list hides delete.
        setDeleteButtonVisable();
	}

	
	//#region 生命周期
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 当Activity的实例被销毁，并且想当它重新创建的时候，调用次方法就可重新得到实例变量的值
		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		// Reads the record back as a Parcelable, matching how onSaveInstanceState stores it.
		Task = savedInstanceState.getParcelable(FOUNDTASKKEY);
		fullFileName = savedInstanceState.getString("fullFileName");
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address",address);
		outState.putString("token",token);
		outState.putParcelable(FOUNDTASKKEY, Task);
		outState.putString("fullFileName", fullFileName);
		// 将当前Activity的状态存储到Bundle 对象中
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//#endregion 生命周期
	
	/**
	 * 保存数据
	 * @param submit
	 * 		  是否提交
	 */
	private void saveData(boolean submit){
		if(mDialog == null)
		{
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing()){
			mDialog.show();
		}

		//赋值
		Task.setWorkDate(edt_workDate.getText().toString());
		Task.setBuildingNo(edt_buildingNo.getText().toString());
		Task.setFloor(edt_floor.getText().toString());
		Task.setAxis(edt_axis.getText().toString());
		Task.setDescription(edt_description.getText().toString());
		
		// The thread posts its outcome to handler, which cancels the dialog and shows the result
		// text.
		LeakSaveDataThread hrt = new LeakSaveDataThread(address, token, submit,Task.GetXMLText(), handler);
		new Thread(hrt).start();
	}

	/**
	 * 删除数据
	 */
	private void deleteData(){
		if(mDialog == null)
		{
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing()){
			mDialog.show();
		}
		
		// Deletes by the record's guid; the reply goes through the same handler.
		LeakDeleteDataThread hrt = new LeakDeleteDataThread(address, token, Task.getGuid(),handler);
		new Thread(hrt).start();
	}
	
	/**
	 * 删除图片
	 * @param picGUID
	 */
	private void deletePicData(String picGUID){
		if(mDialog == null)
		{
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing()){
			mDialog.show();
		}
		
		// Removes one picture of this record by its guid; the grid only changes when the photo
		// list is loaded again.
		LeakDeletePicThread hrt = new LeakDeletePicThread(address, token,Task.getGuid(),picGUID,handler);
		new Thread(hrt).start();
	}
	
	/**
	 * 取所有的照片信息
	 */
	private void getLeakPics(){
		if(mDialog == null)
		{
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing()){
			mDialog.show();
		}
		
		// Expected to answer with message code 2 carrying the photo list.
		LeakGetLeakPicsThread hrt = new LeakGetLeakPicsThread(address, token,Task.getGuid(),handler);
		new Thread(hrt).start();
	}
	
	/**
	 * An empty PicInfo serves as the trailing camera-button entry in the grid.
	 */
	private PicInfo CreateTakingPictures(){
		PicInfo pic = new PicInfo();
		return pic;
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here stops it outliving the window. The default handler is
		// restored only if it is still this activity, so a handler installed later is not
		// overwritten.
		if(mDialog != null) mDialog.dismiss();
		if(Thread.getDefaultUncaughtExceptionHandler() == this) Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		super.onDestroy();
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the crash, then passes it to the handler that was active before onCreate so its
		// normal behavior still runs.
		Log.i("uncaughtException->FoundTaskFillActivity", ex.toString());
		if(defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Shows the bitmap in a borderless dialog with a transparent background; tapping the image
	 * closes it.
	 */
	private void showLargeImage(Bitmap bimg){
		LayoutInflater inflater = LayoutInflater.from(this);
	    View imgEntryView = inflater.inflate(R.layout.dialog_photo, null); // 加载自定义的布局文件
	    final AlertDialog dialog = new AlertDialog.Builder(this).create();
	    ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
        img.setImageBitmap(bimg);
	    dialog.setView(imgEntryView); // 自定义dialog
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    dialog.show();
	    // 点击大图后关闭dialog，这里的dialog不需要按钮
	    img.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View paramView) {
	            dialog.cancel();
	        }
	    });
	}
	public String StartTakingPictures(String path,int reqCode) {
		// Photos go in a folder under external storage named after the given path, which callers
		// pass as the record guid. The folder is created when missing.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path);
		if (!file.exists() ||
				!file.isDirectory()) {
			file.mkdirs();
		}
		String pictureName = StringUtils.genUUID() + ".jpg";
		try {
			// The full path is stored before the camera starts so onActivityResult knows which
			// file to read; the name is returned even if the launch failed.
			fullFileName = file + File.separator + pictureName;
			UtilTool.StartTakingPictures(this, new File(fullFileName), reqCode);
		}
		catch (Exception e) {
			Toast.makeText(this, "启动相机失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return pictureName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
		// Cancelled or failed captures are ignored. A photo without GPS data is refused, but a
		// ParseException from the check is only printed and processing continues.
		if (resultCode == RESULT_OK) {
			GpsData gps = Locator.instance(this.getApplicationContext()).getData();
			try {
				if (!gps.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！", 1).show();
					return;
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			ImageInfo imageInfo = Create(gps);
			imageInfo.setImagePath(fullFileName);
			try {
				// The file's raw bytes are read and handed to setMd5; a read failure is printed
				// and the upload still proceeds.
				imageInfo.setMd5(MyFunction.getBytesFromFile(new File(fullFileName)));
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// REFRESH is the code onPostExecute below reacts to by reloading the photo list.
			new UpLoadPictrueTask(
					LeakDataFillActivity.this,
					REFRESH,
					app.getLoginUser(),
					imageInfo,
					null,
					token,
					pictrueAddress,
					null)
					.execute();
		}
	}
	public static final int REFRESH = 101;

	/**
	 * Builds the upload record with a fresh random guid, the current time, the login user's name,
	 * a send flag of 0, and a link to this record's guid. Position fields are filled only when GPS
	 * data is given.
	 */
	private ImageInfo Create(GpsData data) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setGuid(UUID.randomUUID().toString());
		imageInfo.setTakeTime(UtilTool.getNowDateTime());
		imageInfo.setTakePerson(app.getLoginUser().getUserName());
		imageInfo.setIsSend(0);
		imageInfo.setDataGuid(Task.getGuid());
		imageInfo.setMaterialType("渗漏防治");
		if (data != null) {
			imageInfo.setLatitude(data.getLatitude());
			imageInfo.setLongitude(data.getLongitude());
			imageInfo.setType(data.getProvider());
			imageInfo.setPosAddress(data.getAddress());
			imageInfo.setPosTime(data.getTime());
		}
		return imageInfo;
	}

	/**
	 * 管理流程的的数据适配器
	 */
	public class MyOperAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater; // 动态布局映射
		private LeakOperInfoList DList;
		
		/**
		 * Binds the record's management steps to lv_leakoperlist, reading the same list object the
		 * record holds.
		 */
		public MyOperAdapter(LeakOperInfoList dlist){
			this.mLayoutInflater = LayoutInflater.from(LeakDataFillActivity.this);
			DList = dlist;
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
			// Standard holder reuse: a fresh row inflates the layout and caches its five text
			// views in the tag; a recycled row takes them back from the tag.
			OperHolder holder = null;
			if (convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.leak_task_oper, null);
				holder = new OperHolder();

				holder.tv_PersonName = (TextView)convertView.findViewById(R.id.tv_PersonName);
				holder.tv_SubmitTime = (TextView)convertView.findViewById(R.id.tv_SubmitTime);
				holder.tv_StepName = (TextView)convertView.findViewById(R.id.tv_StepName);
				holder.tv_Conclusion = (TextView)convertView.findViewById(R.id.tv_Conclusion);
				holder.tv_Opinion = (TextView)convertView.findViewById(R.id.tv_Opinion);
				convertView.setTag(holder);
			} else{
				holder = (OperHolder) convertView.getTag();
			}
			LeakOperInfo map = DList.get(position);
			holder.tv_PersonName.setText(map.getPersonName());
			holder.tv_SubmitTime.setText(map.getSubmitTime());
			holder.tv_StepName.setText(map.getStepName());
			holder.tv_Conclusion.setText(map.getConclusion());
			holder.tv_Opinion.setText(map.getOpinion());
			
			return convertView;
		}
		
	}
	class OperHolder {
		
		public TextView tv_PersonName;
		public TextView tv_SubmitTime;
		public TextView tv_StepName;
		public TextView tv_Conclusion;
		public TextView tv_Opinion;
	}	
	
	/**
	 * 现场图片的数据适配器
	 */
	public class MyImageAdapter extends BaseAdapter {
		
		private LayoutInflater mLayoutInflater; // 动态布局映射
		private PicInfoList DList;
		
		/**
		 * Holds a reference to a PicInfoList whose last entry is treated as the camera button, not
		 * a photo.
		 */
		public MyImageAdapter(PicInfoList dlist) {
			this.mLayoutInflater = LayoutInflater.from(LeakDataFillActivity.this);
			DList = dlist;
		}

		public void addDatas(PicInfoList dlist) {
			// Replaces the list outright and notifies the grid, so every cell is rebuilt from the
			// new data.
			DList = dlist;
			this.notifyDataSetChanged();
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
				convertView = mLayoutInflater.inflate(R.layout.leak_image_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView)convertView.findViewById(R.id.img_pic);
				holder.btnDel = (Button)convertView.findViewById(R.id.bt_del);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// 最后一项为拍照按钮
			if (position == DList.size() - 1) {
				// Recycled cells may come from a photo cell, so the delete button must be hidden
				// explicitly for the camera cell.
				holder.btnDel.setVisibility(View.GONE);
				holder.img.setImageResource(R.drawable.pz);
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The record guid names the photo folder, keeping each record's photos
						// apart.
						StartTakingPictures(Task.getGuid(), REQCODE);
					}
				});
			}
			else {
				PicInfo map = DList.get(position);
				
				if(map.getBitmap() != null){
					holder.img.setImageBitmap(map.getBitmap());
				} else {
					// Shows a fallback icon when the entry has no decoded bitmap.
					holder.img.setImageResource(R.drawable.xzsb);
				}
				
				// The item is kept in the view's tag so the click reads the PicInfo currently
				// bound to this cell, not one from an earlier binding of a recycled view.
				holder.img.setTag(map);
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PicInfo pic = (PicInfo)v.getTag();
						// Downloads the picture in the background and shows it enlarged when done.
						new DownImageTask(Task.getGuid(),pic).execute();
					}
				});
			
				// Made visible again because a recycled view may have been the camera cell.
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.btnDel.setTag(map);
				holder.btnDel.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						PicInfo pic = (PicInfo)v.getTag();
						deletePicData(pic.getGuid());
					}
				});
			}
			
			return convertView;
		}
		
	}

	class ViewHolder {
		
		public ImageView img;
		public Button btnDel;
	}
	
	/**
	 * 下载图片并显示大图
	 */
	public class DownImageTask extends AsyncTask<String, Integer, Bitmap> {
		private String guid;
		private PicInfo data;	
		
		/**
		 * Captures the record guid and the picture to load; no execute arguments are used.
		 */
		public DownImageTask(String leakGuid,PicInfo data){
			this.guid = leakGuid;
			this.data = data ;
		}
	   
	    @Override
	    protected void onPreExecute() {
     	   // Reuses the shared dialog; unlike the thread-based requests, this one does not check
     	   // whether the activity is finishing.
     	   if(mDialog == null)
     		{
     			mDialog = new ProgressDialog(LeakDataFillActivity.this);
     		}
     		mDialog.setTitle("获取数据");
     		mDialog.setMessage("正在请求服务器数据，请稍候...");
     		if(!mDialog.isShowing()){
     			mDialog.show();
     		}
        }


		@Override
		protected Bitmap doInBackground(String... title) {
			
			return LeakGetLeakPicsThread.loadBitmap(guid,data,true);

		}
		
		@Override
		protected void onPostExecute(Bitmap map) {
			// Always cancels the dialog; a null bitmap is only logged and no message is shown.
			mDialog.cancel();
			
			if(map != null){
				showLargeImage(map);
			}else {
				Log.i("loadBitmap", "map is null");
			}
		}
	}
	@Override
	public ProgressDialog getProgressDialog() {
		// Lazily creates the same dialog the other requests use, so the upload task and this
		// screen share one progress indicator.
		if(mDialog == null) mDialog = new ProgressDialog(LeakDataFillActivity.this);
		return mDialog;
	}
	@Override
	public void onPostExecute(int requestCode, Object type) {
		// Only REFRESH is handled. It reloads the photo list, which comes back as message code 2
		// and rebinds the grid.
		switch (requestCode) {
			case REFRESH:
				getLeakPics();
				break;
		}
	}
}
