/*
 * Fetches tips through ProxyService.GetTips and turns the reply into a TipManager. Invok parses
 * the stream with TipManagerResult; only when Result is "OK" does it set the folder to
 * TipManager.FILEPATH, take the file name from Remark and return the data. Any other outcome, or
 * any exception, yields null.
 */
package com.example.classes;

import android.util.Log;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetTipsInvoker {
	// 调用者需要传入的值
		private String token;
		private String address = "";
		private String newFile;

		public GetTipsInvoker(String address, String token, String newFile) {
			this.token = token;
			this.address = address;
			this.newFile = newFile;
			if(StringUtils.isNullOrEmpty(newFile)){
				Log.i("GetTipsInvoker","参数newFile is null");
			}else{
				Log.i("GetTipsInvoker：newFile=",newFile);
			}
			// Only a token containing "+" is URL-encoded, so "a+b" becomes "a%2Bb"; a token
			// without "+" passes through unchanged. token must not be null here.
			if(this.token.indexOf("+")!=-1){
				this.token = URLEncoder.encode(this.token);
			}
		}

		public TipManager Invok() {
			try {
				ServiceResult result = new ProxyService().GetTips(address, token, newFile);
				if (result.getOk()) {
					TipManagerResult up = new TipManagerResult(result.getStream());
					result.getStream().close();					
					if (up.getResult().equals("OK")) {
						up.getData().setFolder(TipManager.FILEPATH);
						up.getData().setFileName(up.getRemark());
						return up.getData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
}
