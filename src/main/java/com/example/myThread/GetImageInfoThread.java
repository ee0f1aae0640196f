/*
 * Reads every image record of a task from the local database, with no photo-type filter, and
 * builds a 200x200 thumbnail for each before posting the list to the handler.
 * ImageInfoManager.select calls doWork once per record. The list goes out under "AttachFileInfo"
 * with what = 1 when select returns true. An out-of-memory failure sends what = 0 with a message
 * under "error".
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.database.DataBase;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.util.ArrayList;

public class GetImageInfoThread implements Runnable {
	
	private String guid; //task guid
	private Handler handler; //消息处理器
	private ArrayList<ImageInfo> Images; //照片列表
	private DataBase db; //数据库信息
	
	public GetImageInfoThread(DataBase db, String guid, Handler handler){
		this.handler = handler;
		this.guid = guid;
		this.db = db;
		Images = new ArrayList<ImageInfo>();
	}
	
	@Override
	public void run() {
		Boolean result = ImageInfoManager.select(db, guid, new ImageInfoManager.IHandle() {
			
			@Override
			public boolean doWork(ImageInfo object) {
				// Added before decoding, so a record whose thumbnail fails is still in the list.
				Images.add(object);
				try {
					Bitmap im = BitmapFactory.decodeFile(object.getImagePath());
					object.setThumbnail(ThumbnailUtils.extractThumbnail(im, 200, 200));
					return true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// String.valueOf turns a missing error message into the text "null" for the
					// log.
					Log.e("GetImageInfoThread", String.valueOf(e.getMessage()));
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("error", "出现异常！"+e.getMessage());
					msg.what = 0;
					msg.setData(data);
					handler.sendMessage(msg);
					return false;
				}
			}
		});
		
		if(result){
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putParcelableArrayList("AttachFileInfo", Images);
			msg.what = 1;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
