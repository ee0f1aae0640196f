/*
 * Stores and queries photo records in SQLite through a DataBase helper. Photos live in the
 * ImageInfo table, and ImageInfoOwner links each photo Guid to one or more owner ids. Most
 * statements are built as strings with values passed through escapeSql; the two count queries use
 * bound parameters instead. Inserting a photo and its owner links are separate calls, and so are
 * the matching deletes. Row results are pushed one at a time to caller-supplied IWorker or IHandle
 * callbacks rather than returned as lists.
 */
package com.example.sqliteDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.classes.AttachmentInfo;
import com.example.database.DataBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInfoManager {
	/**
	 * Used by removeFileNotExist and the two count queries; the other methods spell the table name
	 * out literally.
	 */
	public static final String TABLENAME ="ImageInfo";

	// Doubles single quotes so the value cannot leave its SQL string literal
	private static String escapeSql(Object value) {
		// String.valueOf turns null into the text null, so a null field is stored as that
		// four-letter string rather than SQL NULL. For example, O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Maps an AttachmentInfo onto the table: its id becomes Guid, sample guid becomes
	 * MaterialGuiD, file name becomes ImagePath, index becomes Sequence, and GType becomes Type.
	 * IsSend, Latitude and Longitude are written as quoted text, while Sequence and Type are
	 * unquoted numbers.
	 */
	public static void insert(DataBase dataBase, AttachmentInfo attachmentInfo, String takePerson, int isSend) {
		String sqlstr = "insert into ImageInfo(Guid,TakePerson,MaterialType,MaterialGuiD,ImagePath,IsSend,Latitude,Longitude,TakeTime,Sequence,Type) values('"
				+ escapeSql(attachmentInfo.getId()) + "','" + escapeSql(takePerson) + "','"
				+ escapeSql(attachmentInfo.getMaterialType()) + "','"
				+ escapeSql(attachmentInfo.getSampleGuid()) + "','"
				+ escapeSql(attachmentInfo.getFileName()) + "','" + isSend + "','"
				+ attachmentInfo.getLatitude() + "','"
				+ attachmentInfo.getLongitude() + "','"
				+ escapeSql(attachmentInfo.getPhotoDate()) + "',"
				+ attachmentInfo.getIndex() + "," + attachmentInfo.getGType()
				+ ")";
		dataBase.getWritableDatabase().execSQL(sqlstr);
	}

	/**
	 * Builds 19 values from 18 arguments: TakeTime is set by SQLite's datetime('now'), so
	 * info.getTakeTime() is ignored. Sequence, Flag and IsChecked are not listed, so they take the
	 * column defaults. The writable database is returned so the caller can keep using it.
	 */
	public static SQLiteDatabase insert(DataBase dataBase, ImageInfo info) {
		String sql = String.format("%s values('%s','%s','%s','%s','%s','%s',%d,'%s','%s',datetime('now'),'%s','%s','%s',%d,'%s','%s','%s','%s','%s')",
				"insert into ImageInfo(Guid,TakePerson,MaterialType,MaterialGuiD,Work,ImagePath,IsSend,Latitude,Longitude,TakeTime,Md5,OwnerGuid,DataGuid,Type,PosAddress,PosTime,PersonGuid,OrgGuid,loginId) ", 
				escapeSql(info.getGuid()), escapeSql(info.getTakePerson()), escapeSql(info.getMaterialType()), escapeSql(info.getMaterialGuiD()), escapeSql(info.getWork()), escapeSql(info.getImagePath()),info.getIsSend(), 
				String.valueOf(info.getLatitude()), String.valueOf(info.getLongitude()), escapeSql(info.getMd5()), escapeSql(info.getOwnerGuid()), escapeSql(info.getDataGuid()), info.getType(), escapeSql(info.getPosAddress()),escapeSql(info.getPosTime()), escapeSql(info.getPersonGuid()), escapeSql(info.getOrgGuid()), escapeSql(info.getLoginId()));
		Log.i("SQL", sql);
		SQLiteDatabase db = dataBase.getWritableDatabase();
		db.execSQL(sql);
		return db;
	}

	public static void insertImageInfoOwner(DataBase dataBase,String imageInfoGuid, String ownerGuid) {
		// One link row is written per comma-separated id, so "a,b" gives two rows. No trimming is
		// done, so "a, b" stores " b". An empty string still gives one row, with an empty owner.
		String[] mTmpArray = ownerGuid.split(",");
		for (String owner : mTmpArray) {
			String sql = String.format("insert into ImageInfoOwner(ImageInfoGuid,OwnerGuid) values('%s','%s')", escapeSql(imageInfoGuid), escapeSql(owner));
			Log.i("SQL", sql);
			dataBase.getWritableDatabase().execSQL(sql);
		}
		
	}
	
	public static void updateIsSend(DataBase dataBase, String guid, int isSend) {
		// The IsSend = 0 condition means only unsent rows change; a row already marked sent keeps
		// its value, even when this is called with 0.
		String sqlstr = "update ImageInfo set IsSend = "+ isSend +" where Guid ='" + escapeSql(guid) +"' and IsSend = 0";
		dataBase.getWritableDatabase().execSQL(sqlstr);
	}
	
	public static void updateIsChecked(DataBase dataBase, String guid, int isChecked) {
		String sqlstr = "update ImageInfo set IsChecked = "+ isChecked +" where Guid ='" + escapeSql(guid) +"'";
		dataBase.getWritableDatabase().execSQL(sqlstr);
	}
	
	/**
	 * 按资料Guid查询照片
	 */
	public static void select(DataBase dataBase,String MaterialInfoGuid, IWorker worker) {
		// Latitude and Longitude are read as text and parsed, matching how both insert methods
		// write them as quoted strings. Each row is marked as saved before being handed to the
		// worker.
		String sqlstr = "select * from ImageInfo where MaterialGuiD='"
				+ escapeSql(MaterialInfoGuid) + "'";
		SQLiteDatabase db = dataBase.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlstr, null);
		// The count check avoids walking an empty cursor; the cursor is closed either way.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AttachmentInfo attachmentInfo = new AttachmentInfo();
				attachmentInfo.setId(cursor.getString(cursor
						.getColumnIndex("Guid")));
				attachmentInfo.setSampleGuid(cursor.getString(cursor
						.getColumnIndex("MaterialGuiD")));
				attachmentInfo.setSampleWorkPart(cursor.getString(cursor
						.getColumnIndex("Work")));
				attachmentInfo.setIndex(cursor.getInt(cursor
						.getColumnIndex("Sequence")));
				attachmentInfo.setFileName(cursor.getString(cursor
						.getColumnIndex("ImagePath")));
				attachmentInfo.setPhotoDate(cursor.getString(cursor
						.getColumnIndex("TakeTime")));
				attachmentInfo.setLatitude(Double.parseDouble(cursor
						.getString(cursor.getColumnIndex("Latitude"))));
				attachmentInfo.setLongitude(Double.parseDouble(cursor
						.getString(cursor.getColumnIndex("Longitude"))));
				attachmentInfo.setStatus(cursor.getInt(cursor
						.getColumnIndex("IsSend")));
				attachmentInfo.setGType(cursor.getInt(cursor
						.getColumnIndex("Type")));
				attachmentInfo.setSaved(true);
				attachmentInfo.setPosAddress(cursor.getString(cursor
						.getColumnIndex("PosAddress")));
				attachmentInfo.setPosTime(cursor.getString(cursor
						.getColumnIndex("PosTime")));
				worker.doWork(attachmentInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Fills only the columns listed below. Sequence, Flag, PersonGuid, OrgGuid and loginId keep
	 * their default values in the returned object.
	 */
	private static ImageInfo CreateImageInfo(Cursor cursor) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setGuid(cursor.getString(cursor.getColumnIndex("Guid")));
		imageInfo.setTakePerson(cursor.getString(cursor.getColumnIndex("TakePerson")));
		imageInfo.setMaterialType(cursor.getString(cursor.getColumnIndex("MaterialType")));
		imageInfo.setMaterialGuiD(cursor.getString(cursor.getColumnIndex("MaterialGuiD")));
		imageInfo.setWork(cursor.getString(cursor.getColumnIndex("Work")));
		imageInfo.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
		imageInfo.setIsSend(cursor.getInt(cursor.getColumnIndex("IsSend")));
		imageInfo.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude"))));
		imageInfo.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude"))));
		imageInfo.setTakeTime(cursor.getString(cursor.getColumnIndex("TakeTime")));
		imageInfo.setMd5(cursor.getString(cursor.getColumnIndex("Md5")));
		imageInfo.setOwnerGuid(cursor.getString(cursor.getColumnIndex("OwnerGuid")));
		// Only a stored 1 counts as checked; any other value, including 2, becomes false.
		if (cursor.getInt(cursor.getColumnIndex("IsChecked")) == 1)
			imageInfo.setIsChecked(true);
		else
			imageInfo.setIsChecked(false);
		imageInfo.setDataGuid(cursor.getString(cursor.getColumnIndex("DataGuid")));
		imageInfo.setType(cursor.getInt(cursor.getColumnIndex("Type")));
		imageInfo.setPosAddress(cursor.getString(cursor.getColumnIndex("PosAddress")));
		imageInfo.setPosTime(cursor.getString(cursor.getColumnIndex("PosTime")));
		return imageInfo;
	}

	/**
	 * Turns "a,b" into 'a','b' for use inside an SQL IN (...) list, escaping each id separately.
	 */
	private static String getInSql(String guids){
		StringBuffer stringBuffer = new StringBuffer();
		for (String string : guids.split(",")) {
			if(stringBuffer.length()>0)
				stringBuffer.append(",");
			stringBuffer.append(String.format("'%s'", escapeSql(string)));
		}
		return stringBuffer.toString();
	}
	
	/**
	 * Joins the linked owner ids with commas, reversing insertImageInfoOwner; for example, two
	 * rows a and b give "a,b". Returns an empty string when no rows match.
	 */
	public static String selectOwnerGuid(DataBase dataBase,String imageInfoGuid){
		String sql = String.format("select OwnerGuid from ImageInfoOwner where ImageInfoGuid='%s'", escapeSql(imageInfoGuid));
		StringBuffer ownerGuid = new StringBuffer();
		SQLiteDatabase db = dataBase.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = 0;
			while (!cursor.isAfterLast()) {
				if(index>0)
					ownerGuid.append(",");
				ownerGuid.append(cursor.getString(cursor.getColumnIndex("OwnerGuid")));
				index++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return ownerGuid.toString();
	}

	/**
	 * Returning false stops the iteration in selectExecute; returning true moves on to the next
	 * row.
	 */
	public interface IHandle {
		boolean doWork(ImageInfo imageInfo);
	}

	public interface IWorker {
		void doWork(AttachmentInfo attachmentInfo);
	}

	/**
	 * Matches photos through the ImageInfoOwner link table, so a photo is found if any of the
	 * comma-separated owners is linked to it.
	 */
	public static boolean select(DataBase dataBase, String ownerGuid, String materialType, IHandle worker) {
		
		String sql = String.format("select * from ImageInfo where MaterialType='%s' and Guid in (select ImageInfoGuid from ImageInfoOwner where OwnerGuid in (%s))", escapeSql(materialType), getInSql(ownerGuid));
		return selectExecute(dataBase, sql, worker);
	}
	
	/**
	 * Removes only ImageInfo rows; their ImageInfoOwner links are removed separately by
	 * deleteImageInfoOwner.
	 */
	public static void delete(DataBase dataBase, String ownerGuid, String materialType) {
		String sql = String.format("delete from ImageInfo where MaterialType='%s' and Guid in (select ImageInfoGuid from ImageInfoOwner where OwnerGuid in (%s))", escapeSql(materialType), getInSql(ownerGuid));
		dataBase.getWritableDatabase().execSQL(sql);
	}
	
	public static boolean select(DataBase dataBase, String ownerGuid, IHandle worker) {
		// Compares against the OwnerGuid column of ImageInfo itself, as whole text, so a stored
		// "a,b" matches only the exact argument "a,b".
		String sql = String.format("select * from ImageInfo where OwnerGuid='%s'", escapeSql(ownerGuid));
		return selectExecute(dataBase, sql, worker);
	}

	/**
	 * Returns true when every row was handled, or when there were no rows. It returns false as
	 * soon as the handler returns false; for example, a false on the second of five rows leaves
	 * rows three to five unvisited.
	 */
	private static boolean selectExecute(DataBase dataBase, String sql,
			IHandle handle) {
		Log.i("SQL", sql);
		SQLiteDatabase db = dataBase.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean isBreak = true;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				isBreak = handle.doWork(CreateImageInfo(cursor));
				if(!isBreak)
					break;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return isBreak;
	}

	/**
	 * Same owner lookup as the link-table select above, limited to unsent rows (IsSend=0) with the
	 * given IsChecked value.
	 */
	public static boolean select(DataBase dataBase, String ownerGuid, String materialType,int isChecked, IHandle handle) {
		String sql = String.format(
				"select * from ImageInfo where MaterialType='%s' and IsSend=0 and IsChecked=%d and Guid in (select ImageInfoGuid from ImageInfoOwner where OwnerGuid in (%s))", 
				escapeSql(materialType), isChecked, getInSql(ownerGuid));
		return selectExecute(dataBase, sql, handle);
	}
	
	public static boolean select(DataBase dataBase, String ownerGuid,int isChecked, IHandle handle) {
		String sql = String.format(
				"select * from ImageInfo where OwnerGuid='%s' and IsSend=0 and IsChecked=%d", 
				escapeSql(ownerGuid), isChecked);
		return selectExecute(dataBase, sql, handle);
	}

	public static void delete(DataBase dataBase, String Guid) {
		String sqlstr = "delete from ImageInfo where Guid ='" + escapeSql(Guid) + "'";
		dataBase.getWritableDatabase().execSQL(sqlstr);
	}
	
	public static void deleteImageInfoOwner(DataBase dataBase, String imageInfoGuid) {
		String sqlstr = "delete from ImageInfoOwner where ImageInfoGuid ='" + escapeSql(imageInfoGuid) + "'";
		dataBase.getWritableDatabase().execSQL(sqlstr);
	}

	/**
	 * Selects Guid, MaterialGuiD and ImagePath in that order, so index 2 is the path and index 0
	 * is the Guid. Rows whose file is missing on disk are collected and then deleted in a single
	 * statement. Link rows in ImageInfoOwner are left as they are.
	 */
	public static void removeFileNotExist(DataBase dataBase) {
		SQLiteDatabase writebleDb = dataBase.getReadableDatabase();
		String sql = "select Guid,MaterialGuiD,ImagePath from " + TABLENAME;
		Cursor cursor = writebleDb.rawQuery(sql, null);

		if (cursor.getCount() > 0) {
			List<String> guids = new ArrayList<String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String imagePath = cursor.getString(2);
				File file = new File(imagePath);
				if (!file.exists()) {
					guids.add(cursor.getString(0));
				}
				cursor.moveToNext();
			}
			if (guids.size() > 0) {
				String sqlIn = "";
				for (String guid : guids) {
					sqlIn += ",'" + escapeSql(guid) + "'";
				}
				sql = "DELETE FROM ImageInfo WHERE Guid in ("
						+ sqlIn.substring(1, sqlIn.length()) + ")";
				writebleDb.execSQL(sql);
			}
		}
		cursor.close();
	}
	
	/**
	 * 查询标点的所有照片数量
	 */
	public static int queryPositionPicCount(DataBase dataBase, String materialGuid){
		SQLiteDatabase db = dataBase.getReadableDatabase();
		// Counts every photo row for the material, whatever its send state; the guid is passed as
		// a bound parameter rather than pasted into the SQL.
		Cursor cursor = db.query(TABLENAME, new String[]{"Guid"}, "MaterialGuiD=?", new String[]{materialGuid}, null, null,null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * 查询标点成功上传的照片数量
	 */
	public static int queryPositionPicUploadCount(DataBase dataBase, String materialGuid){
		SQLiteDatabase db = dataBase.getReadableDatabase();
		// Counts only rows with IsSend=1. Together with queryPositionPicCount, this gives the
		// uploaded and total counts for one material.
		Cursor cursor = db.query(TABLENAME, new String[]{"Guid"}, "MaterialGuiD=? and IsSend=1", new String[]{materialGuid}, null, null,null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
