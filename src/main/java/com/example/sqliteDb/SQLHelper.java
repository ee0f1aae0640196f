/*
 * Copies each stored ElementInfo row's Splitchar onto the list entries with the same XmlNodeName,
 * for forms whose FormId equals UtilTool.GetFormId(TableName). The list is changed in place and
 * returned.
 */
package com.example.sqliteDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.classes.ElementInfo;
import com.example.database.DataBase;
import com.example.mytools.UtilTool;

import java.util.List;

public class SQLHelper {
	/**
	 * 获取保存的数据规则
	 */
	public static List<ElementInfo> getRuleInSave(DataBase db,String TableName,List<ElementInfo> eList){
		SQLiteDatabase sdb = db.getReadableDatabase();
		Cursor cursor = sdb.rawQuery(
				"select * from ElementInfo where FormGuid in (select Guid from FormInfo where FormId=?)"
				+ " order by OrderId", 
				new String[]{UtilTool.GetFormId(TableName)});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				for(int i=0;i<=eList.size()-1;i++){
					// Every matching entry is updated, so when several rows share a node name, the
					// row with the highest OrderId is applied last and wins.
					if(eList.get(i).getXmlNodeName().equals(
									cursor.getString(cursor.getColumnIndex("XmlNodeName")))){
						// The literal text "null" becomes an empty string, and any other value is
						// copied as is.
						String splitChar ="null".equals(cursor.getString(
								cursor.getColumnIndex("Splitchar"))) ? "":
									cursor.getString(cursor.getColumnIndex("Splitchar"));
						eList.get(i).setSplitchar(splitChar);
					}
				}
				
				cursor.moveToNext();
			}
			
		}
		cursor.close();
		return eList;
	
	}
	
}
