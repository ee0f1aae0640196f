/*
 * Runs an enterprise check in the background while the owner's progress dialog is shown. The task
 * returns a PostResult that carries the caller's Intent. The owner gets it back through
 * IActivityAsyncTask.onPostExecute with reqCode after the dialog is dismissed. what is -1 for any
 * failure and the server's error code when the reply is OK.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckEnterpriseAsyncTask extends AsyncTask<String, Integer, PostResult<Intent>> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token, address;
	private int reqCode;
	private Intent i;

	/**
	 * reqCode lets one owner tell apart the results of its different tasks; i is handed back
	 * untouched in the result.
	 */
	public CheckEnterpriseAsyncTask(IActivityAsyncTask task, int reqCode, String token, String address, Intent i) {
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
	 * Runs on the UI thread before doInBackground; the dialog belongs to the owner and is reused
	 * across tasks.
	 */
	protected void onPreExecute() {
		ProgressDialog mDialog = _IActivityAsyncTask.getProgressDialog();
		mDialog.setTitle("检查企业");
		mDialog.setMessage("正在检查企业，请稍候...");
		mDialog.show();
	}

	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> pr = new PostResult<>();
		// -1 is preset so connection failures and exceptions only need to set msg.
		pr.what = -1;
		pr.data = i;
		try {
			ServiceResult slt = new ProxyService().CheckEnterprise(address, token, "", "0");
			if (slt.getOk()) {
				StringResult result = new StringResult(slt.getStream());
				slt.getStream().close();
				if (!result.getResult().equals("OK")) {
					pr.msg = result.getResult();
					pr.what = -1;
				} else {
					pr.msg = result.getData();
					// An OK reply still returns the server's error code in what, so the caller
					// must check what, not msg alone.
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
		// The dialog is dismissed first, so the owner's callback may open another task with the
		// same dialog.
		_IActivityAsyncTask.getProgressDialog().dismiss();
		this._IActivityAsyncTask.onPostExecute(reqCode, result);
	}
}
