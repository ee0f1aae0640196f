/*
 * Runs the same NFC and scanner sample check as a fragment inside DetectUnitSampleMgeTabActivity,
 * which owns the NFC adapter and forwards tag intents here through the parent fragment's
 * onNewIntent. Tag ids and 10-character field entries both go to AddSupervisionCode. It reads the
 * compare code from the host activity and starts a CheckScanSampleInfoThread. myhandler shows the
 * error text or opens SampleManageSuccessActivity.
 */
package com.example.textapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.CheckScanSampleInfoThread;
import com.example.mytools.UtilTool;

public class SampleManageNFCFragment extends Fragment{
	private EditText etscancode;
	private ImageView scalePic;
	private ProgressDialog mDialog;
	private AppData ad;
	private String token;
	private String address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_sample_manage_nfc, null);

		scalePic = (ImageView)view.findViewById(R.id.scalePic);

		etscancode = (EditText) view.findViewById(R.id.etscancode);
		etscancode.addTextChangedListener(new TextFilter(etscancode));
		etscancode.setInputType(InputType.TYPE_NULL);

		// The host activity sets up NFC and reports whether an adapter exists, and that choice
		// selects the hint picture.
		boolean isOpen = ((DetectUnitSampleMgeTabActivity) getActivity()).initNfcAdapter();
		if(isOpen){
			scalePic.setImageResource(R.drawable.hint_nfc);
		}
		else{
			scalePic.setImageResource(R.drawable.hint_nonfc);
		}
		ad = (AppData)getActivity().getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus is moved to the hidden-keyboard field so that scanner input goes to it.
		etscancode.requestFocus();	
	}
	
	/**
	 * Expects an intent that carries EXTRA_TAG with an id; it converts the id to a ten-character
	 * code the same way as the activity version.
	 */
	public void onNewIntent(Intent intent){
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		byte[] data = tag.getId();//得到的反向字节数组转换为整型数据
		byte[] brevdata = UtilTool.reverseOrder(data);
		long num = UtilTool.bytes2Int(brevdata,0,4);
		//构造一个10位的QrCode
		String qrCode = UtilTool.BeforeFill(String.valueOf(num),10,'0');
		Log.i("nfc-id", qrCode);
		AddSupervisionCode(qrCode);		
	}
	
	private void AddSupervisionCode(String qrCode){	
		if (mDialog == null){
	        mDialog = new ProgressDialog(getActivity());
	    }	
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!mDialog.isShowing()) {
			mDialog.show();
		}

        ad= (AppData)getActivity().getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
        // The compare code is fetched from the host activity on each request rather than stored in
        // this fragment.
        String compareCode = ((DetectUnitSampleMgeTabActivity)getActivity()).getCompareCode();		
		
		new Thread(new CheckScanSampleInfoThread(
	    		address,
	    		token,
	    		qrCode,
	    		compareCode,
	    		"芯片",
	    		myhandler)).start();
	}
	
	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message Msg) {
			Bundle bundle;
			// Replies that arrive after the fragment has been detached are dropped, because the
			// toast and the activity launch both need getActivity.
			if (getActivity() == null) {
				return;
			}
			switch (Msg.what) {
				case 0:{
					mDialog.cancel();				
					bundle = Msg.getData();
					Toast.makeText(getActivity(),bundle.getString("result"),Toast.LENGTH_LONG).show();
				}
				break;
				case 1:{
					mDialog.cancel();				
					bundle = new Bundle();
					bundle.putString(SampleManageSuccessActivity.SUPERVISECODE, Msg.getData().getString("result"));		
					// The shared static tab index is reset to 0 before the success screen opens.
					AppData.TabIndex = 0;
		
					Intent intent = new Intent();	
					intent.putExtras(bundle);
					intent.setClass(getActivity(), SampleManageSuccessActivity.class);
					startActivity(intent);
				}
			}
			
		}
	
	};
	
	//===================输入框监控循环调用函数======
    class TextFilter implements TextWatcher {
    	private EditText editText;
    	public TextFilter(EditText edit)
    	{
    		editText = edit;      
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
    			int after) {

    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before,
    			int count) {

    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    		
    		String qrCode = editText.getText().toString();
    		// This uses the same exact-ten-character trigger as the activity; clearing the field
    		// re-enters this method with an empty string, which is ignored.
    		if(qrCode.length()==10){
    			editText.setText("");
				AddSupervisionCode(qrCode);
    		}
    	}
    }
}
