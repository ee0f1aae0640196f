/*
 * Keeps one id in the IdGenerator table row whose Name is PhotoImageId. generate writes a fresh
 * random UUID into that row and then reads it back through getId, so the two calls share that
 * single row as state.
 */
package com.example.sqliteDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.database.DataBase;

import java.util.UUID;

public class IdGenerator {
	public static String generate(DataBase dataBase) {
		// Only updates and never inserts, so the PhotoImageId row must already exist for a value
		// to be returned.
		dataBase.getWritableDatabase().execSQL(
				"update IdGenerator set Id='"
						+ UUID.randomUUID().toString()
						+ "' where Name='PhotoImageId'");
		return getId(dataBase);
	}

	public static String getId(DataBase dataBase) {
		String id = null;
		SQLiteDatabase db = dataBase.getReadableDatabase();
		Cursor cursor = db.query("IdGenerator", new String[] { "Id" },
				"Name='PhotoImageId'", null, null,null, null);
		int columnIndex = cursor.getColumnIndex("Id");
		// Only the first matching row is read.
		cursor.moveToFirst();
		id = cursor.getString(columnIndex);
		cursor.close();
		return id;
	}
}
