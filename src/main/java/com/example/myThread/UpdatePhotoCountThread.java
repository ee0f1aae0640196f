/*
 * Asks the proxy service to update a photo count for a guid/person pair and reports back to a
 * Handler. Every path sends a message with what = 2 and a "result" text. The Handler tells
 * outcomes apart by the "goBack" boolean, which is true only when the server's result equals
 * StringResult.OK. In that case a fixed success text is sent instead of the server's data.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class UpdatePhotoCountThread implements Runnable {
	private String token, guid, personGuid, address = "";
	private Handler handler;

	public UpdatePhotoCountThread(String address, String token, String guid, String personGuid, Handler handler) {
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.guid = guid;
		this.personGuid = personGuid;
		// A '+' in the token would read as a space after form decoding, so only such tokens are
		// URL-encoded.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message msg = this.handler.obtainMessage();
		// The same code is used for success and failure; goBack is the only outcome flag.
		msg.what = 2;
		try {
			ServiceResult res = new ProxyService().UpdatePhotoCount(address, token, guid, personGuid);
			if (res.getOk()) {
				StringResult result = new StringResult(res.getStream());
				res.getStream().close();
				// Any result other than OK is shown to the user as-is and keeps the screen open
				// (goBack false).
				if (!result.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", result.getResult());
					b.putBoolean("goBack", false);
					msg.setData(b);
					this.handler.sendMessage(msg);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "提交成功！");
					b.putBoolean("goBack", true);
					msg.setData(b);
					this.handler.sendMessage(msg);
				}
			} else {
				Bundle b = new Bundle();
				b.putString("result", "连接服务器失败！错误码：" + res.getCode());
				b.putBoolean("goBack", false);
				msg.setData(b);
				this.handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "连接服务器异常！" + e.getMessage());
			b.putBoolean("goBack", false);
			msg.setData(b);
			this.handler.sendMessage(msg);
		}
	}
}
