/*
 * Loads a sample form from the server into a SampleQyView and submits the edited form back.
 * onCreate reads the project, form and material identifiers from the launching intent, shows a
 * progress dialog and starts one of two threads: GetSampleInfoThread when MaterialID is set (edit
 * mode), or GetEmptySampleInfoThread for a blank form. Both threads report to handler, which
 * stores the returned FormInfo and hands it to qyView. commit checks qyView, serialises forminfo
 * to XML and starts SaveSampleDataThread, whose outcome also arrives in handler. The load and save
 * paths share mDialog, and handler cancels it before acting on any message.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.DynamicViewManager;
import com.example.classes.EntryMaterial;
import com.example.classes.FieldMap;
import com.example.classes.FormInfo;
import com.example.customControls.SampleQyView;
import com.example.database.DataBase;
import com.example.myThread.GetEmptySampleInfoThread;
import com.example.myThread.GetSampleInfoThread;
import com.example.myThread.SaveSampleDataThread;
import com.example.mytools.StringUtils;

import java.util.ArrayList;

public class DynamicActivity extends Activity {
	/**
	 * Set from screen width in onCreate: 15 at 540 pixels or less, 20 above 1280, otherwise left
	 * at 18.
	 */
	private int textSize = 18;
	private Context cotxt;
	private SQLiteDatabase dbr;
	private DataBase db;
	private AppData ad;
	private String address = "";
	private Bundle bd;
	private DynamicViewManager viewManager = new DynamicViewManager();
	private ProgressDialog mDialog = null;
	private FormInfo forminfo = new FormInfo();
	/**
	 * Only ever "0" in this class; commit stamps it onto forminfo when the form is new rather than
	 * being edited.
	 */
	private String currentFormVersion = "0";
	private String MaterialID = "";
	private String projectId = "";
	private String projectName = "";
	private String projectType = "";
	private String formId = "";
	private String workName = "";
	private ImageButton btn_back;
	private Button btn_commit;
	private TextView tv_title;
	private SampleQyView qyView;
	private int width;
	private int height;
	
	private boolean isEdit = false; //判断是否是编辑状态
	/**
	 * Set from the intent's "copy" extra; a copied form has its name and batch fields cleared on
	 * load and is saved without MaterialID.
	 */
	private boolean isCopyData = false;
	private String token;
	private CheckBox cb_sccj;
	/**
	 * True when the application's productId equals "CD" ignoring case; passed on to
	 * qyView.setForminfo.
	 */
	private boolean isWxts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dynamic);
		Log.i("DynamicActivity", "DynamicActivity->onCreate");
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		if(width<=540)
			textSize = 15;
		else if(width > 1280)
			textSize = 20;
		cotxt = this;
		db = DataBase.getInstance(getApplicationContext());
		dbr = db.getReadableDatabase();

		
		bd = this.getIntent().getExtras();
		projectId = bd.getString("projectId", "");
		projectName = bd.getString("projectName","");
		projectType = bd.getString("projectType","");
		formId = bd.getString("formId", "");
		// Drops everything from the first parenthesis, so "F01(2)" becomes "F01"; this stripped id
		// is also written into forminfo when data arrives.
		if(formId.contains("("))
			formId = formId.substring(0, formId.indexOf("("));
		
		MaterialID=bd.getString("MaterialID","");
		workName = bd.getString("workName","");
		isCopyData = bd.getBoolean("copy",false);
		ad = (AppData)  getApplication();
		address = ad.getAddress();
		token = ad.getLoginUser().getCode();
		isWxts = StringUtils.equalsIgnoreCase(ad.productId, "CD");
		
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		qyView = (SampleQyView) findViewById(R.id.qyView);


		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commit();
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DynamicActivity.this.finish();
			}
		});
		
		// Titles longer than 10 characters show the first 9 plus an ellipsis, so an 11-character
		// id shows 9 characters and "…". An id of exactly 10 characters shows in full.
		if(formId.length() > 10)
			tv_title.setText(formId.substring(0,9)+"…");
		else
			tv_title.setText(formId);

		showDialog();
		// A non-empty MaterialID loads an existing sample and turns on edit mode; otherwise a
		// blank form for projectId and formId is requested. Either thread gets handler with 80 and
		// -80, which handler treats as the loaded FormInfo and as a load failure.
		if(!StringUtils.isNullOrEmpty(MaterialID))
		{
			isEdit = true;
			Thread thread = new Thread(new GetSampleInfoThread(address,token, MaterialID,"", 1,1,1, handler, 80, -80));
			thread.start();
		}
		else
		{
			Thread thread = new Thread(new GetEmptySampleInfoThread(address,token, projectId,formId,1,1,1, handler, 80, -80));
			thread.start();
		}
	}
	
	private void showDialog()
	{
		if(mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在连接服务器获取数据，请稍候...");
		if(!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void commit()
	{
		// When qyView.invalid() returns true, the submit stops and nothing is sent.
		if(qyView.invalid())
			return;
		
		String result = forminfo.getElementList().getXMLText();
		// A filled form serialises to XML starting with the <样品> root. Any other string is shown
		// in front of the "cannot be empty" message instead of being submitted.
		if(!result.startsWith("<样品>")) {
			Toast.makeText(getApplicationContext(), result+"不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
	
		// A new dialog replaces the one in mDialog, so the cancelDialog call in handler closes
		// this save dialog.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("保存");
		mDialog.setMessage("正在提交数据，请稍候...");
		mDialog.show();
		
		// Clearing the id sends the copy without the source sample's MaterialID. The cleared value
		// is also what the success branch passes on.
		if(isCopyData)
			MaterialID="";
		
		if(!isEdit)
			forminfo.setVer(currentFormVersion);
		Thread thread = new Thread(new SaveSampleDataThread(address, ad.getLoginUser().getCode(), projectId,MaterialID, forminfo.getFormId(),
				forminfo.getVer(), result, handler));
		thread.start();
	}
	
	/**
	 * Created on the activity's thread during construction, so messages posted by the worker
	 * threads run on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			switch (msg.what) {
			case -80:
			{
				Bundle bd = msg.getData();
				Toast.makeText(getApplicationContext(), "获取数据失败："+bd.getString("result"), Toast.LENGTH_SHORT).show();
			}
			break;
			case 80:
			{
				Bundle bd = msg.getData();
				FormInfo t = (FormInfo) bd.getSerializable("result");
				// When no FormInfo arrives, the previous forminfo (an empty one at first) is still
				// passed to qyView. Project and form ids are set, elements made read-only and
				// relations parsed before the copy fields are cleared.
				if(t != null) {
					forminfo = t;
					forminfo.setProjectGuid(projectId);
					forminfo.setFormId(formId);
					forminfo.SetElementReadOnly();
					forminfo.parseRelations();
					if(isCopyData){
						forminfo.getElementList().assignXmlValue("样品名称", "");
						forminfo.getElementList().assignXmlValue("进场批次号", "");
					}
				}
				
				try {
					// Any exception while building the views is shown as a toast, and the rest of
					// the message is skipped.
					qyView.setForminfo(DynamicActivity.this, forminfo,isWxts,width,height,isEdit);
				}catch (Exception e){
					Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;
			case 0:
			{
				Bundle bd = msg.getData();
				String err = bd.getString("error");
				Toast.makeText(getApplicationContext(), "获取数据失败！"+err,
						Toast.LENGTH_SHORT).show();
			}
			break;
			// On a successful save, opens SampleTabActivity with the project and sample
			// identifiers, reports RESULT_OK to the caller and closes this screen.
			case 2:
			{
				Toast.makeText(getApplicationContext(), "提交成功！",
						Toast.LENGTH_SHORT).show();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Bundle bd = new Bundle();
				bd.putString("projectId", projectId);
				bd.putString("projectName", projectName);
				bd.putString("workName", workName);
				bd.putString("MaterialID", MaterialID);

				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(DynamicActivity.this, SampleTabActivity.class);
				DynamicActivity.this.startActivity(intent);
				DynamicActivity.this.setResult(RESULT_OK);
				DynamicActivity.this.finish();
				overridePendingTransition(R.drawable.left_in,
						R.drawable.right_out);
			}
			break;
			case 3:
			{
				Bundle bd = msg.getData();
				String err = bd.getString("error");
				Toast.makeText(getApplicationContext(), "提交失败！"+err,
						Toast.LENGTH_SHORT).show();
			}
			break;
			}
		}
	};
	
	private void cancelDialog(){
		if(mDialog!=null&& mDialog.isShowing())
			mDialog.cancel();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 receives an EntryMaterial and its FieldMap list under
		// EntryMaterialListActivity's keys, and 112 a supplier code and name. Request 0 takes a
		// plain RESULT_OK, which this activity passes on to its own caller before finishing.
		switch (requestCode) {
		case 111: {
			if(resultCode == this.RESULT_OK) {
				Bundle bd = data.getExtras();
				EntryMaterial entryMaterial = bd.getParcelable(EntryMaterialListActivity.ENTRYMATERIAL);
				ArrayList<FieldMap> maps = bd.getParcelableArrayList(EntryMaterialListActivity.FIELDMAPLIST);
				qyView.setEntryMaterial(entryMaterial, maps);
			}
		}
		break;
		case 112:{
		if(resultCode == this.RESULT_OK) {
			Bundle bd = data.getExtras();
			String supplierCode = bd.getString(SupplierListActivity.MATGUID);
			String supplierName = bd.getString(SupplierListActivity.MATNAME);
			qyView.setSupplier(supplierCode, supplierName);
		}

		}
		break;
		case 0:
		{
		if(resultCode == this.RESULT_OK) {
			setResult(this.RESULT_OK);
			this.finish();
		}

		}
		break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes the activity, without setting RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if(mDialog!=null)
			mDialog.dismiss();

		// Empties the view list held by viewManager before the activity goes away.
		viewManager.getViews().clear();

		super.onDestroy();
	}
}
