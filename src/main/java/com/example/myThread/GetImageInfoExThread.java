/*
 * Follows the same flow as the task image loader, with two additions. Before each record is
 * collected, its distance to the nearest test site is computed from the map helper and site list.
 * The success and error message codes are also supplied by the caller. ImageInfoManager.select
 * drives doWork once per matching record. The finished list is posted under "AttachFileInfo" with
 * what = okCode only when select returns true, while an out-of-memory failure while decoding posts
 * errCode with text under "error".
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.database.DataBase;
import com.example.map.LaboratoryList;
import com.example.map.MapHelper;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.util.ArrayList;

public class GetImageInfoExThread implements Runnable {
	
	private String guid; //task guid
	private Handler handler; //消息处理器
	private ArrayList<ImageInfo> Images; //照片列表
	private DataBase db; //数据库信息
	private String materialType; //照片材料类型
	private LaboratoryList labList; //试验场列表
	private MapHelper map; //地图对象
	/**
	 * okCode and errCode are set by the caller so one handler can tell this loader's messages
	 * apart from others it receives.
	 */
	private int okCode; //成功代码
	private int errCode; //错误代码
	
	/**
	 * 构造函数
	 * @param db 数据库
	 * @param guid 任务guid
	 * @param materialType  照片类型
	 * @param labList 试验场列表
	 * @param map 地图对象
	 * @param handler 主线程handler
	 */
	public GetImageInfoExThread(DataBase db, String guid, String materialType, LaboratoryList labList, MapHelper map,
			Handler handler, int okCode, int errCode){
		this.handler = handler;
		this.guid = guid;
		this.materialType = materialType;
		this.db = db;
		this.labList = labList;
		this.map = map;
		this.okCode = okCode;
		this.errCode = errCode;
		Images = new ArrayList<ImageInfo>();
	}
	
	@Override
	public void run() {
		Boolean result = ImageInfoManager.select(db, guid, materialType, new ImageInfoManager.IHandle() {
			
			@Override
			public boolean doWork(ImageInfo object) {
				
				//计算和最近试验场的距离
				if(labList != null){
					// The nearest-site distance is rounded up and then cast to int, so 12.1
					// becomes 13 while an exact 12.0 stays 12.
					object.setDistance((int)Math.ceil(UtilTool.GetMinDistance(map, 
							object.getLongitude(), object.getLatitude(), labList).getDistance()));
				}

				Images.add(object);
				try {
					Bitmap im = BitmapFactory.decodeFile(object.getImagePath());
					object.setThumbnail(ThumbnailUtils.extractThumbnail(im, 200, 200));
					return true;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("error", "出现异常！"+e.getMessage());
					// The error is reported from inside the callback, while select is still
					// running; the success message is sent only after select returns true.
					msg.what = errCode;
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
			msg.what = okCode;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
