/*
 * A tabbed screen with two fragment pages, a WitnessSampleNoFragment and a WitnessSampleFragment,
 * kept in step between the action-bar tabs and a ViewPager. The pager adapter and the tab setup
 * both read the same MyTabListenerManager, so initFragment must fill it before initViewPager and
 * initActionBar run. A swipe selects the matching tab through onPageSelected, and a tab click
 * moves the pager through Selected. The activity also receives a photo result, checks that the
 * file exists, and starts a face-verification async task whose outcome comes back through
 * onPostExecute.
 */
package com.example.textapp;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.MyFragmentPagerAdapter;
import com.example.classes.MyTabListener;
import com.example.classes.MyTabListenerManager;
import com.example.myasynctask.GetFaceUserIdAsyncTask;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.myasynctask.PostResult;

import java.io.File;

/**
 * 见证取样Tab页
 * 
 */
public class WitnessSampleMgeTabActivity extends FragmentActivity implements
		MyTabListener.ICallBack,IActivityAsyncTask {

	
	/**
	 * Request id handed to GetFaceUserIdAsyncTask and matched again in onPostExecute to recognise
	 * its result.
	 */
	private static final int REQ_FACECREATEUSER = 7;
	private MyTabListenerManager manager = new MyTabListenerManager();
	/** 当前视图分页 **/
	private ViewPager mViewPager;
	/** ActionBar返回按钮 **/
	private ImageButton back;
	/** ActionBar中title **/
	private TextView tv_title;

	private WitnessSampleNoFragment NoFragment;
	private ProgressDialog mDialog;

	private AppData ad;
	private String token;
	private String address = "";
	private String picAddress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detectunitsamplemgetab);
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		picAddress = ad.getPictrueAddress();
		Bundle bundle = getIntent().getExtras();
		initFragment();
		initViewPager();
		initActionBar();
		// Runs after initActionBar, so the page-change listener has a tab at index 1 to select;
		// any nonzero AppData.TabIndex opens the second page.
		if (AppData.TabIndex != 0) {
			mViewPager.setCurrentItem(1);
		}
		Log.i("WitnessSampleMgeTabActivity",
				"WitnessSampleMgeTabActivity->onCreate");
	}

	private void initFragment() {
		NoFragment = new WitnessSampleNoFragment();
		MyTabListener tab1 = new MyTabListener(this,
				getString(R.string.djz), NoFragment, this);
		manager.add(tab1);
		MyTabListener tab2 = new MyTabListener(this,
				getString(R.string.yjz), new WitnessSampleFragment(), this);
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
		// One action-bar tab per listener, in the order initFragment added them, so tab index and
		// pager index match.
		for (MyTabListener tabListener : manager.getListeners()) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(tabListener.getTitle());
			tab.setTabListener(tabListener);
			actionBar.addTab(tab);
		}
		tv_title = (TextView)actionBar.getCustomView()
				.findViewById(R.id.tabtitle);
		tv_title.setText(R.string.jzsy);
		back = (ImageButton) actionBar.getCustomView().findViewById(
				R.id.img_tabback);
		back.setOnClickListener(new MyListener());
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
						// Keeps the tab bar in step when the user swipes between pages.
						getActionBar().setSelectedNavigationItem(index);
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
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
	private class MyListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_tabback:
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 101 is handled; its extras hold the photo path
		// under url.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			Bundle bd = data.getExtras();
			String tempPhotoName = bd.getString("url");
			int type = bd.getInt("type");
			String fileName = tempPhotoName;
			File f = new File(fileName);
			// A missing file stops here with a toast naming the path; otherwise the photo is sent
			// with the logged-in user for face verification under REQ_FACECREATEUSER.
			if (!f.exists()) {
				Toast.makeText(
						WitnessSampleMgeTabActivity.this,
						String.format("%s文件不存在", fileName), Toast.LENGTH_LONG)
						.show();
			} else {
				GetFaceUserIdAsyncTask asy = new GetFaceUserIdAsyncTask(
						WitnessSampleMgeTabActivity.this,
						REQ_FACECREATEUSER, address, picAddress,
						ad.getLoginUser(), fileName, "人脸验证");
				asy.execute();
			}
		}
	}

	@Override
	public ProgressDialog getProgressDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		return mDialog;
	}

	@Override
	public void onPostExecute(int reqId, Object obj) {
		// A nonzero what shows the returned message; a zero what shows nothing.
		if (REQ_FACECREATEUSER == reqId) {
			PostResult pr = (PostResult) obj;
			if (pr.what != 0) {
				Toast.makeText(getApplicationContext(), pr.msg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
