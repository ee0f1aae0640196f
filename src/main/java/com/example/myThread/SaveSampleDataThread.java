/*
 * Saves a sample form's XML data on a worker thread and reports to a Handler with fixed what
 * codes: 2 for success and 3 for failure. When materialID is null or empty the sample is added
 * with project, form and version; otherwise the existing material is edited with only its ID and
 * the data. The GB2312 URL encoding happens inside run, so the fields hold the raw values until
 * the thread starts.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 保存样本信息
 * */
public class SaveSampleDataThread implements Runnable {
	private String address;// 服务地址
	private String token;
	private String projectId;
	private String materialID;
	private String formId;
	private String xmldata;// 数据
	private String ver;
	private Handler handler;

	/**
	 * 默认构造函数
	 * 
	 * @param address
	 *            ,服务地址
	 * @param token
	 *            ,用户标识
	 * @param formId
	 *            ,表单id
	 * @param xmldata
	 *            ,数据
	 * @param handler
	 *            ,调用线程
	 */
	public SaveSampleDataThread(String address, String token,
			String projectId, String materialID, String formId, String ver,
			String xmldata, Handler handler) {
		this.address = address;
		this.token = token;
		this.projectId = projectId;
		this.materialID = materialID;
		this.formId = formId;
		this.xmldata = xmldata;
		this.ver = ver;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		// 0 never reaches the handler, since every path below sets 2 or 3 before sending.
		message.what = 0;
		try {
			this.xmldata = URLEncoder.encode(this.xmldata, "gb2312");
			this.formId = URLEncoder.encode(this.formId, "gb2312");
			ProxyService proxy = new ProxyService();
			ServiceResult sr = null;
			// An empty materialID means there is no saved record yet, so the add call is used
			// instead of the edit call.
			if (StringUtils.isNullOrEmpty(this.materialID)) {
				sr = proxy.AddSampleInfo(address, this.token,
						this.projectId, this.formId, this.formId, this.ver,
						this.xmldata);
			} else {
				sr = proxy.EditSampleInfo(address, this.token,
						 this.materialID, this.xmldata);
			}
			// Success is judged only by an empty message on the result; any non-empty message is
			// passed on under the key "error".
			if(sr!=null && StringUtils.isNullOrEmpty(sr.getMessage())){
				message.what = 2;
			}
			else{
				Bundle b = new Bundle();
				b.putString("error", sr.getMessage());
				message.setData(b);
				message.what = 3;
			}
			handler.sendMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
			Bundle b = new Bundle();
			b.putString("error", "出现异常！" + ex.getMessage());
			message.setData(b);
			message.what = 3;
			handler.sendMessage(message);
		}
	}
}
