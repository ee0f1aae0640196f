/*
 * Keeps a map from guid strings to Views and reads them back by guid. getViewText turns a Spinner,
 * text input or switch into a trimmed string. FindSpinner and FindDropEditText return a typed view
 * or null.
 */
package com.example.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.example.customControls.DropEditText;

import java.util.HashMap;

public class DynamicViewManager {
	
	/**
	 * Callers fill this map through getViews, which returns this same map object rather than a
	 * copy.
	 */
	private HashMap<String, View> views = new HashMap<String, View>();
	
	public HashMap<String, View> getViews()
	{
		return views;
	}

	public boolean exists(String guid)
	{
		return views.containsKey(guid);
	}
	
	/**
	 * 获取 View 的文本值（Spinner 所选项、输入框文本或开关的是/否）。如果没有则返回空字符串
	 * @param guid 查询的 View guid
	 * @return View 的文本值
	 */
	public String getViewText(String guid)
	{
		String result = "";
		if(!exists(guid)) return result;
		
		// A guid mapped to null passes exists, matches no instanceof test and yields "".
		android.view.View view = views.get(guid);
		if(view instanceof Spinner)
		{
			Object obj = ((Spinner)view).getSelectedItem();
			if(obj != null)
				result = obj.toString().trim();
		}
		else if(view instanceof EditText)
			result = ((EditText)view).getText().toString().trim();
		else if(view instanceof DropEditText)
			result = ((DropEditText)view).getText().trim();
		else if(view instanceof Switch)
			result = ((Switch)view).isChecked() ? "是" : "否";
		return result;
	}
	
	public Spinner FindSpinner(String guid)
	{
		// Null comes back both for an unknown guid and for a guid whose view is not a Spinner, so
		// callers cannot tell these cases apart.
		if(!exists(guid)) return null;
		android.view.View view = views.get(guid);
		if(view instanceof Spinner) 
			return (Spinner) view;
		return null;
	}
	
	public DropEditText FindDropEditText(String guid)
	{
		if(!exists(guid)) return null;		
		android.view.View view = views.get(guid);
		if(view instanceof DropEditText)
			return (DropEditText) view;
		return null;
	}
}
