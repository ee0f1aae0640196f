/*
 * Sends a scanned supervise code and project guid to the server through ValidSuperviseCodeEx in
 * the background, then reports the outcome through IHandle.doWork. In onPreExecute, a fresh
 * ProgressDialog is created and shown on the given activity. onPostExecute cancels it before
 * mapping the reply.
 */
package com.example.myasynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.example.classes.MyFunction;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//异步连接服务器任务类
public class ValidCodeTask extends AsyncTask<String, Void, String>
{
	private Activity activity;
	private String token;
	private String Supervisecode;
	private ProgressDialog mDialog=null;
	private String address="";
	private String projectGuid="";
	private IHandle handle;
	
	public ValidCodeTask(Activity a,
			String token,String Supervisecode,String address,String projectGuid,IHandle h)
	{
		this.activity=a;
		this.token=token;
		this.Supervisecode=Supervisecode;
		this.address=address;
		this.projectGuid=projectGuid;
		this.handle=h;
		if(token.indexOf("+")!=-1){
			this.token = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	protected void onPreExecute() {
		// A new dialog is made on each run, so mDialog is set by the time onPostExecute cancels
		// it.
		mDialog=new ProgressDialog(activity); 
		mDialog.setTitle("验证监管码");
		mDialog.setMessage("正在验证监管码，请稍候...");
		mDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		 String errer="";
		 String code="" ;
		 try {
			// The code is UTF-8 URL-encoded; if that fails it stays empty and the request still
			// goes out.
			code=URLEncoder.encode(Supervisecode, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 try
		 {
			 ServiceResult t = new ProxyService().ValidSuperviseCodeEx(address,token, projectGuid,code);
			 if (t.getOk()) {
	                 errer = MyFunction.ReadString(t.getStream());
	                 t.getStream().close();
	             }
	             else {
	                 errer="连接服务器失败！错误码："+ t.getCode();
			    }
		  }
		  catch (UnsupportedEncodingException e){
			  e.printStackTrace();
	           errer="连接超时，请检查地址及网络或稍候重试！";
		  }
		  catch (IOException e){
			  e.printStackTrace();
	           errer="连接服务器异常！"+e.getMessage();
		  } 
		  return errer;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mDialog.cancel();
		//0 校验OK，1 已被使用，2 不存在，3 与当前工程信息不匹配，4 已超过时效
		boolean success=false;
		// "0" is success with an empty message, and "1" to "4" become fixed messages that leave
		// out the code; for example, "3" means it does not match the current project. Other
		// replies, such as connection errors, pass through unchanged with success false.
		if(!"0".equals(result))
		{
			if("1".equals(result))
				result="此监管码已被使用，请扫描其他监管码！";
			else if("2".equals(result))
				result="此监管码不存在，请扫描其他监管码！";
			else if("3".equals(result))
				result="此监管码与当前工程信息不匹配，请扫描其他监管码！";
			else if("4".equals(result))
				result="二维码已经超过时效，请使用有效的二维码绑定！";
		}
		else
		{
			result="";
			success=true;
		}
		handle.doWork(success,Supervisecode,result);
	}	
	
	public interface IHandle   //接口
    {  
           public boolean doWork(boolean flag,String supervisioncode,String msg);  
    }
}
