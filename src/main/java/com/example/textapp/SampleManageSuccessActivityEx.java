/*
 * Shows the details of one scanned sample and lets the user either go straight back to scanning or
 * confirm collection after a location check against the laboratories. On each resume, getData
 * starts two background threads that answer through handler. Message 1 fills the code list and the
 * info rows. Message 3 stores the laboratory list and starts locationRunnable, which re-measures
 * the distance to the nearest laboratory every DELAYEDTIME ms until onPause stops it. Confirming
 * collection runs getGpsData, a confirmation dialog and then ScanSampleInfoThread. Message 0 shows
 * the server result and, when asked, returns to the NFC or QR scanner.
 */
package com.example.textapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CalDistanceResult;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.entitybase.DataItem;
import com.example.entitybase.DataItemList;
import com.example.gps.AddressInfo;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.map.LaboratoryList;
import com.example.map.MapHelper;
import com.example.myThread.GetLaboratoryAdressThread;
import com.example.myThread.GetSampleFullInfoThread;
import com.example.myThread.ScanSampleInfoThread;
import com.example.mytools.UtilTool;
import com.example.qr_codescan.SampleMgeActivityCapture;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class SampleManageSuccessActivityEx extends Activity {
	/**
	 * Period of the location refresh, and also the delay before its first run once the laboratory
	 * list arrives.
	 */
	public static int DELAYEDTIME = 5000;// 毫秒
	/**
	 * Threshold in metres: a nearest laboratory closer than this turns the title blue and saves
	 * the current fix as the backup fix; at or beyond it, getGpsData considers that backup.
	 */
	public static int DISTANCE=1500;//米
	/**
	 * Age limit in minutes under which a backup fix may replace the current position in
	 * getGpsData.
	 */
	public static int INTERVAL=30;//分钟
	private String superviseCode;
	private int SourceId;
	private int Flag;
	/**
	 * This key and the two below name the intent extras that onCreate reads.
	 */
	public static String SOURCE = "SOURCE"; //数据来源
	public static String FLAG_CODETYPE = "Flag_CodeType";
	public static String SUPERVISECODE= "superviseCode";
	private String address="";
	private String token;
	private Bundle parameters;  	
	private TextView tv_title;
	private ImageButton back;
	private Button bt_refresh;
	private Button bt_continueSample;
	private ProgressDialog mDialog;
	private ListView listView;
	private LinearLayout sampleRoot;
	/**
	 * Stays null until handler receives message 3; while it is null, getLocation shows the address
	 * alone, in blue, with no distance.
	 */
	private LaboratoryList labList;
	private TextView tv_sampleTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sample_manage_success);
		// The extras must be present; for absent int keys, Bundle.getInt yields 0, which makes
		// isContinueSample false.
		parameters = this.getIntent().getExtras();//取得所有参数
		superviseCode = parameters.getString(SUPERVISECODE);
		SourceId=parameters.getInt(SOURCE);		
		Flag=parameters.getInt(FLAG_CODETYPE);
		AppData app = (AppData)getApplication();
		address = app.getAddress();
		// The logged-in user's code is passed as the token to every server thread started here.
		token = app.getLoginUser().getCode();
		bt_continueSample=(Button) findViewById(R.id.bt_continueSample);
		bt_continueSample.setOnClickListener(new MyListener());
		// The label depends on the mode, and MyListener later formats the same label into the
		// confirmation text.
		if(isContinueSample()) {
			bt_continueSample.setText(R.string.continueSample);
		} else {
			bt_continueSample.setText(R.string.btnCompletedSample);
		}
		
		this.listView = (ListView)findViewById(R.id.lv_samplelist);
		this.sampleRoot=(LinearLayout) findViewById(R.id.sampleInfo);
		tv_title=(TextView) findViewById(R.id.tabtitle);
		tv_title.setText(R.string.sampleMge);
		back=(ImageButton) findViewById(R.id.img_tabback);
		back.setOnClickListener(new MyListener());
		 bt_refresh=(Button)findViewById(R.id.bt_refresh);
		 this.tv_sampleTitle=(TextView)findViewById(R.id.sampleTitle);
		 bt_refresh.setOnClickListener(new View.OnClickListener()
		   	  {
		   	    @Override
		   	    public void onClick(View v){
		   	    	refreshLocation();
		   	    }
		   	  });
		 // Runs before any laboratory list has arrived, so the first display normally has no
		 // distance.
		 refreshLocation();
		 Log.i("SampleManageSuccessActivityEx", "SampleManageSuccessActivityEx->onCreate");
	}
	
	/**
	 * True only for SourceId 1 with Flag 1; in that mode the button reopens the QR scanner without
	 * submitting anything. Example: SourceId 2 (NFC) is always false.
	 */
	private boolean isContinueSample() {
		return SourceId == 1 && Flag == 1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the sample data and laboratory list are fetched again each time
		// the screen returns.
		getData();
	}
	
	@Override
	protected void onPause() {
		// The periodic refresh stops while the screen is hidden; getData in onResume starts it
		// again once the laboratory list arrives.
		looperHandler.removeCallbacks(locationRunnable);
		super.onPause();
	}
	
	private void refreshLocation() {
		// When permission is missing, this call only requests it with code 321, and the title is
		// not updated on that call.
		if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
	    {
	    	requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 321);
	    }
		else{
			getLocation();
		}
	}
	
	 /**
	  * Starts red and switches to blue when the nearest laboratory is within DISTANCE. Example:
	  * 1499.2 m is below 1500, so the text is blue, the fix is saved as backup, and the distance
	  * is shown rounded up as 1500 m.
	  */
	 private void getLocation() 
	 {
		 String str = "";
		 GpsData data = Locator.instance(getApplicationContext()).getData();
		 if(labList!=null) {
			 tv_sampleTitle.setTextColor(getResources().getColor(R.color.red));
			 CalDistanceResult minDistanceResult = UtilTool.GetMinDistance(this.map, data.getLongitude(), data.getLatitude(), labList);
			 if(minDistanceResult.getDistance()<DISTANCE) {
				 tv_sampleTitle.setTextColor(getResources().getColor(R.color.blue));
				 Locator.instance(getApplicationContext()).setBakGpsData(data);
			 }
			 str = "收样位置：" + data.getAddress() + "，偏离距离：" + String.valueOf((int)Math.ceil(minDistanceResult.getDistance())) + "米";
		 } else {
			 tv_sampleTitle.setTextColor(getResources().getColor(R.color.blue));
			 str = "收样位置：" + data.getAddress();
		 }
		 tv_sampleTitle.setText(str);
	 }
	 
	 /**
	  * Created on the main thread, so the thread results it receives can touch views directly.
	  */
	 Handler handler = new Handler()
	 {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	switch(msg.what){
		                case 0:
		                	// mDialog is always created in getData before any thread starts, so it
		                	// exists here.
		                	mDialog.cancel();
		                	Bundle bundle = msg.getData();
		                	Toast.makeText(getApplicationContext(), bundle.getString("result") , Toast.LENGTH_LONG).show();	    
		                	
		                	// Without goBack the user stays on this screen after reading the
		                	// toast.
		                	if (bundle.getBoolean("goBack", false))
		                	{
		                		finish(); 
		                		// SourceId 2 returns to the NFC screen; any other value returns to
		                		// the QR scanner.
		                		if(SourceId==2){//NFC
		                			Intent intent = new Intent();
			    		        	intent.setClass(SampleManageSuccessActivityEx.this, SampleManageNFCActivity.class);
			    		        	startActivity(intent);
		                		}
		                		else {// 二维码
			                		Intent intent = new Intent();
		    		        	    intent.setClass(SampleManageSuccessActivityEx.this, SampleMgeActivityCapture.class);
		    		        	    startActivity(intent);
		                		}
		                	}
		                break;
		                case 1:
		                	mDialog.cancel();
		                	Bundle bundle1 = msg.getData();
		                	Serializable serializable = bundle1.getSerializable("result");
		                	CollectionSample SampleInfo = (CollectionSample)serializable;                	
		                	// Only the supervise codes go into the list; the element list becomes
		                	// text rows in sampleRoot.
		                	listView.setAdapter(new ListViewAdapter(SampleInfo.getSuperviseCodes()));
		                	ConstructionView(SampleInfo.getElementList());
		                	
		                	break;
		                case 2:
		                	Bundle bundle2 = msg.getData();
		                	Toast.makeText(getApplicationContext(), bundle2.getString("result") , Toast.LENGTH_LONG).show();
		                	break;
		                case 3:
		                	Bundle bundle3 = msg.getData();		                	
		                	labList=(LaboratoryList)bundle3.getSerializable("result");
		                	// A null list leaves the title as it was and starts no periodic
		                	// refresh.
		                	if(labList!=null) {
		                		tv_sampleTitle.setTextColor(getResources().getColor(R.color.red));
		                		String str="";
		                		GpsData data = Locator.instance(getApplicationContext()).getData();
		                		CalDistanceResult minDistanceResult = UtilTool.GetMinDistance(map, data.getLongitude(), data.getLatitude(), labList);
		                		if(minDistanceResult.getDistance()<DISTANCE) {
		                			tv_sampleTitle.setTextColor(getResources().getColor(R.color.blue));
		            				Locator.instance(getApplicationContext()).setBakGpsData(data);
		            			}
		                		str="收样位置："+data.getAddress()+"，偏离距离："+String.valueOf((int)Math.ceil(minDistanceResult.getDistance()))+"米";
		                		tv_sampleTitle.setText(str);
		                		// Removing the runnable first stops repeated message 3 deliveries,
		                		// for example one per resume, from stacking two refresh loops.
		                		looperHandler.removeCallbacks(locationRunnable);
		                		if(!isFinishing()) looperHandler.postDelayed(locationRunnable, DELAYEDTIME);
		                	}
		                	break;
	            }
	        }
	 };
	 
	 /**
	  * Main-thread handler used only to schedule locationRunnable.
	  */
	 Handler looperHandler = new Handler();

	 // Periodically refreshes the sampling position and its distance to the nearest laboratory
	 Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable reschedules itself only while labList is non-null, and the removal in
			// onPause ends the loop.
			if (labList != null) {
				tv_sampleTitle.setTextColor(getResources().getColor(R.color.red));
				String str = "";
				GpsData data = Locator.instance(getApplicationContext()).getData();
				CalDistanceResult minDistanceResult = UtilTool.GetMinDistance(map, data.getLongitude(),
						data.getLatitude(), labList);
				if (minDistanceResult.getDistance() < DISTANCE) {
					tv_sampleTitle.setTextColor(getResources().getColor(R.color.blue));
					Locator.instance(getApplicationContext()).setBakGpsData(data);
				}
				str = "收样位置：" + data.getAddress() + "，偏离距离：" + String.valueOf((int) Math.ceil(minDistanceResult.getDistance())) + "米";
				tv_sampleTitle.setText(str);
				looperHandler.postDelayed(this, DELAYEDTIME);
			}
		}
	 };

	 /**
	  * Passed to every nearest-laboratory distance calculation in this screen.
	  */
	 MapHelper map=new MapHelper();
	
	/**
	 * Reuses the ProgressDialog created by getData. The caller must already have validated gpsData
	 * through getGpsData, and the results come back through handler.
	 */
	private void scanSampleInfo(AddressInfo gpsData)
	{
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!SampleManageSuccessActivityEx.this.isFinishing() && !mDialog.isShowing()){ 
			mDialog.show(); 
		}
		new Thread(new ScanSampleInfoThread(address, token, superviseCode, gpsData.getLatitude(), gpsData.getLongitude(), 
				gpsData.getAddress(), gpsData.getProvider(), handler)).start();
	}
	
	/**
	 * Returns null, with a toast, when there is no fix or when either coordinate is within 1
	 * degree of zero, for example 0.0 before any fix. If hasGPSData throws ParseException, the
	 * current data is still used.
	 */
	private AddressInfo getGpsData() {
		GpsData gpsData=Locator.instance(getApplicationContext()).getData();
		try {
			if (!gpsData.hasGPSData()) {
				Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
				return null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		double latitude=gpsData.getLatitude();
		double longitude=gpsData.getLongitude();
		String addr=gpsData.getAddress();
		int provider = gpsData.getProvider();
		if((Math.abs(latitude)<1)||(Math.abs(longitude)<1)){
			Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
			return null;
		}
		CalDistanceResult minDistanceResult = UtilTool.GetMinDistance(map, longitude, latitude, labList);
		// When the current fix is too far away, a backup fix younger than INTERVAL replaces the
		// position. The distance is not replaced: for example, a current fix at 2300 m with a
		// 12-minute-old backup submits the backup's position together with 2300 m.
		if(minDistanceResult.getDistance()>=DISTANCE){
			if (gpsData.getBakGpsData()!= null) {
				GpsData data=gpsData.getBakGpsData();
				int minute=UtilTool.getMinute(data.getBakDate(), new Date());
				if(minute<INTERVAL){
					latitude=data.getLatitude();
					longitude=data.getLongitude();
					addr=data.getAddress();
					provider=data.getProvider();
				}
			}
		}
		AddressInfo addressInfo=new AddressInfo();
		addressInfo.setLatitude(latitude);
		addressInfo.setLongitude(longitude);
		addressInfo.setAddress(addr);
		addressInfo.setProvider(provider);
		addressInfo.setDistance(minDistanceResult.getDistance());
		return addressInfo;
	}
	    
	/**
	 * Lists only the code of each DataItem; the position doubles as the item id.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private DataItemList Datas;
		
		public ListViewAdapter(DataItemList data){
			this.mLayoutInflater = LayoutInflater.from(SampleManageSuccessActivityEx.this);  //获得一个LayoutInflater来装载布局
			this.Datas=data;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	            // New rows are inflated only when there is no recycled view; reused rows get their
	            // ViewHolder back from the tag.
	            if (convertView == null) {
	            	convertView = mLayoutInflater.inflate(R.layout.listview_item_2_textcolumn, null);
	            	convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
	                holder = new ViewHolder();
	                holder.code = (TextView)convertView.findViewById(R.id.tv_code);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder)convertView.getTag();
	            }
	            DataItem Data=Datas.get(position);
	            holder.code.setText(Data.getCode());
	            return convertView;
		}
		
	}
	
	/**
	 * Holds the row's text view so getView avoids calling findViewById again for recycled rows.
	 */
	class ViewHolder {
		TextView code;
		TextView sfsy;
	}
	 /**
	  * Shared by the back button and the continue button, which are told apart by view id.
	  */
	 private class MyListener implements android.view.View.OnClickListener
	 {
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.img_tabback) finish();
				else if(v.getId()==R.id.bt_continueSample) {
					if(isContinueSample()) {
							finish();
							Intent intent = new Intent();
		    		        intent.setClass(SampleManageSuccessActivityEx.this, SampleMgeActivityCapture.class);
		    		        startActivity(intent);
					} else {
							AddressInfo gpsData=getGpsData();
							if(gpsData!=null) {
								// The %s is filled in with the button's current label, so the
								// question reads as either continuing or completing sampling.
								String str="收样位置："+gpsData.getAddress()+"，偏离距离："+String.valueOf((int)Math.ceil(gpsData.getDistance()))+"米,确定要%s吗？";
							    View textEntryView = getLayoutInflater().inflate(R.layout.activity_dialogview, null);		    
							    TextView MessageText = (TextView)textEntryView.findViewById(R.id.MessageText);
							    MessageText.setText(String.format(str, bt_continueSample.getText()));
								 AlertDialog.Builder builder = new AlertDialog.Builder(SampleManageSuccessActivityEx.this); 
								 builder.setTitle("提示").setView(textEntryView);
								 builder.setInverseBackgroundForced(false);							  
								 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
								 { 
								     @Override 
								     public void onClick(DialogInterface dialog, int which) 
								     {
								        // The submission happens only after confirmation;
								        // cancelling just closes the dialog and sends nothing.
								        scanSampleInfo(gpsData);
								     } 
								 });
								 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
								 { 
								    @Override 
								    public void onClick(DialogInterface dialog, int which) 
								    {
								         dialog.dismiss();
								    } 
								 });
								 
								 AlertDialog ad = builder.create();
								 ad.show();
							 }
					}
				}
			}
		}
	 
		/**
		 * An empty list returns early and keeps any rows already shown; otherwise the rows are
		 * rebuilt, one TextView per element, all sharing one LayoutParams.
		 */
		public void ConstructionView(ElementInfoList listData){
			 if(listData.size()==0)return;
		 	sampleRoot.removeAllViews();
		 	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 	params.topMargin=10;
			params.leftMargin=10;
			for(int i=0;i<listData.size();i++){

			      ElementInfo element=listData.get(i);
			      TextView textView=new TextView(this);
				  textView.setText(element.getTitle()+"："+element.getValue());
				  textView.setTextSize(16);
				  // Only an element titled "样品状态" whose value is not "正常" is highlighted in red;
				  // every other row is grey.
				  if(element.getTitle().equals("样品状态")&&!element.getValue().equals("正常")) textView.setTextColor(getResources().getColor(R.color.red));
				  else textView.setTextColor(getResources().getColor(R.color.grey));
				  textView.setLayoutParams(params);
				  sampleRoot.addView(textView);
			}
		}
		/**
		 * Creates the dialog once and reuses it. Both threads run in parallel, but only message 1
		 * closes the dialog, because message 3 does not touch it.
		 */
		private void getData()
	    {
			   if(mDialog==null)mDialog = new ProgressDialog(this);
			   mDialog.setTitle("获取数据");
			   mDialog.setMessage("正在请求服务器数据，请稍候...");
			   if (!SampleManageSuccessActivityEx.this.isFinishing() && !mDialog.isShowing()){ 
				    mDialog.show(); 
			   }
			   new Thread(new GetSampleFullInfoThread(address, token,superviseCode, handler)).start();
			   new Thread(new GetLaboratoryAdressThread(address, token, handler)).start();
	    }			 
}
