/*
 * Requests the material category data from the server and posts it to the handler with
 * caller-chosen codes. run calls GetMatCateInfoList, parses the stream into a MaterialNodeResult
 * and sends one message, carrying okCode with the data under "result" on success. On failure
 * errCode is sent, but the key depends on the cause: a non-OK server result goes under "result",
 * while a failed connection or an exception goes under "error", so a receiver has to check both
 * keys.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.MaterialNodeResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetMaterialThread implements Runnable{
	
	private String address;
	private String token;
	private Handler handler;
	private int okCode;
	private int errCode;
	
	public GetMaterialThread(String address,String token, Handler handler, int okCode, int errCode){
		this.address=address;
		this.token=token;
		this.handler=handler;
		this.okCode = okCode;
		this.errCode = errCode;
		// Only a token holding "+" is URL-encoded, so the plus reaches the server as "%2B" and not
		// as a space; a null token fails here on indexOf.
		if(token.indexOf("+")!=-1){
			this.token=URLEncoder.encode(token);
		}
	}
	public void run(){
		Message msg=handler.obtainMessage();
		// Defaults to errCode; only the OK branch overwrites it with okCode.
		msg.what = errCode; 
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetMatCateInfoList(this.address,this.token);
			if(result.getOk()){
				MaterialNodeResult resultXml=new MaterialNodeResult(result.getStream());
				result.getStream().close();
				// Success is judged by comparing the parsed result with ProxyService.OK; any other
				// text becomes the failure message.
				if(!resultXml.getResult().equals(ProxyService.OK)){
					Bundle data=new Bundle();
					data.putString("result", resultXml.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				}
				else{
					Bundle data=new Bundle();
					data.putSerializable("result",resultXml.getData());
					msg.setData(data);
					msg.what = okCode;
					handler.sendMessage(msg);	
				}
			}
			else{
				Bundle data=new Bundle();
				data.putString("error", "连接服务器失败！"+result.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data=new Bundle();
			data.putString("error", "连接服务器异常！"+e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

}
