/*
 * Binds scanned supervision codes to one sample, one server call per code. onCreate reads the
 * sample id and the code count from the extras, and the scan button opens MipcaActivityCapture.
 * onActivityResult reads the scanned code back from AppData, rejects blank or already-listed codes
 * and passes the rest to bind, which starts DoubleBindSuperviseCodeThread. The thread answers
 * through handler, which appends bindingCode to codes and refreshes CodeAdapter, or closes the
 * screen when the answer carries completed. bindingCode is written by bind and read by handler, so
 * an answer is always matched to the most recently started bind.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.DoubleBindSuperviseCodeThread;
import com.example.mytools.StringUtils;
import com.example.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;

/**
 * 双二维码标识绑定
 * Started by WDynamicActivity (REQ_BIND, codeType 双二维码标识) with the sample extras
 * (MaterialID, projectId, Number, ...). Each scanned code is bound at once through
 * DoubleBindSuperviseCodeThread, sending "Number" as the bind count; the server answers 绑定成功
 * for each code and 绑定完成 once the sample has all its codes, and then the screen returns
 * RESULT_OK so that WDynamicActivity reloads the form.
 */
public class DoubleSupervisionCodeActivity extends Activity {

	/** 扫描二维码的请求码 */
	private static final int SCANCODE = 1;
	/** handler codes given to DoubleBindSuperviseCodeThread */
	private static final int BIND_OK = 1;
	/**
	 * handler switches on msg.what with these two values, so they must stay distinct.
	 */
	private static final int BIND_ERR = 0;

	private ImageButton back;
	private Button scanCode;
	private ListView listView;
	private TextView tv_title;
	private ProgressDialog mDialog;

	private AppData ad;
	private String address = "";
	private String token;
	/** 单据中的监管码个数，作为绑定次数发送 */
	private int totalcodeCount = 0;
	/**
	 * Taken from the MaterialID extra and sent with every bind to name the sample.
	 */
	private String sampleId = "";
	/** 已绑定的监管码 */
	private ArrayList<String> codes = new ArrayList<String>();
	private CodeAdapter adapter;
	/** 正在绑定的监管码 */
	private String bindingCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doublesupervisioncode);
		Log.i("DoubleSupervisionCodeActivity", "DoubleSupervisionCodeActivity->onCreate");

		// The application object supplies the login code sent as token and the server address.
		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();

		Bundle bd = getIntent().getExtras();
		// Defaults to 1 when the Number extra is absent; the same value is shown in the title and
		// sent unchanged with every bind.
		totalcodeCount = bd.getInt("Number", 1);
		sampleId = bd.getString("MaterialID", "");

		tv_title = (TextView) findViewById(R.id.tv_doublecodetitle);
		tv_title.setText("监管码数量：" + totalcodeCount + "个");

		back = (ImageButton) findViewById(R.id.btn_doublecodeback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.lv_doublecodelist);
		listView.setEmptyView(findViewById(R.id.tv_doublecodeempty));
		adapter = new CodeAdapter();
		listView.setAdapter(adapter);

		scanCode = (Button) findViewById(R.id.bt_doublescancode);
		scanCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mbundle = new Bundle();
				// The scanned value is read back from AppData in onActivityResult, not from the
				// Intent this screen gets back.
				mbundle.putString("type", "SuperviseCode");
				Intent i = new Intent();
				i.putExtras(mbundle);
				i.setClass(DoubleSupervisionCodeActivity.this, MipcaActivityCapture.class);
				startActivityForResult(i, SCANCODE);
			}
		});
	}

	/**
	 * 接收扫描结果：扫描界面把监管码存入AppData
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCANCODE && resultCode == RESULT_OK) {
			String code = ad.getSuperviseCode();
			// A cancelled scan never gets here, because only RESULT_OK for SCANCODE is handled.
			if (StringUtils.isNullOrEmpty(code)) {
				Toast.makeText(this, "未扫描到有效数据或数据为空", Toast.LENGTH_LONG).show();
			} else if (codes.contains(code)) {
				Toast.makeText(this, "当前列表已存在此监管码，请重新扫描！", Toast.LENGTH_LONG).show();
			} else {
				bind(code);
			}
		}
	}

	private void bind(String code) {
		// Kept so that handler can list the code once the thread answers; a second bind before
		// that answer would replace it.
		bindingCode = code;
		// One dialog is created on the first bind and reused for every later one.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("绑定监管码");
		mDialog.setMessage("正在绑定监管码，请稍候...");
		mDialog.show();
		new Thread(new DoubleBindSuperviseCodeThread(address, token, code, sampleId,
				totalcodeCount, handler, BIND_OK, BIND_ERR)).start();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * BIND_OK adds the code to the list; with "completed" the binding of the sample is finished
	 * and the screen closes with RESULT_OK. BIND_ERR shows the server's text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mDialog is always set here, because only bind starts a thread that posts to this
			// handler.
			mDialog.cancel();
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case BIND_OK:
					// The code is listed before completed is checked, so the last code is added
					// too, although the screen then closes.
					codes.add(bindingCode);
					adapter.notifyDataSetChanged();
					if (bundle.getBoolean("completed", false)) {
						Toast.makeText(getApplicationContext(), "绑定完成", Toast.LENGTH_SHORT).show();
						// Only this path sets a result; leaving through the back button keeps the
						// default RESULT_CANCELED.
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
					}
					break;
				case BIND_ERR:
					Toast.makeText(getApplicationContext(), "绑定失败！" + bundle.getString("result"),
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 已绑定监管码列表，行布局与SupervisionCodeActivity相同（序号、内容），已绑定的码不能在此删除
	 */
	public class CodeAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = LayoutInflater.from(DoubleSupervisionCodeActivity.this);

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.supervisioncode_item, null);
				holder = new ViewHolder();
				holder.tv_sequenceNumber = (TextView) convertView.findViewById(R.id.tv_sequencenumber);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_codenumber);
				// The delete button of the shared row layout is hidden once, when the row is
				// inflated; recycled rows keep it hidden.
				convertView.findViewById(R.id.bt_deletecode).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbering is 1-based: the code at position 0 is shown as 1.
			holder.tv_sequenceNumber.setText(String.valueOf(position + 1));
			holder.tv_code.setText(codes.get(position));
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tv_sequenceNumber;
		public TextView tv_code;
	}
}
