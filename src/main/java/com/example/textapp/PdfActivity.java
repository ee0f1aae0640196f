/*
 * Shows a PDF from a fixed folder on external storage and downloads it first if it is missing.
 * onCreate reads the file name, the download path and the server address from the intent and app
 * state. Each onResume calls getData, which checks the local path and then either starts a
 * DownloadFileThread or shows the file at once. The thread reports back through the handler, which
 * closes the progress dialog and then calls ShowPdf or shows an error. ShowPdf loads the bundled
 * pdf.js viewer in a WebView and adds a bridge that lets the page close the activity.
 */
package com.example.textapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.DownloadFileThread;

import java.io.File;
import java.io.IOException;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class PdfActivity extends Activity{
	// Extra keys a caller sets on the starting intent: the local file name, and the path handed to
	// the download thread.
	public static String FILENAME="fileName";
	public static String FILEPATH="filePath";
	private ProgressDialog mDialog;
	private ImageButton back;
	private TextView tv_title;
	private WebView webview; 
	private String token;
	private String fileName;
	private String filePath;
	private String pictrueAddress="";
	// Set while a download thread runs and cleared by either handler result, so resuming during a
	// download does not start a second thread.
	private boolean downloading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pdf);	

		tv_title=(TextView)findViewById(R.id.tabtitle);
		tv_title.setText(R.string.Jcbgyz);
		back=(ImageButton)findViewById(R.id.img_tabback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		Bundle bundle=getIntent().getExtras();
		fileName=bundle.getString(FILENAME);
		filePath=bundle.getString(FILEPATH);
		AppData ad=(AppData) getApplication();
		pictrueAddress=ad.getPictrueAddress();
		
		token=ad.getLoginUser().getCode();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		getData();
	}
	
	private void getData() {
		// An empty name means there is nothing to fetch, so no dialog or thread is started.
		if("".equals(fileName)){
			Toast.makeText(getApplicationContext(), "PDF文件未上传", Toast.LENGTH_LONG).show();
		}else{
			String root=android.os.Environment.getExternalStorageDirectory() + DownloadFileThread.FOLDER;
			String fullPath=root+fileName;
			File file=new File(fullPath);
			// The name is appended to the folder path, so a name like "../x.pdf" would resolve
			// outside the folder; such names are refused before any file is read or written.
			if(!isInsideFolder(new File(root), file)){
				Toast.makeText(getApplicationContext(), "PDF文件名无效", Toast.LENGTH_LONG).show();
				return;
			}

			if(downloading){
				return;
			}
			mDialog = new ProgressDialog(PdfActivity.this);		
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			if(!this.isFinishing()&&!mDialog.isShowing())
			{
				mDialog.show();
			}

			if(!file.exists()){
				downloading=true;
				Thread t=new Thread(new DownloadFileThread(pictrueAddress, filePath, fileName, handler)); 
				t.start();			
			}else{
				mDialog.cancel();
				ShowPdf(fullPath);
			}			
		}
	}

	// Compares canonical paths, which resolve ".." and links. The trailing separator stops a
	// folder /a/pdf from accepting /a/pdfother/x.pdf by plain prefix match. An I/O error counts as
	// outside.
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch(msg.what)
			{
			case 1:
				downloading=false;
				mDialog.cancel();
				Bundle bundleResult=msg.getData();
				// Shows the path the thread reports, not the one getData computed.
				String fullPath=bundleResult.getString(DownloadFileThread.FULLPATH);
				ShowPdf(fullPath);
				break;

			case 0:
				downloading=false;
				mDialog.cancel();
				Bundle bundle=msg.getData();				
				Toast.makeText(getApplicationContext(), bundle.getString("result"), Toast.LENGTH_LONG).show();
				// The thread can ask for the screen to close after the error toast; if the flag is
				// absent, it stays open.
				boolean goBack=bundle.getBoolean("goBack", false);
				if(goBack)
				{
					finish();
				}		
				break;
			}
		}	
	};
	
	public void ShowPdf(String fullPath){
		Log.i("文件在手机的位置",fullPath);		
		File file=new File(fullPath);
		
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings=webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setBuiltInZoomControls(true);
		
		WebChromeClient wcc = new WebChromeClient();    
        webview.setWebChromeClient(wcc); 
        
        // Script in the viewer page can call PdfActivity.finish() to close this screen.
        webview.addJavascriptInterface(new PdfActivityJavaScriptInterface(), "PdfActivity");
       		
        //加载地址        		
        webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file="+file.getAbsolutePath());	
	}

    public class PdfActivityJavaScriptInterface{   
		@JavascriptInterface
        public void finish(){        	
			PdfActivity.this.finish();     	        
        }   

    }
}
