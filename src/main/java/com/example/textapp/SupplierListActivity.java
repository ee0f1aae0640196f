/*
 * Shows a paged, keyword-searchable list of material suppliers for a project and sample type, and
 * returns the chosen supplier to the caller. getData shows a progress dialog and runs
 * GetSupplierListThread with the current keyword and pageNum; the reply reaches handler, which
 * installs a new MatSupplierListAdapter and reads the current and total page from the first item.
 * The previous and next buttons move pageNum before refetching, and onResume fetches again each
 * time the screen resumes. Tapping a row adds MATGUID and MATNAME to the launching intent's extras
 * and finishes with RESULT_OK.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.MatSupplier;
import com.example.classes.MatSupplierList;
import com.example.myThread.GetSupplierListThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class SupplierListActivity extends Activity implements OnItemClickListener  {
	
	
	private AppData ad;
	private String address = "";
	private String token,projectGuid; 
	private MatSupplierList SupplierList;
	private ListView listView;
	private TextView tv_pageNum;
	private EditText edt_keyWord;
	private Button btn_search,btn_left,btn_right;
	private ImageButton back;
	/**
	 * pageNum starts at 0, so the first fetch sends page 0 unless a saved state restored it; each
	 * reply then overwrites it with the page the server reports.
	 */
	private int pageNum,totalPage;
	private ProgressDialog mDialog;
	private MatSupplierListAdapter adap;
	private String sampleType;
	
	
	/**
	 * Extra keys shared with the screens that launch this one and read its result.
	 */
	public static String MATGUID = "MatGuid";//供应商Guid
	public static String MATNAME = "MatName";//供应商名称
	public static String SAMPLETYPE = "sampleType";
	public static String PROJECTGUID = "projectGuid";
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled for every reply before branching, so it never stays up after
			// a failure.
			mDialog.cancel();
			switch (msg.what) {
			case 1:
				mDialog.cancel();
				Bundle bundle = msg.getData();
				SupplierList = (MatSupplierList) bundle.getSerializable("result");
				/** 获取数据源成功，初始化自定义Adapter */
				adap = new MatSupplierListAdapter(SupplierList);
				listView.setAdapter(adap);
				// Both counters are reset so that an empty or null result leaves them at 0.
				pageNum = totalPage = 0;
				if (SupplierList != null && SupplierList.size() > 0) {
					MatSupplier info = SupplierList.get(0);
					pageNum = ((MatSupplier) info).getPage();
					totalPage = ((MatSupplier) info).getTotal();
					// For example, page 2 of 5 is shown as "第2/5页".
					tv_pageNum.setText(String.format("第%s/%s页", pageNum, totalPage));
				} else {
					tv_pageNum.setText("第1/1页");
				}
				break;
			case 0:
				/** 获取数据源失败，显示错误信息 */
				Bundle bl = msg.getData();
				Toast.makeText(getApplicationContext(),
						bl.getString("result"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_supplierlist);
		Log.i("SupplierListActivity", "SupplierListActivity->onCreate");
		Bundle bd = this.getIntent().getExtras();
		ad = (AppData) getApplication();
		// The stored user's token and the configured address are preferred; AppData supplies each
		// one only when the stored value is empty.
		token = UserReader.Instance(getApplicationContext()).getUser().getToken();
		if (StringUtils.isNullOrEmpty(token)) {
			token = ad.getLoginUser().getCode();
		}
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
		if (StringUtils.isNullOrEmpty(address)) {
			address = ad.getAddress();
		}
		projectGuid = bd.getString(PROJECTGUID);
		sampleType = bd.getString(SAMPLETYPE);
		back = (ImageButton) findViewById(R.id.btn_projectlistback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		listView = (ListView) findViewById(R.id.lv_list);
		edt_keyWord = (EditText) findViewById(R.id.edt_keyWord);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum--;
				// Clamped at 1, so pressing left on page 1 goes to 0, is set back to 1, and
				// refetches page 1.
				pageNum = pageNum <= 0 ? 1 : pageNum;
				getData();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum++;
				// Clamped at totalPage, so page 5 of 5 stays 5; after an empty result totalPage is
				// 0, so this sends page 0.
				pageNum = pageNum > totalPage ? totalPage : pageNum;
				getData();
			}
		});
		tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
		listView.setOnItemClickListener(this);
	}

	/**对数据分页时，保存字段 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring runs after onCreate and before onResume, so the restored pageNum is the page
		// requested by the next fetch.
		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		projectGuid =  savedInstanceState.getString(PROJECTGUID);
		sampleType =  savedInstanceState.getString(SAMPLETYPE);
		pageNum = savedInstanceState.getInt("pageNum");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putString(PROJECTGUID, projectGuid);
		outState.putString(SAMPLETYPE, sampleType);
		outState.putInt("pageNum", pageNum);
		super.onSaveInstanceState(outState);
	}

	
	
	@Override
	protected void onResume() {
		// Fetching here instead of in onCreate also reloads the list after returning from another
		// screen or after a restore.
		super.onResume();
		/**
		这里需要执行getData()获取供应商列表
		 */
		getData();
	}
	
	private void getData() {
		/** 初始化并启动弹出条 */
		if (mDialog == null) {
			mDialog = new ProgressDialog(SupplierListActivity.this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		/** 初始化并启动线程 获取供应商列表 */
		Thread th = new Thread(new GetSupplierListThread(address, token,projectGuid, sampleType,
				edt_keyWord.getText().toString(), pageNum, handler));
		// Every call starts a new thread, and the keyword is read from the field at call time, so
		// searching and paging both use the text currently entered.
		th.start();
	}
	
	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * 单击监听事件，返回原材料供应商
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = this.getIntent();
		ListView listView = (ListView) parent;
		// The item is looked up by id, which getItemId makes equal to the position.
		MatSupplier mat = (MatSupplier) listView.getAdapter().getItem((int) id);
		// The result intent is the launching intent, so the caller receives its original extras
		// plus the two supplier entries.
		Bundle bd = intent.getExtras();
		bd.putString(MATGUID, mat.getGuid());
		bd.putString(MATNAME, mat.getName());
		intent.putExtras(bd);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	public class MatSupplierListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		private MatSupplierList DList;

		public MatSupplierListAdapter(MatSupplierList dList) {
			mLayoutInflater = LayoutInflater.from(SupplierListActivity.this);
			DList = dList;
		}

		@Override
		public int getCount() {
			/**
			 * 获取列表长度
			 */
			return DList.size();
		}

		@Override
		public Object getItem(int arg0) {
			/**
			 * 获取对应列表项
			 */
			return DList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {/**
			 * 是否已经加载过
			 */
				convertView = mLayoutInflater.inflate(
						R.layout.matsupplier_item, null);
				// The background is set only when a row is inflated; recycled rows keep it.
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.Name = (TextView) convertView
						.findViewById(R.id.tv_supplier_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MatSupplier Q = DList.get(position);
			holder.Name.setText(Q.getName());
			return convertView;
		}
	}

	class ViewHolder {
		TextView Name;
		String Guid;
	}
}
