/*
 * Uploads a face photo and then asks the server to check it, off the UI thread. The constructor
 * takes the token from the user's code, and onPreExecute shows the activity's progress dialog.
 * doInBackground runs uploadImage and, only if that succeeds, calls CheckFaceExpired.
 * onPostExecute dismisses the dialog and passes the PostResult to the activity with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.AttachmentInfo;
import com.example.classes.ResponseCode;
import com.example.classes.StringResult;
import com.example.classes.Uploader;
import com.example.classes.UserInfo;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;
import java.util.Date;

public class GetFaceUserIdAsyncTask  extends AsyncTask<String, Integer, PostResult<Intent>> {
	
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token,address,picAddress,fileName,materialType;
	private int reqCode;
	private UserInfo user;
	
	public GetFaceUserIdAsyncTask(IActivityAsyncTask act,int reqCode,
			String address,String picAddress,UserInfo user,String fileName,String materialType)
	{	
		this._IActivityAsyncTask=act;    
		token=user.getCode();
		
		this.picAddress=picAddress;
		this.address=address; 
		this.reqCode=reqCode;
		this.user=user;
		this.fileName=fileName;
		this.materialType=materialType;
		if(token.indexOf("+")!=-1){
			this.token = URLEncoder.encode(this.token);
		}
	}
	protected void onPreExecute() {
		ProgressDialog pd=_IActivityAsyncTask.getProgressDialog();
		pd.setTitle("人脸信息验证");
		pd.setMessage("正在验证人脸信息，请稍候...");
		pd.show();
	}
    /**
     * Builds one attachment with a fresh UUID sample guid, the current time as photo date and the
     * user's person and org guids, then sends it to picAddress with the same token.
     */
    private ResponseCode uploadImage()
    {
    	AttachmentInfo attach=new AttachmentInfo();
        attach.setSampleGuid(StringUtils.genUUID());
        attach.setFileName(fileName);
        attach.setPhotoDate(StringUtils.toString(new Date()));
        attach.setMaterialType(materialType);
        attach.setLonLatOptional(true);//无需定位
        
        attach.setPersonGuid(user.getPersonGuid());
        attach.setOrgGuid(user.getOrgGuid());
        Uploader u=new Uploader(token,user,true,picAddress);
        return u.upload(attach);
    }
	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> arg=new PostResult<Intent>();
		arg.what=-1;
		
		try{
			ResponseCode code=uploadImage();
			// When the upload fails, the face check is skipped entirely and what stays at -1.
			if(!code.getSuccess())
			{
				arg.msg="上传图片失败";
			}
			else
			{
				ServiceResult t = new ProxyService().CheckFaceExpired(address,token);
				if (t.getOk()) {
	            	StringResult result = new StringResult(t.getStream());
					t.getStream().close();
					if (!result.getResult().equals("OK"))
					{
						arg.msg = result.getResult();
						arg.what = -1;//提交服务器人脸验证失败 
					}
					else
					{
						// On an OK reply, msg carries the server's data text and what takes the
						// server's error code, so the activity decides the outcome from that code;
						// this task never sets the Intent in data.
						arg.msg=result.getData();
						arg.what =result.getErrorCode();// 提交服务器人脸验证OK;
					}
		        }
		        else {
		            arg.msg="连接服务器失败！"+t.getCode();
		        }
			}

		 } catch (Exception ex){
			 ex.printStackTrace(); 
			 arg.msg="出现异常！"+ex.getMessage();
		 }
		 return arg;
	}
	@Override
	protected void onPostExecute(PostResult<Intent> result) {
		_IActivityAsyncTask.getProgressDialog().dismiss();
		_IActivityAsyncTask.onPostExecute(reqCode,result); //告诉Activity 线程结束
	}
}
