/*
 * Uploads one stored photo with its position and metadata as an AsyncTask, while a horizontal
 * progress dialog from the activity shows progress. onPreExecute shows the dialog, doInBackground
 * runs the Uploader and forwards its progress callbacks through publishProgress, onProgressUpdate
 * moves the bar on the UI thread, and onPostExecute dismisses the dialog and hands a PostResult
 * back to the activity with reqCode. A successful upload marks the image as sent in memory and,
 * when a database is given, through ImageInfoManager.
 */
package com.example.myThread;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.AttachmentInfo;
import com.example.classes.ResponseCode;
import com.example.classes.Uploader;
import com.example.classes.UserInfo;
import com.example.database.DataBase;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.myasynctask.PostResult;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

@SuppressWarnings("rawtypes")
public class UpLoadPictrueTask extends AsyncTask<String, Integer, PostResult<ImageInfo>> {

	private ProgressDialog dg = null;// 等待框
	private IActivityAsyncTask _IActivityAsyncTask;
	private ImageInfo iamge;
	private String token;
	private UserInfo user;
	private String picAddress;
	private DataBase db;
	private int reqCode;
	private Intent i;

	public UpLoadPictrueTask(IActivityAsyncTask ia, int what, UserInfo user,
							 ImageInfo image, DataBase db, String token,
							 String picAddress, Intent in) {
		super();
		this._IActivityAsyncTask = ia;
		this.iamge = image;
		this.token = token;
		this.user = user;
		this.picAddress = picAddress;
		this.db = db;
		this.reqCode = what;
		this.i = in;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is owned by the activity; this task only configures it, updates it and
		// dismisses it.
		ProgressDialog pd = _IActivityAsyncTask.getProgressDialog();
		pd.setMessage("正在发送...");
		pd.setIndeterminate(false);// 设置样式
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setProgress(0);// 设置当前进度
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected PostResult<ImageInfo> doInBackground(String... params) {
		PostResult<ImageInfo> res = new PostResult<ImageInfo>();
		// what starts at -1 and becomes 0 only after a successful upload; a failure leaves -1 with
		// msg set.
		res.what = -1;
		res.i = this.i;
		// A null Intent is replaced with an empty one, so the result always carries an Intent.
		if (res.i == null)
			res.i = new Intent();
		try {
			Uploader up = new Uploader(token, user, true, picAddress);// 声明上载类
			up.AddProgressListener(new Uploader.ProgressListener() {
				@Override
				public void progressEvent(int count) {
					// publishProgress hands the count to onProgressUpdate on the UI thread, where
					// it is set as the bar's absolute value.
					UpLoadPictrueTask.this.publishProgress(count);// 返回当前的进度
				}
			});// 添加上载数量进度监听函数
			AttachmentInfo attach = new AttachmentInfo();// 上载的每一个文件信息
			attach.setSampleGuid(iamge.getDataGuid());
			attach.setFileName(iamge.getImagePath());
			attach.setLatitude(iamge.getLatitude());
			attach.setLongitude(iamge.getLongitude());
			attach.setPhotoDate(iamge.getTakeTime());
			attach.setMaterialType(iamge.getMaterialType());
			attach.setGType(iamge.getType());
			attach.setPosAddress(iamge.getPosAddress());
			attach.setPosTime(iamge.getPosTime());
			attach.setFeature(iamge.getFeature());

			ResponseCode code = up.upload(attach);// 返回的代码，紧紧表示该文件调用webservice上载时是否成功。
			// Only the ResponseCode decides success; a failed code carries its error text into
			// msg.
			if (code.getSuccess()) {
				// The in-memory flag is set even when there is no database, so the image returned
				// to the activity reflects the upload.
				iamge.setIsSend(1);
				if (this.db != null) {
					ImageInfoManager.updateIsSend(db, iamge.getGuid(), 1);
				}
				res.what = 0;
			} else {
				res.msg = code.getError();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			res.msg = "出现异常！" + ex.getMessage();
		}
		return res;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		ProgressDialog pd = _IActivityAsyncTask.getProgressDialog();
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(PostResult<ImageInfo> result) {
		super.onPostExecute(result);

		ProgressDialog pd = _IActivityAsyncTask.getProgressDialog();
		pd.dismiss();
		if (_IActivityAsyncTask != null) {
			// The image is attached on every outcome, so the activity can match the reply to the
			// photo it sent.
			result.data = iamge;
			_IActivityAsyncTask.onPostExecute(this.reqCode, result);
		}
	}
}
