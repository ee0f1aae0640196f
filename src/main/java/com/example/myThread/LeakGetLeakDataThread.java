/*
 * Fetches one leak record by guid through ProxyService on a worker thread and reports to a
 * Handler. The reply stream is parsed into a LeakDataResult and then closed. An "OK" status sends
 * what 1 with the record under LEAKDATA_KEY. Any other outcome sends what 0 with a text under
 * "error", not "result" as in the sibling threads.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LeakDataResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取指定渗漏数据
 */
public class LeakGetLeakDataThread implements Runnable {
	/**
	 * This key is public so that handlers read the record under the same name it is stored with.
	 */
	public final static String LEAKDATA_KEY = "LeakData";// 渗漏数据键名

	private String token;
	private String address = "";
	private String guid = "";
	private Handler handler;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because a bare '+' decodes as a space.
	 */
	public LeakGetLeakDataThread(String address, String token, String guid,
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
			ServiceResult result = rs.GetLeakData(this.address, this.token,
					this.guid);
			if (result.getOk()) {
				LeakDataResult leakDataResult = new LeakDataResult(
						result.getStream());
				result.getStream().close();
				if (!leakDataResult.getResult().equals("OK")) {
					Bundle bundle = new Bundle();
					// Failures in this class use the "error" key, so the receiving handler has to
					// read that key, not "result".
					bundle.putString("error", leakDataResult.getResult());
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(LEAKDATA_KEY,
							leakDataResult.getData());
					message.setData(bundle);
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("error", "连接服务器失败！" + result.getCode());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("error", "出现异常！" + err.getMessage());
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
