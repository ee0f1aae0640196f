/*
 * Hosts two fragments in a ViewPager whose pages are mirrored by action-bar tabs, so swiping
 * selects the matching tab and picking a tab moves the pager. Both fragments get the launch extras
 * as arguments and a shared IDialogProgress callback that drives one ProgressDialog owned by the
 * activity. onCreate must build the pager before the tabs, because the tabs read their titles from
 * the adapter and adding the first tab calls back into mViewPager. The refresh button reloads
 * whichever page was last selected, as tracked in getItem.
 */
package com.example.textapp;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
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
 * 采样Activity,切换Tab页面
 * 
 */
public class SampleTabActivity extends FragmentActivity implements
		ActionBar.TabListener {

	private static final int TAB_INDEX_ONE = 0;
	private static final int TAB_INDEX_TWO = 1;
	/**
	 * Evaluates to 2; it is both the adapter's page count and the number of tabs added.
	 */
	static final int TAB_INDEX_COUNT = TAB_INDEX_TWO + 1;

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private TextView tv_title;
	private ImageButton back;
	private ImageButton refresh;
	private ProgressDialog mDialog;
	/**
	 * Creates the ProgressDialog on first use and reuses it afterwards, so both fragments update
	 * the same dialog instead of stacking new ones.
	 */
	private IDialogProgress IDailog = new IDialogProgress() {

		@Override
		public void show(String title, String msg) {
			if (mDialog == null) {
				mDialog = new ProgressDialog(SampleTabActivity.this);
			}

			mDialog.setTitle(title);
			mDialog.setMessage(msg);

			// Showing only when hidden lets a second show call simply replace the title and
			// message on the open dialog.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		public void cancel() {
			// If show was never called, mDialog is still null and cancel does nothing.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
		}

	};
	/**
	 * These are the initial instances; instantiateItem may later replace them with fragments
	 * restored by the fragment manager.
	 */
	private Fragment1 mFragment1 = new Fragment1();
	private Fragment2 mFragment2 = new Fragment2();
	/**
	 * Index of the page last selected through the pager; it starts at 0, so refresh targets the
	 * first fragment before any swipe.
	 */
	private int getItem = 0;
	private Bundle bd;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sampletab);

		// The callback is set before the pager creates any fragment views.
		mFragment1.SetDialog(IDailog);
		mFragment2.SetDialog(IDailog);

		Intent intent = getIntent();
		// Both fragments receive the launch extras, so they see the same keys that setUpActionBar
		// reads.
		mFragment2.setArguments(intent.getExtras());
		mFragment1.setArguments(intent.getExtras());
		// Order matters: setUpTabs needs mViewPagerAdapter, and the first addTab fires
		// onTabSelected, which uses mViewPager.
		setUpActionBar();
		setUpViewPager();
		setUpTabs();
		Log.i("SampleTabActivity", "SampleTabActivity->onCreate");
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments restored after a recreation need the dialog callback before their views
		// are made.
		if (fragment instanceof Fragment1) {
			((Fragment1) fragment).SetDialog(IDailog);
		} else if (fragment instanceof Fragment2) {
			((Fragment2) fragment).SetDialog(IDailog);
		}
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
		// The title comes from the "projectName" extra, defaulting to an empty string.
		String projectName = bd.getString("projectName", "");
		// Names longer than 10 characters are cut; a 12-character name becomes its first 10
		// characters plus an ellipsis, 11 in all.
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
		// Each button gets its own SampleListener, which tells them apart by view id.
		back.setOnClickListener(new SampleListener());
		refresh.setOnClickListener(new SampleListener());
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
						// Records the page for the refresh button, then syncs the tab; that
						// selection calls onTabSelected, which sets the pager to the page already
						// showing.
						getItem = position;
						actionBar.setSelectedNavigationItem(position);
					}
				});
	}

	private class SampleListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_tabback) {
				finish();

			} else if (v.getId() == R.id.btnListRefresh) {
				// Only page-change callbacks update getItem, so refresh always reloads the page
				// last swiped or tapped to.
				if (getItem == 0) {
					mFragment1.GetMaterialData();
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
		// One tab per adapter page, titled by getPageTitle; each tab reports back to this
		// activity.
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A tab's position equals its page index, so no mapping is needed.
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
			// Returns the activity's fields rather than new fragments; any position other than 0
			// or 1 throws.
			switch (position) {
			case TAB_INDEX_ONE:
				return mFragment1;
			case TAB_INDEX_TWO:
				return mFragment2;
			}
			throw new IllegalStateException("No fragment at position "
					+ position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// The pager may hand back a fragment restored by the fragment manager, so keep the
			// fields pointing at the attached instances.
			if (position == TAB_INDEX_ONE) {
				mFragment1 = (Fragment1) item;
			} else if (position == TAB_INDEX_TWO) {
				mFragment2 = (Fragment2) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case TAB_INDEX_ONE:
				return getString(R.string.tab1);
			case TAB_INDEX_TWO:
				return getString(R.string.tab2);
			}
			// Unknown positions get no title.
			return null;
		}

		@Override
		public int getCount() {
			return TAB_INDEX_COUNT;
		}
	}

	public interface IDialogProgress {
		/**
		 * 显示对话框
		 * 
		 * @param title
		 * @param msg
		 */
		void show(String title, String msg);

		/**
		 * 取消对话框
		 */
		void cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 根据上面发送过去的请求码来区别
		switch (requestCode) {
		// Only request code 100 with RESULT_OK closes this screen; other codes and results are
		// ignored.
		case 100:
			// 根据上面发送过去的结果码来区别
			switch (resultCode) {
			case RESULT_OK:
				this.finish();
				break;
			}
			break;

		}

	}

}
