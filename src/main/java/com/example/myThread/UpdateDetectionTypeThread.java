/*
 * Sends one update-detection-type request on a worker thread and reports the outcome to a Handler
 * as a Message whose data Bundle holds the text under RESULT. The constructor prepares the token
 * and data, and run() does the network call. The message stays errCode unless the service answers
 * and its result equals ProxyService.OK. Only then does it become okCode, with the returned data
 * under RESULT and the isBatch flag echoed under ISBATCH.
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

public class UpdateDetectionTypeThread implements Runnable {
	private String address = "", guid, data;
	private String token;
	private boolean isBatch;
	private Handler handler;
	private int okCode, errCode;
	/**
	 * Bundle keys shared with the Handler that reads these messages.
	 */
	public static String RESULT = "result", ISBATCH = "isBatch";

	public UpdateDetectionTypeThread(String address, String token, String guid, boolean isBatch, String data, Handler handler, int okCode,
			int errCode) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.isBatch = isBatch;
		this.handler = handler;
		this.data = data;
		this.okCode=okCode;
		this.errCode = errCode;
		// Only tokens containing '+' are URL-encoded, because in form-encoded data a raw '+' is
		// decoded as a space.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
		try {
			// If the gb2312 charset is unsupported, the trace is printed and data is sent
			// unencoded.
			this.data = URLEncoder.encode(this.data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Message msg = this.handler.obtainMessage();
		// errCode is preset so every failure branch only has to fill the Bundle; the success
		// branch overrides it.
		msg.what = errCode;
		try {
			ServiceResult slt = new ProxyService().UpdateDetectionType(address, token, data);
			if (slt.getOk()) {
				StringResult result = new StringResult(slt.getStream());
				// An exception while building the StringResult skips this close and lands in the
				// catch.
				slt.getStream().close();
				if (!result.getResult().equals(ProxyService.OK)) {
					Bundle b = new Bundle();
					b.putString(RESULT, result.getResult());
					msg.setData(b);
					this.handler.sendMessage(msg);
				} else {
					Bundle b = new Bundle();
					b.putString(RESULT, result.getData());
					b.putBoolean(ISBATCH, isBatch);
					msg.setData(b);
					msg.what = okCode;
					this.handler.sendMessage(msg);
				}
			} else {
				Bundle b = new Bundle();
				b.putString(RESULT, "连接服务器失败！" + slt.getCode());
				msg.setData(b);
				this.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString(RESULT, "出现异常！" + e.getMessage());
			msg.setData(b);
			this.handler.sendMessage(msg);
		}
	}
}
