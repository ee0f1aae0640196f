/*
 * Submits a sample's position-warning data through AuditSampleInfo and notifies a Handler with 31
 * on success or 32 on failure. Both messages carry the sample name under "uniqueName"; success
 * adds "guid" and failure adds "error". Success is judged only by the ServiceResult message being
 * empty or null, not by getOk().
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.gps.JzQyWarnInfo;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

// 提交见证数据
public class WitnessDataThread implements Runnable {
	private String sampleId, address, token, sampleName;
	private JzQyWarnInfo warnInfo;
	private Handler handler;

	public WitnessDataThread(String sampleId, String sampleName, String address, String token, JzQyWarnInfo warnInfo, Handler handler) {
		this.sampleId = sampleId;
		this.sampleName = sampleName;
		this.address = address;
		this.token = token;
		this.warnInfo = warnInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// warnInfo and its position and time span must be non-null; run() has no try/catch, so any
		// exception here ends the thread without a message.
		ServiceResult sr = new ProxyService().AuditSampleInfo(address, token, sampleId, warnInfo.getWarnPosition(),
				warnInfo.getPosition().getLatitude(), warnInfo.getPosition().getLongitude(), warnInfo.getPosition().getDistance(),
				warnInfo.getTimeSpan().deltaF, warnInfo.getNowDate());
		if (sr.getOk()) {
			// The reply is parsed only when the call succeeded; otherwise the outcome rests on
			// whatever message the ServiceResult already carries.
			sr.parseMessage(true);
		}
		Message msg = this.handler.obtainMessage();
		// An empty message after parsing counts as success.
		if (StringUtils.isNullOrEmpty(sr.getMessage())) {
			Bundle b = new Bundle();
			b.putString("uniqueName", sampleName);
			b.putString("guid", sampleId);
			msg.setData(b);
			msg.what = 31;// 上传成功
		} else {
			Bundle b = new Bundle();
			b.putString("uniqueName", sampleName);
			b.putString("error", sr.getMessage());
			msg.setData(b);
			msg.what = 32;// 上传失败，或者连接服务器失败
		}
		this.handler.sendMessage(msg);
	}
}
