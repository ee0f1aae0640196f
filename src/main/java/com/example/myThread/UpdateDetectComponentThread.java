/*
 * Sends serialized detect component data to ProxyService.UpdateDetectComponent on a worker thread
 * and reports to a Handler with the caller's okCode and errCode. The constructor URL-encodes the
 * data as GB2312, and the token only when it contains a plus sign. On success the reply data is
 * returned together with goDepthAvg, equipDetectGuid and equipDetectNum echoed back unchanged from
 * the constructor; every other path sends only an error text under RESULT with errCode.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 更新检测组件信息
 * */
public class UpdateDetectComponentThread implements Runnable {
	/**
	 * Bundle keys read by the receiver; the three keys besides RESULT appear only in success
	 * messages.
	 */
	public static String RESULT = "result";
	public static String EQUIPDETECTGUID = "equipDetectGuid";
	public static String EQUIPDETECTNUM = "equipDetectNum";
	public static String GODEPTHAVG = "goDepthAvg";
	private String address = "";// 服务地址
	private String data;
	private String token;
	private String guid;
	private boolean goDepthAvg;
	private String equipDetectGuid;
	private int equipDetectNum;
	private Handler handler;
	private int okCode;
	private int errCode;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param guid
	 *            ,标识
	 * @param data
	 *            ,序列化数据
	 */
	public UpdateDetectComponentThread(String address, String token,
			String guid, String data, boolean goDepthAvg,
			String equipDetectGuid, int equipDetectNum, Handler handler,
			int okCode, int errCode) {
		this.token = token;
		this.address = address;
		this.guid = guid;
		this.handler = handler;
		this.data = data;
		this.goDepthAvg = goDepthAvg;
		this.equipDetectGuid = equipDetectGuid;
		this.equipDetectNum = equipDetectNum;
		this.okCode = okCode;
		this.errCode = errCode;
		// A plus sign in a URL query is read as a space, so only tokens containing one are
		// encoded.
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
		try {
			// If GB2312 is unsupported the exception is printed and data stays unencoded.
			this.data = URLEncoder.encode(this.data, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		// errCode is the default, so each failure branch sends the message as is; only the OK
		// branch sets okCode.
		message.what = this.errCode;
		try {
			ServiceResult lxntRes = new ProxyService().UpdateDetectComponent(
					this.address, this.token, this.data);
			if (lxntRes.getOk()) {
				StringResult result = new StringResult(lxntRes.getStream());
				lxntRes.getStream().close();

				// A result other than ProxyService.OK sends the server text under RESULT with
				// errCode.
				if (!result.getResult().equals(ProxyService.OK)) {
					Bundle b = new Bundle();
					b.putString(RESULT, result.getResult());
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					// The echoed values come from the constructor, not from the reply; for example
					// an equipDetectNum of 3 comes back as 3 under EQUIPDETECTNUM.
					b.putString(RESULT, result.getData());
					b.putBoolean(GODEPTHAVG, this.goDepthAvg);
					b.putString(EQUIPDETECTGUID, this.equipDetectGuid);
					b.putInt(EQUIPDETECTNUM, this.equipDetectNum);
					message.setData(b);
					message.what = this.okCode;
					handler.sendMessage(message);
				}
			} else {
				Bundle b = new Bundle();
				// A failed connection appends the service code directly to the text.
				b.putString(RESULT, "连接服务器失败！" + lxntRes.getCode());
				message.setData(b);
				handler.sendMessage(message);
			}

		} catch (Exception ex) {
			// Exceptions from the call, the parse or the close end in one errCode message carrying
			// the exception text.
			ex.printStackTrace();
			Bundle b = new Bundle();
			b.putString(RESULT, "出现异常！" + ex.getMessage());
			message.setData(b);
			handler.sendMessage(message);
		}
	}
}
