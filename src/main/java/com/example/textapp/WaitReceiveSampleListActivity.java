/*
 * Shows one page of samples waiting to be received for a project, fetched from the server, with
 * keyword search and previous/next paging. Each fetch goes through getData, which shows a progress
 * dialog and starts a GetWaitReceiveSampleListThread. The thread's reply comes back as a Message
 * to handler, which closes the dialog, rebuilds the list adapter and takes the page number and
 * total from the reply. pageNum and totalPage are shared by the paging buttons and the handler, so
 * the buttons clamp against the last server answer. Tapping a row's view button opens
 * WaitReceiveSampleInfoShowActivity with that sample's guid and every guid on the page.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.WitnessPage;
import com.example.classes.WitnessSampleInfo;
import com.example.classes.WitnessSampleInfoList;
import com.example.myThread.GetWaitReceiveSampleListThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class WaitReceiveSampleListActivity extends Activity {

	/**
	 * Extra keys the caller must put in the starting Intent; onCreate reads all three from its
	 * extras.
	 */
	public static final String PROJECTGUID = "ProjectGuid";
	public static final String PROJECTNAME = "ProjectName";
	public static final String QUALITYNUMBER = "QualityNumber";
	
	private TextView tv_pageNum;
	private Button btn_left;
	private Button btn_right;
	private Button btn_search;
	private ImageButton back;
	private ListView listView;
	private SampleListAdapter adap;
	private EditText edt_keyWord;

	private AppData ad;

	private WitnessPage Page;
	/**
	 * Page number as the server reports it, from 1 like the paging buttons.
	 */
	private int pageNum;

	/**
	 * Page count from the last reply; the next button never moves pageNum past it. It stays zero
	 * until a reply with a page arrives.
	 */
	private int totalPage;

	/**
	 * One dialog reused by every getData call and dismissed in onDestroy.
	 */
	private ProgressDialog mDialog;

	private String projectGuid;
	private String projectName;
	private String qualityNumber;

	/**
	 * The address and token are set in onCreate and saved across recreation; type is sent with
	 * each request and is only ever set here or from saved state.
	 */
	private String address = "";
	private String token;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waitreceivesamplelist);
		Log.i("WaitReceiveSampleListActivity",
				"WaitReceiveSampleListActivity->onCreate");
		Bundle bd = getIntent().getExtras();
		projectGuid = bd.getString(PROJECTGUID);
		projectName = bd.getString(PROJECTNAME);
		qualityNumber = bd.getString(QUALITYNUMBER);
		ad = ((AppData) getApplication());
		// The stored user's token wins, and the logged-in user's code is the fallback when it is
		// null or empty; the address below follows the same pattern with the config file first.
		token = UserReader.Instance(getApplicationContext()).getUser()
				.getToken();
		if(StringUtils.isNullOrEmpty(token)){
			token = ad.getLoginUser().getCode();
		}
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig()
				.getAddress();
		if (StringUtils.isNullOrEmpty(address)) {
			address = ad.getAddress();
		}
		
		back=(ImageButton)findViewById(R.id.btn_projectlistback);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_list);

		edt_keyWord = (EditText) findViewById(R.id.edt_keyWord);
		btn_search = (Button) findViewById(R.id.btn_search);
		// Search keeps the current pageNum; getData reads the keyword at request time.
		btn_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getData();
			}
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clamp to page 1: on page 1 the tap makes 0, which is raised back to 1, and the
				// same page is fetched again.
				pageNum--;
				if (pageNum <= 0)
					pageNum = 1;
				getData();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clamp to totalPage: on page 3 of 3 the tap makes 4, which falls back to 3, and
				// page 3 is reloaded.
				pageNum++;
				if (pageNum > totalPage)
					pageNum = totalPage;
				getData();
			}
		});
		tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onResume, so these saved values replace the ones read
		// from the Intent, and the restored pageNum is the one onResume fetches.
		this.address = savedInstanceState.getString("address");
		this.token = savedInstanceState.getString("token");
		this.pageNum = savedInstanceState.getInt("pageNum");
		this.type = savedInstanceState.getString("type");
		this.projectGuid = savedInstanceState.getString("projectGuid");
		this.projectName = savedInstanceState.getString("projectName");
		this.qualityNumber = savedInstanceState.getString("qualityNumber");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", this.address);
		outState.putString("token", this.token);
		outState.putInt("pageNum", this.pageNum);
		outState.putString("type", this.type);
		outState.putString("projectGuid", this.projectGuid);
		outState.putString("projectName", this.projectName);
		outState.putString("qualityNumber", this.qualityNumber);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every return to the foreground, so the list is reloaded after coming back
		// from the detail screen.
		getData();
	}

	private void getData() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is skipped while the activity is finishing, because its window is being torn
		// down; the request is still sent.
		if (!isFinishing()&&!mDialog.isShowing()) {
			mDialog.show();
		}
		// The worker posts its reply to handler, which was created on the main thread with this
		// activity, so the views are touched only there.
		Thread t = new Thread(new GetWaitReceiveSampleListThread(address,
				token, projectGuid, qualityNumber, type, edt_keyWord.getText()
						.toString(), pageNum, handler, 1, 0));
		t.start();
	}

	/**
	 * Every message closes the dialog first. A what of 1 carries a serialized WitnessPage under
	 * result, and a what of 0 carries an error text under the same key.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mDialog.cancel();
			switch (msg.what) {
			case 1:
				Bundle data1 = msg.getData();
				Page = (WitnessPage) data1.getSerializable("result");
				// A null page still gets an empty adapter, so rows from the previous page are
				// cleared.
				adap = new SampleListAdapter(Page != null ? Page.getSamples() : new WitnessSampleInfoList());
				listView.setAdapter(adap);
				// Reset before reading the reply, so a null page leaves paging at zero while the
				// label shows 第1/1页.
				pageNum = 0;
				totalPage = 0;
				if (Page != null) {
					pageNum = Page.getPage();
					totalPage = Page.getTotal();
					// e.g. page 1 of total 3 reads 第1/3页.
					tv_pageNum.setText(String.format("第%s/%s页", pageNum,
							totalPage));
				} else {
					tv_pageNum.setText("第1/1页");
				}
				break;
			case 0:
				Bundle data = msg.getData();
				Toast.makeText(getApplicationContext(), data.getString("result"), Toast.LENGTH_LONG)
				.show();
				break;
			}
		};
	};
	
	/**
	 * Binds the current page's samples to rows; the handler creates a new instance for every
	 * successful reply.
	 */
	public class SampleListAdapter extends BaseAdapter {

		private WitnessSampleInfoList DList;
		private LayoutInflater mLayoutInflater = LayoutInflater
				.from(WaitReceiveSampleListActivity.this);
		
		public SampleListAdapter(WitnessSampleInfoList DList){
			this.DList=DList;
		}

		/**
		 * Joins the guids in list order with commas, e.g. samples with guids a, b, c give "a,b,c";
		 * an empty page gives an empty string.
		 */
		public String getAllGuids() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < DList.GetDats().size(); i++) {
				WitnessSampleInfo ts = DList.get(i);
				if (sb.length() == 0) {
					sb.append(ts.getGuid());
				} else {
					sb.append(",");
					sb.append(ts.getGuid());
				}
			}
			return sb.toString();
		}

		@Override
		public int getCount() {
			return DList.size();
		}

		@Override
		public Object getItem(int index) {
			return DList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The position doubles as the id, since rows have no stable ids.
			return index;
		}

		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views are cached in a ViewHolder tag, so
			// recycled rows skip inflation and findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.waitreceivesample_item, null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				holder = new ViewHolder();

				holder.tv_matcate = (TextView) convertView.findViewById(R.id.tv_matcate);
				holder.tv_projectName = (TextView) convertView.findViewById(R.id.tv_projectName);
				holder.tv_sampleName = (TextView) convertView.findViewById(R.id.tv_sampleName);
				holder.tv_gcbw = (TextView) convertView.findViewById(R.id.tv_gcbw);
				holder.tv_sysj = (TextView) convertView.findViewById(R.id.tv_sysj);
				
				holder.btn_view = (Button) convertView.findViewById(R.id.btn_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			WitnessSampleInfo ts = DList.get(index);
			holder.tv_matcate.setText(ts.getMatCate());
			// Every row shows the project name passed to the activity, not a value from the
			// sample.
			holder.tv_projectName.setText(projectName);
			holder.tv_sampleName.setText(ts.getSampleName());
			holder.tv_gcbw.setText(ts.getProjectPart());
			holder.tv_sysj.setText(ts.getCreateTime());
			// The sample is stored on the button's tag, and the listener reads it back from the
			// clicked view, so a recycled row opens the sample it currently shows.
			holder.btn_view.setTag(ts);
			holder.btn_view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					WitnessSampleInfo ts=(WitnessSampleInfo)v.getTag();
					goView(ts);
				}
			});
			return convertView;
		}
	}

	/**
	 * Sends the tapped sample's guid plus every guid on the current page, taken from adap, the
	 * adapter built by the last reply.
	 */
	private void goView(WitnessSampleInfo ts) {
		Bundle bundle = new Bundle();
		bundle.putString(WaitReceiveSampleInfoShowActivity.SAMPLEGUID, ts.getGuid());
		bundle.putString(WaitReceiveSampleInfoShowActivity.GUIDLIST, adap.getAllGuids());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(WaitReceiveSampleListActivity.this,
				WaitReceiveSampleInfoShowActivity.class);
		startActivity(intent);
	}

	class ViewHolder {
		TextView tv_matcate;
		TextView tv_sampleName;
		TextView tv_projectName;
		TextView tv_gcbw;
		TextView tv_sysj;		
		Button btn_view;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the dialog so it does not outlive the activity's window.
		mDialog.dismiss();
		super.onDestroy();
	}

}
