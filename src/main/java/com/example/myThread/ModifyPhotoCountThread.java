/*
 * Runs one ModifyPhotoCount call off the main thread and always answers with exactly one message,
 * whatever the outcome. On success the server's result text decides the shown text and goBack. On
 * an HTTP failure the status code is reported, and any exception becomes a message too.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 更新设备部位照片数量 (DetectionListActivity, after a position's photo is uploaded): the handler
 * receives what 2 with "result" and goBack (true only when the server answered OK).
 */
public class ModifyPhotoCountThread implements Runnable {
	private String token, positionGuid, address = "";
	private Handler handler;

	public ModifyPhotoCountThread(String address, String token, String positionGuid, Handler handler) {
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.positionGuid = positionGuid;
		// Only a token that contains "+" is URL-encoded, so the plus reaches the server escaped;
		// any other token is passed as given.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message msg = this.handler.obtainMessage();
		msg.what = 2;
		Bundle b = new Bundle();
		try {
			ServiceResult res = new ProxyService().ModifyPhotoCount(address, token, positionGuid);
			if (res.getOk()) {
				StringResult result = new StringResult(res.getStream());
				res.getStream().close();
				// Any result other than StringResult.OK is shown as the server's own text, with
				// goBack false.
				boolean ok = result.getResult().equals(StringResult.OK);
				b.putString("result", ok ? "照片已上传！" : result.getResult());
				b.putBoolean("goBack", ok);
			} else {
				b.putString("result", "连接服务器失败！错误码：" + res.getCode());
				b.putBoolean("goBack", false);
			}
		} catch (Exception e) {
			// Every exception is caught, so the handler still gets its message with what 2 and the
			// exception's message appended.
			e.printStackTrace();
			b.putString("result", "连接服务器异常！" + e.getMessage());
			b.putBoolean("goBack", false);
		}
		msg.setData(b);
		this.handler.sendMessage(msg);
	}
}
