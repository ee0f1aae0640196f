/*
 * Registers face information by uploading one picture file as an attachment for the user, with the
 * owner's progress dialog shown during the upload. The token is the user's code, URL-encoded when
 * it contains '+'. uploadImage fills an AttachmentInfo that doInBackground passes to an Uploader.
 * what becomes 0 on success and stays -1 otherwise. msg carries the ResponseCode's error text in
 * both cases. The owner gets the result with reqCode once the dialog is dismissed.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.classes.AttachmentInfo;
import com.example.classes.ResponseCode;
import com.example.classes.Uploader;
import com.example.classes.UserInfo;
import com.example.mytools.StringUtils;

import java.net.URLEncoder;
import java.util.Date;

public class FaceCreateUserAsyncTask extends AsyncTask<String, Integer, PostResult<Intent>> {
	private IActivityAsyncTask _IActivityAsyncTask;
	private String token, address, picAddress, fileName, materialType;
	private UserInfo user;
	private int reqCode;

	/**
	 * user must be non-null with a non-null code, since the token is read from it before any other
	 * check.
	 */
	public FaceCreateUserAsyncTask(IActivityAsyncTask task, int reqCode, String address, String picAddress, UserInfo user, String fileName,
			String materialType) {
		this._IActivityAsyncTask = task;
		this.token = user.getCode();
		this.picAddress = picAddress;
		this.address = address;
		this.reqCode = reqCode;
		this.user = user;
		this.fileName = fileName;
		this.materialType = materialType;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	protected void onPreExecute() {
		ProgressDialog mDialog = _IActivityAsyncTask.getProgressDialog();
		mDialog.setTitle("人脸信息注册");
		mDialog.setMessage("正在注册人脸信息，请稍候...");
		mDialog.show();
	}

	/**
	 * Each upload gets a freshly generated UUID as its sample guid and the current time as its
	 * photo date. Position is optional, because no location accompanies a face photo.
	 */
	private ResponseCode uploadImage() {
		AttachmentInfo info = new AttachmentInfo();
		info.setSampleGuid(StringUtils.genUUID());
		info.setFileName(this.fileName);
		info.setPhotoDate(StringUtils.toString(new Date()));
		info.setMaterialType(this.materialType);
		info.setLonLatOptional(true);
		info.setPersonGuid(user.getPersonGuid());
		info.setOrgGuid(user.getOrgGuid());
		return new Uploader(token, user, true, this.picAddress).upload(info);
	}

	@Override
	protected PostResult<Intent> doInBackground(String... params) {
		PostResult<Intent> pr = new PostResult<>();
		pr.what = -1;
		try {
			ResponseCode rc = uploadImage();
			// On failure msg holds the error text and what stays -1.
			if (!rc.getSuccess()) {
				pr.msg = rc.getError();
			} else {
				// On success msg is still taken from getError(), so the owner gets whatever text
				// the ResponseCode carries.
				pr.msg = rc.getError();
				pr.what = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from building or running the upload are reported as text and leave what
			// at -1.
			pr.msg = "出现异常！" + e.getMessage();
		}
		return pr;
	}

	@Override
	protected void onPostExecute(PostResult<Intent> result) {
		// The dialog is dismissed before the owner handles the result.
		_IActivityAsyncTask.getProgressDialog().dismiss();
		this._IActivityAsyncTask.onPostExecute(reqCode, result);
	}

}
