/*
 * Collects QR codes scanned through MipcaActivityCapture, validates each against the server with
 * ValidCodeTask, and lists accepted codes so they can be bound in one request. On return from a
 * scan, onActivityResult reads the code from AppData, rejects empty or already listed codes
 * through Exist, and passes the rest to verifyCode, which appends them to mData and rebuilds the
 * CodeAdapter. When mData reaches the expected count, the main button switches to binding, which
 * joins the codes and runs BindSuperviseCodeThread on a background thread. The outcome returns
 * through handler, which offers to continue to PictureActivity or goes back to WitnessTabActivity;
 * deleting a row renumbers the later rows and switches the button back to scanning.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.SupervisionCodeInfo;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.BindSuperviseCodeThread;
import com.example.myasynctask.ValidCodeTask;
import com.example.qr_codescan.MipcaActivityCapture;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**  
 * 监理码绑定
 * 1、当前界面主要有“扫描二维码”+“绑定”两个按钮，一个返回按钮
 * 2、可多次扫描，列表中已存在的监理码不会重复添加
 * 3、每次扫描到合法监理码，则校验一次合法性，并将其添加到ListView中，ListView每个条目都有“序号、内容、删除”三个控件，
 * “删除”实现为AlertDialog，提供“确定”、“取消”两个选项
 * 4、当添加到ListView中的监理码达到单据中的监理码个数时，则将“扫描二维码”改为“绑定”
 * 5、点击“绑定”时，会弹出AlertDialog,提示确定要绑定此监理码吗？“确定”、“取消”
 * 6、绑定完成后，可选择进入拍照页面PictureActivity.java，或返回WitnessTabActivity.java
 * @程序名：SupervisionCodeActivity.java 
 * @包名：com.example.textapp
 * 
 */
public class SupervisionCodeActivity extends Activity {
	/**
	 * 控件变量
	 */
	private Button scanCode;
	private ImageButton back;
	private ListView listView;
	private TextView tv;
	
	
	/** 内容数据源 */
	private ArrayList<HashMap<String, Object>> mData;
	/** 自定义Adapter */
	private CodeAdapter adap;
	
	/** 弹出条 */
	private ProgressDialog mDialog;   
	/**
	 * Application object shared across screens; it supplies the server address and the login user,
	 * and after a scan it also holds the scanned code.
	 */
	private AppData ad;
	/** 用户在线地址 */
	private String address = "";
	/**
	 * Login user's code, sent with every validation request made by verifyCode.
	 */
	private String token;
	/**需要扫描的二维码个数  */
	private int totalcodeCount = 0;
	/**
	 * 待校验的监理码填充
	 */
	private String ProjectName = "";
	/**
	 * ProjectGuid is sent with each validation, while MaterialID and data are passed only to the
	 * binding thread.
	 */
	private String ProjectGuid = "";
	private String MaterialID = "";
	private String data = "";
	
