/*
 * Records receipt of a sample on a worker thread: sends the supervise code with the GPS latitude,
 * longitude, address and type to ProxyService.ScanSampleInfo, then reports back through a Handler.
 * Every message is sent with what = 0, so the receiver tells outcomes apart only by the text under
 * "result" and the "goBack" flag. The constructor URL-encodes the token only when it contains a
 * plus sign.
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
 * 数据收样
 */
public class ScanSampleInfoThread implements Runnable {
	private String address = "";// 服务地址
	private String token;
	private String superviseCode;// 监管码
	private double latitude;// 纬度
	private double longitude;// 经度
	private String gPSAddress;
	private int gPSType;
	private Handler handler;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param handler
	 **/
	public ScanSampleInfoThread(String address, String token,
			String superviseCode, double latitude, double longitude,
			String gPSAddress, int gPSType, Handler handler) {
		this.token = token;
		this.address = address;
		this.superviseCode = superviseCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.gPSAddress = gPSAddress;
		this.gPSType = gPSType;
		this.handler = handler;
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ServiceResult lxntRes = new ProxyService().ScanSampleInfo(
					this.address, this.token, this.superviseCode,
					this.latitude, this.longitude, this.gPSAddress,
					this.gPSType);
			if (lxntRes.getOk()) {
				StringResult result = new StringResult(lxntRes.getStream());
				lxntRes.getStream().close();
				// The reply is compared with the literal "OK"; a refusal and a success both set
				// goBack to true and differ only in the text.
				if (!result.getResult().equals("OK")) {
					Bundle b = new Bundle();
					b.putString("result", result.getResult());
					b.putBoolean("goBack", true);
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "收样成功");
					b.putBoolean("goBack", true);
					message.setData(b);
					handler.sendMessage(message);

				}
			} else {
				// A connection failure sets no goBack flag, so Bundle.getBoolean on the receiving
				// side yields false.
				Bundle b = new Bundle();
				b.putString("result", "连接服务器失败！" + lxntRes.getCode());
				message.setData(b);
				handler.sendMessage(message);
			}

		} catch (Exception ex) {
			// An exception also leaves goBack unset and sends the exception text under "result".
			ex.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "出现异常！" + ex.getMessage());
			message.setData(b);
			handler.sendMessage(message);
		}
	}

}
