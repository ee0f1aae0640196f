/*
 * Full-screen web page with its own back button: it loads a fixed start page, keeps link
 * navigation inside the WebView, and lets the Back key step through the page history before
 * closing.
 */
package com.example.textapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class WebActivity extends Activity {
	private WebView wv;
	private ImageButton back;
	private TextView title;			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webactiviry);
		
		wv=(WebView)findViewById(R.id.webView1);
		back=(ImageButton)findViewById(R.id.btn_webback);
		title=(TextView)findViewById(R.id.webtitle);
			
		
		wv.loadUrl("http://www.baidu.com");
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){
			// Returning true after loading the URL in the same view keeps link taps from opening
			// an external browser.
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				view.loadUrl(url);
				return true;
			}
			
		});
		
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();			
			}		
		});	
	}

	public boolean onKeyDown(int keyCode,KeyEvent e){
		// Back moves one page back in history while there is one; at the first page the activity
		// finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(wv.canGoBack()){
				wv.goBack();
				return true;
			}
			else{
				finish();
			}		
		}	
		return super.onKeyDown(keyCode,e);
	}	
}
