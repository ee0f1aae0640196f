/*
 * Loads the image records stored for one task and photo type from the local database, gives each a
 * 200x200 thumbnail, and reports back through the handler. ImageInfoManager.select passes each
 * matching record to the doWork callback, which collects it into Images and decodes its file. When
 * select returns true, the whole list is posted with what = 1 under "result". An out-of-memory
 * failure while decoding posts what = 0 with a text message under the same "result" key.
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.database.DataBase;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.util.ArrayList;

public class GetFoundImageInfoThread implements Runnable {
	
	private Handler handler; //消息处理器
	private ArrayList<ImageInfo> Images; //照片列表
	private String taskGuid; //任务guid
	private String materialType; //照片类型
	private DataBase db; //数据库信息
	
	/**
	 * 构造函数
	 * @param db 数据库对象
	 * @param taskGuid 任务guid
	 * @param materialType 照片类型
	 * @param handler 主线程handler
	 */
	public GetFoundImageInfoThread(DataBase db, String taskGuid, String materialType, Handler handler){

		this.handler = handler;
		this.taskGuid = taskGuid;
		this.materialType = materialType;
		this.db = db;
		Images = new ArrayList<ImageInfo>();
	}

	@Override
	public void run() {
		Boolean result = ImageInfoManager.select(db, taskGuid, materialType, new ImageInfoManager.IHandle() {
			@Override
			public boolean doWork(ImageInfo object) {
				// The record is added before its thumbnail is built, so it stays in the list even
				// if decoding fails below.
				Images.add(object);
				try {
					Bitmap im = BitmapFactory.decodeFile(object.getImagePath());
					// extractThumbnail scales and centre-crops the decoded bitmap to exactly 200
					// by 200 pixels, whatever the source aspect ratio.
					object.setThumbnail(ThumbnailUtils.extractThumbnail(im, 200, 200));
					return true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("result", "出现异常！"+e.getMessage());
					msg.what = 0;
					msg.setData(data);
					handler.sendMessage(msg);
					// The false return goes back to select; the success message below is sent only
					// if select then reports true.
					return false;
				}
			}
		});
		if(result){
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putParcelableArrayList("result", Images);
			msg.what = 1;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
