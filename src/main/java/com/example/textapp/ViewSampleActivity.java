/*
 * Shows one sample's details under a generated 300 by 300 image, built from the project id, the
 * sample id and the number the server returns. onCreate reads the intent extras, picks a text size
 * from the screen width, shows a progress dialog and starts GetDataThread. GetDataById builds a
 * FormInfo from the server stream. It sends message 1 carrying the form as a Serializable, or
 * message -1 carrying an error string. The handler cancels the dialog and calls ConstractionView,
 * which appends image and text views to ll_view.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.classes.AppData;
import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.mytools.UtilTool;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class ViewSampleActivity extends Activity {
		private String address = "";
		private int width, height;
		/**
		 * 18 by default, 15 when the width is 540 or less, and 20 above 1280. A 720-wide screen
		 * keeps 18.
		 */
		private int textSize = 18;
		private ProgressDialog mDialog;
		private AppData ad;
		private String projectId="",sampleId="",sampleName="",sampleFullName;
		private ImageButton img_back;
		private TextView title;
		private String token;
		private LinearLayout ll_view,elements;

		private Context cotxt;
		/**
		 * The dialog is cancelled for any message. A what value other than 1 or -1 leaves the view
		 * empty.
		 */
		Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						mDialog.cancel();
						switch (msg.what) {
						//获取成功，显示样品信息
						case 1:
								Bundle data = msg.getData();
								// The form arrives through the Bundle as a Serializable rather
								// than as a shared field.
								FormInfo form = (FormInfo) data.getSerializable("result");
								ConstractionView(true, "", form);
								break;
						case -1:
								ConstractionView(false, msg.getData().getString("result"), null);
								break;
								
						}

				}

		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				//去除顶部title
				requestWindowFeature(Window.FEATURE_NO_TITLE);  
				setContentView(R.layout.activity_viewsample);
				Log.i("ViewSampleActivity", "ViewSampleActivity-onCreate");
				cotxt = this;
				Intent i = getIntent();
				Bundle extras = i.getExtras();
				// The "" defaults mean a missing extra yields an empty string rather than null.
				projectId = extras.getString("projectId","");
				sampleId = extras.getString("sampleId","");
				sampleName= extras.getString("sampleName","");
				sampleFullName= extras.getString("sampleFullName","");
				ad = (AppData) getApplication();
				token = ad.getLoginUser().getCode();
				address = ad.getAddress();
				//屏幕长宽度如下。
				Display display=this.getWindowManager().getDefaultDisplay();
				width = display.getWidth();  
				height = display.getHeight();
				// Display.getWidth gives pixels, so the size steps depend on resolution rather
				// than density.
				if(width<=540){
				textSize=15;
				}else if(width>1280){
				textSize =20;
				}
				ll_view = (LinearLayout) this.findViewById(R.id.ll_view);
				img_back=(ImageButton)this.findViewById(R.id.btn_back);
				title=(TextView)this.findViewById(R.id.tv_title);
				title.setText(sampleName);
				img_back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
								finish();
						}
				});
				//loading
				mDialog = new ProgressDialog(this);
				mDialog.setTitle("获取数据");
				mDialog.setMessage("正在连接服务器获取数据，请稍候...");
				mDialog.show();
				Thread thread = new Thread(new GetDataThread());
				thread.start();
		}
		

		/**
		 * The success branch needs both the flag and a non-null form. Otherwise a single line is
		 * added showing errmsg, which is empty in the success call.
		 */
		private void ConstractionView(boolean success, String errmsg, FormInfo form) {
				//成功
				if (success && form != null) {
						String num = form.getElementList().getNumber();
						// For example, project "P1", sample "S2" and number "7" give
						// "project:P1,sample:S2,num:7".
						String result = String.format("project:%s,sample:%s,num:%s", projectId, sampleId, num);
						ImageView imgv = new ImageView(cotxt);
						imgv.setImageBitmap(UtilTool.generateBitmap(result,300, 300));
						LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						imgParam.topMargin = 20;
						imgParam.gravity = Gravity.CENTER_HORIZONTAL;
						imgv.setLayoutParams(imgParam);
						ll_view.addView(imgv);
						for (int i = 0; i < form.getElementList().size(); i++) {
								ElementInfo ele = form.getElementList().get(i);
								//忽略不显示的项目
								if(!form.ignoreShow("混凝土抗压", ele))
										if (FormInfo.canShow(ele)) {
										TextView tv = new TextView(cotxt);
										tv.setText(ele.getTitle()
												+ "：" + ele.getValue());
										tv.setTextSize(textSize);
										LinearLayout.LayoutParams eleParam = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
										eleParam.topMargin = 20;
										eleParam.leftMargin = 20;
										tv.setLayoutParams(eleParam);
										ll_view.addView(tv);
								}
						}
				}else{
						
						TextView tv = new TextView(cotxt);
						tv.setText("获取样品失败！原因是： " + errmsg);
						tv.setTextSize(18);
						LinearLayout.LayoutParams eleParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						eleParam.topMargin = 20;
						eleParam.leftMargin = 20;
						tv.setLayoutParams(eleParam);
						ll_view.addView(tv);
				}

				
		}

		private void GetDataById(String address, String id, String token) {
				Message message = handler.obtainMessage();
				// Defaults to -1, so every path except a form without errors reports an error to
				// the handler.
				message.what=-1;
				try {
						ProxyService ps = new ProxyService();
						
						ServiceResult res = ps.GetSampleInfo(address, token, id);
						if (res.getOk()) {
								FormInfo form = new FormInfo(res.getStream());
								res.getStream().close();
								//如果服务器返回错误
								if (form.isHasError()) {
										Bundle data = new Bundle();
										data.putString("result", form.getErrorMsg());
										message.setData(data);
										handler.sendMessage(message);
								}else{
										Bundle data = new Bundle();
										// Only a form without errors is sent, so the handler's
										// case 1 always receives a FormInfo.
										data.putSerializable("result", form);
										message.what=1;
										message.setData(data);
										handler.sendMessage(message);
								}
						}else{
								Bundle data = new Bundle();
								// The service result code is appended to the failure text.
								data.putString("result", "连接服务器失败！"+res.getCode());
								message.setData(data);
								handler.sendMessage(message);
						}	
				} catch (Exception e) {
						e.printStackTrace();
						Bundle data = new Bundle();
						// Concatenation prints a null exception message as "null".
						data.putString("result", "出现异常！"+e.getMessage());
						message.setData(data);
						handler.sendMessage(message);
				}
		}
		
		
				class GetDataThread implements Runnable {
				@Override
				public void run() {
						String key_token = ad.getLoginUser().getCode();
						// Only tokens containing '+' are URL-encoded, so '+' becomes %2B; other
						// tokens are sent unchanged.
						if (key_token.indexOf("+") != -1) {
								key_token = URLEncoder.encode(key_token);
						}
						GetDataById(address, sampleId, key_token);
				}
		}
		
				@Override
				protected void onDestroy() {
						// mDialog is assigned in onCreate, so it is non-null here. Dismissing it
						// prevents the dialog window from outliving the activity if the activity
						// closes mid-load.
						mDialog.dismiss();
						super.onDestroy();
				}
}
