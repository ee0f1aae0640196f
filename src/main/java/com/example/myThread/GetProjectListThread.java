/*
 * Requests one page of the project list filtered by a keyword and posts that page to the handler
 * with caller-chosen codes. run calls GetProjectList with the address, token, keyword and page
 * number, then parses the reply into a ProjectSamplePageResult. It sends one message: the OK code
 * with the page data under "result" on success. Otherwise it sends the Error code with a text
 * reason under the same "result" key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectSamplePageResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取工程列表信息
 *
 */
public class GetProjectListThread implements Runnable {
	
	private String address = ""; //地址
	private Handler handler; //消息处理器
	private String token; //访问票据
	private String keyWord; //关键字
	/**
	 * OK and Error hold the message codes passed in as ok and error; they are per-instance values,
	 * not constants.
	 */
	private int OK;
	private int Error;
	/**
	 * Passed unchanged to GetProjectList; no range check is made here.
	 */
	private int pageNum; //页数
	
	public GetProjectListThread (String address, String token, String keyWord, int pageNum, Handler handler, int ok, int error){
		this.token = token;
		this.address = address;
		this.keyWord = keyWord;
		this.pageNum = pageNum;
		this.OK = ok;
		this.Error = error;
		this.handler = handler;
		// The token is URL-encoded only when it holds "+", so "a+b" is sent as "a%2Bb"; a null
		// token fails on indexOf.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}
	
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		// Starts as the Error code so every failure path sends it; only the success branch
		// switches to OK.
		msg.what = this.Error;
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetProjectList(this.address, this.token, this.keyWord, this.pageNum);
			if (result.getOk()) {
				ProjectSamplePageResult pageResult = new ProjectSamplePageResult(result.getStream());
				result.getStream().close();
				// Any result other than ProjectSamplePageResult.OK is sent on as the error text.
				if (!pageResult.getResult().equals(ProjectSamplePageResult.OK)) {
					Bundle data = new Bundle();
					data.putString("result", pageResult.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", pageResult.getData());
					msg.setData(data);
					msg.what = this.OK;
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
