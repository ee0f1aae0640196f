/*
 * Loads one page of witness page data for receiving samples, filtered by project, quality number,
 * type and keyword, on a background thread and posts it to a Handler. The caller picks both what
 * codes. Error is set first and kept for every failure. OK replaces it only when WitnessPageResult
 * reports its OK constant. The constructor takes qualityNumber before type, the same order in
 * which they are passed to GetSampleListEx.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.WitnessPageResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**登记见证
 * 领取样本获取见证页面数据
 */
public class GetWaitReceiveSampleListThread implements Runnable {
	private Handler handler;
	private String address = "";
	private String token;
	private String projectGuid;
	private String type;
	private String keyWord;
	private String qualityNumber;
	private int pageNum;
	/**
	 * Caller-chosen what codes for success and failure; these ints are unrelated to the
	 * WitnessPageResult.OK constant used for the result check.
	 */
	private int OK;
	private int Error;

	public GetWaitReceiveSampleListThread(String address, String token,
			String projectGuid, String qualityNumber, String type, String keyWord,
			int pageNum, Handler handler, int OK, int Error) {
		this.token = token;
		this.address = address;
		this.keyWord = keyWord;
		this.projectGuid = projectGuid;
		this.type = type;
		this.pageNum = pageNum;
		this.OK = OK;
		this.Error = Error;
		this.handler = handler;
		this.qualityNumber = qualityNumber;

		// Only tokens containing '+' are URL-encoded, so each plus reaches the server as %2B.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		// 通过消息传送返回数据
		Message msg = handler.obtainMessage();
		// Error stays on the message unless the parsed result matches WitnessPageResult.OK.
		msg.what = Error;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetSampleListEx(this.address,
					this.token,
					this.projectGuid,
					this.qualityNumber,
					this.type, this.keyWord, this.pageNum);
			if (serviceResult.getOk()) {
				WitnessPageResult pr = new WitnessPageResult(
						serviceResult.getStream());
				serviceResult.getStream().close();

				// A non-OK result string is passed to the receiver as the error text.
				if (!pr.getResult().equals(WitnessPageResult.OK)) {
					Bundle data = new Bundle();
					data.putString("result", pr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", pr.getData());
					msg.setData(data);
					msg.what = this.OK;
					handler.sendMessage(msg);
				}

			} else {
				Bundle data = new Bundle();
				data.putString("result", "连接服务器失败！" + serviceResult.getCode());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("result", "出现异常！" + e.getMessage());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
