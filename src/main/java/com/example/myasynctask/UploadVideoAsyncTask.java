/*
 * Uploads a list of picture or video attachments one by one and records each outcome in the local
 * database. For each upload that succeeds, it asks the server to update that sample's audit
 * status. onPreExecute turns the shared progress dialog into a horizontal bar, and doInBackground
 * publishes progress from the Uploader listener and after each item. onProgressUpdate moves the
 * bar on the UI thread, and onPostExecute dismisses it and reports with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.example.classes.AttachmentInfo;
import com.example.classes.Thumbnail;
import com.example.classes.ThumbnailList;
import com.example.classes.Uploader;
import com.example.classes.UserInfo;
import com.example.database.DataBase;
import com.example.entitybase.DataPacket;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;
import com.example.sqliteDb.ImageInfoManager;

import java.net.URLEncoder;

public class UploadVideoAsyncTask  extends AsyncTask<String, Integer, PostResult<Intent>> {
	
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token,address,picAddress,materialType;
	private int reqCode;
	private UserInfo user;
	/**
	 * The caller's Intent is reused as the result payload, so the sample guids are added to it.
	 */
	private Intent i;
	private ThumbnailList dataList;
	private DataBase db; //记录图片插入本地数据库
	
	public UploadVideoAsyncTask(IActivityAsyncTask act,DataBase db,int reqCode,
			String address,String picAddress,UserInfo user,String materialType,ThumbnailList dataList,Intent i)
	{	
		this._IActivityAsyncTask=act;    
		token=user.getCode();
		
		this.picAddress=picAddress;
		this.address=address; 
		this.reqCode=reqCode;
		this.user=user;
		this.dataList=dataList;
		this.materialType=materialType;
		this.i=i;
		this.db=db;
		if(token.indexOf("+")!=-1){
			this.token = URLEncoder.encode(this.token);
		}
	}
	protected void onPreExecute() {
		ProgressDialog pd=_IActivityAsyncTask.getProgressDialog();
		pd.setTitle("图片/视频上传");
		pd.setMessage("正在上传图片/视频数据，请稍候...");
        pd.setIndeterminate(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        
	}
	/**
	 * Extra key under which the list's sample guids come back in the result Intent.
	 */
	public final static String SAMPLEGUIDS="SampleGuids"; //已经完成的采样单Guid返回客户端
	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> arg=new PostResult<Intent>();
		arg.what=-1;
		// A null Intent is replaced with a new one so the putExtra after the loop has a target;
		// what stays -1 on every path.
		arg.data=i;
		if(arg.data==null) arg.data=new Intent(); //初始化
		try{
			final Uploader u=new Uploader(token,user,true,picAddress);
			// Per-file progress from the Uploader and the per-item percentage below both feed the
			// same dialog bar.
			u.AddProgressListener(new com.example.classes.Uploader.ProgressListener() {	
				@Override
				public void progressEvent(int value) {
					publishProgress(value);
				}
			});
			int i=0;
			for(Thumbnail m:dataList.GetDats())
			{			
				if(u.upload(m.getAttach()).getSuccess()){ //上传图片文件
					//文件上传成功
					m.getAttach().setStatus(1);//状态
					m.setIsSend(true); //成功发送
					m.setIsCheck(false);//上传成功不再选中
					m.setState("发送成功"); //文字状态
					SaveImageInfo(db,m.getAttach(),1);//更改数据库
					Log.i("更新状态：", m.getAttach().getGuid());
					//发送审批
					arg.msg=UpdateSampleAuditStatus(m.getAttach().getSampleGuid());				 
				}
				else
				{
					m.getAttach().setStatus(0);
					m.setIsSend(false); //发送失败
					m.setState("发送失败"); //文字状态
					SaveImageInfo(db,m.getAttach(),0);//保存本地数据库
					
				}					
				i++;
	            // Percentage of items done: with 3 items, 1/3 gives 33, 2/3 gives 66 and 3/3 gives
	            // 100; an empty list skips the loop, so no division happens.
	            publishProgress((int) ((i / (float) dataList.size()) * 100)); //publishProgress方法会使得onProgressUpdate方法执行				   
			}
			arg.data.putExtra(SAMPLEGUIDS, dataList.getSampleGuids());//上传完成后返回当前sampleGuid
		 } catch (Exception ex){
			 ex.printStackTrace(); 
			 arg.msg="出现异常！"+ex.getMessage();
		 }
		 
		 return arg;
	                           
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		//显示上传进度
		_IActivityAsyncTask.getProgressDialog().setProgress(values[0]);
	}
	@Override
	protected void onPostExecute(PostResult<Intent> result) {
		_IActivityAsyncTask.getProgressDialog().dismiss();
		_IActivityAsyncTask.onPostExecute(reqCode,result); //告诉Activity 线程结束
	}
	
	
	//保存到本地数据库(附件)
	public static void SaveImageInfo(DataBase db, AttachmentInfo info,int issend) {
        // The attachment is inserted the first time and afterwards only its send flag is updated
        // by id; setting saved after either branch makes every later call take the update branch.
        if (info.getSaved())
            ImageInfoManager.updateIsSend(db,info.getId(),issend);
        else           
        {
        	ImageInfoManager.insert(db, info.Create(issend));
        }
        info.setSaved(true);
    }
	
	/**
	 * Asks the server to update the audit status of one sample and returns the reply text, or an
	 * error message with the code or exception text; exceptions are caught here, not thrown.
	 */
	private String UpdateSampleAuditStatus(String sampleGuid) {
		String errer="";
		try {
            
            ServiceResult t = new ProxyService().UpdateSampleAuditStatus(address,token, sampleGuid,materialType,0);
            if (t.getOk()) {
                errer=DataPacket.ReadString( t.getStream());
				t.getStream().close();
               
            } else {
                errer="连接服务器失败！错误码："+ t.getCode();
            }
        } catch (Exception ex) {
			 ex.printStackTrace();
            errer="连接服务器异常！"+ex.getMessage();
        }
		return errer;
    }

}
