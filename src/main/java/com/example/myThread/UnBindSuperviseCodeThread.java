/*
 * Asks the service to unbind a fringe code from a sample and reports to a Handler using the
 * caller's OkCode and ErrCode. Success is decided by the ServiceResult's own message after
 * parseMessage(true): a null or empty message counts as success, and any other message is
 * forwarded under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class UnBindSuperviseCodeThread implements Runnable {
	private String address;
	private String token;
	private String sampleGuid;
	private String fringeCode;
	private Handler handler;
	private int OkCode;
	private int ErrCode;

	public UnBindSuperviseCodeThread(String address, String token,
			String sampleGuid, String fringeCode, Handler handler, int okCode,
			int errCode) {
		this.address = address;
		this.token = token;
		this.sampleGuid = sampleGuid;
		this.fringeCode = fringeCode;
		this.handler = handler;
		this.OkCode = okCode;
		this.ErrCode = errCode;
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		// Starts as ErrCode; only the success branch switches to OkCode and returns early, so the
		// code after the if runs for a non-ok response or a non-empty message.
		message.what = ErrCode;

		try {
			ServiceResult lxntRes = new ProxyService().UnBindSuperviseCode(
					this.address, this.token, this.sampleGuid, this.fringeCode);

			if (lxntRes.getOk()) {
				lxntRes.parseMessage(true);
				if (StringUtils.isNullOrEmpty(lxntRes.getMessage())) {
					message.what = OkCode;
					handler.sendMessage(message);
					return;
				}
			}
			// For a non-ok response parseMessage was never called, so the text sent is whatever
			// message the ServiceResult already holds.
			Bundle b = new Bundle();
			b.putString("result", lxntRes.getMessage());
			message.setData(b);
			handler.sendMessage(message);
		} catch (Exception ex) {
			// On exception the handler is sent ErrCode so it still hears back.
			ex.printStackTrace();
			handler.sendEmptyMessage(ErrCode);
		}
	}
}
