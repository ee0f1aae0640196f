/*
 * Downloads one full-size picture through ProxyService.GetBitmap, identified by its address, md5,
 * file extension and path, then decodes it into a Bitmap and posts it to the handler. run sends
 * one message: what = 1 with the bitmap under "result", or what = 0 with a text reason under
 * "error". The failure message goes out when the server call fails or when anything throws.
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

/**
 * 获取大图
 *
 */
public class GetLargePictureThread implements Runnable {

	private String pictrueAddress = ""; //获取图片地址
	private Handler handler;
	private String md5;
	private String fileExtName = "";
	private String path;
	
	public GetLargePictureThread(String pictrueAddress, String path, String md5, String fileExtName, Handler handler) {
		this.path = path;
		this.pictrueAddress = pictrueAddress;
		this.handler = handler;
		this.md5 = md5;
		this.fileExtName = fileExtName;
	}

	@Override
	public void run() {
		// Obtained before the try so the catch block can reuse the same message for the error
		// report.
		Message msg = handler.obtainMessage();
		try {
			ServiceResult serviceResult = 
					new ProxyService().GetBitmap(this.pictrueAddress, this.md5, this.fileExtName, this.path);
			
			
			if (serviceResult.getOk()) {
				
				// The stream is decoded first and closed only afterwards, so the bitmap is built
				// before its source goes away.
				Bitmap im = BitmapFactory.decodeStream(serviceResult.getStream());
				
				serviceResult.getStream().close();

				Bundle data=new Bundle();
				data.putParcelable("result",im);
				msg.setData(data);
				msg.what = 1;
				handler.sendMessage(msg);
				
			} else {
				Bundle data = new Bundle();
				data.putString("error", "连接服务器失败！"+serviceResult.getCode());
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("GetProjectServer", String.valueOf(e.getMessage()));
			Bundle data = new Bundle();
			data.putString("error", "出现异常！"+e.getMessage());
			msg.what = 0;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
