/*
 * Loads the current user's permission list from the server in the background. A progress dialog is
 * shown in onPreExecute. doInBackground calls GetRights and parses the reply with
 * PermissListResult. onPostExecute then dismisses the dialog and calls back with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.example.classes.PermissList;
import com.example.classes.PermissListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetRightAsyncTaskEx extends AsyncTask<String, Integer, PostResult<PermissList>>
{
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token,address;
	private int reqCode;
	
	public GetRightAsyncTaskEx(IActivityAsyncTask act,int reqCode,
			String token,String address)
	{	
		this._IActivityAsyncTask=act;  
		
		this.token=token;
		this.address=address;
		
		this.reqCode=reqCode;
		// A token containing '+' is URL-encoded so each '+' becomes %2B; any other token is passed
		// as given.
		if(token.indexOf("+")!=-1){
			this.token = URLEncoder.encode(this.token);
		}
	}
	protected void onPreExecute() {
		ProgressDialog pd=_IActivityAsyncTask.getProgressDialog();
		pd.setTitle("配置权限");
		pd.setMessage("正在配置权限，请稍候...");
		pd.show();
	}

	@Override
	protected PostResult<PermissList> doInBackground(String... params) {
		PostResult<PermissList> arg=new PostResult<PermissList>();
		// Failure is reported here as what 0 rather than -1; only an "OK" reply sets what to 1 and
		// fills data with the permission list.
		arg.what=0;
		try {
            ServiceResult t = new ProxyService().GetRights(address,token);
            if (t.getOk()) {
                PermissListResult result = new PermissListResult(t.getStream());
				t.getStream().close();
                if(!result.getResult().equals("OK")) 
                		arg.msg= result.getResult();
                else
                {
                	arg.data=result.getData();
                	arg.what=1;
                }
            }
            else {
            	arg.msg= "连接服务器失败！"+t.getCode();                	               
            }
        }
        catch (Exception ex){
			 ex.printStackTrace(); 
             arg.msg="出现异常！"+ ex.getMessage();               
        } 
		return arg;
	}

	@Override
	protected void onPostExecute(PostResult<PermissList> result) {
		_IActivityAsyncTask.getProgressDialog().dismiss();
		_IActivityAsyncTask.onPostExecute(reqCode,result); //告诉Activity 线程结束
	}

}
