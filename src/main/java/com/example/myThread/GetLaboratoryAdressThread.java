/*
 * Fetches the list of test sites from the server and hands the parsed result to the handler. The
 * constructor prepares the token. run calls ProxyService.GetLaboratoryAdress, parses the returned
 * stream into a LaboratoryListResult, closes the stream and posts one message. That message has
 * what = 3 with the site data under "result" when the server answers OK, and otherwise what = 2
 * with a text reason under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.map.LaboratoryListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetLaboratoryAdressThread implements Runnable {

	private String address = ""; //地址
	private Handler handler; //消息处理器
	private String token; //访问票据
	
	public GetLaboratoryAdressThread (String address, String token, Handler handler){
		this.token = token;
		this.address = address;
		this.handler = handler;
		// The token must not be null, since indexOf is called on it; it is URL-encoded only when
		// it contains "+", so "a+b" is sent as "a%2Bb" and the plus is not read as a space.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		// Starts as the failure code; only the successful branch below switches it to 3.
		msg.what = 2;
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetLaboratoryAdress(address, token);
			if (result.getOk()) {
				LaboratoryListResult planResult = new LaboratoryListResult(result.getStream());
				result.getStream().close();
				// A result other than StringResult.OK is forwarded unchanged as the error text.
				if (!planResult.getResult().equals(StringResult.OK)) {
					Bundle data = new Bundle();
					data.putString("result", planResult.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", planResult.getData());
					msg.setData(data);
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} else {
				Bundle data = new Bundle();
				data.putString("result", "连接服务器失败！"+result.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("result", "出现异常！"+e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
