/*
 * Shows the sample and inspection-sheet details bound to a supervise code passed in the launching
 * intent. onCreate reads the code, the login token and the server address, shows a progress dialog
 * and starts a GetDataThread on a worker thread. That thread calls GetDataById, which fills
 * forminfo, elementList, inspectSheet or errorStr and then posts a message with what 1. The
 * handler runs ConstructionView on the UI thread, which reads those fields and builds the
 * scrolling page under an inflated action bar. The worker writes those fields before the message
 * is sent, and the UI reads them only after it arrives.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.classes.AppData;
import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.classes.InspectSheet;
import com.example.classes.MyFunction;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShowSample extends Activity {
	
	private Context cotxt ;
	private ImageButton img_back;	
	private TextView title;
	private ProgressDialog mDialog = null;
	/**
	 * linearLayout holds the rows of content and sits inside the ScrollView sv; elements is the
	 * root set as the content view, with the action bar at index 0 and sv below it.
	 */
	private LinearLayout linearLayout,elements;
	/**
	 * textSize starts at 18 and onCreate adjusts it from the display width. ConstructionView also
	 * uses it to decide how far to shorten the title.
	 */
	private int width,height,textSize=18;
	private List<ElementInfo> elementList = new ArrayList<ElementInfo>();
	private InspectSheet inspectSheet = new InspectSheet();
	private ScrollView sv ;
	private AppData ad ;
	private FormInfo forminfo= new FormInfo();
	/**
	 * errorStr is written by the worker thread on failure and appended to the failure text in
	 * ConstructionView.
	 */
	private String superviseCode = "",token = "",address = "",errorStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actionbar);
		// The action-bar layout is shown only until setContentView is called again below. This
		// call hides its refresh button for that time.
		findViewById(R.id.btnListRefresh).setVisibility(View.GONE);
	    Display display = getWindowManager().getDefaultDisplay();
		Log.i("ShowSample", "ShowSample->onCreate");
		this.width=display.getWidth();
		this.height=display.getHeight();
		// The text size follows the screen width: a width of 540 or less gives 15, more than 1280
		// gives 20, and anything between, such as 720, keeps 18.
		if(this.width<=540){
			this.textSize=15;
		}else if(this.width>1280){
			this.textSize=20;
		}
	    cotxt = this;
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry extras. A
		// missing superviseCode key becomes an empty string.
		superviseCode=bundle.getString("superviseCode", "");
		ad = (AppData) this.getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
        
		sv = new ScrollView(this.cotxt);
		this.linearLayout= new LinearLayout(this);
		this.linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		this.linearLayout.setLayoutParams(LP);
		
		// In this branch the empty elements root is shown first. ConstructionView later fills it
		// once the worker thread reports back, so the dialog must exist before the thread can
		// post.
		if(this.isSuperviseCode(this.superviseCode)){	
			mDialog = new ProgressDialog(this);  
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在连接服务器获取数据，请稍候...");  
			mDialog.show();
			new Thread(new GetDataThread()).start();
			this.elements= new LinearLayout(this);
			this.elements.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);			
			this.elements.setLayoutParams(p);
			setContentView(this.elements);	
		}else{
			TextView tv_superviseCode= new TextView(cotxt);
			tv_superviseCode.setText(this.superviseCode);
			tv_superviseCode.setTextSize(this.textSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.topMargin = 20;
	        params.leftMargin = 20;
	        tv_superviseCode.setLayoutParams(params);
	        linearLayout.addView(tv_superviseCode);
			
	        Button b= new Button(cotxt);
	        b.setBackgroundResource(R.drawable.commitstyle);  
	        b.setText("返回");
	        b.setTextSize(this.textSize);
	        b.setTextColor(getResources().getColor(R.color.white));
	        b.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					ShowSample.this.finish();
				}				
			});
	        // The button is sized to a third of the screen width and a seventeenth of its height,
	        // for example 240 by 75 pixels on a 720 by 1280 display.
	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(this.width/3, this.height/17);
	        p.gravity=Gravity.CENTER_HORIZONTAL;
	        p.topMargin=45;
	        p.bottomMargin=45;
	        b.setLayoutParams(p);
	        linearLayout.addView(b);
	        sv.addView(linearLayout);
	        sv.setFillViewport(true);
	        this.elements= new LinearLayout(this);
			this.elements.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			this.elements.setLayoutParams(layoutParams);
			this.elements.addView(sv);
			
			LayoutInflater inflater = LayoutInflater.from(cotxt);  
			View vactionbar = inflater.inflate(R.layout.actionbar, null);
			this.elements.addView(vactionbar,0,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,100));//标题
			setContentView(this.elements);
			
			// The title view exists only after setContentView(elements) attaches the inflated
			// action bar, so this lookup must come after that call.
			title= (TextView) this.findViewById(R.id.tabtitle);
			title.setText("扫描二维码结果");
		    img_back=(ImageButton)this.findViewById(R.id.img_tabback); 
			img_back.setOnClickListener(new ImageButton.OnClickListener(){
				@Override
				public void onClick(View v) {
					ShowSample.this.finish();
				}			
			});
		}
	}	
    /**
     * The Handler is created as a field while the activity is being built, so handleMessage runs
     * on that thread's looper, which is the UI thread. Message code 1 is the only one it acts on.
     */
    Handler handler = new Handler(){
	public void handleMessage(Message msg) {// 此方法在ui线程运行	    	
	        switch(msg.what){
	            case 1:	
	         	       mDialog.cancel();
	         	       //构建UI的方法
	         	      ConstructionView();
		      	       break;
                }	    	
            }
	private void ConstructionView(){
		// An empty elementList means the fetch failed or returned no elements, and the else branch
		// then shows the supervise code with errorStr.
		if(elementList.size()>0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 20;
	        params.leftMargin = 20;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.topMargin = 20;
	        params2.leftMargin = 40;
	        
			TextView tvHeader = new TextView(cotxt);
			tvHeader.setText("样品信息：");
			tvHeader.setTextSize(textSize+1);
			tvHeader.setLayoutParams(params);
			tvHeader.getPaint().setFakeBoldText(true);
			linearLayout.addView(tvHeader);
			//内容
			for(int i = 0 ; i < elementList.size() ; i++){
				ElementInfo ei= elementList.get(i);
				// Rows are skipped for the sample-number node, for elements of type Button, and
				// for elements with no title.
				if("样品编号".equals(ei.getXmlNodeName()) || "Button".equals(ei.getType()) || StringUtils.isNullOrEmpty(ei.getTitle())){
					continue;
				}
				TextView tv2= new TextView(cotxt);
				// A value equal to the literal string "null" is shown as the title followed by a
				// colon and no value.
				if("null".equals(ei.getValue())){
					tv2.setText(ei.getTitle()+"：");
				}else{
					tv2.setText(ei.getTitle()+"："+ei.getValue());
				}
				tv2.setTextSize(textSize);
				tv2.setLayoutParams(params2);
				linearLayout.addView(tv2);
			}
			tvHeader = new TextView(cotxt);
			tvHeader.setText("送检单信息：");
			tvHeader.setTextSize(textSize+1);
			tvHeader.setLayoutParams(params);
			tvHeader.getPaint().setFakeBoldText(true);
			linearLayout.addView(tvHeader);
			// An empty sheet number means no inspection sheet exists for the sample, and only a
			// notice is shown.
			if(!"".equals(inspectSheet.getSheetNum())){
				TextView tv5= new TextView(cotxt);
				tv5.setText("工程名称："+inspectSheet.getProjectName());
				tv5.setTextSize(textSize);
				tv5.setLayoutParams(params2);
		        linearLayout.addView(tv5);
		        TextView tv6= new TextView(cotxt);
				tv6.setText("送检单编号："+inspectSheet.getSheetNum());
				tv6.setTextSize(textSize);
				tv6.setLayoutParams(params2);
		        linearLayout.addView(tv6);
		        TextView tv7= new TextView(cotxt);
				tv7.setText("送检单类型："+inspectSheet.getSheetType());
				tv7.setTextSize(textSize);
				tv7.setLayoutParams(params2);
		        linearLayout.addView(tv7);
		        String sc = inspectSheet.getSuperviseCode();
		        int count = 0;
		        // Worked example: sc ",A,B" splits into three parts, so count is 2. Each comma
		        // becomes a separator plus a newline and indent, and substring(1) drops the first
		        // separator character, so A and B each appear on their own indented line.
		        if(!StringUtils.isNullOrEmpty(sc)&&sc.length()>0){
		        	count = sc.split(",").length-1;
		        	sc = sc.replace(",", "；\n        ").substring(1);
		        }
		        TextView tv8= new TextView(cotxt);
				tv8.setText("监管码("+count+"个)："+sc);
				tv8.setTextSize(textSize);
				tv8.setLayoutParams(params2);
		        linearLayout.addView(tv8);
		        TextView tv9= new TextView(cotxt);
				tv9.setText("检验类别："+inspectSheet.getDetectionProperty());
				tv9.setTextSize(textSize);
				tv9.setLayoutParams(params2);
		        linearLayout.addView(tv9);
		        TextView tv10= new TextView(cotxt);
				tv10.setText("送样人："+inspectSheet.getSendPerson());
				tv10.setTextSize(textSize);
				tv10.setLayoutParams(params2);
		        linearLayout.addView(tv10);
		        TextView tv11= new TextView(cotxt);
				tv11.setText("委托单位："+inspectSheet.getInspectUnit());
				tv11.setTextSize(textSize);
				tv11.setLayoutParams(params2);
		        linearLayout.addView(tv11);
			}else{
				TextView tv5= new TextView(cotxt);
				tv5.setText("此样品尚未生成送检单！");
				tv5.setTextSize(textSize);
				tv5.setLayoutParams(params2);
		        linearLayout.addView(tv5);
			}
		}else{
			TextView tv= new TextView(cotxt);
			tv.setText("监管码为：\n"+"\""+superviseCode+"\"\n根据监管码获取样品失败！"+errorStr);
			tv.setTextSize(textSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 20;
	        params.leftMargin = 20;
	        tv.setLayoutParams(params);
	        linearLayout.addView(tv);
		}
		Button b= new Button(cotxt);
        b.setBackgroundResource(R.drawable.commitstyle);  
        b.setText("返回");
        b.setTextSize(textSize);
        b.setTextColor(getResources().getColor(R.color.white));
        b.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowSample.this.finish();
			}
			        	
        });
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width/3, height/17);
        p.gravity=Gravity.CENTER_HORIZONTAL;//android:gravity="center_horizontal" 
        p.topMargin=45;
        p.bottomMargin=45;
        b.setLayoutParams(p);
        linearLayout.addView(b);
        // linearLayout is added to sv only here, for this branch, because onCreate's first branch
        // left sv empty.
        sv.addView(linearLayout);
        sv.setFillViewport(true);
		elements.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		elements.setLayoutParams(layoutParams);
		elements.addView(sv);
		// The action bar is inflated again and placed at index 0 of elements, above the scroll
		// view, at a fixed height of 100 pixels.
		View vactionbar = LayoutInflater.from(cotxt).inflate(R.layout.actionbar, null);
		elements.addView(vactionbar,0,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,100));//标题
		setContentView(elements);
		
		title= (TextView) ShowSample.this.findViewById(R.id.tabtitle);
		if(!StringUtils.isNullOrEmpty(forminfo.getFormId())){
			String formId = forminfo.getFormId();
			// An id longer than 10 characters is cut to 7 characters at text size 15, or to 9
			// otherwise, and then ends with an ellipsis. For example, a 12-character id at size 18
			// shows 9 characters plus the ellipsis.
			if(formId.length()>10){
				formId = formId.substring(0,textSize<18?7:9)+"…";
			}
			title.setText(formId);
		}else{
			title.setText("扫描二维码结果");
		}
	    img_back=(ImageButton)ShowSample.this.findViewById(R.id.img_tabback); 
	    img_back.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowSample.this.finish();
			}			
	    });
	} 
    };
    
	/**
	 * Runs on a background thread so the network call in GetDataById does not block the UI thread.
	 */
	class GetDataThread implements Runnable{

		@Override
		public void run() {//子线程中执行联网获取数据
			String NewToken =  ad.getLoginUser().getCode();
			// The token is URL-encoded only when it contains a plus sign. The supervise code is
			// always encoded as UTF-8 and stays empty if that encoding throws.
			if(NewToken.indexOf("+")!=-1){
				NewToken=URLEncoder.encode(NewToken);
			}
			String NewsuperviseCode = "";
			try {
				NewsuperviseCode=URLEncoder.encode(superviseCode,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			GetDataById(address,NewsuperviseCode,NewToken);
		}
		
	}
	/***
	 * 根据监管码获取对象
	 */
	private void GetDataById(String address, String SuperviseCode, String token) {		
		// The message is taken from the handler before the request, so each outcome below can send
		// it. The success, server-failure and exception paths each set what to 1.
		Message m = handler.obtainMessage(); 
		try {  
			ProxyService proxyService = new ProxyService();
			ServiceResult result=proxyService.GetSampleInfoBySuperviseCode(address, token, SuperviseCode);
			if(result.getOk()){//连接成功
				// getAllSampleData returns an array: index 0 is a success flag. On success,
				// indexes 1 to 3 hold the form, the element list and the inspection sheet. On
				// failure, index 1 holds the error text.
				Object[] ao = MyFunction.getAllSampleData(result.getStream());
				if((Boolean)ao[0]){//获取样品成功
					forminfo = (FormInfo)ao[1];
					elementList = (List<ElementInfo>)ao[2];
					inspectSheet = (InspectSheet)ao[3];
				}else{//获取样品失败
					String strerror = ao[1].toString();
					if(strerror.startsWith("该监管码没有绑定样品")){
						this.errorStr = "该监管码没有绑定样品！";
					}else{
						// Long server errors are shortened: text of 85 characters or more is cut
						// to its first 80, while text of 84 characters is kept whole.
						if(strerror.length()>=85){
							this.errorStr = strerror.substring(0, 80);
						}else{
							this.errorStr = strerror;
						}
					}
				}
				m.what = 1;
	            handler.sendMessage(m);
			}else{//连接服务器失败
				this.errorStr = "连接服务器失败!错误码：" +result.getCode();
				m.what = 1;
				handler.sendMessage(m);
			}
			result.close();
       } catch (Exception e) {  
           e.printStackTrace(); 
           // Any exception in the request or the parsing still sends message 1, so the dialog is
           // cancelled and the failure text is shown.
           this.errorStr = "出现了未知异常！";
           m.what = 1;
           handler.sendMessage(m);
       } 		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 对返回键进行按钮制定
		// Back finishes the activity directly and returns true to consume the event. Other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed if it was ever created, so its window does not outlive the
		// activity.
		if(mDialog!=null){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	private boolean isSuperviseCode(String superviseCode){
		return true;
	}
}
