/*
 * Starts the task identified by taskGuid through ProxyService.StartTask on a worker thread and
 * tells a Handler the outcome. Success sends what = 1 with a fixed text under "result"; a refusal,
 * a connection failure or an exception sends what = 0 with text under "error", so the receiver
 * must read a different key for each case.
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
 * 启动任务
 * */
public class StartTaskThread implements Runnable {
	private String address = "";// 服务地址
	private String token;
	private Handler handler;
	private String taskGuid;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param handler
	 */
	public StartTaskThread(String address, String token, String taskGuid,
			Handler handler) {
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.taskGuid = taskGuid;
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ServiceResult lxntRes = new ProxyService().StartTask(this.address,
					this.token, this.taskGuid);
			if (lxntRes.getOk()) {
				StringResult retObj = new StringResult(lxntRes.getStream());
				lxntRes.getStream().close();
				// Any result other than StringResult.OK is taken as the server's error text.
				if (!retObj.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("error", retObj.getResult());
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "提交成功！");
					message.setData(b);
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {
				Bundle b = new Bundle();
				// A failed connection reports both the service message and its code in one string.
				b.putString("error", "错误消息：" + lxntRes.getMessage() + ",错误码："
						+ lxntRes.getCode());
				message.setData(b);
				handler.sendMessage(message);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Bundle b = new Bundle();
			// Exceptions also go out under "error" with what = 0.
			b.putString("error", "连接服务器异常！" + ex.getMessage());
			message.setData(b);
			handler.sendMessage(message);
		}
	}
}
