/*
 * Fetches the bind-user information list from the server off the UI thread and hands it to the
 * calling activity. The constructor stores the request inputs, and onPreExecute shows the
 * activity's progress dialog. doInBackground calls ProxyService and parses the reply into a
 * PostResult, then onPostExecute dismisses the dialog and reports back with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.example.classes.LoginUser;
import com.example.classes.LoginUserResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetBindUserInfoListAsyncTask  extends AsyncTask<String, Integer, PostResult< LoginUser >> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token,address,loginId,nickName;
	private int reqCode,type;
	
	public GetBindUserInfoListAsyncTask(IActivityAsyncTask act,int reqCode,
			String token,String address,String loginId,String nickName,int type)
	{	
		this._IActivityAsyncTask=act;  
		
		this.token=token;
		this.address=address;
		this.loginId=loginId;
		this.nickName=nickName;
		this.type=type;
		
		this.reqCode=reqCode;
		// Only a token containing '+' is re-encoded, so URLEncoder turns each '+' into %2B and it
		// is not read back as a space; any other token is kept as given.
		if(token.indexOf("+")!=-1){
			this.token = URLEncoder.encode(this.token);
		}
	}
	protected void onPreExecute() {
		ProgressDialog pd=_IActivityAsyncTask.getProgressDialog();
		pd.setTitle("获取数据");
		pd.setMessage("正在获取数据，请稍候...");
		pd.show();
	}

	@Override
	protected PostResult< LoginUser > doInBackground(String... params) {
		// what starts at -1 and becomes 1 only when the reply parses and its result equals
		// LoginUserResult.OK; every failure path fills msg instead.
		PostResult< LoginUser > arg=new PostResult< LoginUser >();
		arg.what=-1;
		try{
			ServiceResult t = new ProxyService().GetBindUserInfoList(address,token,loginId,
					nickName,type);
			if (t.getOk()) {
				LoginUserResult result = new LoginUserResult(t.getStream());
				t.getStream().close();
	             if (result.getResult().equals(LoginUserResult.OK)) {
	                 arg.data=result.getData();
	                 arg.what=1;
	             }
	             else{
	            	 arg.msg="提交失败："+result.getResult();
	             }
             }
             else {
            	 arg.msg="错误消息："+ t.getMessage()+",错误码："+t.getCode();
             }
		}
		 catch (Exception ex){
			 ex.printStackTrace(); 
			arg.msg="出现异常！"+ex.getMessage();
		 }   
		 return arg;
	}

	@Override
	protected void onPostExecute(PostResult< LoginUser > result) {
		_IActivityAsyncTask.getProgressDialog().dismiss();
		// reqCode lets the activity tell which of its requests has finished.
		_IActivityAsyncTask.onPostExecute(reqCode,result); //告诉Activity 线程结束
	}

}
