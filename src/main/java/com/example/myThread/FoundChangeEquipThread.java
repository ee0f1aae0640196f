/*
 * Sends a task guid and a string of equipment guids to ProxyService.FoundChangeEquip and reports
 * to a Handler. Every outcome is posted with what 0. The handler tells them apart by the "goBack"
 * boolean, true only when the parsed StringResult equals StringResult.OK, and reads a display text
 * under "result". Failures carry the server's result text, the service message with its code, or
 * the exception message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class FoundChangeEquipThread implements Runnable {
	private String address = "";
	private String token;
	private String taskGuid;
	/**
	 * Passed to the service as given; unlike the token, it is not URL-encoded here.
	 */
	private String guids;
	private Handler handler;

	public FoundChangeEquipThread(String Address, String Token,
			String TaskGuid, String Guids, Handler handler) {
		this.address = Address;
		this.token = Token;
		this.taskGuid = TaskGuid;
		this.guids = Guids;
		this.handler = handler;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// what stays 0 on every path, success included, so goBack is the only success signal.
		m.what = 0;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.FoundChangeEquip(this.address,
					this.token, this.taskGuid, this.guids);

			if (result.getOk()) {
				StringResult r = new StringResult(result.getStream());
				result.getStream().close();
				// Any result other than StringResult.OK is shown as the error text itself.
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
				Bundle b = new Bundle();
				b.putString("result", "\u9519\u8bef\u6d88\u606f\uff1a" + result.getMessage() + ",\u9519\u8bef\u7801\uff1a"
						+ result.getCode());
				b.putBoolean("goBack", false);
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Exceptions from the call, the parsing or the close all end here with goBack false.
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			b.putBoolean("goBack", false);
			m.setData(b);
			handler.sendMessage(m);
		}
	}
}
