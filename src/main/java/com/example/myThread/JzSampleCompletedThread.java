/*
 * Submits the completion of samples through ProxyService on a worker thread, along with the
 * warning position and the coordinates held by a JzSyWarnInfo, and reports to a Handler. The
 * handler can see three what values. A 3 comes with the text "提交成功". A 5 means the server answered
 * with a non-OK status, and the bundle carries both its result and data. A 0 means the connection
 * failed or an exception occurred. Every bundle sent sets goBack to false.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.gps.JzSyWarnInfo;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 样品采样完成
 */
public class JzSampleCompletedThread implements Runnable {
	private String address = "";
	private String token;
	private String Samples;
	/**
	 * run() reads latitude, longitude and distance from warnInfo.getPosition(). If warnInfo or its
	 * position is null, a NullPointerException follows, which is reported as what 0.
	 */
	private JzSyWarnInfo warnInfo;
	private Handler handler;

	public JzSampleCompletedThread(String address, String token,
			String samples, JzSyWarnInfo warnInfo, Handler handler) {
		this.token = token;
		this.address = address;
		this.Samples = samples;
		this.warnInfo = warnInfo;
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
			// The service receives the samples string, the warning position, then latitude,
			// longitude and distance, in that order.
			ServiceResult result = rs.JzSampleCompleted(this.address,
					this.token, this.Samples,
					warnInfo.getWarnPosition(), warnInfo.getPosition()
							.getLatitude(), warnInfo.getPosition()
							.getLongitude(), warnInfo.getPosition()
							.getDistance());
			if (result.getOk()) {
				StringResult stringResult = new StringResult(result.getStream());
				result.getStream().close();
				// This compares against the StringResult.OK constant rather than a literal.
				if (!stringResult.getResult().equals(StringResult.OK)) {
					Bundle bundle = new Bundle();
					bundle.putString("result", stringResult.getResult());
					// This is the only branch in this class that also forwards the server's data
					// text, under "data".
					bundle.putString("data", stringResult.getData());
					bundle.putBoolean("goBack", false);
					message.what = 5;
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("result", "提交成功");
					bundle.putBoolean("goBack", false);
					message.what = 3;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				// A failed connection leaves what at 0, which separates it from a server-side
				// rejection, reported as 5.
				bundle.putString("result", "连接服务器失败！错误码："
						+ result.getCode());
				bundle.putBoolean("goBack", false);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("result", "连接服务器异常！" + err.getMessage());
			bundle.putBoolean("goBack", false);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
