package com.example.textapp;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.classes.MyFragmentPagerAdapter;
import com.example.classes.MyTabListener;
import com.example.classes.MyTabListenerManager;

/**
 * 委托登记Tab页 (menu code 10260007, opened by ManageActivity after CheckEnterprise): tab 待登记
 * hosts SampleRegisteNoFragment, tab 已登记 hosts SampleRegisteFragment, in a ViewPager with
 * action bar tabs that move each other. DetectUnitSampleMgeTabActivity is the same host with its own
 * tabs (initFragment) and title (titleResId).
 */
public class DetectUnitSampleRegTabActivity extends FragmentActivity implements MyTabListener.ICallBack {

	protected MyTabListenerManager manager = new MyTabListenerManager();
	protected ViewPager mViewPager;
	private ImageButton back;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detectunitsamplemgetab);
		// Fragments must be registered in manager before the pager adapter and the tabs read it.
		initFragment();
		initViewPager();
		initActionBar();
		Log.i(getClass().getSimpleName(), getClass().getSimpleName() + "->onCreate");
	}

	protected void initFragment() {
		MyTabListener tab1 = new MyTabListener(this,
				getString(R.string.sampleregtab1), new SampleRegisteNoFragment(), this);
		manager.add(tab1);
		MyTabListener tab2 = new MyTabListener(this,
				getString(R.string.sampleregtab2), new SampleRegisteFragment(), this);
		manager.add(tab2);
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.color.titlebackblue));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbardetectunit);
		// Tabs are added in manager order, so tab index i matches pager page i.
		for (MyTabListener tabListener : manager.getListeners()) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(tabListener.getTitle());
			tab.setTabListener(tabListener);
			actionBar.addTab(tab);
		}
		tv_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.tabtitle);
		tv_title.setText(titleResId());
		back = (ImageButton) actionBar.getCustomView().findViewById(
				R.id.img_tabback);
		back.setOnClickListener(new MyListener());
	}

	/** 标题 of the action bar's custom view. */
	protected int titleResId() {
		return R.string.sampleregtitle;
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp_detectunitsamplemge);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), manager);
		mViewPager.setAdapter(adapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						// Swiping the pager moves the selected action bar tab to match it.
						getActionBar().setSelectedNavigationItem(index);
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void Selected(int tabIndex, Bundle data) {
		mViewPager.setCurrentItem(tabIndex);
	}

	/**
	 * ActionBar返回按钮的点击监听
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_tabback) {
				finish();
			}
		}
	}
}
