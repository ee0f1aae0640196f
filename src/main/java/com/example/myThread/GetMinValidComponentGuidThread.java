/*
 * Asks the server for the guid of the smallest valid component of a task type and returns it
 * through the handler as a plain string. The constructor stores the request inputs and URL-encodes
 * the token when needed. run calls GetMinValidComponentGuid, parses the reply as a StringResult
 * and sends one message. On success the message carries okCode and the guid under "result". On any
 * failure it carries errCode and a text reason under the same "result" key, so the receiver can
 * tell the two apart only by what.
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
 * 根据task_type_guid获取最小有效构件的guid
 */
public class GetMinValidComponentGuidThread implements Runnable{

	private String address=""; //地址
	private String taskTypeGuid; //任务类型guid
	private Handler handler;
	private String token; //token
	private int okCode; //ok代码
	private int errCode; //errcode代码
	
	public GetMinValidComponentGuidThread (String address, String token, String taskTypeGuid, Handler handler, int okCode, int errCode){
		this.token = token;
		this.address = address;
		this.handler = handler;
		this.taskTypeGuid = taskTypeGuid;
		this.okCode = okCode;
		this.errCode = errCode;
		// The token is encoded only when it contains "+", turning "a+b" into "a%2Bb"; the token
		// must not be null.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	public void run(){
		Message msg = handler.obtainMessage();
		// Set to errCode up front so every failure path below sends it without setting it again.
		msg.what = errCode; 
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetMinValidComponentGuid(this.address, this.token, this.taskTypeGuid);
			if(result.getOk()){
				StringResult resultXml = new StringResult(result.getStream());
				result.getStream().close();
				// Anything other than ProxyService.OK, such as an error text from the server, is
				// passed on unchanged as the failure message.
				if(!resultXml.getResult().equals(ProxyService.OK)){
					Bundle data = new Bundle();
					data.putString("result", resultXml.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				}
				else{
					Bundle data = new Bundle();
					data.putString("result", resultXml.getData());
					msg.setData(data);
					msg.what = okCode;
					handler.sendMessage(msg);	
				}
			}
			else{
				Bundle data = new Bundle();
				// The code reported by the failed call is appended so the receiver can see why the
				// connection step failed.
				data.putString("result", "连接服务器失败！"+result.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data=new Bundle();
			data.putString("result", "出现异常！"+e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
