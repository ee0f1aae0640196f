/*
 * Hosts the two witness fragments in a ViewPager whose pages are mirrored by action-bar tabs.
 * onCreate hands the launching intent's extras to both fragments, then sets up the custom action
 * bar, the pager and the tabs in that order; setUpTabs reads the adapter that setUpViewPager
 * creates, so that order matters. Swiping updates getItem and the selected tab, and tapping a tab
 * moves the pager. The refresh button reloads whichever page getItem names. onActivityResult
 * closes the screen when a screen started with request 100 reports RESULT_OK.
 */
package com.example.textapp;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 见证Activity,切换Tab页面: the witness twin of SampleTabActivity. ProjectsListActivity opens it
 * for a project whose role is 见证员 (extras projectId, projectName, BaiduPoint); WDynamicActivity,
 * SupervisionCodeActivity, PictureActivity, VideoMgeActivity and PictureMgeActivity come back to it.
 * Tab 1 is WFragment1 (samples to witness), tab 2 WFragment2 (witnessed samples); both read the
 * launching intent's extras as their arguments.
 */
public class WitnessTabActivity extends FragmentActivity implements
		ActionBar.TabListener {

	private static final int TAB_INDEX_ONE = 0;
	private static final int TAB_INDEX_TWO = 1;
	/**
	 * Two pages. getCount and setUpTabs both use this count, so adding a page also needs a new
	 * index, a case in getItem and in getPageTitle, and a fragment field.
	 */
	static final int TAB_INDEX_COUNT = TAB_INDEX_TWO + 1;

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private TextView tv_title;
	private ImageButton back;
	private ImageButton refresh;
	/**
	 * Fresh fragments. instantiateItem replaces them with the ones the pager actually attaches,
	 * which after a recreation are the ones the fragment manager restored.
	 */
	private WFragment1 mFragment1 = new WFragment1();
	private WFragment2 mFragment2 = new WFragment2();
	/**
	 * Index of the page currently selected; it is kept in step by onPageSelected.
	 */
	private int getItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sampletab);

		Intent intent = getIntent();
		// Both fragments get the same extras bundle. On a recreated activity the restored
		// fragments are used instead, and they keep their own saved arguments.
		mFragment2.setArguments(intent.getExtras());
		mFragment1.setArguments(intent.getExtras());
		setUpActionBar();
		setUpViewPager();
		setUpTabs();
		Log.i("WitnessTabActivity", "WitnessTabActivity->onCreate");
	}

	/**
	 * 顶部栏处理
	 */
	private void setUpActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		String projectName = bd.getString("projectName", "");
		// Names longer than 10 characters are cut to 10 plus an ellipsis; a 14-character name
		// shows its first 10 followed by "…".
		if (projectName.length() > 10) {
			projectName = projectName.substring(0, 10) + "…";
		}

		tv_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.tabtitle);
		tv_title.setTextSize(24);
		tv_title.setText(projectName);

		back = (ImageButton) actionBar.getCustomView().findViewById(
				R.id.img_tabback);
		refresh = (ImageButton) actionBar.getCustomView().findViewById(
				R.id.btnListRefresh);
		// One listener class serves both buttons and tells them apart by view id.
		back.setOnClickListener(new WitnessListener());
		refresh.setOnClickListener(new WitnessListener());
	}

	private void setUpViewPager() {
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager_sample);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						ActionBar actionBar = getActionBar();
						// Recording the position keeps refresh aimed at the page on screen.
						// Selecting the tab then calls onTabSelected, whose setCurrentItem to the
						// same page changes nothing, so the two listeners do not loop.
						getItem = position;
						actionBar.setSelectedNavigationItem(position);
					}
				});
	}

	private class WitnessListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_tabback) {
				finish();

			} else if (v.getId() == R.id.btnListRefresh) {
				// Refresh reloads only the visible page.
				if (getItem == 0) {
					// WFragment1 reloads at its CurrentPageIndex rather than a fixed page.
					mFragment1.getData(mFragment1.CurrentPageIndex);
				} else if (getItem == 1) {
					mFragment2.getData();
				}

			}
		}

	}

	/**
	 * Tab处理
	 */
	private void setUpTabs() {
		final ActionBar actionBar = getActionBar();
		// One tab per pager page, in page order, so a tab's position always equals its page index.
		for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
			actionBar
					.addTab(actionBar
							.newTab()
							.setText(mViewPagerAdapter.getPageTitle(i))
							.setTabListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab position and page index agree because both follow the adapter's order.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	public class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case TAB_INDEX_ONE:
				return mFragment1;
			case TAB_INDEX_TWO:
				return mFragment2;
			}
			// getCount never reports more than two pages, so no valid position reaches this line.
			throw new IllegalStateException("No fragment at position "
					+ position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment already held by the fragment manager for this
			// position, so the fields are pointed at whichever instance is actually shown.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (position == TAB_INDEX_ONE) {
				mFragment1 = (WFragment1) f;
			} else if (position == TAB_INDEX_TWO) {
				mFragment2 = (WFragment2) f;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case TAB_INDEX_ONE:
				return getString(R.string.witnesstab1);
			case TAB_INDEX_TWO:
				return getString(R.string.witnesstab2);
			}
			// Unknown positions get no title.
			return null;
		}

		@Override
		public int getCount() {
			return TAB_INDEX_COUNT;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 根据上面发送过去的请求码来区别
		switch (requestCode) {
		// WFragment1 opens WDynamicActivity and ViewSampleActivity with request code 100; a
		// RESULT_OK from WDynamicActivity (which then starts the next screen itself) closes this
		// screen too, as SampleTabActivity does for DynamicActivity.
		case 100:
			// Any other result code, like any other request code, leaves this screen open.
			switch (resultCode) {
			case RESULT_OK:
				this.finish();
				break;
			}
			break;

		}

	}

}
