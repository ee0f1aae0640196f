/*
 * Shows one sample's form, fetched from the server for the id in the "sampleid" intent extra.
 * onCreate shows a progress dialog and starts a worker thread. On that thread, GetDataById asks
 * ProxyService for the sample, parses the reply with MyFunction.getData, and stores the form,
 * element list and error text in fields. It then posts message 1 to the handler, which closes the
 * dialog and calls ShowInfomation on the main thread to build either an error line or the form
 * views. The fields are written on the worker thread and read on the main thread only after that
 * message arrives.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.classes.AppData;
import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.classes.MyFunction;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ViewActivity  extends Activity {
		private ProgressDialog mDialog = null;
		private ImageButton img_back;
		private TextView title;
		private ScrollView sv;
		private LinearLayout linearLayout,empty;
		/**
		 * Replaced by the parsed list in GetDataById; stays empty if the request fails or throws.
		 */
		private List<ElementInfo> elementList = new ArrayList<ElementInfo>();
		private AppData ad;
		private String sampleId="";
		private String token ="";
		private String address = "";
		private Context cotxt;
		private FormInfo forminfo = new FormInfo();
		private String errorStr ="";
		/**
		 * Set to true on every path of GetDataById before the message is sent, so ShowInfomation
		 * shows a result rather than the progress view.
		 */
		private boolean isReady = false;
		/**
		 * Chooses the title: true unless the supervise flag element equals "1". The error branch
		 * keeps the previous value, which starts as true.
		 */
		private boolean isSuperviseCode = true;
		/**
		 * Created during field initialisation on the main thread, so handleMessage runs there.
		 * Only what == 1 is handled, and the bundle's error string overwrites errorStr before the
		 * views are rebuilt.
		 */
		Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
						if(msg.what==1){
								mDialog.cancel();
								Bundle data = msg.getData();
								errorStr = data.getString("error");
								ShowInfomation();
						}
				}
				
		
		};

		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// 当按下回退键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
						// The key event is consumed here, so the superclass never sees a back
						// press.
						finish();
						return true;
				}
				return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onDestroy() {
				if (mDialog != null) {
						mDialog.dismiss();
				}
				super.onDestroy();
		}
		
		private void GetDataById(String address,String id,String token) {
			Message message = handler.obtainMessage();
			try {
				ProxyService ps = new ProxyService();
				ServiceResult res = ps.GetSampleInfo(address, token, id);
				if (res.getOk()) {
					isReady = true;
					// Index 0 is the Boolean success flag, index 1 is the FormInfo on success or
					// the error text otherwise, and index 2 is the element list.
					Object[] dataresult = MyFunction.getData(res
							.getStream());
					String tempErrorStr="";
					if (((Boolean)dataresult[0]) ==true) {
							forminfo = (FormInfo) dataresult[1];
					} else {
						tempErrorStr = dataresult[1].toString();
					}
					// Read whether or not the success flag is set.
					elementList = (List<ElementInfo>) dataresult[2];
					message.what = 1;
					Bundle data = new Bundle();
					errorStr = tempErrorStr;
					data.putString("error", tempErrorStr);
					data.putBoolean("successed",  ((Boolean)dataresult[0]).booleanValue());
					message.setData(data);
					handler.sendMessage(message);
			   }else{
				   Bundle data = new Bundle();
				   data.putString("error", "连接服务器失败!错误码："+res.getCode());
				   data.putBoolean("successed", false);
				   message.setData(data);
				   message.what = 1;
				   // Marked ready even on failure, so ShowInfomation replaces the progress view
				   // with the error text.
				   isReady=true;
				   handler.sendMessage(message);
						}
			} catch (Exception e) {
					e.printStackTrace();
					Bundle data = new Bundle();
					data.putString("error", "连接服务器出现异常！");
					data.putBoolean("successed", false);
					message.setData(data);
					message.what = 1;
					isReady=true;
					handler.sendMessage(message);
			}
		}

		class GetDataThread implements Runnable {
			@Override
			public void run() {
				String key_token = ad.getLoginUser().getCode();
				// URLEncoder turns '+' into %2B, for example; tokens without '+' are passed
				// unchanged.
				if (key_token.indexOf("+") != -1) {
					key_token = URLEncoder.encode(key_token);
				}
				GetDataById(address, sampleId,key_token);
			}
		}

		private void ShowInfomation(){
				if (isReady) {
						empty.removeAllViews();
						// Either source of error takes this branch. A non-empty errorStr wins over
						// the form's own message.
						if (forminfo.isHasError() || errorStr != "") {
								TextView tv = new TextView(this);
								String errStr =forminfo.getErrorMsg();
								if(errorStr!="")
								errStr =errorStr;
								tv.setText(errStr);
								tv.setTextSize(16);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.topMargin = 20;
								params.leftMargin = 20;

								empty.addView(tv, params);

						} else {
								//刷新显示label
								ElementInfo boolele  =FormInfo.getElementByKeyName(ElementInfo.ChkSuperVise,elementList);
								//医检
								if (boolele!=null&&boolele.getValue().equals("1")) {
										//加载检验单
										MyFunction.prepareForm0(this, linearLayout, elementList);
										isSuperviseCode=false;
								}else{
										//加载送检单
										MyFunction.prepareForm(this, linearLayout, elementList,null);
										isSuperviseCode=true;
								}
						}
						title.setText(isSuperviseCode?"送检单":"检验单");
				} else {
						empty.removeAllViews();
						// Before the data is ready, the placeholder area holds a progress view
						// that fills it.
						View view = UIHelper.getProgressView(this);
						empty.addView(view, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 必须在setContentView之前设置窗口特性
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_view);
			Intent i = getIntent();
			cotxt = this;
			sampleId = i.getStringExtra("sampleid");
			ad = (AppData) getApplication();
			token = ad.getLoginUser().getCode();
			address = ad.getAddress();
			
			(img_back= (ImageButton)this.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			(title=(TextView)this.findViewById(R.id.tv_title)).setText("送检单");
			((LinearLayout)this.findViewById(R.id.lla)).setVisibility(0);
			((LinearLayout)this.findViewById(R.id.ll2)).setVisibility(0);
			empty = (LinearLayout)this.findViewById(R.id.mlinear);
			
			linearLayout =(LinearLayout)this.findViewById(R.id.lla); 
			mDialog = new ProgressDialog(this);
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在连接服务器获取数据，请稍候...");
			// Shown before the thread starts, so the dialog exists when the handler cancels it.
			mDialog.show();

			//开启线程从服务器获取样品信息
			Thread thread = new Thread(new GetDataThread());
			thread.start();
		}
}
