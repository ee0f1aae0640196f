/*
 * Calls ProxyService.GetBaiduPoints for a code and reports to a Handler with fixed codes: what 4
 * with the returned data on success, and -4 otherwise. The "goBack" flag runs the other way from
 * the Found* runnables above: false on success and true on every failure. The display text or data
 * is always under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetBaiduPointsRunnable implements Runnable {
	private String address = "";
	private String token;
	private String code;
	private Handler handler;

	public GetBaiduPointsRunnable(String Address, String Token, String code,
			Handler handler) {
		this.token = Token;
		this.address = Address;
		this.code = code;
		this.handler = handler;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// -4 is the default failure code; only the OK branch switches what to 4.
		m.what = -4;
		
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.GetBaiduPoints(this.address, this.token,
					this.code);
			if (result.getOk()) {
				// The body is parsed before the stream is closed, and the parsed result decides
				// the branch.
				StringResult r = new StringResult(result.getStream());
				result.getStream().close();
				// The server's non-OK result string is posted as the error text, with goBack true.
				if (!r.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", r.getResult());
					b.putBoolean("goBack", true);
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					// On success "result" holds the returned data rather than a display message.
					b.putString("result", r.getData());
					b.putBoolean("goBack", false);
					m.what=4;
					m.setData(b);
					handler.sendMessage(m);
				}
			} else {
				Bundle b = new Bundle();
				// The request failed: the text ends with the result code.
				b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01\u9519\u8bef\u7801\uff1a" + result.getCode());
				b.putBoolean("goBack", true);
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Any exception from the call, the parsing or the close posts -4 with goBack true.
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			b.putBoolean("goBack", true);
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
