/*
 * Loads the attachment list of one project sample, then a thumbnail for each attachment, and posts
 * both to the handler. run first calls GetPictureInfos and parses the reply through Deserialize.
 * If the result is OK, it loops over the attachments and calls GetThumbBitmap for each with its
 * md5, extension and path. Only attachments whose thumbnail request succeeded are kept, so the two
 * lists stay the same length and index i in one matches index i in the other. One message goes
 * out: what = 1 with both lists, or what = 0 with a reason under "error".
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.classes.AttachFileInfo;
import com.example.classes.AttachFileInfoResult;
import com.example.classes.MyFunction;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class GetPictureInfosThread implements Runnable {

	private String address = ""; //获取文档文件列表的地址
	private String pictrueAddress = ""; //获取图片地址
	private String token; //token
	private Handler handler;
	private String guid; //ProjectSampleGuid
	
	public GetPictureInfosThread (String address, String pictrueAddress, String token, String guid, Handler handler){
		this.token = token;
		this.address = address;
		this.pictrueAddress = pictrueAddress;
		this.handler = handler;
		this.guid = guid;
		// A token with "+" is URL-encoded so the plus is not read as a space; the token must not
		// be null.
		if(token.indexOf("+")!=-1){
			this.token  = URLEncoder.encode(this.token);
		}
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			ProxyService proxyService = new ProxyService();
			ServiceResult result = proxyService.GetPictureInfos(address, token, guid);
			if (result.getOk()) {
				// Deserialize reads the stream into a string before parsing, which is why the
				// stream can be closed right after.
				AttachFileInfoResult attachFileInfoResult = Deserialize(result.getStream());
				result.getStream().close();
				if (!attachFileInfoResult.getResult().equals(AttachFileInfoResult.OK)) {
					msg.what = 0;
					Bundle data = new Bundle();
					data.putString("error", attachFileInfoResult.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					ArrayList<Bitmap> bmList = new ArrayList<Bitmap>();
					ArrayList<AttachFileInfo> datList = new ArrayList<AttachFileInfo>();
					for (AttachFileInfo dat : attachFileInfoResult.getData().GetDats()) {
						ServiceResult res = 
								proxyService.GetThumbBitmap(this.pictrueAddress, dat.getMD5(), dat.getFileExtName(), dat.getPath());
						// A null or failed reply skips that attachment without failing the run;
						// for example, 5 attachments with 2 failed thumbnails give 3 entries in
						// each list.
						if(res!=null && res.getOk()){
							bmList.add(BitmapFactory.decodeStream(res.getStream()));
							datList.add(dat);
						}
						// Every non-null reply is closed, whether or not it succeeded.
						if(res!=null){
							res.close();
						}
					}
					Bundle data = new Bundle();
					// Bitmaps go under "datalist" and the matching attachment infos under
					// "AttachFileInfo", in the same order.
					data.putParcelableArrayList("datalist", bmList);
					data.putSerializable("AttachFileInfo", datList);
					msg.setData(data);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				Bundle data = new Bundle();
				data.putString("error", "连接服务器失败！"+result.getCode());
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("GetPictureInfosThread", String.valueOf(e.getMessage()));
			Bundle data = new Bundle();
			data.putString("error", "出现异常！"+e.getMessage());
			msg.what = 0;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	// 反序列化
	public AttachFileInfoResult Deserialize(InputStream stream) throws XmlPullParserException, IOException {
		// Turns the reply stream into text with MyFunction.ReadString and hands it to
		// AttachFileInfoResult.Deserialize; parse errors propagate to run's catch block.
		AttachFileInfoResult attachFileInfoResult = new AttachFileInfoResult();
		attachFileInfoResult.Deserialize(MyFunction.ReadString(stream));
		return attachFileInfoResult;
	}
}
