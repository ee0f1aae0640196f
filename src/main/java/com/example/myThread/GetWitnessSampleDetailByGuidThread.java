/*
 * Looks up a single sample by guid through ProxyService on a worker thread and posts the outcome
 * to the given Handler. run() parses the reply stream into a CollectionSampleResult and closes the
 * stream. It then sends a single Message: what 1 with the parsed data under "result" when the
 * status is "OK", or what 0 with a status or error text under that same key otherwise.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 根据 guid，查看单个样品信息详情
 */
public class GetWitnessSampleDetailByGuidThread implements Runnable {
	private String token;
	private String address = "";
	private String guid;
	private Handler handler;

	/**
	 * If the token contains '+', it is replaced by its URL-encoded form ("a+b" becomes "a%2Bb"),
	 * so the '+' is not read as a space when decoded.
	 */
	public GetWitnessSampleDetailByGuidThread(String address, String token,
			String guid, Handler handler) {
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
			ServiceResult result = rs.GetWitnessSampleDetailByGuid(this.address,
					this.token, this.guid);
			if (result.getOk()) {
				CollectionSampleResult samleResult = new CollectionSampleResult(
						result.getStream());
				result.getStream().close();
				// Any status other than the exact text "OK" goes to the handler unchanged, with
				// what left at 0.
				if (!samleResult.getResult().equals("OK")) {
					Bundle bundle = new Bundle();
					bundle.putString("result", samleResult.getResult());
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", samleResult.getData());
					message.setData(bundle);
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				// On a service-level failure, the reply code is appended to the fixed text so the
				// handler has something to display.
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
