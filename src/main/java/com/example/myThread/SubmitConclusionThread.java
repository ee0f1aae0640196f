/*
 * Submits a conclusion for the sample with the given guid through ProxyService.SubmitConclusion on
 * a worker thread and reports back to a Handler. Every message has what = 1; outcomes are told
 * apart by the text under "result" and by "goBack", which is true only when the server answers
 * StringResult.OK. run parses the reply through its own Deserialize, which reads the whole stream
 * into a string before StringResult parses it, and closes the stream afterwards.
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
 * 提交结论
 * */
public class SubmitConclusionThread implements Runnable {
	private String address = "";// 服务地址
	private String token;
	private String guid;
	private String conclusion;
	private Handler handler;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param handler
	 * @param guid
	 *            ,样本编号
	 * @param conclusion
	 *            ,结论表
	 */
	public SubmitConclusionThread(String address, String token, String guid,
			String conclusion, Handler handler) {
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.guid = guid;
		this.conclusion = conclusion;
		if (token.indexOf("+") != -1)
			this.token = URLEncoder.encode(this.token);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		// what stays 1 for success and failure alike; only the Bundle differs.
		message.what = 1;
		try {
			ServiceResult lxntRes = new ProxyService().SubmitConclusion(
					this.address, this.token, this.guid, this.conclusion);
			if (lxntRes.getOk()) {
				StringResult result = Deserialize(lxntRes.getStream());
				lxntRes.getStream().close();
				// A refusal passes the server text on and keeps goBack false.
				if (!result.getResult().equals(StringResult.OK)) {
					Bundle b = new Bundle();
					b.putString("result", result.getResult());
					b.putBoolean("goBack", false);
					message.setData(b);
					handler.sendMessage(message);
				} else {
					Bundle b = new Bundle();
					b.putString("result", "提交成功！");
					b.putBoolean("goBack", true);
					message.setData(b);
					handler.sendMessage(message);
				}
			} else {
				Bundle b = new Bundle();
				b.putString("result", "连接服务器失败！错误码：" + lxntRes.getCode());
				b.putBoolean("goBack", false);
				message.setData(b);
				handler.sendMessage(message);
			}

		} catch (Exception ex) {
			// Exceptions from the call, the parse or the close all end here with goBack false.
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
		// Reads the stream fully with MyFunction.ReadString before parsing, so the caller can
		// close the stream once this returns.
		StringResult obj = new StringResult();
		obj.Deserialize(MyFunction.ReadString(in));
		return obj;
	}
}
