/*
 * Looks up a sample's test status by code and code type through ProxyService.ScanSampleResult on a
 * worker thread and reports to a Handler. what becomes 1 only when the reply result equals
 * StringResult.OK; every other path sends 0 with an error text. Every message carries goBack =
 * false. The Deserialize helper builds a StringResult from a stream read into a string, while run
 * builds its StringResult from the stream directly.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.MyFunction;
import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取样本试验状态信息
 * */
public class ScanSampleResultThread implements Runnable {
	private String address = "";// 服务地址
	private String token;
	private String code;// 监管码
	private String codeType;// 类型
	private Handler handler;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param handler
	 *            ,调用线程
	 */
	public ScanSampleResultThread(String address, String token, String code,
			String codeType, Handler handler) {
		this.token = token;
		this.address = address;
		this.code = code;
		this.codeType = codeType;
		this.handler = handler;
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		message.what = 0;
		try {
			ServiceResult lxntRes = new ProxyService().ScanSampleResult(
					this.address, this.token, this.code, this.codeType);
			if (lxntRes.getOk()) {
				StringResult result = new StringResult(lxntRes.getStream());
				lxntRes.getStream().close();

				// Any result other than StringResult.OK is passed through unchanged as the error
				// text, with what left at 0.
				if (!result.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", result.getResult());
					b.putBoolean("goBack", false);
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					b.putString("result",
							String.format("%s|%s", this.code, result.getData()));
					b.putBoolean("goBack", false);
					message.what = 1;
					message.setData(b);
					handler.sendMessage(message);
				}
			} else {
				Bundle b = new Bundle();
				// The connection error text includes the service code, for example a code of 500
				// gives the text ending in 500.
				b.putString("result", "连接服务器失败！错误码：" + lxntRes.getCode());
				b.putBoolean("goBack", false);
				message.setData(b);
				handler.sendMessage(message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Bundle b = new Bundle();
			b.putString("result", "连接服务器异常！" + ex.getMessage());
			b.putBoolean("goBack", false);
			message.setData(b);
			handler.sendMessage(message);
		}
	}

	/**
	 * 反序列化
	 * 
	 * @param in
	 *            ,输入流
	 * */
	public StringResult Deserialize(InputStream in)
			throws XmlPullParserException, IOException {
		// Reads the whole stream into a string with MyFunction.ReadString and lets StringResult
		// parse it; parse and read exceptions propagate to the caller.
		StringResult obj = new StringResult();
		obj.Deserialize(MyFunction.ReadString(in));
		return obj;
	}
}
