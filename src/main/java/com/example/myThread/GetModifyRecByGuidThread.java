/*
 * Fetches one modification record by its guid from the server and posts it to the handler. run
 * calls GetModifyRecByGuid, parses the stream into a ModifyRecResult and sends one message. It
 * sends what = 1 with the record under "result" when the result equals ModifyRecResult.OK.
 * Otherwise it sends what = 0 with a text reason under "result", whether the cause was the server
 * result, a failed connection or an exception.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ModifyRecResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetModifyRecByGuidThread implements Runnable {

	private String address = ""; //地址
	private Handler handler; //消息处理器
	private String token; //访问票据
	private String guid; //guid
	
	public GetModifyRecByGuidThread (String address, String token, String guid, Handler handler){
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.guid = guid;
		// Encoding happens only for tokens containing "+", so "+" is sent as "%2B"; a null token
		// fails on indexOf.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		// 0 is the failure code for every error path; only the success branch changes it to 1.
		msg.what = 0;
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetModifyRecByGuid(address, token, guid);
			if (result.getOk()) {
				ModifyRecResult modifyResult = new ModifyRecResult(result.getStream());
				// Closed only after ModifyRecResult has been built from the stream.
				result.getStream().close();
				if (!modifyResult.getResult().equals(ModifyRecResult.OK)) {
					Bundle data = new Bundle();
					data.putString("result", modifyResult.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", modifyResult.getData());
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
