/*
 * Sends a sample for inspection through ProxyService on a worker thread and reports to a Handler
 * using caller-chosen codes. The Message starts at errCode and switches to okCode only when the
 * parsed StringResult status equals StringResult.OK. Every bundle sets goBack to false.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 样品送检
 * 
 */
public class JzSampleSendingThread implements Runnable {
	private String address = "";
	private String token;
	private String guid;
	/**
	 * This value is sent to the service along with guid.
	 */
	private int isGuid;
	/**
	 * This value is never sent to the service; it is only echoed back to the handler on success.
	 */
	private int flag;
	private Handler handler;
	private int okCode;
	private int errCode;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because a bare '+' decodes as a space.
	 */
	public JzSampleSendingThread(String address, String token, String guid,
			int isGuid, int flag, Handler handler, int okCode, int errCode) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.flag = flag;
		this.isGuid = isGuid;
		this.handler = handler;
		this.okCode = okCode;
		this.errCode = errCode;
		// String.indexOf()方法是一个查询子串的方法，它的作用是返回一个字符或子串在字符串中从左边起第一次出现的位置，
		// 如果不存在的话，返回－1
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	public void run() {
		Message message = handler.obtainMessage();
		message.what = this.errCode;
		try {
			ProxyService rs = new ProxyService();
			ServiceResult result = rs.JzSampleSending(this.address, this.token,
					this.guid, this.isGuid);
			if (result.getOk()) {
				StringResult stringResult = new StringResult(result.getStream());
				result.getStream().close();
				if (!stringResult.getResult().equals(StringResult.OK)) {
					Bundle bundle = new Bundle();
					bundle.putString("result", stringResult.getResult());
					bundle.putBoolean("goBack", false);
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					// On success "result" holds the caller's flag as an int, while every failure
					// puts a String under "result". The handler therefore has to read that key by
					// type, according to what.
					bundle.putInt("result", this.flag);
					bundle.putBoolean("goBack", false);
					message.what = this.okCode;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("result", "连接服务器失败！错误码："
						+ result.getCode());
				bundle.putBoolean("goBack", false);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Bundle bundle = new Bundle();
			// This exception text differs from the connection-failure text, so the handler can
			// tell the two failures apart.
			bundle.putString("result", "连接服务器异常！" + err.getMessage());
			bundle.putBoolean("goBack", false);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
