/*
 * Fetches waiting project samples for a ymd value on a background thread and posts them to a
 * Handler using message codes chosen by the caller. errCode is put on the message first. It stays
 * there for a server error, a failed connection or an exception. Only an "OK" parse result
 * switches the message to okCode and attaches the data under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**取样结束
 *
 */
public class GetWaitProjectSampleThread implements Runnable {
	private Handler handler;
	private String ymd;
	private String address = "";
	private String token;
	/**
	 * okCode is the what value sent on success and errCode the value for every failure; if the two
	 * are equal, only the Bundle content tells the outcomes apart.
	 */
	private int okCode;
	private int errCode;

	public GetWaitProjectSampleThread(String address, String token,
			String ymd, Handler handler, int okCode, int errorCode) {
		this.token = token;
		this.address = address;
		this.ymd = ymd;
		this.handler = handler;
		this.okCode = okCode;
		this.errCode = errorCode;

		// A token containing '+' is URL-encoded; other tokens are sent as is.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		// 通过消息传送返回数据
		Message msg = handler.obtainMessage();
		// Setting the failure code first means no failure branch has to set what itself.
		msg.what = this.errCode;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetWaitProjectSample(
					this.address, this.token,
					this.ymd);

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
					msg.what = this.okCode;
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