	/** 扫描得到的码 */
	private String getCode="";
	/** 扫描二维码的请求码 */
	private static final int SCANCODE = 1;
	/**
	 * 初始化界面数据
	 */
	private Bundle bd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_supervisioncode);
		Log.i("SupervisionCodeActivity", "SupervisionCodeActivity->onCreate");
		
		scanCode = (Button) findViewById(R.id.bt_scancode);
		back = (ImageButton) findViewById(R.id.btn_codeback);
		listView = (ListView) findViewById(R.id.codelist);
		tv = (TextView) findViewById(R.id.codetitle);
		
		mData = new ArrayList<HashMap<String, Object>>();
		
		// The same extras bundle is later forwarded to PictureActivity or WitnessTabActivity, so
		// onCreate expects the launching intent to carry extras.
		bd = this.getIntent().getExtras();
		
		// Defaults to 1 when "Number" is absent; the button flips to binding only when the list
		// size equals this value exactly.
		totalcodeCount = bd.getInt("Number",1);
		/**
		 * 获取待校验监理码内含项
		 */
		ProjectName = bd.getString("projectName");
		ProjectGuid = bd.getString("projectId");
		MaterialID = bd.getString("MaterialID");
		data = bd.getString("sampleData");
		
		tv.setText("监管码数量："+totalcodeCount+"个");
		
		// The cast requires the application class to be AppData.
		ad = (AppData) getApplication();
		address = ad.getAddress();

		/**
		 * 获取当前登录人员的工号
		 */
		token = ad.getLoginUser().getCode();
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
         
		scanCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label is the mode state: the scan text starts a scan, and any
				// other label, set once the list is full, binds. Both label strings must stay in
				// step with the texts set elsewhere, or the switch breaks.
				if("扫描二维码".equals(scanCode.getText().toString())){
					Bundle mbundle = new Bundle();
					mbundle.putString("type", "SuperviseCode");
					Intent i = new Intent();
					i.putExtras(mbundle);
					i.setClass(SupervisionCodeActivity.this, MipcaActivityCapture.class);
					// The result comes back to onActivityResult under SCANCODE, but the scanned
					// value itself is read from AppData rather than from the returned intent.
					startActivityForResult(i, SCANCODE);
				}
				
				else{
					AlertDialog.Builder b = new AlertDialog.Builder(
							SupervisionCodeActivity.this)
							.setTitle("提示")
							.setMessage("确定要绑定此监管码吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											/**
											 * 监理码绑定
											 */
											String codeStr = "";
											// Joins the codes with "|" and then drops the trailing
											// separator, so codes A and B give "A|B|" and then
											// "A|B"; an empty list leaves "".
											for (int i = 0; i < mData.size(); i++) {
												codeStr = codeStr + mData.get(i).get("code").toString()+"|";
											}
											if(codeStr.length()>0){
												codeStr = codeStr.substring(0, codeStr.length()-1);
											}
											// This dialog stays up until handler receives message
											// 0 or 1 from the thread, and both cases cancel it.
											mDialog = new ProgressDialog(
													SupervisionCodeActivity.this);
											mDialog.setTitle("绑定监管码");
											mDialog.setMessage("正在绑定监管码，请稍候...");
											mDialog.show();
											/** 初始化并启动线程 绑定监理码 */
											Thread th = new Thread(new BindSuperviseCodeThread(
													address,
													ad.getLoginUser().getCode(),
													codeStr, MaterialID, SupervisionCodeInfo.CODETYPE_QRCODE,data, handler));
											// The thread reports back through handler, which was
											// created on the main thread, so the dialogs and
											// toasts it shows run on the UI thread.
											th.start();
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							b.show();
				}
				
			}
		});	
	
	}
	
	/**
	 * 使用Verify验证扫描到的监理码的合法性
	 * @param mScanQrCode 待验证的监理码
	 */
	private void verifyCode(final String mScanQrCode) {
		
		
		
		/**
		 * 监理码绑定功能验证合法性提示放在这里
		 */
		ValidCodeTask pt = new ValidCodeTask(SupervisionCodeActivity.this,token, mScanQrCode,
				address,ProjectGuid,new ValidCodeTask.IHandle(){
					@Override
					/**
					 *验证后的操作 
					 */
					public boolean doWork(boolean success,String projectGuid,String errorMessage) {
						/**
						 * 验证失败，提示错误信息
						 */
						if (!success) {
							// On a failed validation, the server's message is shown and nothing is
							// added, so the same code can be scanned again.
							Toast.makeText(SupervisionCodeActivity.this,
									errorMessage, Toast.LENGTH_LONG).show();
							return false;
						}
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The new entry is numbered size+1, which keeps the numbers 1-based and
						// contiguous as long as deletions renumber the later rows.
						map.put("sequenceNum", mData.size() + 1);
						map.put("code", mScanQrCode);
						mData.add(map);
						// A new adapter is built on each addition instead of notifying the old
						// one; it wraps the same mData list.
						adap = new CodeAdapter(SupervisionCodeActivity.this, mData);
						listView.setAdapter(adap);
						//新增的监理码达到单据包含的监理码数量，改GUI
						if (mData.size() == totalcodeCount) {
							scanCode.setText("绑定监管码");
						}
						return false;
					}
			
				});
				pt.execute();
	}
	
	/**
	 * 监理码适配器
	 */
	public class CodeAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private ArrayList<HashMap<String, Object>> data;
		private Context context;

		public CodeAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			// Keeps the list reference it is given, so deletions through data change mData
			// directly, and Exist and the binding join see the change.
			data = list;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled; a ViewHolder is created only for newly inflated views and is read
			// back from the tag otherwise.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.supervisioncode_item, null);
				holder = new ViewHolder();
				holder.tv_sequenceNumber = (TextView) convertView
						.findViewById(R.id.tv_sequencenumber);
				holder.tv_code = (TextView) convertView
						.findViewById(R.id.tv_codenumber);
				holder.bt_delete = (Button) convertView
						.findViewById(R.id.bt_deletecode);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_sequenceNumber.setText(data.get(position)
					.get("sequenceNum").toString());
			holder.tv_code.setText((String) data.get(position).get("code"));
			holder.bt_delete.setTextColor(getResources().getColor(R.color.red));
			// The 1-based position is captured per bind, so a recycled row's delete button always
			// targets the entry it currently shows.
			final int sequence = position + 1;
			holder.bt_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sequence!=0){
						AlertDialog.Builder b = new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("确定要删除第" + sequence + "个监管码吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												//每项序号减1
												for (int i = sequence; i < data.size(); i++) {
													// Starting at index sequence skips the deleted entry
													// itself. For example, deleting the 2nd of 4
													// renumbers indices 2 and 3 from 3,4 to 2,3, and
													// then index 1 is removed.
													data.get(i).put("sequenceNum", Integer.parseInt(data.get(i).get("sequenceNum").toString())-1);
												}
												//删除此条目
												data.remove(sequence-1);
												//重新录入ListView
												adap = new CodeAdapter(
														context, data);
												listView.setAdapter(adap);
												// After a deletion the list is below the expected
												// count, so the button goes back to scanning.
												if("绑定监管码".equals(scanCode.getText().toString())){
													scanCode.setText("扫描二维码");//修改GUI,允许继续扫描
												}
												
												}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								b.show();
					}
				}
			});
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tv_sequenceNumber;
		public TextView tv_code;
		public Button bt_delete;
	}
	
	
	/**
	 * 接收扫描结果后操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SCANCODE:
			
			// A cancelled scan, or any other result code, is ignored silently.
			if(resultCode==RESULT_OK){
				//每次扫描完之后，都判断一下重复性		
				getCode = ad.getSuperviseCode();
				if(getCode.length()>0){
					// Duplicates are checked before any server call, so a code already in the list
					// is never validated twice.
					if(!Exist(getCode)){
						/*
						 * 验证监理码的合法性，合法则添加至ListView中
						 */
						verifyCode(getCode);
					}
					else{
						Toast.makeText(this, "当前列表已存在此监管码，请重新扫描！", Toast.LENGTH_LONG).show();
					}
				}
				
				else{
					Toast.makeText(this, "未扫描到有效数据或数据为空", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 判断重复性
	 */
	private boolean Exist(String Qrcode)
	{
		// Linear search that compares the string form of each entry's "code" value with the
		// scanned text.
		boolean flag = false;
		for (HashMap<String, Object> map : mData)
		{
			if (Qrcode.equals(map.get("code").toString()))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	
	/**
	 * 关联的线程或其他基本操作
	 * 1、线程中包含一个异步处理，完成前界面转圈
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
           //绑定监理码成功
			case 0:
				// Message 0 means binding succeeded.
				mDialog.cancel();
				// Marks the result as OK for the caller before this screen moves on and finishes.
				setResult(RESULT_OK);
				/**
				 * 在这里处理绑定成功时的跳转
				 * 可跳转到拍照界面PictureActivity.java
				 */
				new AlertDialog.Builder(
						SupervisionCodeActivity.this)
						.setTitle("提示")
						.setMessage("监管码绑定成功，现在进入拍照页面吗？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										 // Photos require a GPS fix; without one, a toast is shown
										 // and the click returns without starting PictureActivity.
										 // A ParseException is only logged, and navigation then
										 // goes ahead.
										 GpsData data = Locator.instance(getApplicationContext()).getData();
	     									 try {
													if (!data.hasGPSData()) {
														Toast.makeText(
																SupervisionCodeActivity.this
																		.getApplicationContext(),
																"获取定位数据失败，不能拍照！",
																Toast.LENGTH_LONG).show();
														return;
													}
												} catch (ParseException e) {
													e.printStackTrace();
												}								 
										//跳转到PictureActivity.java
										 bd.putBoolean("IsOnlySend", false);
	     								 bd.putString("materialType", "见证取样");
                                  		 Intent intent = new Intent(); 
                                       	 intent.putExtras(bd); 
                                       	 intent.setClass(SupervisionCodeActivity.this,PictureActivity.class); 
                                    	 startActivity(intent);
                                         overridePendingTransition(R.drawable.right_in,R.drawable.left_out);
										 finish();
										 
									}
								}).setNegativeButton("返回",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								/**
								 * 跳转到WitnessTabActivity，重新确认监理码
								 */
								Intent intent = new Intent(); 
                            	// Forwards the unchanged extras so WitnessTabActivity can reopen
                            	// the same record.
                            	intent.putExtras(bd); 
                            	intent.setClass(SupervisionCodeActivity.this,WitnessTabActivity.class); 
                                startActivity(intent);
                                overridePendingTransition(R.drawable.left_in,R.drawable.right_out);
								finish();
								
							}
						}).setCancelable(false).show();
				break;
				
			//绑定监理码失败
			case 1:
				// Message 1 means failure; the reason is read from the "error" entry of the
				// message data.
				mDialog.cancel();
				Bundle bundle = msg.getData();
				Toast.makeText(SupervisionCodeActivity.this.getApplicationContext(),
						"绑定失败！" + bundle.getString("error"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
