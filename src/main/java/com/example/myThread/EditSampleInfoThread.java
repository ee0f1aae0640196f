/*
 * Submits edited sample data for one material ID through ProxyService on a worker thread and
 * reports to a Handler. The constructor encodes the token when it contains a plus, and encodes the
 * data in the gb2312 charset. run posts one message, what 2 on success and 0 on any failure, with
 * the display text under "result". Success needs both an ok service result and an empty result
 * message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditSampleInfoThread implements Runnable {
	private String address = "";
	private String token;
	private String data;
	private String MaterialID;
	private Handler handler;

	public EditSampleInfoThread(String Address, String Token,
			String MaterialID, String data, Handler handler) {
		this.token = Token;
		this.address = Address;
		this.handler = handler;
		this.MaterialID = MaterialID;
		this.data = data;
		Log.i("EditSampleInfoThread->data", data);
		// In form encoding a plus is read as a space, so only tokens containing one are encoded,
		// using the platform default charset.
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
		try {
			// If gb2312 is unsupported, data keeps the raw value assigned above.
			this.data = URLEncoder.encode(data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Starts as the failure code 0; only the success branch changes what.
		Message m = handler.obtainMessage();
		m.what = 0;
		try {
			ProxyService service = new ProxyService();
			ServiceResult result = service.EditSampleInfo(this.address, this.token, this.MaterialID,
					this.data);

			if (result.getOk()) {
				InputStream stream = result.getStream();
				// The response body is closed unread; the outcome is decided from the result's
				// message alone.
				stream.close();
				// A non-empty message on an ok result means the server rejected the edit.
				if (!StringUtils.isNullOrEmpty(result.getMessage())) {
					Bundle b = new Bundle();
					b.putString("result",
							"\u63d0\u4ea4\u5931\u8d25\uff1a" + result.getMessage());
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "\u63d0\u4ea4\u6210\u529f");
					m.setData(b);
					m.what = 2;
					handler.sendMessage(m);
				}
			} else {
				// The request itself failed, so the text carries both the service message and its
				// code.
				Bundle b = new Bundle();
				b.putString("result", "\u9519\u8bef\u6d88\u606f\uff1a" + result.getMessage() + ",\u9519\u8bef\u7801\uff1a"
						+ result.getCode());
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Any exception, from the call or from closing the stream, is posted as what 0.
			e.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			m.setData(b);
			handler.sendMessage(m);
		}

	}
}
