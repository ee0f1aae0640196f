/*
 * Shows one leak record passed in the launching Intent as a serialized LeakData under
 * FOUNDTASKKEY. onCreate resolves the token and server addresses, then getData fills the text
 * fields and the operation-record list and starts a background fetch of the record's pictures. The
 * fetch thread reports back through handler, which cancels the shared progress dialog and either
 * binds the pictures to the grid (what 2) or toasts a message (what 0). Tapping a thumbnail runs
 * DownImageTask, which reuses the same dialog, loads the full bitmap off the main thread and shows
 * it in a dialog that closes on tap. For its lifetime the activity is also the process-wide
 * uncaught-exception handler.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.LeakData;
import com.example.classes.LeakOperInfo;
import com.example.classes.LeakOperInfoList;
import com.example.classes.PicInfo;
import com.example.classes.PicInfoList;
import com.example.database.DataBase;
import com.example.myThread.LeakGetLeakPicsThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class LeakDataShowActivity extends Activity implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Extras key under which the caller stores the LeakData; LeakMgeTaskListActivity writes it,
	 * and onCreate and the instance-state methods read or write the same key.
	 */
	public static final String FOUNDTASKKEY = "LeakDataKey";
	/**
	 * Server address, taken from ConfigInfoReader and falling back to AppData when empty; it is
	 * saved and restored with the instance state.
	 */
	private String address = "";
	/**
	 * Picture server address, resolved the same way as address but not kept in the saved instance
	 * state.
	 */
	private String pictrueAddress = "";
	private DataBase db;
	private String token;

	private AppData app;
	private ImageButton back;
	private TextView title;
	/**
	 * Record being displayed; getLeakPics reads its guid and pictures, and handler replaces its
	 * picture list with the fetched one.
	 */
	private LeakData Task;
	private MyOperAdapter operAdapter;
	private MyImageAdapter imageAdapter;

	// 工作时间
	private TextView edt_workDate;
	// 楼栋;楼层;轴线
	private TextView edt_buildingNo;
	// 描述
	private TextView tv_description;
	private TextView leak_fill_zfyq;
	private TextView leak_fill_tpyq;

	private GridView gv_pic;

	private LinearLayout taskFillOpers;
	private ListView lv_leakoperlist;

	/**
	 * One progress dialog shared by getLeakPics and DownImageTask, created lazily and reused; each
	 * of them cancels it when its own work reports back.
	 */
	private ProgressDialog mDialog;

	/**
	 * Default handler that was in place before onCreate; uncaughtException forwards to it and
	 * onDestroy puts it back.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * Runs on the main thread for messages from LeakGetLeakPicsThread; the dialog is cancelled for
	 * every message, including codes not handled below.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mDialog.cancel();

			Bundle b = msg.getData();
			switch (msg.what) {
			case 2:
				PicInfoList finds = (PicInfoList) b.getSerializable(
						"LeakData");
				Task.setPics(finds);
				// The adapter is attached to the grid only here, after the fetched list is stored
				// on Task, so the grid stays empty until the fetch reports back.
				gv_pic.setAdapter(imageAdapter);
				imageAdapter.addDatas(Task.getPics());
				break;
			case 0:
				Toast.makeText(LeakDataShowActivity.this.getApplicationContext(),
						b.getString("result"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题行
		setContentView(R.layout.activity_leaktask_show);
		// Installed as the default handler for every thread in the process. It logs the
		// exception text and then passes it on to the handler that was installed before.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Log.i("LeakDataShowActivity", "LeakDataShowActivity->onCreate");
		app = (AppData) this.getApplication();
		token = UserReader.Instance(getApplicationContext()).getUser()
				.getToken();
		// An empty stored token falls back to the logged-in user's code.
		if (token == null || "".equals(token))
			token = app.getLoginUser().getCode();
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig()
				.getAddress();
		if (address == null || "".equals(address))
			address = app.getAddress();

		pictrueAddress = ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getPicAddress();
		if (pictrueAddress == null || "".equals(pictrueAddress))
			pictrueAddress = app.getPictrueAddress();

		db = DataBase.getInstance(getApplicationContext());
		Intent realIntent = null;
		realIntent = this.getIntent();
		Bundle bundlefound = realIntent.getExtras();
		// Precondition: the extras carry a LeakData under FOUNDTASKKEY; otherwise Task is null and
		// setting the title below throws.
		Task = (LeakData) bundlefound.getSerializable(FOUNDTASKKEY);

		back = (ImageButton) this.findViewById(R.id.btn_leakfillback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LeakDataShowActivity.this.finish();

			}
		});
		title = (TextView) findViewById(R.id.leakfilltitle);
		title.setText(Task.getProjectName());
		getData(Task);

	}

	/**
	 * Binds every view of the layout from info and starts the picture fetch; it must run after
	 * Task is set, because getLeakPics reads Task rather than info.
	 */
	private void getData(LeakData info) {

		// 设置工作时间
		edt_workDate = (TextView) findViewById(R.id.edt_workDate);

		// 设置楼栋;楼层;轴线
		edt_buildingNo = (TextView) findViewById(R.id.edt_buildingNo);

		// 描述
		tv_description = (TextView) findViewById(R.id.tv_description);

		leak_fill_zfyq = (TextView) findViewById(R.id.leak_fill_zfyq);

		// 图片描述
		leak_fill_tpyq = (TextView) findViewById(R.id.leak_fill_tpyq);

		gv_pic = (GridView) findViewById(R.id.pic);

		lv_leakoperlist = (ListView) findViewById(R.id.lv_leakoperlist);
		// 操作记录区域
		taskFillOpers = (LinearLayout) findViewById(R.id.taskFillOpers);

		// Work date, location and description are filled only for an existing record; when
		// getIsAdd is true those fields keep their layout defaults.
		if (!info.getIsAdd()) {
			

			edt_workDate.setText(info.getWorkDate());

			edt_buildingNo.setText(info.getBuildingNo() + ";" + info.getFloor()
					+ ";" + info.getAxis());

			tv_description.setText(info.getDescription());

		}

		// Stored text holds the two characters backslash and n where a line break is meant;
		// replace turns each pair into a real newline, and a null or empty value becomes an empty
		// string.
		leak_fill_zfyq
				.setText(StringUtils.isNullOrEmpty(info.getMetDescription()) ? ""
						: info.getMetDescription().replace("\\n", "\n"));

		leak_fill_tpyq
				.setText(StringUtils.isNullOrEmpty(info.getPicDescription()) ? ""
						: info.getPicDescription().replace("\\n", "\n"));

		// Created with the current pictures but not attached to gv_pic until handler receives code
		// 2.
		imageAdapter = new MyImageAdapter(info.getPics());

		getLeakPics();

		// The operation-record section is hidden entirely when the record has no operations.
		if (info.getOpers().size() == 0) {
			taskFillOpers.setVisibility(View.GONE);

		} else {
			taskFillOpers.setVisibility(View.VISIBLE);
			operAdapter = new MyOperAdapter(info.getOpers());
			lv_leakoperlist.setAdapter(operAdapter);

		}

	}

	/**
	 * 从服务器获取图片数据
	 */
	private void getLeakPics() {
		// The dialog is shown only if the activity is not finishing and the dialog is not already
		// visible, so a repeated call does not stack dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}

		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}

		// Passes the record guid, its current picture list and the handler; the result comes back
		// to handler as message 2 or 0.
		Thread thread = new Thread(new LeakGetLeakPicsThread(
				Task.getGuid(), Task.getPics(), handler));
		thread.start();
	}

	/**
	 * Reads back what onSaveInstanceState wrote; pictrueAddress is not part of that state.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		address = savedInstanceState.getString("address");
		token = savedInstanceState.getString("token");
		Task = (LeakData) savedInstanceState.getParcelable(FOUNDTASKKEY);

		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);
		outState.putParcelable(FOUNDTASKKEY, Task);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Refills token and address from AppData if they are still empty, for instance when the
		// restored state held null.
		app = (AppData) this.getApplication();
		if (token == null || "".equals(token))
			token = app.getLoginUser().getCode();
		if (address == null || "".equals(address))
			address = app.getAddress();

	}

	@Override
	protected void onDestroy() {
		if (mDialog != null)
			mDialog.dismiss();
		// Restores the earlier handler only while this activity is still the default, so a handler
		// installed later by other code is not replaced.
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);

		super.onDestroy();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i("uncaughtException->LeakDataShowActivity", ex.toString());
		// With no earlier handler the exception is only logged and goes no further.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 显示大图
	 */
	private void showLargeImage(Bitmap image) {
		// Inflates the photo layout into a dialog with a transparent window background; tapping
		// the image closes the dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo,
				null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		ImageView iv = (ImageView) view.findViewById(R.id.large_image);
		iv.setImageBitmap(image);
		dialog.setView(view);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Grid adapter over a PicInfoList; addDatas swaps in a new list and refreshes the grid.
	 */
	public class MyImageAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;

		private PicInfoList DList;

		public MyImageAdapter(PicInfoList data) {
			mLayoutInflater = LayoutInflater.from(LeakDataShowActivity.this);
			DList = data;
		}

		public void addDatas(PicInfoList data) {
			DList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return DList.size();
		}

		@Override
		public Object getItem(int position) {
			return DList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LeakDataShowActivity.ViewHolder holder = null;
			// A row view is inflated only when none is offered for reuse; the holder kept in its
			// tag spares repeated findViewById calls.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.leak_image_item, null);

				holder = new LeakDataShowActivity.ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_pic);
				convertView.setTag(holder);

			} else {
				holder = (LeakDataShowActivity.ViewHolder) convertView
						.getTag();

			}

			PicInfo pic = DList.get(position);

			// Pictures without a loaded bitmap show the xzsb drawable instead.
			if (pic.getBitmap() != null)
				holder.img.setImageBitmap(pic.getBitmap());
			else
				holder.img.setImageResource(R.drawable.xzsb);

			// The PicInfo is put on the image view itself so the click handler reads the item
			// currently shown, even after the view is recycled for another position.
			holder.img.setTag(pic);
			holder.img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// Each tap starts a new download task for the full image of that picture.
					new DownImageTask(Task.getGuid(),
							(PicInfo) view.getTag()).execute();

				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		ImageView img;
	}

	/**
	 * Loads one picture's full bitmap; execute takes no arguments because the guid and picture
	 * come in through the constructor.
	 */
	public class DownImageTask extends AsyncTask<String, Integer, Bitmap> {

		private PicInfo data;
		private String guid;

		public DownImageTask(String _guid, PicInfo picdata) {
			guid = _guid;
			data = picdata;
		}

		/**
		 * 后台任务开始执行之前调用，用于进行一些界面上的初始化操作
		 */
		@Override
		protected void onPreExecute() {
			if (mDialog == null) {
				mDialog = new ProgressDialog(LeakDataShowActivity.this);
			}

			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}

		}

		/**
		 * 在后台线程中下载原图，不能在此修改界面
		 */
		@Override
		protected Bitmap doInBackground(String... params) {

			// The params array is ignored; the guid and picture set in the constructor are handed
			// to loadBitmap on the worker thread.
			return LeakGetLeakPicsThread.loadBitmap(guid, data, true);
		}

		/**
		 * 在主线程执行，使用doInBackground得到的结果更新界面
		 */
		@Override
		protected void onPostExecute(Bitmap result) {

			// Cancels the shared dialog whether or not a bitmap came back; a null result is only
			// logged.
			mDialog.cancel();
			if (result != null)
				showLargeImage(result);
			else
				Log.i("loadBitmap", "map is null");
		}
	}

	/**
	 * List adapter for the record's operation history, one row per LeakOperInfo showing person,
	 * submit time, step, conclusion and opinion.
	 */
	public class MyOperAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;

		private LeakOperInfoList DList;

		public MyOperAdapter(LeakOperInfoList data) {
			mLayoutInflater = LayoutInflater.from(LeakDataShowActivity.this);
			DList = data;
		}

		@Override
		public int getCount() {
			return DList.size();
		}

		@Override
		public Object getItem(int position) {
			return DList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			OperHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.leak_task_oper,
						null);

				holder = new OperHolder();
				holder.tv_PersonName = (TextView) convertView
						.findViewById(R.id.tv_PersonName);
				holder.tv_SubmitTime = (TextView) convertView
						.findViewById(R.id.tv_SubmitTime);
				holder.tv_StepName = (TextView) convertView
						.findViewById(R.id.tv_StepName);
				holder.tv_Conclusion = (TextView) convertView
						.findViewById(R.id.tv_Conclusion);
				holder.tv_Opinion = (TextView) convertView
						.findViewById(R.id.tv_Opinion);

				convertView.setTag(holder);

			} else {
				holder = (OperHolder) convertView.getTag();

			}
			LeakOperInfo info = DList.get(position);

			holder.tv_PersonName.setText(info.getPersonName());
			holder.tv_SubmitTime.setText(info.getSubmitTime());
			holder.tv_StepName.setText(info.getStepName());
			holder.tv_Conclusion.setText(info.getConclusion());
			holder.tv_Opinion.setText(info.getOpinion());

			return convertView;
		}
	}

	class OperHolder {
		TextView tv_PersonName;
		TextView tv_SubmitTime;
		TextView tv_StepName;
		TextView tv_Conclusion;
		TextView tv_Opinion;

	}

}
