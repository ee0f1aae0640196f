/*
 * Deletes a leak record by guid through ProxyService on a worker thread and reports to a Handler.
 * The reply stream is parsed into a StringResult. An "OK" status sends what 1 with the data under
 * "result" and goBack true. Every other outcome sends what 0 with a failure text under "result".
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
 * 删除渗漏数据
 */
public class LeakDeleteDataThread implements Runnable {
	private String token;
	private String address = "";
	private String guid = "";
	private Handler handler;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because a bare '+' decodes as a space.
	 */
	public LeakDeleteDataThread(String address, String token, String guid,
			Handler handler) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.handler = handler;
		// String.indexOf()方法是一个查询子串的方法，它的作用是返回一个字符或子串在字符串中从左边起第一次出现的位置，
		// 如果不存在的话，返回－1
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	public void run() {
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ProxyService rs = new ProxyService();
			ServiceResult result = rs.DeleteLeakData(this.address, this.token,
					this.guid);
			if (result.getOk()) {
				StringResult stringResult = new StringResult(result.getStream());
				// Only the exact status "OK" counts as a successful deletion; any other text is
				// forwarded as the error.
				if (!stringResult.getResult().equals("OK")) {
					Bundle bundle = new Bundle();
					bundle.putString("result", stringResult.getResult());
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", stringResult.getData());
					// goBack true is present only here, so a handler reading it on a failure
					// message gets the Bundle default.
					bundle.putBoolean("goBack", true);
					message.setData(bundle);
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("result", "连接服务器失败！" + result.getCode());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("result", "出现异常！" + err.getMessage());
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
