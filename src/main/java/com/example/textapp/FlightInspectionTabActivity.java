/*
 * Hosts two task lists as ViewPager pages, each with a matching action-bar tab:
 * FlightInspectionNoFragment first and FlightInspectionFragment second. initFragment fills manager
 * with one MyTabListener per page, and both the pager adapter and the tab loop read that list, so
 * tab index and page index match. Tabs and pages stay in step both ways: swiping selects the tab
 * in onPageSelected, and Selected moves the pager to a tab's position.
 */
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

public class FlightInspectionTabActivity extends FragmentActivity implements MyTabListener.ICallBack {

	private MyTabListenerManager manager = new MyTabListenerManager();
	private ViewPager mViewPager;
	private ImageButton back;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detectunitsamplemgetab);
		getIntent().getExtras();
		// Order matters here. manager must be filled before the pager and tabs read it. The pager
		// must also exist before tabs are added, because adding the first tab selects it and a
		// selection can reach Selected, which uses mViewPager.
		this.initFragment();
		this.initViewPager();
		this.initActionBar();
		Log.i("FlightInspectionTabActivity", "FlightInspectionTabActivity->onCreate");
	}

	/**
	 * Handles only the custom back button by closing this activity, and ignores any other view.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.img_tabback) {
				finish();

				return;
			}
		}

	};

	private void initFragment() {
		// Each listener receives this activity as its callback, and insertion order fixes the tab
		// and page positions.
		MyTabListener tab = new MyTabListener(this, getString(R.string.title_djc), new FlightInspectionNoFragment(),
				this);
		manager.add(tab);
		tab = new MyTabListener(this, getString(R.string.title_yjc), new FlightInspectionFragment(), this);
		manager.add(tab);

	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.color.titlebackblue));
		actionBar.setDisplayShowTitleEnabled(false);// 不显示标题
		// setDisplayOptions with a single flag clears all other display options, so only the
		// custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);// 显示自定义视图
		actionBar.setCustomView(R.layout.actionbardetectunit);// 自定义一个视图

		for (MyTabListener listener : manager.getListeners()) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(listener.getTitle());
			tab.setTabListener(listener);
			actionBar.addTab(tab);
		}

		// These lookups search the custom view set above, so setCustomView has to run first.
		tv_title = (TextView) actionBar.getCustomView().findViewById(R.id.tabtitle);
		tv_title.setText(R.string.title_jcrw);

		// 返回键
		back = (ImageButton) actionBar.getCustomView().findViewById(R.id.img_tabback);
		back.setOnClickListener(new MyListener());
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp_detectunitsamplemge);
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), manager);
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between pages, select the
				// corresponding tab.
				getActionBar().setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void Selected(int tabPos, Bundle bundle) {
		// Moves the pager to the page at the tab's index. The indexes match because tabs and pages
		// both follow manager's order.
		mViewPager.setCurrentItem(tabPos);
	}

}
