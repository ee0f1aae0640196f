/*
 * Fetches the waiting project samples for the first of two samplings, for a given ymd value, on a
 * background thread and posts them to a Handler. ProjectSampleResult parses the reply stream,
 * which is then closed. An "OK" result sends what 2 with the data under "result". A different
 * result, a failed connection or an exception sends what 0 with a message String under the same
 * key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**两次取样一组
 * 第一次取样
 */
public class GetWaitProjectSample1Thread implements Runnable {
	private Handler handler;
	private String ymd;
	private String address = "";
	private String token;

	public GetWaitProjectSample1Thread(String address, String token,
			String ymd, Handler handler) {
		this.token = token;
		this.address = address;
		this.ymd = ymd;
		this.handler = handler;

		// The token is URL-encoded only when it contains '+', e.g. "x+y" becomes "x%2By".
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		// 通过消息传送返回数据
		Message msg = handler.obtainMessage();
		// 0 means failure; only the OK branch replaces it.
		msg.what = 0;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetWaitProjectSample1(
					this.address, this.token,
					this.ymd);

			// When getOk is false no stream is read; the service code is appended to the message
			// shown to the receiver.
			if (serviceResult.getOk()) {
				ProjectSampleResult pr = new ProjectSampleResult(
						serviceResult.getStream());
				serviceResult.getStream().close();
				if (!pr.getResult().equals("OK")) {
					Bundle data = new Bundle();
					data.putString("result", pr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", pr.getData());
					msg.setData(data);
					msg.what = 2;// 取样结束-第一次
					handler.sendMessage(msg);
				}

			} else {
				Bundle data = new Bundle();
				data.putString("result", "连接服务器失败！" + serviceResult.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("result", "出现异常！" + e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

}
