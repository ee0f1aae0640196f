/*
 * Checks in the background whether the user's face information has expired, showing the owner's
 * progress dialog meanwhile. No Intent is attached, so the PostResult's data is left unset. msg
 * holds the text for the user, and what holds -1 on failure or the server's error code on an OK
 * reply. The result goes back through IActivityAsyncTask.onPostExecute with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

// 人脸信息过期
public class CheckFaceExpiredAsyncTask extends AsyncTask<String, Integer, PostResult<Intent>> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token, address;
	private int reqCode;

	public CheckFaceExpiredAsyncTask(IActivityAsyncTask task, int reqCode, String token, String address) {
		this._IActivityAsyncTask = task;
		this.token = token;
		this.address = address;
		this.reqCode = reqCode;
		// Only tokens containing '+' are encoded, so the plus sign is not read as a space.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	/**
	 * Executed on the UI thread before doInBackground starts.
	 */
	protected void onPreExecute() {
		ProgressDialog mDialog = _IActivityAsyncTask.getProgressDialog();
		mDialog.setTitle("检查人员");
		mDialog.setMessage("正在进行人脸信息验证，请稍候...");
		mDialog.show();
	}

	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> pr = new PostResult<>();
		// Connection failures and exceptions keep this -1 and only fill msg.
		pr.what = -1;
		try {
			ServiceResult slt = new ProxyService().CheckFaceExpired(address, token);
			if (slt.getOk()) {
				StringResult result = new StringResult(slt.getStream());
				slt.getStream().close();
				// A non-OK result string is itself the message shown to the user.
				if (!result.getResult().equals("OK")) {
					pr.msg = result.getResult();
					pr.what = -1;
				} else {
					pr.msg = result.getData();
					// The server's error code becomes what, so an OK reply can still signal a
					// condition the owner must handle.
					pr.what = result.getErrorCode();
				}
			} else {
				pr.msg = "连接服务器失败！" + slt.getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			pr.msg = "出现异常！" + e.getMessage();
		}
		return pr;
	}

	@Override
	protected void onPostExecute(PostResult<Intent> result) {
		// Dismissed before the callback so the owner can reuse the dialog.
		_IActivityAsyncTask.getProgressDialog().dismiss();
		this._IActivityAsyncTask.onPostExecute(reqCode, result);
	}
}
