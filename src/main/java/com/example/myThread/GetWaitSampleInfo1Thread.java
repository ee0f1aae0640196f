/*
 * Fetches the sampling info for the first sampling of a two-sample group, for a ymd value and a
 * count, on a background thread and posts it to a Handler. DateItemResult parses the reply stream,
 * which is then closed. An "OK" result sends what 1 with the data under "result". Anything else,
 * including a failed connection or an exception, sends what 0 with a String under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.DateItemResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**两次取样一组
 * 取样一组第一次取样信息
 */
public class GetWaitSampleInfo1Thread implements Runnable {
	private Handler handler;
	private String ymd;
	private String address = "";
	private String token;
	private int count;

	public GetWaitSampleInfo1Thread(String address, String token,
			String ymd, int count, Handler handler) {
		this.token = token;
		this.address = address;
		this.ymd = ymd;
		this.count = count;
		this.handler = handler;

		// The token is URL-encoded only when it contains '+', e.g. "a+b" becomes "a%2Bb".
		if (token.indexOf("+") != -1) {
			this.token = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		// 通过消息传送返回数据
		Message msg = handler.obtainMessage();
		// 0 marks failure; only the OK branch sets 1.
		msg.what = 0;

		try {
			ProxyService binkSer = new ProxyService();
			// count is passed to the service unchanged; no range check is done here.
			ServiceResult serviceResult = binkSer.GetWaitSampleInfo1(
					this.address, this.token,
					this.ymd, this.count);

			if (serviceResult.getOk()) {
				DateItemResult dr = new DateItemResult(
						serviceResult.getStream());
				serviceResult.getStream().close();
				if (!dr.getResult().equals("OK")) {
					Bundle data = new Bundle();
					data.putString("result", dr.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Bundle data = new Bundle();
					data.putSerializable("result", dr.getData());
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
