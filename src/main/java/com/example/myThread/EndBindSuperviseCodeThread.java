/*
 * Calls ProxyService.EndBindSuperviseCodeEx for a sample and reports to a Handler with the
 * caller's OkCode and ErrCode. The token is encoded in the constructor only when it contains a
 * plus, while the code type and data are gb2312-encoded in run at call time. An ok result whose
 * parsed message is empty posts OkCode with no data. Every other outcome posts ErrCode, with the
 * message under "result" except on exceptions.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class EndBindSuperviseCodeThread implements Runnable {
	private int num;
	private String address;
	private String token;
	private String sampleGuid;
	private Handler handler;
	private String codeType;
	private String data;
	private int OkCode;
	private int ErrCode;

	public EndBindSuperviseCodeThread(String Address, String Token,
			String sampleGuid, String codeType, int num, String data,
			Handler handler, int OkCode, int ErrCode) {
		this.address = Address;
		this.token = Token;
		this.sampleGuid = sampleGuid;
		this.num = num;
		this.handler = handler;
		this.OkCode = OkCode;
		this.ErrCode = ErrCode;
		this.codeType = codeType;
		this.data = data;
		if (this.token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message m = handler.obtainMessage();
		// Defaults to failure, so each path below needs to override it only on success.
		m.what = this.ErrCode;

		try {
			ProxyService service = new ProxyService();
			// An unsupported charset throws here and is reported through the catch as ErrCode.
			ServiceResult result = service.EndBindSuperviseCodeEx(this.address,
					this.token, this.sampleGuid,
					URLEncoder.encode(this.codeType, "gb2312"), this.num,
					URLEncoder.encode(this.data, "gb2312"));

			if (result.getOk()) {
				// Parses the response into the result's message, which is then read as error text;
				// an empty message means success.
				result.parseMessage(true);

				if (StringUtils.isNullOrEmpty(result.getMessage())) {
					// The success message carries no bundle, so the handler must not expect a
					// result string for OkCode.
					m.what = this.OkCode;
					handler.sendMessage(m);
				} else {
					Bundle b = new Bundle();
					b.putString("result", result.getMessage());
					m.setData(b);
					handler.sendMessage(m);
				}
			} else {
				Bundle b = new Bundle();
				b.putString("result", result.getMessage());
				m.setData(b);
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			// Exceptions are printed and reported to the handler as ErrCode.
			e.printStackTrace();
			m.what = this.ErrCode;
			handler.sendMessage(m);
		}
	}
}
