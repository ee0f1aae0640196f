/*
 * Sends a task guid with reason and detail strings to ProxyService.FoundStopData on a worker
 * thread and reports to a Handler. Every outcome is posted as what 0. "goBack" is true only when
 * the parsed StringResult equals StringResult.OK, and "result" holds a success text, the server's
 * result text, the service message and code, or the exception message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class FoundStopDataThread implements Runnable {
	private String address = "";
	private String token;
	private String taskGuid;
	private String reason;
	private String detail;
	private Handler handler;

	public FoundStopDataThread(String Address, String Token, String TaskGuid,
			String reason, String detail, Handler handler) {
		this.address = Address;
		this.token = Token;
		this.taskGuid = TaskGuid;
		// reason and detail are stored raw; only the token is encoded, and only when it contains a
		// plus.
		this.reason = reason;
		this.detail = detail;
		this.handler = handler;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// Stays 0 for all outcomes; handlers decide by goBack.
		m.what = 0;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.FoundStopData(this.address,
					this.token, this.taskGuid, this.reason, this.detail);
			if (result.getOk()) {
				// The parsed StringResult alone decides the branch; the stream is closed right
				// after parsing.
				StringResult r = new StringResult(result.getStream());
				result.getStream().close();
				// Any result other than StringResult.OK is the server's error text and is shown
				// unchanged.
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
				// The request failed: the service message and code are both included.
				Bundle b = new Bundle();
				b.putString("result", "\u9519\u8bef\u6d88\u606f\uff1a" + result.getMessage() + ",\u9519\u8bef\u7801\uff1a"
						+ result.getCode());
				b.putBoolean("goBack", false);
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Any exception during the call, the parsing or the close is reported with goBack
			// false.
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			b.putBoolean("goBack", false);
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
