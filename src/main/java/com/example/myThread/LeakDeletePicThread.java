/*
 * Deletes an image of a leak record through ProxyService on a worker thread and reports to a
 * Handler. The reply stream is parsed into a PicInfoResult and then closed. On an "OK" status the
 * remaining data is first passed to LeakGetLeakPicsThread.loadBitmap. The data then goes to the
 * handler with what 2 under "LeakData". Failures send what 0 with a text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.PicInfoResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 删除渗漏数据图片资料
 */
public class LeakDeletePicThread implements Runnable {
	private String token;
	private String address = "";
	/**
	 * dataGuid is sent to the service and also keys the loadBitmap call, while guid is sent only
	 * to the service.
	 */
	private String dataGuid;
	private String guid = "";
	private Handler handler;

	/**
	 * Stores the arguments. A token containing '+' is URL-encoded, so "a+b" becomes "a%2Bb",
	 * because form decoding reads '+' as a space.
	 */
	public LeakDeletePicThread(String address, String token, String dataGuid,
			String guid, Handler handler) {
		this.token = token;
		this.address = address;
		this.dataGuid = dataGuid;
		this.guid = guid;
		this.handler = handler;
		// String.indexOf()方法是一个查询子串的方法，它的作用是返回一个字符或子串在字符串中从左边起第一次出现的位置，
		// 如果不存在的话，返回－1
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	public void run() {
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ProxyService rs = new ProxyService();
			ServiceResult result = rs.DeleteLeakPic(this.address, this.token,
					this.dataGuid, this.guid);
			if (result.getOk()) {
				PicInfoResult picResult = new PicInfoResult(result.getStream());
				result.getStream().close();
				if (!picResult.getResult().equals("OK")) {
					Bundle bundle = new Bundle();
					bundle.putString("result", picResult.getResult());
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					// This runs on the worker thread before the message is sent, so the handler is
					// notified only after it returns. If it throws, the handler gets what 0 with
					// the exception text instead.
					LeakGetLeakPicsThread.loadBitmap(dataGuid,
							picResult.getData());
					Bundle bundle = new Bundle();
					// The key is the same literal as LeakGetLeakDataThread.LEAKDATA_KEY, so one
					// handler can read both kinds of reply with the same key.
					bundle.putSerializable("LeakData", picResult.getData());
					message.setData(bundle);
					message.what = 2;
					handler.sendMessage(message);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("result", "连接服务器失败！" + result.getCode());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("result", "出现异常！" + err.getMessage());
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
