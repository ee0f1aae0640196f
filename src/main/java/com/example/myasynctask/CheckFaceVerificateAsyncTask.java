/*
 * Verifies the current person's face information in the background, with the owner's progress
 * dialog shown, and returns a PostResult holding the caller's Intent. what is -1 when the server
 * cannot be reached, the call throws, or the result is not "OK". On OK, what is the server's error
 * code and msg is the returned data. The owner receives it with reqCode after the dialog is
 * dismissed.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckFaceVerificateAsyncTask extends AsyncTask<String, Integer, PostResult<Intent>> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token, address;
	private int reqCode;
	private Intent i;

	/**
	 * The Intent is only carried through to the result so the owner can act on it once
	 * verification finishes.
	 */
	public CheckFaceVerificateAsyncTask(IActivityAsyncTask task, int reqCode, String token, String address, Intent i) {
		this._IActivityAsyncTask = task;
		this.token = token;
		this.address = address;
		this.reqCode = reqCode;
		this.i = i;
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	/**
	 * UI-thread setup; the dialog instance is the owner's and is shared with its other tasks.
	 */
	protected void onPreExecute() {
		ProgressDialog mDialog = _IActivityAsyncTask.getProgressDialog();
		mDialog.setTitle("检查人员");
		mDialog.setMessage("正在检查人员，请稍候...");
		mDialog.show();
	}

	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> pr = new PostResult<>();
		// -1 stays for every path except an OK reply.
		pr.what = -1;
		pr.data = i;
		try {
			ServiceResult slt = new ProxyService().CheckFaceVerificate(address, token);
			if (slt.getOk()) {
				StringResult result = new StringResult(slt.getStream());
				slt.getStream().close();
				// Anything but "OK" is treated as a failure message from the server.
				if (!result.getResult().equals("OK")) {
					pr.msg = result.getResult();
					pr.what = -1;
				} else {
					pr.msg = result.getData();
					// On OK the error code decides what happens next in the owner, not msg.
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
		// The dialog is closed before the owner is notified.
		_IActivityAsyncTask.getProgressDialog().dismiss();
		this._IActivityAsyncTask.onPostExecute(reqCode, result);
	}
}
