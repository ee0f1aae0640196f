/*
 * Requests one page of material suppliers for a project, filtered by sample type and keyword, on a
 * background thread and posts the result to a Handler. MatSupplierResult parses the reply stream,
 * which is then closed. When the parsed result is not the OK constant, what stays 0 and that
 * string goes under "result". Otherwise what becomes 1 and the parsed data goes under the same key
 * as a Serializable.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.MatSupplierResult;
import com.example.classes.PersonTaskResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSupplierListThread implements Runnable {
	private Handler handler;
	private String address = "";
	private String token;
	private String projectGuid;
	private String sampleType;
	private String keyWord;
	private int pageNum;

	public GetSupplierListThread(String address, String token,
			String projectGuid, String sampleType, String keyWord, int pageNum,
			Handler handler) {
		this.token = token;
		this.address = address;
		this.projectGuid = projectGuid;
		this.sampleType = sampleType;
		this.keyWord = keyWord;
		this.pageNum = pageNum;
		this.handler = handler;

		// Only tokens containing '+' are URL-encoded, turning each plus into %2B; all others are
		// used as given.
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = 0;

		try {
			ProxyService binkSer = new ProxyService();
			ServiceResult serviceResult = binkSer.GetSupplierList(this.address,
					this.token, this.projectGuid, this.sampleType,
					this.keyWord, this.pageNum);
			if (serviceResult.getOk()) {
				MatSupplierResult cr = new MatSupplierResult(
						serviceResult.getStream());
				serviceResult.getStream().close();
				// The check uses PersonTaskResult.OK, the same constant the task request compares
				// against.
				if (!cr.getResult().equals(PersonTaskResult.OK)) {
					Bundle data = new Bundle();
					data.putString("result", cr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					// Success and failure share the key "result", so the receiver must read what
					// first: 1 carries the data, 0 carries a String.
					data.putSerializable("result", cr.getData());
					msg.setData(data);
					msg.what = 1;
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
