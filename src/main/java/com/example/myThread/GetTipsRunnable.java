/*
 * Asks the server for a tips file on a background thread and hands the parsed tip data to a
 * Handler. Only newFile is sent to the server. On success, localName and folder are written into
 * the returned data so the receiver gets the caller's storage location. A success is sent with
 * what 5; failures are sent with what -1.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.TipManagerResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**请求服务器提示文件
 */
public class GetTipsRunnable implements Runnable {
	private Handler handler;
	/**
	 * Server address passed unchanged to ProxyService.
	 */
	private String address = "";// 地址
	private String token;
	private String folder;
	private String localName;
	private String newFile;

	public GetTipsRunnable(String address, String token, String folder,
			String localName, String newFile, Handler handler) {
		this.token = token;
		this.address = address;
		this.folder = folder;
		this.localName = localName;
		this.newFile = newFile;
		this.handler = handler;

		// Tokens with '+' are URL-encoded so the plus reaches the server as %2B.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		// 通过消息传送返回数据
		Message msg = handler.obtainMessage();
		// This runnable marks failure with -1, not the 0 used by the other request runnables here.
		msg.what = -1;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetTips(this.address,
					this.token, newFile);
			if (serviceResult.getOk()) {
				TipManagerResult tr = new TipManagerResult(
						serviceResult.getStream());
				serviceResult.getStream().close();
				if (!tr.getResult().equals("OK")) {
					Bundle data = new Bundle();
					data.putString("result", tr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					// These setters overwrite any name and folder in the server reply with the
					// caller's values.
					tr.getData().setFileName(localName);
					tr.getData().setFolder(folder);

					Bundle data = new Bundle();
					data.putSerializable("result", tr.getData());
					msg.setData(data);
					// Receivers must treat 5 as the tip-data result; the Bundle then holds the tip
					// object, not a String.
					msg.what = 5;
					handler.sendMessage(msg);
				}

			} else {
				Bundle data = new Bundle();
				data.putString("result", "连接服务器失败！" + serviceResult.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("result", "出现异常！" + e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
