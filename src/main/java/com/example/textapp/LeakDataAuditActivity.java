/*
 * Shows one leak record for audit and sends the auditor's conclusion and opinion to the server.
 * onCreate takes the token and server addresses from local config first and falls back to AppData.
 * It then reads the LeakData from the intent, wires the buttons and calls getData, which fills the
 * text views, binds the photo grid and starts LeakGetLeakPicsThread. Worker threads report through
 * handler, which cancels the shared mDialog and then either toasts a result or swaps in the loaded
 * pictures. Tapping a thumbnail runs DownImageTask and shows the bitmap in a dialog, and Submit
 * runs LeakAuditDataThread with the label held in Conclusion.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.LeakData;
import com.example.classes.PicInfo;
import com.example.classes.PicInfoList;
import com.example.database.DataBase;
import com.example.myThread.LeakAuditDataThread;
import com.example.myThread.LeakGetLeakPicsThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class LeakDataAuditActivity extends Activity implements
		Thread.UncaughtExceptionHandler {

	/**
	 * The caller puts the LeakData under this extras key, and the saved instance state uses the
	 * same key for it.
	 */
	public static final String FOUNDTASKKEY = "LeakDataKey";
	private AppData app;
	private GridView gv_pic;
	private TextView edt_workDate;
	private TextView edt_buildingNo;
	private TextView edt_description;
	private RadioGroup auditconclusion;// 审核结论
	/**
	 * Holds the label text of the checked radio button, not its id, and this text is what
	 * submitData sends.
	 */
	private String Conclusion = "";// 审核结论Radio选中项内容
	private RadioButton radio0;
	private RadioButton radio1;
	private LeakData Task;
	private EditText edt_auditopinion;
	private DataBase db;
	private String address = "";
	private String pictrueAddress = "";
	private String token;
	private Button btnSubmit;
	private Button btnBak;
	/**
	 * One progress dialog is shared by the picture loader, the submit worker and DownImageTask.
	 * Whichever of them starts first creates it, and handler or onPostExecute cancels it.
	 */
	private ProgressDialog mDialog;
	private ImageButton back;
	private TextView title;
	private TextView leak_fill_zfyq;// 整改要求
	private TextView leak_fill_tpyq;// 照片要求
	private MyImageAdapter imageAdapter;
	/**
	 * Previous process-wide handler, kept so uncaughtException can pass exceptions on and
	 * onDestroy can put it back.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leaktask_audit);
		// Makes this activity the handler for every thread in the process that has none of its
		// own; such exceptions are logged and then passed on to the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		Log.i("LeakDataAuditActivity", "LeakDataAuditActivity->onCreate");
		app = (AppData) getApplication();
		token = UserReader.Instance(getApplicationContext()).getUser()
				.getToken();
		// A token from UserReader wins, and a null or empty one falls back to the logged-in user's
		// code in AppData. The two addresses below follow the same rule with ConfigInfoReader.
		if (token == null || "".equals(token))
			token = app.getLoginUser().getCode();
		address = (ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getAddress());
		if (address == null || "".equals(address))
			address = app.getAddress();
		pictrueAddress = (ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getPicAddress());
		if (pictrueAddress == null || "".equals(pictrueAddress))
			pictrueAddress = app.getPictrueAddress();
		db = DataBase.getInstance(getApplicationContext());
		Bundle bd = this.getIntent().getExtras();
		// The caller must supply the LeakData under FOUNDTASKKEY, since the title and getData use
		// it right away.
		Task = (LeakData) bd.getSerializable(FOUNDTASKKEY);

		back = (ImageButton) findViewById(R.id.btn_leakfillback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.leakfilltitle);
		title.setText(Task.getProjectName());

		btnBak = (Button) findViewById(R.id.btnBak);
		btnBak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With radio1 checked the opinion text is required. Any other state
						// submits straight away, even with an empty opinion.
						if (radio1.isChecked()) { // 结论不是选的通过
							if (StringUtils.isNullOrEmpty(edt_auditopinion.getText().toString())) {
								Toast.makeText(getApplicationContext(),
										"请填写意见内容", Toast.LENGTH_LONG).show();
							} else {
								submitData();
							}
						} else {
							submitData();
						}
					}
				});
		getData(Task);
	}

	private void getData(LeakData ld) {
		edt_workDate = (TextView) findViewById(R.id.edt_workDate);
		edt_buildingNo = (TextView) findViewById(R.id.edt_buildingNo);
		edt_description = (TextView) findViewById(R.id.tv_description);
		leak_fill_zfyq = (TextView) findViewById(R.id.leak_fill_zfyq);
		leak_fill_tpyq = (TextView) findViewById(R.id.leak_fill_tpyq);
		gv_pic = (GridView) findViewById(R.id.pic);

		radio0 = (RadioButton) findViewById(R.id.radio0);
		// Seeds Conclusion with radio0's label, so submitting without touching the group sends
		// that label.
		Conclusion = radio0.getText().toString();
		radio1 = (RadioButton) findViewById(R.id.radio1);
		edt_auditopinion = (EditText) findViewById(R.id.edt_auditopinion);

		auditconclusion = (RadioGroup) findViewById(R.id.auditconclusion);
		auditconclusion
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio0:
							Conclusion = radio0.getText().toString();
							break;
						case R.id.radio1:
							Conclusion = radio1.getText().toString();
							break;
						}
					}
				});

		// The work date, location and description are filled only for a record that is not new.
		if (!ld.getIsAdd()) {
			edt_workDate.setText(ld.getWorkDate());
			// Joins building, floor and axis with semicolons; for example, building 3, floor 5 and
			// axis A show as 3;5;A.
			edt_buildingNo.setText(ld.getBuildingNo() + ";" + ld.getFloor()
					+ ";" + ld.getAxis());
			edt_description.setText(ld.getDescription());
		}
		// 整改要求、照片要求
		leak_fill_zfyq
				.setText(StringUtils.isNullOrEmpty(ld.getMetDescription()) ? ""
						: ld.getMetDescription().replace("\\n", "\n"));
		// Both requirement texts turn each two-character backslash-n sequence from the data into a
		// real line break, and a null or empty text shows as blank.
		leak_fill_tpyq
				.setText(StringUtils.isNullOrEmpty(ld.getPicDescription()) ? ""
						: ld.getPicDescription().replace("\\n", "\n"));

		// The grid first shows Task's current picture list, and handler case 2 replaces it when
		// the loader thread returns.
		imageAdapter = new MyImageAdapter(ld.getPics());
		gv_pic.setAdapter(imageAdapter);
		getLeakPics();
	}

	private void getLeakPics() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!(this.isFinishing()) && !mDialog.isShowing())
			mDialog.show();
		// The loader gets Task's guid and picture list and reports through handler, whose what 2
		// carries the loaded PicInfoList.
		Runnable runnable = new LeakGetLeakPicsThread(Task.getGuid(),
				Task.getPics(), handler);
		new Thread(runnable).start();
	}

	/** 界面重建恢复界面数据 **/

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Restores the values saved in onSaveInstanceState under the same keys; onResume falls
		// back to AppData only for an empty token or address.
		address = state.getString("address");
		token = state.getString("token");
		Task = state.getParcelable(FOUNDTASKKEY);
		super.onRestoreInstanceState(state);
	}

	/** 界面销毁保存界面数据 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only address, token and Task go into the bundle, under the keys onRestoreInstanceState
		// reads back.
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putParcelable(FOUNDTASKKEY, Task);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppData app = (AppData) getApplication();
		// Takes the token and address from AppData only when none was picked in onCreate or
		// restored.
		if (token == null || "".equals(token))
			token = app.getLoginUser().getCode();
		if (address == null || "".equals(address))
			address = app.getAddress();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Puts the earlier handler back only while this activity is still the default, so a
		// handler installed later elsewhere is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
		super.onDestroy();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so worker threads can
	 * post results here and views are touched on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message cancels the dialog first, whatever its what value, so any worker
			// message ends the progress display.
			mDialog.cancel();
			Bundle data = msg.getData();
			switch (msg.what) {
			// What 0 and 1 are handled alike: the result text is toasted, and a true goBack closes
			// the screen.
			case 0:
				String result = data.getString("result");
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
				boolean isCloseForm = data.getBoolean("goBack", false);
				if (isCloseForm) {
					finish();
				}
				break;
			case 1:
				String msg1 = data.getString("result");
				Toast.makeText(getApplicationContext(), msg1,
						Toast.LENGTH_LONG).show();
				boolean isClose = data.getBoolean("goBack", false);
				if (isClose) {
					finish();
				}
				break;
			case 2:
				// Stores the loaded list on Task before handing it to the adapter, so later
				// thumbnail clicks and saved state see the same list.
				PicInfoList temp = (PicInfoList) data.getSerializable("LeakData");
				Task.setPics(temp);
				imageAdapter.addDatas(Task.getPics());
				break;
			}
		}
	};

	private void submitData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!(this.isFinishing()) && !mDialog.isShowing())
			mDialog.show();
		// Sends the current opinion text and the Conclusion label, and the worker answers through
		// handler.
		Runnable runnable = new LeakAuditDataThread(address, token,
				Task.getGuid(), Conclusion, edt_auditopinion.getEditableText()
						.toString(), handler);
		new Thread(runnable).start();
	}

	// 全局异常捕获
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Only logs the exception here, and with no previous handler saved nothing further happens
		// to it.
		Log.i("uncaughtException->LeakDataAuditActivity", e.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}

	public class MyImageAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private PicInfoList DList;

		public MyImageAdapter(PicInfoList dList2) {
			mLayoutInflater = LayoutInflater.from(LeakDataAuditActivity.this);
			DList = dList2;
		}

		/**
		 * Replaces the whole list rather than appending to it, then asks the grid to redraw.
		 */
		public void addDatas(PicInfoList dList) {
			DList = dList;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return DList.size();
		}

		public Object getItem(int position) {
			return DList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused through the ViewHolder kept in the view's tag, so the inflate and
			// lookup run only for new rows.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.leak_image_item,
						null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));

				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PicInfo pic = DList.get(position);
			if (pic.getBitmap() != null) {
				holder.img.setImageBitmap(pic.getBitmap());
			} else {
				// A picture with no bitmap yet shows the xzsb drawable.
				holder.img.setImageResource(R.drawable.xzsb);
			}
			// The PicInfo goes on the ImageView tag, so the click listener reads the row's current
			// picture even after the view is reused for another position.
			holder.img.setTag(pic);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click starts a fresh task, because an AsyncTask instance can run only
					// once.
					new DownImageTask(Task.getGuid(), (PicInfo) v.getTag())
							.execute();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		ImageView img;
	}

	/**
	 * ImageView添加点击事件 AsyncTask异步下载图片
	 */
	public class DownImageTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Guid of the record the picture belongs to, passed to loadBitmap together with the
		 * PicInfo.
		 */
		private String guid;
		private PicInfo data;

		public DownImageTask(String guid, PicInfo data) {
			this.guid = guid;
			this.data = data;
		}

		/**
		 * 可以在该回调方法中做一些准备工作
		 */
		@Override
		protected void onPreExecute() {
			// Reuses the shared dialog, creating it here if no loader has done so yet.
			if (mDialog == null)
				mDialog = new ProgressDialog(LeakDataAuditActivity.this);
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			if (!mDialog.isShowing())
				mDialog.show();
		}

		/**
		 * 用于异步处理，后台操作方法
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			// The execute arguments are ignored, and loadBitmap works from the guid and PicInfo
			// given to the constructor.
			return LeakGetLeakPicsThread.loadBitmap(guid, data, true);
		}

		/**
		 * 后台操作执行完毕后的回调方法，显示当前的下载结果
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			mDialog.cancel();
			// The dialog is cancelled first, and then a finishing activity shows nothing further.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				showLargeImage(result);
			} else {
				// A null bitmap is only logged, and the user gets no message.
				Log.i("loadBitmap", "map is null");
			}
		}
	}

	private void showLargeImage(Bitmap map) {
		LayoutInflater inflater = LayoutInflater
				.from(LeakDataAuditActivity.this);
		View imgEntryView = inflater
				.inflate(R.layout.dialog_photo, null);// 加载自定义的布局文件
		final AlertDialog dialog = new AlertDialog.Builder(
				LeakDataAuditActivity.this).create();
		ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
		img.setImageBitmap(map);
		dialog.setView(imgEntryView); // 自定义dialog
		// The transparent window background leaves only the picture from dialog_photo visible.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		// 点击大图后关闭对话框
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Tapping the enlarged picture closes only this dialog, not the activity.
				dialog.cancel();
			}
		});
	}
}
