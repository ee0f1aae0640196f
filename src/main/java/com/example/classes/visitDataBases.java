/*
 * Runs on a worker thread and touches the screen's list only through the handler. Two reads of
 * ImageInfo are combined: a SQL query picks the guids that pass the type and send filters, and
 * ImageInfoManager.select walks every attachment of the sample, keeping only those guids. Kept
 * attachments are stamped and wrapped as Thumbnail objects in a local list, which is swapped into
 * thumbnails on the handler's thread.
 */
package com.example.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.MediaStore;

import com.example.database.DataBase;
import com.example.map.MapHelper;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the photos (or videos) of one witness sample kept in ImageInfo into the screen's
 * ThumbnailList, off the main thread, then sends what=0 to the handler. Rows whose file is gone
 * are dropped first. Only rows of the given material type are shown; on the send-only list (not
 * fromTakePicture) only those not sent yet. Each thumbnail gets its distance to the project's
 * fence points; isVideo takes the picture from the video; stampUser puts the login user on the
 * attachments, as the video and photo management screens do for new ones. The list is replaced on
 * the handler's thread just before what=0.
 */
public class visitDataBases implements Runnable {
	private Context context;
	private DataBase db;
	private SQLiteDatabase dbr;
	private String baiduPoint;
	private UserInfo user;
	private boolean fromTakePicture;
	private String witnessSampleGuid;
	private MapHelper map;
	private ThumbnailList thumbnails;
	private Handler handler;
	private boolean isVideo;
	private boolean stampUser;
	private String materialType;

	public visitDataBases(Context context, DataBase db, SQLiteDatabase dbr, String baiduPoint, UserInfo user,
			boolean fromTakePicture, String witnessSampleGuid, MapHelper map, ThumbnailList thumbnails,
			Handler handler, boolean isVideo, boolean stampUser, String materialType) {
		this.context = context;
		this.db = db;
		this.dbr = dbr;
		this.baiduPoint = baiduPoint;
		this.user = user;
		this.fromTakePicture = fromTakePicture;
		this.witnessSampleGuid = witnessSampleGuid;
		this.map = map;
		this.thumbnails = thumbnails;
		this.handler = handler;
		this.isVideo = isVideo;
		this.stampUser = stampUser;
		this.materialType = materialType;
	}

	@Override
	public void run() {
		// Runs before the query, so the guids read next never include rows whose file was removed,
		// and no thumbnail is built from a missing file.
		ImageInfoManager.removeFileNotExist(db);

		final Set<String> guids = new HashSet<String>();
		String sql = "select Guid from ImageInfo where MaterialGuiD=? and MaterialType=?";
		// The IsSend filter is appended only for the send-only list; the two bound parameters are
		// the same in both cases.
		if (!fromTakePicture) {
			sql += " and IsSend=0";
		}
		Cursor cursor = dbr.rawQuery(sql, new String[] { witnessSampleGuid, materialType });
		while (cursor.moveToNext()) {
			guids.add(cursor.getString(0));
		}
		cursor.close();

		final List<Thumbnail> list = new ArrayList<Thumbnail>();
		ImageInfoManager.select(db, witnessSampleGuid, new ImageInfoManager.IWorker() {
			@Override
			public void doWork(AttachmentInfo attach) {
				// Attachments of the sample outside the guid set are skipped here, such as another
				// material type or, on the send-only list, ones already sent.
				if (!guids.contains(attach.getId())) {
					return;
				}
				// Type and sequence are set on the attachment itself, so the object each thumbnail
				// holds carries them; the sequence takes the attachment's index.
				attach.setMaterialType(materialType);
				attach.setSequence(attach.getIndex());
				if (stampUser) {
					attach.setOperName(user.getUserName());
					attach.setPersonGuid(user.getPersonGuid());
					attach.setOrgGuid(user.getOrgGuid());
					attach.setLoginId(user.getLoginId());
				}
				Thumbnail thumbnail = new Thumbnail();
				thumbnail.setAttach(attach);
				thumbnail.setUniqueName(attach.getSampleWorkPart());
				// Status 1 counts as sent; any other status shows as unsent.
				thumbnail.setIsSend(attach.getStatus() == 1);
				thumbnail.setState(attach.getStatus() == 1 ? "发送成功" : "未发送");
				// Videos get a 150 by 150 micro thumbnail taken from the video file; photos are
				// scaled by UtilTool.generateThumbnail.
				if (isVideo) {
					thumbnail.setImage(UtilTool.getVideoThumbnail(attach.getFileName(), 150, 150,
							MediaStore.Video.Thumbnails.MICRO_KIND));
				} else {
					thumbnail.setImage(UtilTool.generateThumbnail(context, attach.getFileName()));
				}
				// With no fence point string the distance is left unset. Otherwise the minimum
				// distance in metres is rounded up: 12.3 becomes 13, and 12.0 stays 12.
				if (!StringUtils.isNullOrEmpty(baiduPoint)) {
					thumbnail.setDistance((int) Math.ceil(UtilTool.GetMinDistance(map, attach.getLongitude(),
							attach.getLatitude(), baiduPoint).getDistance()));
				}
				list.add(thumbnail);
			}
		});

		// post and sendEmptyMessage both go on the handler's queue in that order, so the list is
		// replaced before the what=0 message is handled. Building into a local list keeps the
		// shared list untouched by this worker thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				thumbnails.GetDats().clear();
				thumbnails.GetDats().addAll(list);
			}
		});
		handler.sendEmptyMessage(0);
	}
}
