/*
 * Sends equipment detection data to the service through ProxyService.SaveEquipDetect on a worker
 * thread and reports the outcome to a Handler. The constructor prepares the inputs once: the token
 * is URL-encoded only when it contains a plus sign, and the data is URL-encoded as GB2312, so
 * callers pass raw text. run sends one Message under the caller's errCode, switching to okCode
 * only when the reply result equals ProxyService.OK; the receiver reads the Bundle under RESULT
 * and, on success, also DELETE.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 保存检测组件信息
 * */
public class SaveEquipDetectThread implements Runnable {
	/**
	 * Bundle keys shared with the receiver; RESULT holds the reply data on success and the error
	 * text otherwise.
	 */
	public static String RESULT = "result";
	public static String DELETE = "isDelete";
	private String address = "";// 服务地址
	private String token;
	private String guid;
	private boolean isDelete;
	private boolean isCompeleted;
	private String data;
	private Handler handler;
	private int okCode;
	private int errCode;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param guid
	 *            ,标识
	 */
	public SaveEquipDetectThread(String address, String token, String guid,
			boolean isDelete, boolean isCompeleted, String data,
			Handler handler, int okCode, int errCode) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.isDelete = isDelete;
		this.isCompeleted = isCompeleted;
		this.handler = handler;
		this.data = data;
		this.okCode = okCode;
		this.errCode = errCode;
		// A plus sign in a URL query is read as a space, so only tokens containing one are
		// encoded.
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
		try {
			this.data = URLEncoder.encode(this.data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// what starts as errCode so every failure branch can send the message unchanged; only the
		// OK branch overwrites it.
		Message message = handler.obtainMessage();
		message.what = this.errCode;
		try {
			ServiceResult lxntRes = new ProxyService().SaveEquipDetect(
					this.address, this.token, this.isDelete, this.isCompeleted,
					this.data);
			if (lxntRes.getOk()) {
				StringResult result = new StringResult(lxntRes.getStream());
				// StringResult is built from the stream before the stream is closed here.
				lxntRes.getStream().close();

				if (!result.getResult().equals(ProxyService.OK)) {
					Bundle b = new Bundle();
					b.putString(RESULT, result.getResult());
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					b.putString(RESULT, result.getData());
					// The isDelete flag given to the constructor is echoed back, so the receiver
					// can tell which kind of request succeeded.
					b.putBoolean(DELETE, this.isDelete);
					message.setData(b);
					message.what = this.okCode;
					handler.sendMessage(message);
				}
				
			} else {
				Bundle b = new Bundle();
				// A failed connection appends the service code to the text and still goes out
				// under errCode.
				b.putString(RESULT, "连接服务器失败！" + lxntRes.getCode());
				message.setData(b);
				handler.sendMessage(message);
			}

		} catch (Exception ex) {
			// Exceptions from the call, the parse or the close also end in a single message under
			// errCode.
			ex.printStackTrace();
			Bundle b = new Bundle();
			b.putString(RESULT, "出现异常！" + ex.getMessage());
			message.setData(b);
			handler.sendMessage(message);
		}
	}
}
