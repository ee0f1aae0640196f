/*
 * Calls ProxyService.GetProjectInfoChild with the address and token, parses the reply into a
 * ProjectInfoResult and posts one message to the handler. The message has what = 1 with the data
 * under "result" when the result text equals "OK". Otherwise it has what = 0 with a text reason
 * under "result", whether the cause was a non-OK result, a failed connection or an exception.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectInfoResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetProjectInfoChildThread implements Runnable {
	
	private String address = ""; //地址
	private Handler handler; //消息处理器
	private String token; //访问票据
	
	public GetProjectInfoChildThread(String address, String token, Handler handler){
		this.token = token;
		this.address = address;
		this.handler = handler;
		// Only a token containing "+" is URL-encoded, so "+" arrives as "%2B"; a null token fails
		// here.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	public void run(){
		Message msg = handler.obtainMessage();
		// Defaults to the failure code; only the OK branch sets 1.
		msg.what = 0;
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetProjectInfoChild(address, token);
			if (result.getOk()) {
				ProjectInfoResult planResult = new ProjectInfoResult(result.getStream());
				result.getStream().close();
				// The success check uses the literal "OK"; any other result text is forwarded as
				// the error message.
				if (!planResult.getResult().equals("OK")) {
					Bundle data = new Bundle();
					data.putString("result", planResult.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", planResult.getData());
					msg.setData(data);
					msg.what = 1;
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
