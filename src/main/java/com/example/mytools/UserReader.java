/*
 * Keeps one lazily created instance that caches the user's session values, read from the
 * name/value rows of the ConfigInfo table. getUser returns the cached User and reloads it from the
 * database when nothing is cached or its token is null or empty. save writes the token and bind id
 * rows, plus the nickname and login type rows on a successful login, then brings the cached User
 * in line. LoginId and password are only held in memory and are never read from the table.
 */
package com.example.mytools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.database.DataBase;

public class UserReader {
	private User U;
	private Context _Context;
	private static UserReader _Reader;
	
	/**
	 * The context from the first call is kept for all later reloads and saves; contexts passed
	 * later are ignored.
	 */
	public static UserReader Instance(Context context){
		if(_Reader==null){
			_Reader=new UserReader(context);
		}
		return _Reader;
	}
		
	private UserReader(Context context){
		_Context=context;
	    U=getUser(context);
	    
	}
	
	public User getUser(){
		if(U==null){
			U=getUser(_Context);
		}
		else {
			// An empty token counts as not loaded, so every call re-queries the table until a
			// token is stored.
			if(StringUtils.isNullOrEmpty(U.getToken())){
				U=getUser(_Context);
			}
		}
		return U;
	}
	
	/**
	 * Unknown config names are skipped. If the LoginType row is absent, the field keeps the int
	 * default 0; if the row is present but empty, it gets -1.
	 */
	private User getUser(Context context){
		User u = new User();
		DataBase dbNew = DataBase.getInstance(context);
		SQLiteDatabase db = dbNew.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select ConfigName,ConfigValue from ConfigInfo", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String configname = cursor.getString(0);
				String configvalue = cursor.getString(1);
				if (("Token").equals(configname)) {
					u.setToken(configvalue);
				} else if(("QsmNickName").equals(configname)){
					u.setQsmNickName(configvalue);
				}else if(("BindLoginId").equals(configname)){
					u.setBindLoginId(configvalue);
				}else if(("LoginType").equals(configname)){
					if(StringUtils.isNullOrEmpty(configvalue)){
						u.setLoginType(-1);
					}
					else{
						u.setLoginType(Integer.parseInt(configvalue));
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return u;
	}
	
	public void save(String phone, String pwd,String token, String nickname, String bindLoginId,int loginType,boolean loginSuccess)
	{
		DataBase dbNew = DataBase.getInstance(_Context);
		SQLiteDatabase db = dbNew.getReadableDatabase();
		try{
			
			U=new User();
	        String sql1="update ConfigInfo set ConfigValue=? where id='072eea28-7ae9-4b3d-b529-71783b1fda1b'";
	        String sql2="update ConfigInfo set ConfigValue=? where id='815BA8F3-7254-4838-AC6A-D6BEF5719759'";
	        db.execSQL(sql1, new Object[]{String.valueOf(token)});
	        db.execSQL(sql2, new Object[]{String.valueOf(bindLoginId)});
	        // On a failed login, the other fields are reloaded from the table so the stored
	        // nickname and login type are kept. On success the code starts from an empty User and
	        // fills every field below.
	        if(!loginSuccess){
	        	U=getUser(_Context);
	        }
	        U.setToken(token);
	        U.setBindLoginId(bindLoginId);
	        
	        if(loginSuccess)
			{
	        	String sql3="update ConfigInfo set ConfigValue=? where id='5CB8515C-A3CD-4CA2-BE31-DE18E21068C2'";
		        String sql4="update ConfigInfo set ConfigValue=? where id='0E888A25-AF34-4304-AD14-CA1952FB42E9'";
		        db.execSQL(sql3, new Object[]{String.valueOf(nickname)});
		        db.execSQL(sql4, new Object[]{String.valueOf(loginType)});
		        U.setQsmNickName(nickname);
		        U.setLoginType(loginType);
		        U.setLoginId(phone);
		        U.setPassword(pwd);
			}
		
		}
		catch(Exception e){
			// Database errors are only printed, so the cache may be left partly updated.
			e.printStackTrace();
		}
	}
	
}
