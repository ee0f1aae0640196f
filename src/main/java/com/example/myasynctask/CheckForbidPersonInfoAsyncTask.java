/*
 * Checks in the background whether the current person appears in the forbidden-person information,
 * while the owner's progress dialog is shown. It calls CheckForbidPersonInfo with an empty string
 * and "0" as its last two arguments. The result is a PostResult carrying the caller's Intent, with
 * what -1 on any failure or the server's error code on an OK reply. The owner gets it through
 * IActivityAsyncTask.onPostExecute with reqCode.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckForbidPersonInfoAsyncTask extends AsyncTask<String, Integer, PostResult<Intent>> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token, address;
	private int reqCode;
	private Intent i;

	public CheckForbidPersonInfoAsyncTask(IActivityAsyncTask task, int reqCode, String token, String address, Intent i) {
		this._IActivityAsyncTask = task;
		this.token = token;
		this.address = address;
		this.reqCode = reqCode;
		this.i = i;
		// A '+' would be decoded as a space in form data, so only tokens containing it are
		// URL-encoded.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	/**
	 * Runs before doInBackground on the UI thread.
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
		// A -1 default covers connection failure and exceptions, where only msg is filled.
		pr.what = -1;
		pr.data = i;
		try {
			ServiceResult slt = new ProxyService().CheckForbidPersonInfo(address, token, "", "0");
			if (slt.getOk()) {
				StringResult result = new StringResult(slt.getStream());
				slt.getStream().close();
				// A non-OK result is passed on verbatim as the failure text.
				if (!result.getResult().equals("OK")) {
					pr.msg = result.getResult();
					pr.what = -1;
				} else {
					pr.msg = result.getData();
					// Even a successful call reports its outcome through the server's error code
					// in what.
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
		// Dismissing first leaves the shared dialog free for whatever the owner starts next.
		_IActivityAsyncTask.getProgressDialog().dismiss();
		this._IActivityAsyncTask.onPostExecute(reqCode, result);
	}
}
