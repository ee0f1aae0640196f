/*
 * Loads the data and picture addresses from the local SQLite ConfigInfo table and keeps them in
 * one shared reader instance. Instance creates the reader on its first call and keeps that call's
 * Context for every later reload. getConfig reads the table again whenever either address is null
 * or empty, so values written after the first load show up on a later call.
 */
package com.example.mytools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.database.DataBase;

public class ConfigInfoReader {
	//数据接口地址
	private ConfigInfo Config;
	
	private static ConfigInfoReader _Reader;
	
	private Context _Context;
	
	public static ConfigInfoReader Instance(Context context)
	{
		if (_Reader==null)
		{
			// Context arguments on later calls are ignored, because the reader is created only
			// once.
			_Reader=new ConfigInfoReader(context);
		}
		return _Reader;
	}
	
	private ConfigInfoReader(Context context)
	{
		_Context=context;
		Config=GetConfigInfo(context);
	}
	
	public ConfigInfo getConfig() {
		
		if (Config==null)
		{
			Config=GetConfigInfo(_Context);
		}
		else if (Config.getAddress()==null||"".equals(Config.getAddress())||Config.getPicAddress()==null||"".equals(Config.getPicAddress()))
		{
			// A partial result is read again in full, so one missing row causes a query on every
			// call until both values exist.
			Config=GetConfigInfo(_Context);
		}
		return Config;
	}
	
	private ConfigInfo GetConfigInfo(Context context)
	{
		ConfigInfo entity=new ConfigInfo();
		DataBase database= DataBase.getInstance(context);
		SQLiteDatabase db=database.getReadableDatabase();
		// The query picks two fixed row ids, but rows are told apart by ConfigName; any name other
		// than Address or PicAddress is ignored.
		Cursor cursor=db.rawQuery("select ConfigName,ConfigValue from ConfigInfo where id in ('0FE253B3-FD5C-4A1A-AC60-CEA46FE67270','B1A63452-671B-47F9-A250-4E103CE415E6')", null);
		// With no matching rows, both fields stay null, which makes getConfig query again next
		// time.
		if (cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String ConfigName=cursor.getString(0);
				String ConfigValue=cursor.getString(1);
				if ("Address".equals(ConfigName))
				{
					entity.setAddress(ConfigValue);
				}
				else if ("PicAddress".equals(ConfigName))
				{
					entity.setPicAddress(ConfigValue);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return entity;
	}
}
