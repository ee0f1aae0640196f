/*
 * Sends a task guid, an app state and filled-in data to ProxyService.FoundCompletedFillData and
 * reports to a Handler. The constructor logs the raw data and encodes the token only when it
 * contains a plus; the data goes out without encoding here. run always posts what 0, sets "goBack"
 * true only when the parsed StringResult equals StringResult.OK, and puts a display text under
 * "result" in every case.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class FoundCompletedFillDataThread implements Runnable {
	private String address = "";
	private String token;
	private String taskGuid;
	private String appState;
	private String data;
	private Handler handler;

	public FoundCompletedFillDataThread(String Address, String Token,
			String TaskGuid, String AppState, String data, Handler handler) {
		this.token = Token;
		this.address = Address;
		this.handler = handler;
		this.taskGuid = TaskGuid;
		this.appState = AppState;
		this.data = data;
		// Logged before any encoding, so the log shows the value as the caller passed it.
		Log.i("FoundCompletedFillDataThread->data", data);
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// what never changes, so the handler has to branch on goBack rather than on the code.
		m.what = 0;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.FoundCompletedFillData(this.address,
					this.token, this.taskGuid, this.appState, this.data);
			// getOk covers the request itself; the parsed body still decides success below.
			if (result.getOk()) {
				StringResult r = new StringResult(result.getStream());
				result.getStream().close();
				// A non-OK result string is the server's own error text and is shown as is.
				if (!r.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", r.getResult());
					b.putBoolean("goBack", false);
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "\u63d0\u4ea4\u6210\u529f\uff01");
					b.putBoolean("goBack", true);
					m.setData(b);
					handler.sendMessage(m);
				}
			} else {
				// The request failed: both the service message and its code are shown.
				Bundle b = new Bundle();
				b.putString("result", "\u9519\u8bef\u6d88\u606f\uff1a" + result.getMessage() + ",\u9519\u8bef\u7801\uff1a"
						+ result.getCode());
				b.putBoolean("goBack", false);
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Any exception, including one thrown while parsing or closing the body, is reported
			// with goBack false.
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			b.putBoolean("goBack", false);
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
