/*
 * Fetches a list of witness samples for an option value through ProxyService on a worker thread
 * and reports to a Handler. The caller supplies both reply codes: run() starts the Message at
 * errCode and switches to okCode only when the parsed WitnessSampleInfoListResult has status "OK".
 * The Serializable list then goes under "result". Otherwise "result" holds a status,
 * connection-failure or exception text.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.WitnessSampleInfoListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取见证采样信息列表
 */
public class GetWitnessSampleListThread implements Runnable {
	private String token;
	private String address = "";
	private int option;
	private Handler handler;
	/**
	 * This is the what value sent on success, while errCode is sent on every other path. When
	 * callers pick distinct codes, one Handler can tell this request's replies apart from others.
	 */
	private int okCode;
	private int errCode;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because form decoding reads '+' as a space.
	 */
	public GetWitnessSampleListThread(String address, String token,
			int option, Handler handler, int okCode, int errCode) {
		this.token = token;
		this.address = address;
		this.option = option;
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
			ServiceResult result = rs.GetWitnessSampleList(this.address,
					this.token, this.option);
			if (result.getOk()) {
				WitnessSampleInfoListResult datedItemResult = new WitnessSampleInfoListResult(
						result.getStream());
				// The stream is closed after WitnessSampleInfoListResult has consumed it.
				result.getStream().close();
				if (!datedItemResult.getResult().equals("OK")) {
					Bundle bundle = new Bundle();
					bundle.putString("result", datedItemResult.getResult());
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", datedItemResult.getData());
					message.setData(bundle);
					message.what = this.okCode;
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
