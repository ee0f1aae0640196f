/*
 * Fetches the test report for one sample guid on a background thread and reports it to a Handler.
 * run calls GetTestReportByGuid and parses the reply with CollectionSampleResult, then closes the
 * stream. If the parsed result equals "OK", it sends what 1 with the data under "result".
 * Otherwise it sends what 0 with a message String under that same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetTestReportByGuidThread implements Runnable {
	private Handler handler;
	private String guid;
	private String address = "";
	private String token;

	public GetTestReportByGuidThread(String address, String token,
			String guid_Sample, Handler handler) {
		this.token = token;
		this.address = address;
		this.guid = guid_Sample;
		this.handler = handler;

		// A '+' in the token is URL-encoded to %2B; tokens without it are not touched.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = 0;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetTestReportByGuid(
					this.address, this.token, this.guid);

			if (serviceResult.getOk()) {
				CollectionSampleResult cr = new CollectionSampleResult(
						serviceResult.getStream());
				serviceResult.getStream().close();
				// The comparison is case-sensitive, so any other value, "ok" included, is passed
				// on as an error text.
				if (!cr.getResult().equals("OK")) {
					Bundle data = new Bundle();
					data.putString("result", cr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", cr.getData());
					msg.setData(data);
					msg.what = 1;
					handler.sendMessage(msg);
				}

			} else {
				Bundle data = new Bundle();
				data.putString("result", "连接服务器失败！" + serviceResult.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Exceptions from the call or from parsing end here with what still 0 and the
			// exception message appended.
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("result", "出现异常！" + e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

}
