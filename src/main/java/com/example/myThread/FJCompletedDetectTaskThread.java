/*
 * Calls ProxyService.CompletedDetectTask for one guid and reports to a Handler with the caller's
 * okCode and errCode. run parses the body into a StringResult. A result equal to ProxyService.OK
 * posts okCode with the returned data under RESULT. Any other result, a failed request or an
 * exception posts errCode with a text under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class FJCompletedDetectTaskThread implements Runnable {
	private String address = "";
	private String token;
	private String guid;
	private Handler handler;

	/**
	 * One Bundle key holds both the success data and every error text, so a handler reads the same
	 * key whatever the code.
	 */
	public static String RESULT = "result";

	private int okCode;
	private int errCode;

	public FJCompletedDetectTaskThread(String address, String token,
			String guid, Handler handler, int okCode, int errCode) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.handler = handler;
		this.okCode = okCode;
		this.errCode = errCode;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// Failure is the default; only the OK branch switches what to okCode.
		m.what = this.errCode;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.CompletedDetectTask(this.address,
					this.token, this.guid);
			if (result.getOk()) {
				// The body is handed to StringResult first and closed only afterwards.
				StringResult r = new StringResult(result.getStream());
				result.getStream().close();
				// Any result other than ProxyService.OK is the server's error text and is passed
				// on unchanged.
				if (!r.getResult().equals(ProxyService.OK)) {
					Bundle b = new Bundle();
					b.putString(RESULT, r.getResult());
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					b.putString(RESULT, r.getData());
					m.setData(b);
					m.what = this.okCode;
					handler.sendMessage(m);
				}
			} else {
				Bundle b = new Bundle();
				// The request failed: only the result code is appended, not the service message.
				b.putString(RESULT, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01" + result.getCode());
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString(RESULT, "\u51fa\u73b0\u5f02\u5e38\uff01" + e.getMessage());
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
