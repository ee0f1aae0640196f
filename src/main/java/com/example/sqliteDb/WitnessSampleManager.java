/*
 * Deletes WitnessSample rows through the writable database: either every row whose Guid no
 * ImageInfo row references as MaterialGuiD, or one row by Guid.
 */
package com.example.sqliteDb;

import android.database.sqlite.SQLiteDatabase;

import com.example.database.DataBase;

public class WitnessSampleManager {
	
	public static final String TABLENAME = "WitnessSample";
	
	public static void removeNotImage(DataBase db) {
		SQLiteDatabase sdb = db.getWritableDatabase();
		// If any MaterialGuiD is NULL, NOT IN matches nothing and no row is deleted.
		String sql = "delete from " + TABLENAME + " where Guid not in (select MaterialGuiD from ImageInfo)";
		sdb.execSQL(sql);
	}
	
	public static void delete(DataBase db, String Guid) {
		SQLiteDatabase sdb = db.getWritableDatabase();
		String sql = "delete from " + TABLENAME + " where Guid=?";
		sdb.execSQL(sql, new Object[]{Guid});
	}
}
