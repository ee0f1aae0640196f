/*
 * Saves data for a sample guid through ProxyService on a worker thread and reports to a Handler
 * with caller-chosen codes. The constructor URL-encodes both the token and the data. run() treats
 * the call as successful only when the result is ok and carries no message. Unlike the
 * stream-parsing threads nearby, it reads no reply body. On failure the handler receives ErrCode
 * with the text under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 保存待接收信息
 */
public class JzSaveSampleInfoThread implements Runnable {
	private String token;
	private String address;

	private String data;
	private String sampleGuid;
	private Handler handler;
	private int OKCode;
	private int ErrCode;

	public JzSaveSampleInfoThread(String address, String token,
			String sampleGuid, String data, Handler handler, int OKCode,
			int ErrCode) {
		this.address = address;
		this.token = token;

		this.sampleGuid = sampleGuid;
		this.data = data;

		this.handler = handler;
		this.OKCode = OKCode;
		this.ErrCode = ErrCode;

		// String.indexOf()方法是一个查询子串的方法，它的作用是返回一个字符或子串在字符串中从左边起第一次出现的位置，
		// 如果不存在的话，返回－1
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
		// The data is form-encoded in gb2312, so a space becomes "+". If the runtime lacks that
		// charset, the exception is only printed and the data stays as passed.
		try {
			this.data = URLEncoder.encode(this.data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		Message message = handler.obtainMessage();
		message.what = ErrCode;
		try {
			ProxyService rs = new ProxyService();
			ServiceResult result = rs.JzSaveSampleInfo(this.address,
					this.token, this.sampleGuid, this.data);
			// Success needs both conditions. A result with getOk true but a non-empty message is
			// still sent as ErrCode, carrying that message.
			if (result.getOk() && StringUtils.isNullOrEmpty(result.getMessage())) {
				message.what = OKCode;
				handler.sendMessage(message);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("error", result.getMessage());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh message is obtained here, already set to ErrCode. The message obtained at
			// the start of run() is never sent on this path.
			Message errMessage = handler.obtainMessage(ErrCode);
			Bundle bundle = new Bundle();
			bundle.putString("error", e.getMessage());
			errMessage.setData(bundle);
			handler.sendMessage(errMessage);
		}

	}
}
