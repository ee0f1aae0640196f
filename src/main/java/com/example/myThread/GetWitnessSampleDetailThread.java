/*
 * Looks up a single sample by a sampling or receiving code through ProxyService on a worker thread
 * and reports to a Handler. The reply stream is parsed into a CollectionSampleResult and then
 * closed. The handler receives what 1 with the data under "result" on an "OK" status. Every other
 * outcome sends what 0 with a text under "result".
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
 * 根据采样编码或样品接收编码，查看单个样品信息详情
 */
public class GetWitnessSampleDetailThread implements Runnable {
	private String token;
	private String address = "";
	private String code;
	private String codeType;
	private Handler handler;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because form decoding turns a bare '+' into a space.
	 */
	public GetWitnessSampleDetailThread(String address, String token,
			String code, Handler handler) {
		this.token = token;
		this.address = address;
		this.code = code;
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
			ServiceResult result = rs.GetWitnessSampleDetail(this.address,
					this.token, this.code);
			if (result.getOk()) {
				CollectionSampleResult samleResult = new CollectionSampleResult(
						result.getStream());
				result.getStream().close();
				// The status must equal "OK" exactly; anything else, including a differently cased
				// "ok", is reported as a failure text.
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
				bundle.putString("result", "连接服务器失败！" + result.getCode());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			// Any exception ends up here, including one raised while parsing or closing the
			// stream. The handler then gets what 0 and the exception message.
			err.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("result", "出现异常！" + err.getMessage());
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
