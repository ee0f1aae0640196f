/*
 * Fetches a list from ProxyService for a date string and a count on a worker thread, then reports
 * back through an Android Handler. The constructor stores the arguments and prepares the token.
 * run() calls the service, parses the reply stream into a DateItemResult and sends one Message. On
 * success that Message has what 1 and the parsed data as a Serializable under "result". A non-OK
 * status, a failed connection or an exception gives what 0 and a text under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.DateItemResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取待接收采样信息列表
 * 
 */
public class GetWaitSampleInfoThread implements Runnable {
	private String token;
	private String address = "";
	private String ymd;
	private int count;
	private Handler handler;

	/**
	 * A token that contains '+' is stored URL-encoded, because form decoding reads '+' as a space;
	 * for example "a+b" becomes "a%2Bb". Tokens without '+' are kept exactly as passed.
	 */
	public GetWaitSampleInfoThread(String address, String token, String ymd,
			int count, Handler handler) {
		this.token = token;
		this.address = address;
		this.ymd = ymd;
		this.count = count;
		this.handler = handler;
		// String.indexOf()方法是一个查询子串的方法，它的作用是返回一个字符或子串在字符串中从左边起第一次出现的位置，
		// 如果不存在的话，返回－1
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	public void run() {
		// The message starts at what 0, so each failure branch only has to attach its text.
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ProxyService rs = new ProxyService();
			ServiceResult result = rs.GetWaitSampleInfo(this.address,
					this.token, this.ymd, this.count);
			if (result.getOk()) {
				DateItemResult datedItemResult = new DateItemResult(
						result.getStream());
				// The stream is closed only after DateItemResult has read it; closing it first
				// would leave nothing to parse.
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
