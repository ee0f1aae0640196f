/*
 * Shows the photos of one foundation-engineering task and lets the user add, resend or delete
 * them, or mark the task as finished. The task comes from the intent extras under FOUNDTASKKEY.
 * getData loads its image records on a worker thread, which posts them to handler; the handler
 * adds a "take photo" tile and fills the grid. After a capture, onActivityResult builds a
 * GPS-stamped ImageInfo, saves it with its owner link and uploads it according to network type. An
 * upload started with REQCODE reports back through onPostExecute, which reloads the grid; between
 * onCreate and onDestroy the activity is also the process-wide uncaught exception handler.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundTask;
import com.example.classes.GvImageInfo;
import com.example.classes.GvPictureAdapter;
import com.example.classes.MyFunction;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.FoundCompletedPictureThread;
import com.example.myThread.GetFoundImageInfoThread;
import com.example.myThread.UpLoadPictrueTask;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.UserReader;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// 基础工程-任务拍照
public class FoundTaskTakePhotoActivity extends Activity implements
		Thread.UncaughtExceptionHandler, IActivityAsyncTask {
	/**
	 * The same key reads the FoundTask from the launching intent and saves or restores it in
	 * instance state.
	 */
	public static final String FOUNDTASKKEY = "FoundTaskKey";
	/**
	 * Only uploads started with this code make onPostExecute reload the grid; resend passes it for
	 * the first image alone and -1 for the rest, so a batch reloads once, when the first image
	 * finishes.
	 */
	private static final int REQCODE = 101;
	private String address = "";
	private String token;
	private ImageButton imageback;
	private ImageButton btResend;
	private ImageButton btDelete;
	private ImageButton btEnd;
	private TextView headTitle; // 标题
	private TextView tv_PileNum; // 桩号
	private TextView tv_DetectContent; // 检测内容
	private TextView tv_DetectMethod; // 检测方法
	private TextView tv_DocNum; // 检测流水号
	private TextView picTitle; // 图片标题
	private FoundTask Task; // 任务
	private GvImageInfo gvImageInfo1;
	private DataBase db;
	private AppData app; // 全局数据
	private ProgressDialog mDialog;
	/**
	 * Used as the sequence number of the placeholder "take photo" tile added after each load.
	 */
	private static final int RESULT_CAPTURE_IMAGE_1 = 750;
	private String pictrueAddress = ""; // 图片服务地址
	/**
	 * The handler that was installed before onCreate; it is chained to on every crash and put back
	 * in onDestroy.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	// 通用控件单击事件
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) { // 通过按钮id判断对哪个按钮监听做出处理
			// 检测完成
			case R.id.bt_end:
				// Completion needs at least one image that the grid counts as sent.
				if (gvImageInfo1.getSendCount() == 0) {
					Toast.makeText(getApplicationContext(), "请上传照片",
							Toast.LENGTH_LONG).show();
					return;
				}
				// A network state of 0 is handled as no connection, matching the default branch of
				// UploadImage.
				if (UtilTool.getNetworkState(FoundTaskTakePhotoActivity.this) == 0) {
					Toast.makeText(getApplicationContext(), "没有网络，请检查设置！",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					new AlertDialog.Builder(FoundTaskTakePhotoActivity.this)
							.setTitle("提示")
							.setMessage("您确定要检测完成吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											// Reuses the dialog created by getData if it exists;
											// handler cancels it when FoundCompletedPictureThread
											// posts its reply.
											if (mDialog == null)
												mDialog = new ProgressDialog(
														FoundTaskTakePhotoActivity.this);
											mDialog.setTitle("提示");
											mDialog.setMessage("正在提交数据，请稍候...");
											mDialog.show();
											// The thread replies through handler; a what-0 message
											// whose bundle has goBack set to true closes this
											// screen.
											new Thread(
													new FoundCompletedPictureThread(
															address,
															token,
															Task.getGuid(),
															Task.getAppState(),
															handler)).start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									}).setCancelable(false).show();
				}
				break;
			case R.id.bt_delete:
				// For each record, the image row and its owner link are deleted before the file,
				// and getData then redraws the grid from the database.
				List<ImageInfo> imgList = getNoCheckedImages();
				for (ImageInfo info : imgList) {
					ImageInfoManager.delete(db, info.getGuid());
					ImageInfoManager.deleteImageInfoOwner(db, info.getGuid());
					File f = new File(info.getImagePath());
					// The isFile check skips directories and paths that no longer exist, so only a
					// real file is removed.
					if (f.isFile() && f.exists()) {
						f.delete();
					}
				}
				getData();
				break;
			case R.id.bt_resend:
				List<ImageInfo> imgList2 = getNoCheckedImages();
				for (int j = 0; j < imgList2.size(); j++) {
					ImageInfo imageinfo = imgList2.get(j);
					// Fills dataGuid from the owner link table before each upload.
					imageinfo.setDataGuid(ImageInfoManager.selectOwnerGuid(db,
							imageinfo.getGuid()));
					// Example: with three images, j=0 uploads with REQCODE and j=1 and j=2 with
					// -1, so only the first completion triggers getData.
					if (j == 0)
						UploadImage(imageinfo, FoundTaskTakePhotoActivity.REQCODE);
					else
						UploadImage(imageinfo, -1);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created as a field during construction on the main thread, so messages run on the UI thread.
	 * Every message cancels mDialog first; that is safe because each worker is started only after
	 * mDialog has been created. what 0 carries a text result and what 1 carries the image list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mDialog.cancel();
			switch (msg.what) {
			case 0:
				Bundle e = msg.getData(); // 取得从子线程中返回的数据包
				String result = e.getString("result"); // 取得数数据包裹中的数据
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG)
						.show();
				boolean goBack = e.getBoolean("goBack", false);
				if (goBack)
					FoundTaskTakePhotoActivity.this.finish();
				break;
			case 1:
				Bundle bunde = msg.getData();
				ArrayList<ImageInfo> listInfo1 = bunde
						.getParcelableArrayList("result");
				// The placeholder is added after the loaded images, so the "take photo" tile is
				// always the last cell.
				AddTakePhotoImage(listInfo1, Task.getType(),
						RESULT_CAPTURE_IMAGE_1);
				gvImageInfo1.setImages(listInfo1);
				gvImageInfo1.setAdapter(new GvPictureAdapter(
						FoundTaskTakePhotoActivity.this, db));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
		setContentView(R.layout.activity_foundtask_pictures);
		// This replaces the process-wide default handler until destroy; uncaught exceptions on any
		// thread are logged and then passed to the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Log.i("FoundTaskTakePhotoActivity",
				"FoundTaskTakePhotoActivity->onCreate");
		app = (AppData) getApplication();
		// 取得令牌
		token = UserReader.Instance(getApplicationContext()).getUser()
				.getToken();
		// An empty stored token falls back to the logged-in user's code. The service and picture
		// addresses follow the same rule, with the config reader first and AppData second.
		if (token == null || "".equals(token))
			token = app.getLoginUser().getCode();
		// 取得服务地址
		address = ConfigInfoReader.Instance(getApplicationContext()).getConfig()
				.getAddress();
		if (address == null || "".equals(address))
			address = app.getAddress();
		pictrueAddress = ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getPicAddress();
		if (pictrueAddress == null || "".equals(pictrueAddress))
			pictrueAddress = app.getPictrueAddress();
		// 创建数据库对象
		db = DataBase.getInstance(getApplicationContext());
		// 获取传过来的序列化对象
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Requires the intent to carry a FoundTask under FOUNDTASKKEY; getExtras returns null when
		// there are no extras.
		Task = (FoundTask) extras.getSerializable(FOUNDTASKKEY);
		gvImageInfo1 = new GvImageInfo(Task.getType());
		imageback = (ImageButton) findViewById(R.id.btn_foundtaskPiclistback); // 返回
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headTitle = (TextView) findViewById(R.id.foundtaskPiclisttitle);
		headTitle.setText(getResources().getText(R.string.foundTaskTitle));
		tv_PileNum = (TextView) findViewById(R.id.tv_PileNum);
		tv_PileNum.setText("桩号：" + Task.getPileNum());
		tv_DetectContent = (TextView) findViewById(R.id.tv_DetectContent);
		tv_DetectContent.setText("检测内容：" + Task.getDetectionContent());
		tv_DetectMethod = (TextView) findViewById(R.id.tv_DetectMethod);
		tv_DetectMethod.setText("检测方法：" + Task.getDetectionMethod());
		tv_DocNum = (TextView) findViewById(R.id.tv_DocNum);
		tv_DocNum.setText("检测流水号：" + Task.getDocumentNum());
		picTitle = (TextView) findViewById(R.id.foundtaskPicTitle);
		picTitle.setText(Task.getTitle());
		gvImageInfo1.setGridView((GridView) findViewById(R.id.gvfoundPic));
		btResend = (ImageButton) findViewById(R.id.bt_resend); // 重传
		btResend.setOnClickListener(new ButtonClickListener());
		btDelete = (ImageButton) findViewById(R.id.bt_delete); // 删除
		btDelete.setOnClickListener(new ButtonClickListener());
		btEnd = (ImageButton) findViewById(R.id.bt_end); // 检测完成
		btEnd.setOnClickListener(new ButtonClickListener());
		// First load; the dialog stays up until handler receives what 1.
		getData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these saved values replace the address, token and task read
		// there.
		this.address = savedInstanceState.getString("address");
		this.token = savedInstanceState.getString("token");
		this.Task = savedInstanceState.getParcelable(FOUNDTASKKEY);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("address", this.address);
		outState.putString("token", this.token);
		outState.putParcelable(FOUNDTASKKEY, this.Task);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows the dialog only when the activity is not finishing and the dialog is not already up,
	 * so overlapping calls share one dialog. GetFoundImageInfoThread then reads from the local
	 * database and posts what 1.
	 */
	private void getData() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!FoundTaskTakePhotoActivity.this.isFinishing()
				&& !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetFoundImageInfoThread(db, Task.getGuid(), Task
				.getType(), handler)).start();
	}

	/**
	 * The placeholder has flag 1, the given sequence and the takephoto drawable as its thumbnail,
	 * with no path or guid.
	 */
	private void AddTakePhotoImage(ArrayList<ImageInfo> listInfo,
			String type, int pointID) {
		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setMaterialType(type);
		imgInfo.setSequence(pointID);
		imgInfo.setFlag(1);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.takephoto);
		imgInfo.setThumbnail(bitmap);
		listInfo.add(imgInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK result is treated as a new capture.
		if (resultCode == Activity.RESULT_OK) {
			// 取得定位数据
			GpsData gps1 = null;
			gps1 = Locator.instance(getApplicationContext()).getData();
			try {
				// If hasGPSData throws ParseException, the trace is printed and the photo is still
				// saved.
				if (!gps1.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！",
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// This one name is used for the stored path, the thumbnail and the md5 bytes.
			String shotFileName1 = UtilTool.GetFullFileName(db);

			ImageInfo imgInfo = FoundTaskTakePhotoActivity.this.Create(gps1);
			imgInfo.setImagePath(shotFileName1);
			Bitmap bt = UtilTool.generateThumbnail(this, shotFileName1); // 将原图转为小图
			if (bt != null)
				imgInfo.setThumbnail(bt);
			// 生成md5码
			try {
				// If reading the file fails, the record is saved without an md5 value.
				imgInfo.setMd5(MyFunction.getBytesFromFile(new File(shotFileName1)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The record and its link from image guid to task guid are written before the upload
			// starts, so the photo stays saved locally whether or not the upload runs.
			ImageInfoManager.insert(db, imgInfo);
			ImageInfoManager.insertImageInfoOwner(db, imgInfo.getGuid(),
					imgInfo.getDataGuid());
			UploadImage(imgInfo, FoundTaskTakePhotoActivity.REQCODE);
		}
	}

	// 取得未上传的照片
	private ArrayList<ImageInfo> getNoCheckedImages() {
		// The callback appends each record and returns true.
		final ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();
		ImageInfoManager.IHandle hd = new ImageInfoManager.IHandle() {
			@Override
			public boolean doWork(ImageInfo info) {
				result.add(info);
				return true;
			}
		};
		ImageInfoManager.select(db, Task.getGuid(), Task.getType(), 1, hd);
		return result;
	}

	private ImageInfo Create(GpsData gps1) {
		ImageInfo imgInfo1 = new ImageInfo(); // 图片对象
		// Each capture gets a fresh random guid, starts with isSend 0 and is linked to the current
		// task through dataGuid.
		imgInfo1.setGuid(UUID.randomUUID().toString());
		imgInfo1.setTakeTime(UtilTool.getNowDateTime());
		imgInfo1.setTakePerson(app.getLoginUser().getUserName());
		imgInfo1.setIsSend(0);
		imgInfo1.setDataGuid(Task.getGuid());
		imgInfo1.setMaterialType(Task.getType());
		// Position fields stay unset when gps1 is null.
		if (gps1 != null) {
			imgInfo1.setLatitude(gps1.getLatitude());
			imgInfo1.setLongitude(gps1.getLongitude());
			imgInfo1.setType(gps1.getProvider());
			imgInfo1.setPosAddress(gps1.getAddress());
			imgInfo1.setPosTime(gps1.getTime());
		}
		return imgInfo1;
	}

	private void UploadImage(ImageInfo attinfo, int reqCode) {
		final ImageInfo finalImginfo = attinfo;
		final int requestCode = reqCode;
		// A state of 1 (wifi) uploads at once, 2 (mobile) asks the user first, and any other value
		// leaves the image stored and unsent.
		int netType = UtilTool.getNetworkState(this);
		switch (netType) {
		case 1: // wifi
			// The task gets this activity as its IActivityAsyncTask, which supplies
			// getProgressDialog and receives onPostExecute with requestCode.
			new UpLoadPictrueTask(this, requestCode, app.getLoginUser(),
					finalImginfo, db, token, pictrueAddress, null)
					.execute();
			break;
		case 2: // 手机网络
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new UpLoadPictrueTask(
											FoundTaskTakePhotoActivity.this,
											requestCode, app.getLoginUser(),
											finalImginfo, db, token,
											pictrueAddress, null).execute();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), "没有网络，图片已保存在本地，请稍后发送！",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i("uncaughtException->FoundTaskTakePhotoActivity", ex.toString());
		// Chaining keeps the platform's usual crash handling after the log line.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	@Override
	protected void onDestroy() {
		// The previous handler is put back only if this activity is still installed, so a handler
		// set later by other code is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		super.onDestroy();
	}

	@Override
	public ProgressDialog getProgressDialog() {
		// Created lazily and shared with getData and the completion dialog, so all progress steps
		// use one dialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		return mDialog;
	}

	@Override
	public void onPostExecute(int requestCode, Object result) {
		// Results with any other code, such as -1 from a resend, are ignored.
		if (requestCode == FoundTaskTakePhotoActivity.REQCODE) { // 拍照上传
			gvImageInfo1.notifyDataSetChanged();
			getData();
		}
	}
}
