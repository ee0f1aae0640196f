/*
 * Forwards ActionBar tab selection to an ICallBack as the tab's position with null params. It also
 * carries a title and a fragment for the caller to read, and it ignores reselect and unselect
 * events.
 */
package com.example.classes;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 用于单击ActionBar中Tab项的一个接口
 *
 */
public class MyTabListener implements ActionBar.TabListener {
	
	
	
	public MyTabListener(Activity activity, String title, Fragment fragment, ICallBack callback)
	{
		this.mActivity = activity;
		this.Title = title;
		this.mFragment = fragment;
		this.handle = callback;
	}
	
	
	
	private final Activity mActivity;
	private final String Title;
	private Fragment mFragment;
	private ICallBack handle;
	
	
	public String getTitle()
	{
		return this.Title;
	}
	
	public Fragment getFragment()
	{
		return this.mFragment;
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		// The callback is optional; with a null handle, selecting a tab does nothing.
		if (this.handle != null)
		{
			handle.Selected(arg0.getPosition(),null);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}
	/**
	 * 选中Tab项时所回调的事件
	 *
	 */
	public interface ICallBack{
		/**
		 * Index is the tab's position in the ActionBar; MyTabListener always passes null for
		 * params.
		 */
		void Selected(int Index,Bundle params);
	}
	
	
}
