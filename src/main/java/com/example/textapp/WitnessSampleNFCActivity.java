/*
 * Lets the user look up a witness sample by a code that comes either from the ID of a scanned NFC
 * tag or from a 10-character string typed into a field with no soft keyboard. Both paths call
 * AddSupervisionCode, which shows a progress dialog and starts a ScanSampleResultThread with the
 * server address and login token read from AppData. That thread is given myhandler. The handler
 * shows an error toast for message 0, and for message 1 it opens WitnessSampleShowActivity with
 * the returned code and category.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.ScanSampleResultThread;
import com.example.mytools.UtilTool;

public class WitnessSampleNFCActivity extends Activity
{
	private ImageButton back;
	private TextView tv_title;
	private ImageView scalePic;
	private EditText etscancode;
	//nfc
	private NfcAdapter nfcAdapter;
    private PendingIntent pi;
    
    private ProgressDialog mDialog;	
	private AppData ad;
	private String address;
	private String token;
	
	//处理事件handler
		Handler myhandler = new Handler()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg){
				// In both cases the dialog has already been created, because a thread that holds
				// this handler is only started after AddSupervisionCode has set up mDialog.
				switch(msg.what)
				{
				case 0://出错提示
					mDialog.cancel();
					Toast.makeText(WitnessSampleNFCActivity.this, msg.getData().getString("result"),Toast.LENGTH_LONG).show();
										break;
				case 1://打开结果页面
					mDialog.cancel();
					Bundle bundlestart=new Bundle();
					String jza_result=msg.getData().getString("result");
					// The result must hold at least two "|"-separated fields. The pipe is escaped
					// because split treats its argument as a regular expression. For example,
					// "A1|B2" gives code "A1" and category "B2".
					String[] infors= jza_result.split("\\|");
					bundlestart.putString(WitnessSampleShowActivity.SUPERVISECODE, infors[0]);
					bundlestart.putString(WitnessSampleShowActivity.SUPERVISECATEGORY, infors[1]);
					Intent intentstart=new Intent();
					intentstart.putExtras(bundlestart);
					intentstart.setClass(WitnessSampleNFCActivity.this, WitnessSampleShowActivity.class);
					startActivity(intentstart);
					break;
				}				
			}
		};	
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
			super.onCreate(savedInstanceState);
			//隐藏标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_sample_manage_nfc_ex);
	        
	    	scalePic = (ImageView)findViewById(R.id.scalePic);
	    	etscancode = (EditText)findViewById(R.id.etscancode);
			etscancode.addTextChangedListener(new TextFilter(etscancode));
			
			// TYPE_NULL stops the soft keyboard from opening, so the field only receives text from
			// key events.
			etscancode.setInputType(InputType.TYPE_NULL);
	        //定义控件
			tv_title=(TextView)this.findViewById(R.id.tabtitle);
			tv_title.setText(R.string.jzsy);
			back=(ImageButton)this.findViewById(R.id.img_tabback);
			//监听事件
			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					finish();
				}
			});
			
			// The hint image shows whether the device has an NFC adapter at all. It does not show
			// whether NFC is switched on.
			if(initNfcAdapter())
			{
				scalePic.setImageResource(R.drawable.hint_nfc);
			}else{
				scalePic.setImageResource(R.drawable.hint_nonfc);
			}
			
			ad=(AppData)this.getApplication();				
			token = ad.getLoginUser().getCode();
		    address = ad.getAddress();		
	    }
		
		 /**
	     * Init Adapter
	     */
	    public boolean initNfcAdapter()
	    {
	        // Returns true whenever an adapter exists, even when NFC is disabled and the activity
	        // is finishing.
	        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	        if (nfcAdapter == null) {
	            return false;
	        }else{
	            if (nfcAdapter.isEnabled()) {
	            	// SINGLE_TOP sends tag intents to onNewIntent on this running instance instead
	            	// of creating a new activity.
	            	Intent i = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                pi = PendingIntent.getActivity(this, 0, i, 0);
	            }else {
	                Toast.makeText(getApplicationContext(), "NFC功能未启用", Toast.LENGTH_LONG).show();
	                finish();
	            }
	            
	            return true;
	        }
	    }
	    
	    @Override
	    public void onResume()
	    {
	        super.onResume();
	        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
	            // With null filters, every tag discovered while this activity is resumed is
	            // dispatched to it. It must be switched off again in onPause.
	            nfcAdapter.enableForegroundDispatch(this, pi, null, null);
	        }
	        
	        // Focus keeps the scan field ready to receive the next input.
	        etscancode.requestFocus();
	    }

	    @Override
	    public void onPause()
	    {
	        super.onPause();
	        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
	            nfcAdapter.disableForegroundDispatch(this);
	        }
	    }
		
	    @Override
		protected void onNewIntent(Intent newIntent)
		{
	    	super.onNewIntent(newIntent);
	    	// Intents without a tag, or tags without an ID, are ignored.
	    	Tag tag = newIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		    if (tag == null) {
		        return;
		    }
		    
		    byte[] id = tag.getId();
		    if (id == null) {
		        return;
		    }
		    
		    //顺序全部反过来
		    String uuidstr= UtilTool.BeforeFill(String.valueOf(UtilTool.bytes2Int(UtilTool.reverseOrder(id),0,4)),10,'0');
		    Log.i("nfc-id", uuidstr);
 		   AddSupervisionCode(uuidstr);
		}

		//取监管码的检验结果
	    private void AddSupervisionCode(String scancode)
	    {
	    	// One dialog is reused for every lookup. It is only shown if it is not already
	    	// visible.
	    	if(mDialog==null)
			{
				mDialog=new ProgressDialog(this);	 
			}
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			if(!mDialog.isShowing())
			{
				mDialog.show();
			}	
			
			// The token and address are read again on every request, so each lookup uses the
			// current AppData values.
			ad=(AppData)this.getApplication();				
			token = ad.getLoginUser().getCode();
		    address = ad.getAddress();
		    
		    // Each call starts a new thread, even if an earlier request is still running. The
		    // fixed label tells the request that the code came from a chip.
		    new Thread(new ScanSampleResultThread(address, token, scancode, "芯片", myhandler)).start();	
	    }
	    /**
	     * Treats the field as a buffer. Once its text reaches exactly 10 characters, that text is
	     * submitted as a code.
	     */
	    class TextFilter implements TextWatcher {  
	        private EditText editText;  

	        public TextFilter(EditText editText){  
	            this.editText = editText;  
	        }  


	        public void afterTextChanged(Editable e) {  
	            String uuidstr = editText.getText().toString();
	            if(uuidstr.length()==10)//判断长度
	            {
	            	// Clearing the field calls afterTextChanged again with length 0, which does
	            	// nothing, so the same code is not submitted twice.
	            	editText.setText("");
					//处理监管码
					AddSupervisionCode(uuidstr);
	            }
	        }  

	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
	  
	 
	        }  
 
	        public void onTextChanged(CharSequence s, int start,int before, int count) {  
	 
	        }  

	    } 
	}
