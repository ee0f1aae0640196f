/*
 * Shows the ProjectSample passed in the launching Intent, a bitmap built from a supervise code,
 * and the sample's fields as text lines, and lets the user step to neighbouring samples. onCreate
 * reads the sample and the login values. Each onResume starts GetSampleFullInfo1Thread, whose
 * reply reaches handler and fills Data. The previous and next buttons move the position in Data
 * and redraw through generate and ConstructionView.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.CollectionSampleList;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.classes.ProjectSample;
import com.example.entitybase.DataItem;
import com.example.myThread.GetSampleFullInfo1Thread;
import com.example.mytools.UtilTool;

public class SampleRegisteSuccessActivity extends Activity {
	
	private ImageButton back;
	private ImageView img;
	private LinearLayout sampleRoot;
	private TextView tv_title;
	private TextView lvTitle;
	private Button bt_pre;
	private Button bt_next;	

	/**
	 * The launching Intent must hold the ProjectSample under this key, because onCreate reads it
	 * with getParcelableExtra.
	 */
	public static String SUPERVISECODE = "superviseCode";
	private ProjectSample projectSample;
	private CollectionSampleList Data;
	private ProgressDialog mDialog;
	private String token;
	private String address="";
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
				mDialog.cancel();
				Bundle data=msg.getData();
				Toast.makeText(getApplicationContext(), data.getString("result"), Toast.LENGTH_LONG).show();

				boolean goback=data.getBoolean("goBack", false);
				if(goback)
					finish();
				break;
			case 1:
				mDialog.cancel();
				Bundle data2=msg.getData();
				Data=(CollectionSampleList)data2.getSerializable("result");
				// The title counts every entry in Data; with 5 entries it shows the category
				// followed by "(共5组)". If the sample's code is not found, the screen stays as it
				// is, but Data is kept so the paging buttons still work.
				CollectionSample target=Data.Find(projectSample.getCode(), true);
				if(target!=null){
					lvTitle.setText(String.format("%s(共%d组)", projectSample.getMatCate(),Data.size()));
					DataItem superviseCode=target.getSuperviseCodes().getFirst();
					// The image is redrawn only when a first supervise code exists; the field
					// lines are rebuilt either way.
					if(superviseCode!=null)
						generate(superviseCode.getCode());
					ConstructionView(target.getElementList());
				}					
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sample_registe_success);
        // lvTitle and every request use projectSample, so the Intent must carry it.
        projectSample = getIntent().getParcelableExtra(SUPERVISECODE);

        bt_pre = (Button)findViewById(R.id.bt_pre);
        bt_pre.setOnClickListener(new MyListener());
        bt_next = (Button)findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new MyListener());

        img = (ImageView)findViewById(R.id.img);
        this.sampleRoot=(LinearLayout)findViewById(R.id.sampleInfo);
        
        tv_title=(TextView)findViewById(R.id.tabtitle);
        tv_title.setText(R.string.wtdj);    
        
        lvTitle=(TextView)findViewById(R.id.lvTitle);
        lvTitle.setText(projectSample.getMatCate());
        
        back=(ImageButton)findViewById(R.id.img_tabback);
        back.setOnClickListener(new MyListener());
        
        
		this.getWindowManager().getDefaultDisplay();
		AppData app = (AppData) getApplication();
		address=app.getAddress();
		this.token = app.getLoginUser().getCode();
	}	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, so returning to this screen fetches the data again.
    	getData();
    }	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

	        if(v.getId()==R.id.img_tabback){
	        	finish();
	        }else if(v.getId()==R.id.bt_pre && Data!=null){
	        	CollectionSample item=(CollectionSample)Data.getPrevious();
	        	if(item!=null){
	        		DataItem code=item.getSuperviseCodes().get(0);
	        		// Only a neighbour whose first supervise code has exactly this name is
	        		// displayed; otherwise its name is toasted and the screen is not redrawn.
	        		if(code.getName().equals("已收样")){
	        			SampleRegisteSuccessActivity.this.generate(code.getCode());
	        			ConstructionView(item.getElementList());
	        		}else{
	        			// step back to the previously shown sample
	        			Data.getNext();
	        			Toast.makeText(getApplicationContext(), code.getName(), Toast.LENGTH_LONG).show();
	        		}
	        	}

 	        }else if(v.getId()==R.id.bt_next && Data!=null){
	        	CollectionSample item=(CollectionSample)Data.getNext();
	        	if(item!=null){
	        		DataItem code=item.getSuperviseCodes().get(0);	        		
	        		if(code.getName().equals("已收样")){
	        			SampleRegisteSuccessActivity.this.generate(code.getCode());
	        			ConstructionView(item.getElementList());
	        		}else{
	        			// step back to the previously shown sample
	        			Data.getPrevious();
	        			Toast.makeText(getApplicationContext(), code.getName(), Toast.LENGTH_LONG).show();
	        		}
	        	}
	        }			
		}		
	}
	private void getData(){
		// A dialog still open from an earlier resume is cancelled before a fresh one replaces it.
		if(mDialog!=null)
			mDialog.cancel();
		mDialog=new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is shown only while the activity is not finishing, but the request starts in
		// either case.
		if (!isFinishing()) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
		new Thread(new GetSampleFullInfo1Thread(address, token, projectSample.getCode(), handler)).start();
	}
	public void generate(String text){
		// Renders a 300 by 300 bitmap from the code text and shows it in img.
		Bitmap bitment=UtilTool.generateBitmap(text, 300, 300);
		img.setImageBitmap(bitment);
	}
	public void ConstructionView(ElementInfoList datas){
		// The previous sample's fields go first, also when this one has none.
		sampleRoot.removeAllViews();
		if(datas.size()==0){
			return;
		}
    	// One LayoutParams object, with 10-pixel top and left margins, is shared by every line.
    	LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.topMargin=10;
		pm.leftMargin=10;
		for(int i=0;i<datas.size();i++){
			ElementInfo data=datas.get(i);
			TextView tv=new TextView(this);
			tv.setTextSize(16);	
			tv.setTextColor(getResources().getColor(R.color.grey));
			tv.setLayoutParams(pm);
			// Each field becomes one 16 sp grey line: title, a full-width colon, then value.
			tv.setText(data.getTitle()+"："+data.getValue());
			sampleRoot.addView(tv);			
		}		
	}
}
