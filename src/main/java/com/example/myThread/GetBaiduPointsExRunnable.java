/*
 * Calls ProxyService.GetBaiduPointsEx for a code, parses the body into a LaboratoryListResult and
 * reports to a Handler with the caller's okCode and errCode. On StringResult.OK the parsed data
 * goes into the bundle as a Serializable under "result". Every other outcome posts errCode with a
 * String under the same key, so the handler must pick the getter by the message's what.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.map.LaboratoryListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetBaiduPointsExRunnable implements Runnable {
	private String address = "";
	private String token;
	private String code = "";
	private Handler handler;

	private int okCode;
	private int errCode;

	public GetBaiduPointsExRunnable(String Address, String Token, String code,
			Handler handler, int okCode, int errCode) {
		this.token = Token;
		this.address = Address;
		this.code = code;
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
		// Failure is the default; only the OK branch switches to okCode.
		m.what = this.errCode;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.GetBaiduPointsEx(this.address, this.token,
					this.code);
			if (result.getOk()) {
				// The body is parsed into a LaboratoryListResult before the stream is closed.
				LaboratoryListResult r = new LaboratoryListResult(
						result.getStream());
				result.getStream().close();
				// The result string is checked against StringResult.OK; anything else is posted as
				// error text.
				if (!r.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", r.getResult());
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					// Stored as a Serializable, so the handler must read it with getSerializable
					// rather than getString.
					b.putSerializable("result", r.getData());
					m.setData(b);
					m.what = this.okCode;
					handler.sendMessage(m);
				}
			} else {
				Bundle b = new Bundle();
				// The request failed: only the result code is appended to the text.
				b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01" + result.getCode());
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u51fa\u73b0\u5f02\u5e38\uff01" + e.getMessage());
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
