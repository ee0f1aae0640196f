/*
 * Lets the user edit a main server address and a picture address, prefilling them from the
 * application object, then from the ConfigInfo table, then from fixed defaults. Saving writes both
 * values to two ConfigInfo rows with fixed ids, copies them into the application object and the
 * config reader, and returns them to the caller as result extras. A second button downloads form
 * metadata from the server and, on a background task, replaces the FormInfo, ElementInfo and
 * OptionInfo tables while a progress dialog climbs from 0 to 100. The activity, both click
 * handlers and the task share the static database handle.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.classes.MyFunction;
import com.example.classes.OptionInfo;
import com.example.database.DataBase;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity 
{
	private EditText address;
	private EditText pictrueAddress;
	private String str_Address="";
	private String str_PicAddress="";
	/**
	 * Opened in onCreate; the save handler and the background task reopen it if it is null before
	 * they use it.
	 */
	private static SQLiteDatabase dbr;
	private AppData ad;
	private DataBase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting);     
		
		ad=(AppData)getApplication();
		address=(EditText)findViewById(R.id.et_address);
		pictrueAddress=(EditText)findViewById(R.id.et_pictrueaddress);
		db=DataBase.getInstance(getApplicationContext());
		dbr = db.getReadableDatabase();
		// Only the main address decides the source: if the application object holds one, both
		// fields come from it, even if its picture address is empty.
		if(!StringUtils.isNullOrEmpty(ad.getAddress()))
		{
			address.setText(ad.getAddress());
			pictrueAddress.setText(ad.getPictrueAddress());
		}
		else
		{
			getAddressFromDB();
			// str_Address stays empty when no row named "Address" was found, and then both
			// defaults are used. If only "Address" is found, the picture field gets an empty
			// string.
			if("".equals(str_Address))
			{
				address.setText("http://203.0.113.10:8015");
				pictrueAddress.setText("http://203.0.113.10:8013");
			}
			else
			{
				address.setText(str_Address);
				pictrueAddress.setText(str_PicAddress);
			}
		}
		
		findViewById(R.id.bt_setting).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String add=address.getText().toString().trim();
				String pa=pictrueAddress.getText().toString().trim();
				// Both fields must be non-empty after trimming, so text made only of spaces is
				// rejected too.
				if("".equals(address.getText().toString().trim()) 
						|| "".equals(pictrueAddress.getText().toString().trim()))
				{
					Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Writes to the database first. A failed save only shows a toast, and the
				// application object, the config and the result below are still updated.
				saveAddressToDB();
				ad.setAddress(address.getText().toString().trim());
				ad.setPictrueAddress(pictrueAddress.getText().toString().trim());
				ConfigInfoReader.Instance(getApplicationContext()).getConfig().setAddress(ad.getAddress());
				ConfigInfoReader.Instance(getApplicationContext()).getConfig().setPicAddress(ad.getPictrueAddress());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The trimmed values go back to the starting activity under these two keys with
				// RESULT_OK.
				bundle.putString("loginAddress", address.getText().toString().trim());
				bundle.putString("pictrueAddress", pictrueAddress.getText().toString().trim());
				intent.putExtras(bundle);
				SettingActivity.this.setResult(Activity.RESULT_OK, intent);
				overridePendingTransition(R.drawable.left_in,R.drawable.right_out);
				finish();
			}

			// Updates only the two rows with these fixed ids. If a row is missing, its UPDATE
			// matches nothing and no error is raised.
			private void saveAddressToDB()
			{
				String sqlAddress="update ConfigInfo set ConfigValue=? where id='0FE253B3-FD5C-4A1A-AC60-CEA46FE67270'";
				String sqlPicAddress="update ConfigInfo set ConfigValue=? where id='B1A63452-671B-47F9-A250-4E103CE415E6'";
				if(dbr==null)
					dbr = db.getReadableDatabase();
				try 
				{
					dbr.execSQL(sqlAddress, new Object[]{address.getText().toString().trim()});
					dbr.execSQL(sqlPicAddress, new Object[]{pictrueAddress.getText().toString().trim()});
				} catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "保存地址失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		findViewById(R.id.bt_updatdb).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// An update needs a saved address and a logged-in user code. The token and version
				// sent to the server come from the application object, not from the text fields.
				if("".equals(ad.getAddress()))
				{
					Toast.makeText(getApplicationContext(), "请先设置地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				if("".equals(ad.getLoginUser().getCode()) || ad.getLoginUser().getCode()==null)
				{
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					return;
				}
				new UpdateDB(ad.getAddress(),ad.getLoginUser().getCode(),ad.getVersion()).execute();
			}

			private void saveAddressToDB() 
			{
				String sqlAddress="update ConfigInfo set ConfigValue=? where id='0FE253B3-FD5C-4A1A-AC60-CEA46FE67270'";
				String sqlPicAddress="update ConfigInfo set ConfigValue=? where id='B1A63452-671B-47F9-A250-4E103CE415E6'";
				try 
				{
					dbr.execSQL(sqlAddress, new Object[]{address.getText().toString().trim()});
					dbr.execSQL(sqlPicAddress, new Object[]{pictrueAddress.getText().toString().trim()});
				} catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "保存地址失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
	}
	
	/**
	 * Reads both config rows and sorts them by ConfigName into str_Address and str_PicAddress. Any
	 * row that is missing leaves its field at "".
	 */
	private void getAddressFromDB() 
	{
		Cursor  cursor =dbr.rawQuery("select ConfigName,ConfigValue from ConfigInfo where id in ('0FE253B3-FD5C-4A1A-AC60-CEA46FE67270','B1A63452-671B-47F9-A250-4E103CE415E6')", null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				if("Address".equals(cursor.getString(0)))
					str_Address=cursor.getString(1);
				else if("PicAddress".equals(cursor.getString(0)))
					str_PicAddress=cursor.getString(1);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Back finishes the activity without setting a result. The key is then still passed to the
	 * superclass.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{  
	    switch (keyCode) 
	    {  
	        case KeyEvent.KEYCODE_BACK:  
	             /* 处理返回逻辑 */  
	        	overridePendingTransition(R.drawable.left_in,R.drawable.right_out);
	        	finish(); 
	        	break;
	       default:
	       		break;
	    }
	    return super.onKeyDown(keyCode, event);  
	}
	
	/**
	 * Runs the download and the table rewrite off the UI thread. An empty error string means
	 * success, and that string is what onPostExecute receives.
	 */
	class UpdateDB extends AsyncTask<String,Integer,String>
	{
		ProgressDialog dg=null;
		boolean isSuccess=true;
		String Add,Version,Token;
		List<FormInfo> FormInfoList=new ArrayList<FormInfo>();  
		List<ElementInfo> ElementInfoList=new ArrayList<ElementInfo>();
		List<OptionInfo> OptionInfoList=new ArrayList<OptionInfo>();
		String error="";
		public UpdateDB(String add,String token,String version)
		{
			Add=add;
			Version=version;
			Token=token;
		}
		
		@Override
		protected void onPreExecute() 
		{
			dg= new ProgressDialog(SettingActivity.this);
			dg.setMessage("正在更新数据库...");
			dg.setIndeterminate(false);
			dg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dg.setProgress(0);
			dg.setCancelable(false);
			dg.show();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// Only a token that contains '+' is form-encoded, so the plus is sent as %2B instead
			// of being read as a space.
			if(Token.indexOf("+")!=-1)
				Token=URLEncoder.encode(Token);
			try
			{
				ProxyService proxyService=new ProxyService();
				ServiceResult result=proxyService.GetFormMetadatas(Add,Token,Version);
				// A failed call returns early with the server's error code, before any table is
				// touched.
				if(!result.getOk())
				{
					isSuccess=false;
					error="连接服务器出错，错误码："+result.getCode();
					return error;
				}
				// The parser returns an array: index 0 is a Boolean success flag, 1 to 3 are the
				// form, element and option lists, and 4 is the error message.
				Object[] res=MyFunction.readXmlWhenUpdateDB(result.getStream());
				if(!(Boolean)res[0])
				{
					isSuccess=false;
					error=(String) res[4];
					return error;
				}
				FormInfoList=(List<FormInfo>) res[1];
				ElementInfoList=(List<ElementInfo>) res[2];
				OptionInfoList=(List<OptionInfo>) res[3];
				// Each table is emptied before its rows are inserted, inside one transaction around
				// the three tables, so an exception part way rolls back all of them.
				try
				{
					if(dbr==null)
						dbr = db.getReadableDatabase();
					dbr.beginTransaction();
					String deleteFormInfoOldStr="delete from FormInfo";
					dbr.execSQL(deleteFormInfoOldStr);
					for(FormInfo fi:FormInfoList)
					{
						String f="insert into FormInfo(Guid,FormId,Title,Ver,XmlNodeName,AppId) values(?,?,?,?,?,?)";
						// String.valueOf turns a null getter result into the text "null", so such
						// columns store that string, not SQL NULL.
						dbr.execSQL(f, new Object[]{String.valueOf(fi.getGuid()), String.valueOf(fi.getFormId()),
								String.valueOf(fi.getTitle()), String.valueOf(fi.getVer()),
								String.valueOf(fi.getXmlNodeName()), String.valueOf(fi.getAppId())});
					}
					FormInfoList.clear();
					// The steps follow the three tables: 33 after forms, 66 after elements and 100
					// after options.
					publishProgress(33);
					
					String deleteElementInfoOldStr="delete from ElementInfo";
					dbr.execSQL(deleteElementInfoOldStr);
					for(ElementInfo fi:ElementInfoList)
					{
						String f="insert into ElementInfo(Guid,ElementId,Title,XmlNodeName,Type,Description,Splitchar,FormGuid,OrderId)" +
								" values(?,?,?,?,?,?,?,?,?)";
						dbr.execSQL(f, new Object[]{String.valueOf(fi.getGuid()), String.valueOf(fi.getElementId()),
								String.valueOf(fi.getTitle()), String.valueOf(fi.getXmlNodeName()),
								String.valueOf(fi.getType()), String.valueOf(fi.getDescription()),
								String.valueOf(fi.getSplitchar()), String.valueOf(fi.getFormGuid()),
								String.valueOf(fi.getOrderId())});
					}
					ElementInfoList.clear();
					publishProgress(66);
					
					String deleteOptionOldStr="delete from OptionInfo";
					dbr.execSQL(deleteOptionOldStr);
					for(OptionInfo fi:OptionInfoList)
					{
						String f="insert into OptionInfo(Guid,OptionName,OrderId,ElementGuid,ForeignKey) " +
								"values(?,?,?,?,?)";
						dbr.execSQL(f, new Object[]{String.valueOf(fi.getGuid()), String.valueOf(fi.getName()),
								String.valueOf(fi.getOederId()), String.valueOf(fi.getElementGuid()),
								String.valueOf(fi.getForeignKey())});
					}
					OptionInfoList.clear();
					// Marks the transaction to commit when the finally block ends it. An exception
					// before this line skips it, so endTransaction rolls back all three tables.
					dbr.setTransactionSuccessful();
					publishProgress(100);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					isSuccess=false;
					error=ex.getMessage();
					return error;
				}
				finally
				{
					// The inTransaction check stops endTransaction from running when
					// getReadableDatabase or beginTransaction failed before the transaction began.
					if(dbr!=null && dbr.inTransaction())
						dbr.endTransaction();
				}
			}
			catch(Exception e)
			{
				// Catches failures from the network call, the XML parsing and the list casts.
				// These leave the tables as they were.
				e.printStackTrace();
				error=e.getMessage();
				isSuccess=false;
			}
			return error;
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
			// The dialog's default maximum is 100, so the published values 33, 66 and 100 act
			// directly as percentages.
			dg.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			dg.dismiss();
			// An empty string means every step succeeded. Otherwise the error text is added to the
			// failure toast.
			if("".equals(result))
			{
				Toast.makeText(getApplicationContext(), "更新数据库成功！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "更新数据库失败！"+result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
