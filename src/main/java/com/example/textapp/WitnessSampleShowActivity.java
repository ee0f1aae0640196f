/*
 * Shows the details of one witness sample, looked up by the code passed in the launching intent.
 * onCreate reads the code and category from the extras, and the server address and login token
 * from the application object. Every onResume starts a background detail request whose thread
 * reports back through handler. Both buttons start a send request that carries the clicked
 * button's id. When the send finishes, handler's case 2 compares the returned int "result" with
 * those ids to choose the next screen to open.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.classes.WitnessSampleInfo;
import com.example.myThread.GetWitnessSampleDetailThread;
import com.example.myThread.JzSampleSendingThread;
import com.example.qr_codescan.WitnessSampleActivityCapture;

public class WitnessSampleShowActivity extends Activity {

	/**
	 * Callers must put both keys in the launching intent, because onCreate reads them from
	 * getExtras() with no null check.
	 */
	public static String SUPERVISECODE  ="superviseCode";
	public static String SUPERVISECATEGORY  ="category";
    /**
     * 定义界面元素
     */
	private LinearLayout sampleRoot;
    private TextView tv_title;
    private TextView sampleTitle;  
    private ImageButton back;    
    private ImageButton bt_ok;
    private ImageButton bt_scan;
    
    /**
     * The code stored here is the key for both the detail request and the send request, and the
     * category becomes the heading.
     */
    private WitnessSampleInfo Data = new WitnessSampleInfo();
    
    /**
     * Created lazily in getData and reused on later resumes; every handler case cancels it.
     */
    private ProgressDialog mDialog;
    private String address = "";
    private String token;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
		setContentView(R.layout.activity_witnesssample_show);
		
		Bundle bundle = this.getIntent().getExtras();
		Data.setCode(bundle.getString(WitnessSampleShowActivity.SUPERVISECODE));
		Data.setMatCate(bundle.getString(WitnessSampleShowActivity.SUPERVISECATEGORY));
		
		sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);
		
		tv_title = (TextView) findViewById(R.id.tabtitle);
        tv_title.setText(R.string.jzsy);
        
        sampleTitle = (TextView) findViewById(R.id.sampleTitle);
        sampleTitle.setText(Data.getMatCate());       
        
        //设置监听
        MyListener listener = new MyListener();
        back = (ImageButton) findViewById(R.id.img_tabback);       
        back.setOnClickListener(listener);
        
        bt_ok = (ImageButton) findViewById(R.id.bt_ok);       
        bt_ok.setOnClickListener(listener);
        
        bt_scan = (ImageButton) findViewById(R.id.bt_scan);       
        bt_scan.setOnClickListener(listener);
        
        Log.i("WitnessSampleShowActivity", "WitnessSampleShowActivity->onCreate");
        
        // onCreate always runs before onResume, so address and token are set before getData first
        // uses them.
        AppData app=(AppData)getApplication();
	    address = app.getAddress();
		token=app.getLoginUser().getCode();
	}
	
	//响应点击事件
	private class MyListener implements View.OnClickListener {
		  @Override
		  public void onClick(View v) {
			  if (v.getId()==R.id.img_tabback){	        	
		            WitnessSampleShowActivity.this.finish();
		        }
		        else if (v.getId()==R.id.bt_ok){
		        	// Only the OK path resets this static index shared through AppData; the scan
		        	// path leaves it as it was.
		        	AppData.TabIndex=0;
		        	//启动线程开始发送数据到服务器
		        	Thread senddata = new Thread(new JzSampleSendingThread(address,token,Data.getCode(),0,R.id.bt_ok,handler,2,0));
		        	senddata.start();
		        }
			  else if (v.getId()==R.id.bt_scan){
		        	// Apart from the button id, this uses the same arguments as the OK send;
		        	// handler case 2 uses that id to pick the next screen.
		        	Thread senddata = new Thread(new JzSampleSendingThread(address,token,Data.getCode(),0,R.id.bt_scan,handler,2,0));
		        	senddata.start();
		        } 
		  }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screens opened from case 2 return here through onResume, so the details are fetched
		// again and the rows rebuilt each time.
		getData();
	}
	
	//从服务器获取数据
	private void getData() {
		if (mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        //主窗口没有被销毁并且进度条没有显示时，显示进度条
        if ((!isFinishing()) && (!mDialog.isShowing())){ 
            // The isFinishing check avoids showing a dialog on a screen that is closing, and the
            // isShowing check avoids showing it twice.
            mDialog.show();
        }
        //启动线程获取见证取样详情
        Thread thread = new Thread(new GetWitnessSampleDetailThread(address, token, Data.getCode(),handler));            
		// The handler is created on the main thread, so its handleMessage runs there and can
		// safely touch views.
		thread.start();      
	}
	
	//处理线程返回的信息，构造相应的界面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker threads use the message code as follows: 0 for an error, 1 for the
			// fetched details and 2 for a completed send.
			switch (msg.what) {
			// 请求模块信息出错
			case 0:
				mDialog.cancel();
				Bundle data = msg.getData();
				//显示错误信息
				Toast.makeText(getApplicationContext(), data.getString("result"), Toast.LENGTH_LONG).show();
				// goBack defaults to false, so an error closes the screen only when the thread set
				// that flag.
				if (data.getBoolean("goBack", false)) {
					// 结束此Activity
					WitnessSampleShowActivity.this.finish();
				}
				break;
				
			// 取得模块信息
			case 1:
				mDialog.cancel();
				Bundle b = msg.getData();
				CollectionSample sample = (CollectionSample) b.getSerializable("result");//获取线程返回的数据
		        ConstructionView(sample.getElementList());
				break;
				
			// 向服务器发送数据后，返回信息
			case 2:
				mDialog.cancel();
				// This id is the button id given to the sending thread; any other value just
				// dismisses the dialog without opening a screen.
				int id = msg.getData().getInt("result");
				if (id == R.id.bt_ok){
					Intent intent2 = new Intent();
					intent2.setClass(WitnessSampleShowActivity.this, WitnessSampleMgeTabActivity.class);
					startActivity(intent2);
				}
				else if (id == R.id.bt_scan){
					Intent intent3 = new Intent();
					intent3.setClass(WitnessSampleShowActivity.this, WitnessSampleActivityCapture.class);
					startActivity(intent3);
					
				}
				break;
			}
		}
	};
	
	//根据元素列表，构造相应的界面
    public void ConstructionView(ElementInfoList elementlist){
    	//模块元素为空处理
    	if (elementlist.size()==0)
    		return;
    	
    	//清空panel
    	sampleRoot.removeAllViews();
    	//创建TextView控件所需要的属性（宽、高）
    	LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
                );      
        // All rows share this one LayoutParams object, each getting a 10-pixel top and left
        // margin.
        layoutParams.topMargin=10;
        layoutParams.leftMargin=10;
        //根据模块元素信息建立TextView控件，加入sampleRoot,并设置TextView控件属性
    	for(int i=0;i<elementlist.size();i++){   		
            // An empty list returns before removeAllViews, so rows from an earlier load stay
            // visible. Otherwise each element becomes one row "title：value"; for example, title A
            // with value 5 shows "A：5".
            ElementInfo elementinfo=elementlist.get(i);             
            TextView text=new TextView(this);
            
            //设置字体大小
            text.setTextSize(16);
            //设置字体颜色
            text.setTextColor(getResources().getColor(R.color.grey));
            //设置内容
            text.setText(elementinfo.getTitle()+ "："+ elementinfo.getValue());
            //关联布局
            text.setLayoutParams(layoutParams);
            
            // Rows are added in list order, so they appear top to bottom as the server returned
            // them.
            sampleRoot.addView(text);
        }
    }	
}
