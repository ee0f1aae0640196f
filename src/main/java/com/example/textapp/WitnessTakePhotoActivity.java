/*
 * Runs the witnessed-sample-delivery photo screen: it loads the lab site list for the sample, then
 * the photos stored locally for it, and shows them in a grid that ends with a take-photo tile.
 * onCreate starts the site request; its reply reaches the handler as message 4 or -4, both of
 * which call getData, whose reply (message 1) fills the grid. A photo taken with RESULT_OK is
 * stored with its GPS fix and the distance to the nearest site, then uploaded. The end button
 * shows a distance or warning prompt before submitting completion. The site list, map helper,
 * progress dialog and sample object are shared by the handler, the button listener and the upload
 * path.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CalDistanceResult;
import com.example.classes.GvImageInfo;
import com.example.classes.GvPictureAdapter;
import com.example.classes.MyFunction;
import com.example.classes.TestUnitSampleCheck;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.JzSyWarnInfo;
import com.example.gps.Locator;
import com.example.gps.Position;
import com.example.gps.PositionManager;
import com.example.intf.ICalDistance;
import com.example.map.Laboratory;
import com.example.map.LaboratoryList;
import com.example.map.MapHelper;
import com.example.myThread.GetBaiduPointsExRunnable;
import com.example.myThread.GetImageInfoExThread;
import com.example.myThread.JzSampleCompletedThread;
import com.example.myThread.UpLoadPictrueTask;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;
import com.example.mytools.UtilTool;
import com.example.qr_codescan.WitnessSampleActivityCapture;
import com.example.sqliteDb.IdGenerator;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.io.File;
import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.UUID;

public class WitnessTakePhotoActivity extends Activity implements
		UncaughtExceptionHandler, ICalDistance, IActivityAsyncTask {

	/**
	 * Server address taken from the config reader, falling back to the one held by AppData when
	 * the config value is empty.
	 */
	private String address = "";
	private String token;
	// 照片地址
	private String pictrueAddress = "";
	private AppData app;
	private TestUnitSampleCheck Samples;
	// 数据库对象
	private DataBase db;
	private ImageButton imageback, btDelete, btResend, btEnd;
	private TextView headTitle;
	private GvImageInfo gvImageInfo1;
	private ProgressDialog mDialog;
	private static final String TAG = "WitnessTakePhotoActivity";
	private UncaughtExceptionHandler defaultHandler;
	/**
	 * Starts as an empty list and is replaced only when handler message 4 arrives, so any distance
	 * check made before then finds no sites.
	 */
	private LaboratoryList labList = new LaboratoryList();
	private MapHelper map = new MapHelper();
	/**
	 * 实验场所地址
	 */
	private String LaboratoryAdress;
	/**
	 * Sequence number given to the take-photo tile that AddTakePhotoImage adds to the grid.
	 */
	private static final int RESULT_CAPTURE_IMAGE_1 = 600;

	private PositionManager positionManager;
	/**
	 * Extras key under which the launching intent must pass a TestUnitSampleCheck; onCreate casts
	 * it without checking.
	 */
	public static final String SAMPLEGUID = "SampleGuid";
	/**
	 * Request code for the upload whose completion should reload the grid; onPostExecute ignores
	 * any other code.
	 */
	public static final int REQCODE = 101;
	/**
	 * Material-type tag used to select, store and delete this screen's image records and to label
	 * the grid.
	 */
	public static final String JZSY = "见证送样";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_witnesssample_taskpictures);
		
		// This replaces the handler for every thread in the process; uncaughtException logs and
		// then passes the exception on to the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		Log.i(TAG, TAG + "->onCreate");

		app = (AppData) getApplication();
		// A token from the saved user wins; otherwise the logged-in user's code is used as the
		// token.
		token = UserReader.Instance(getApplicationContext()).getUser()
				.getToken();
		if (StringUtils.isNullOrEmpty(token))
			token = app.getLoginUser().getCode();
		address = ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getAddress();
		if (StringUtils.isNullOrEmpty(address))
			address = app.getAddress();
		// 获取照片地址
		pictrueAddress = ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getPicAddress();
		if (StringUtils.isNullOrEmpty(pictrueAddress))
			pictrueAddress = app.getPictrueAddress();
		// 获取数据库对象
		db = DataBase.getInstance(getApplicationContext());

		gvImageInfo1 = new GvImageInfo(JZSY);
		
		// Passes this activity as the ICalDistance callback so setDistance can score each fix
		// against labList; pointCount defaults to 16 and frequency to 5000 when the server config
		// lacks them.
		positionManager = new PositionManager(getApplicationContext(),
				app.getServerConfig(true).getMessageAsInt(
						"pointCount", 16), this);
		positionManager.start(app.getServerConfig(true).getMessageAsInt(
				"frequency", 5000), null);

		Bundle bundle = this.getIntent().getExtras();
		// 提取被加载信息
		Parcelable samples = bundle.getParcelable(SAMPLEGUID);
		// 转化为source对象
		Samples = (TestUnitSampleCheck) samples;

		imageback = (ImageButton) findViewById(R.id.btn_detecttaskPiclistback);
		imageback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headTitle = (TextView) findViewById(R.id.detecttaskPiclisttitle);
		headTitle.setText(this.getResources().getText(R.string.jzsy));
		gvImageInfo1.setGridView((GridView) findViewById(R.id.gv1));

		btResend = (ImageButton) findViewById(R.id.bt_resend);
		btResend.setOnClickListener(new ButtonClickListener());
		btDelete = (ImageButton) findViewById(R.id.bt_delete);
		btDelete.setOnClickListener(new ButtonClickListener());
		btEnd = (ImageButton) findViewById(R.id.bt_end);
		btEnd.setOnClickListener(new ButtonClickListener());

		// Only starts the chain; the grid is filled later, once the handler has processed the site
		// reply and then the photo reply.
		getBaiduPoints();
	}

	@Override
	protected void onDestroy() {
		// Restores the previous default handler only if this activity is still the installed one,
		// so a handler set by other code afterwards is not overwritten.
		positionManager.destroy();
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		super.onDestroy();
	}

	private void getBaiduPoints() {

		// The one ProgressDialog is reused by every request here; the handler cancels it on any
		// message it receives.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在从服务器请求实验室场所数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}

		String guids = Samples.getSampleGuids();
		// The request thread starts only for non-empty sample guids; the 4 and -4 passed in are
		// the handler cases for success and failure.
		if (!StringUtils.isNullOrEmpty(guids)) {
			Log.i(TAG, "开始获取实验室场所位置");
			// 启动线程获取百度坐标点
			new Thread(new GetBaiduPointsExRunnable(address, token, guids,
					handler, 4, -4)).start();
		}
	}

	// 恢复activity的状态
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 依照索引检索保存的数据
		address = savedInstanceState.getString("address");
		// Keys must match those written in onSaveInstanceState.
		token = savedInstanceState.getString("token");
		Parcelable samples = savedInstanceState.getParcelable("SampleGuids");
		// 转化为source对象
		Samples = (TestUnitSampleCheck) samples;
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存任意对象
		outState.putString("address", address);
		outState.putString("token", token);
		// 保存实体类source
		outState.putParcelable("SampleGuids", Samples);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取照片列表数据
	 */
	private void getData() {
		// Reloads this sample's JZSY records on a worker thread; labList and map are passed so
		// distances can be computed there, and codes 1 and 0 select handler cases 1 and 0.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		// 启动线程获取照片信息
		new Thread(new GetImageInfoExThread(db, Samples.getSampleGuids(), JZSY,
				labList, map, handler, 1, 0)).start();
	}

	/**
	 * 提交见证送样完成信息
	 */
	private void JzSampleCompleted(JzSyWarnInfo warnInfo) {

		// Sends the sample's XML text together with the distance warning info built in the
		// end-button handler.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("提示");
		mDialog.setMessage("正在提交数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		// 启动线程提交见证送样检测单
		new Thread(new JzSampleCompletedThread(address, token, Samples
				.getSamples().getXMLText(), warnInfo, handler)).start();
	}

	/**
	 * 获得待检测的照片数据列表
	 */
	private ArrayList<ImageInfo> getNoCheckedImages() {

		// Collects every local record of this sample with the JZSY type and the value 1 passed to
		// select; the callback returns true for each one, which is all it can return.
		final ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();

		ImageInfoManager.select(db, Samples.getSampleGuids(), JZSY,
				1, new ImageInfoManager.IHandle() {
					@Override
					public boolean doWork(final ImageInfo imageInfo) {
						// Distance is rounded up, so 12.3 becomes 13. Unlike Create, this calls
						// GetMinDistance even when labList is empty.
						if (labList != null)
							imageInfo.setDistance((int) Math
									.ceil(UtilTool.GetMinDistance(map,
											imageInfo.getLongitude(),
											imageInfo.getLatitude(), labList)
											.getDistance()));
						result.add(imageInfo);
						// Shows one toast per record that has no material type, so several such
						// records give several toasts.
						if (StringUtils.isNullOrEmpty(imageInfo
								.getMaterialType()))
							Toast.makeText(getApplicationContext(),
									"请注意：从本机获取的图片类型为空", Toast.LENGTH_SHORT)
									.show();
						return true;
					}
				});
		return result;
	}

	/**
	 * Every method here that starts a worker thread creates mDialog first, so it is not null when
	 * cancelled below.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 取消进度信息对话款
			mDialog.cancel();

			switch (msg.what) {
			// Shows the server's result text and closes the screen only if the sender set goBack.
			case 0: {
				Bundle bundle = msg.getData();
				Toast.makeText(getApplicationContext(),
						bundle.getString("result"), Toast.LENGTH_LONG).show();

				if (bundle.getBoolean("goBack", false))
					// 返回上一界面
					finish();
				break;
			}
			// The take-photo tile is added after the loaded records, so it is always the last
			// cell; the images are set before a new adapter is attached.
			case 1: {
				ArrayList<ImageInfo> list = msg.getData().getParcelableArrayList(
						"AttachFileInfo");
				// 添加拍照图标
				AddTakePhotoImage(list, JZSY, RESULT_CAPTURE_IMAGE_1);
				gvImageInfo1.setImages(list);
				gvImageInfo1.setAdapter(new GvPictureAdapter(
						WitnessTakePhotoActivity.this, db));
				break;
			}
			// Deletes the local records of the sample guid carried in the message before either
			// closing the screen or reloading the grid.
			case 5: { // 弹出提示，返回或者刷新
				Bundle bundle = msg.getData();
				// 弹出提示
				Toast.makeText(getApplicationContext(),
						bundle.getString("result"), Toast.LENGTH_LONG).show();
				String sampleGuid = bundle.getString("data");
				// 删除本地照片记录
				ImageInfoManager.delete(db, sampleGuid, JZSY);
				if (bundle.getBoolean("goBack", false))
					// 返回上一界面
					WitnessTakePhotoActivity.this.finish();
				else
					getData();
				break;
			}

			// LaboratoryAdress is set only when there is exactly one site and its type is not ALL;
			// otherwise it stays as it was, and the end prompt shows the nearest fix's address
			// instead.
			case 4: {
				// 取得实验室场所
				Bundle bundle = msg.getData();
				labList = (LaboratoryList) bundle.getSerializable("result");

				if (labList.GetDats().size() == 1) {
					Laboratory l = (Laboratory) labList.GetDats().get(0);
					// 实验室场所类型：见证数据留样检测送样或是全部
					if (!(Laboratory.ALL.equals(l.getType())))
						LaboratoryAdress = l.getAddress();
				}

				getData();
				break;
			}

			// labList keeps its previous value, initially empty, so new photos get no distance and
			// the end button reports that there are no site locations.
			case -4: {
				// 获取实验室场所失败，提示后加载照片
				Bundle bundle = msg.getData();
				Toast.makeText(getApplicationContext(),
						bundle.getString("result"), Toast.LENGTH_LONG).show();
				getData();
				break;
			}
			// Opens the QR scan screen and closes this one.
			case 3: {
				Intent intent = new Intent();
				intent.setClass(WitnessTakePhotoActivity.this,
						WitnessSampleActivityCapture.class);
				startActivity(intent);
				WitnessTakePhotoActivity.this.finish();
				break;
			}
			}

		}

	};

	/**
	 * The tile carries only type, sequence, flag 1 and a drawable thumbnail, with no path or guid,
	 * which is how it differs from a stored photo.
	 */
	private void AddTakePhotoImage(ArrayList<ImageInfo> list, String type,
			int sequence) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setMaterialType(type);
		imageInfo.setSequence(sequence);
		imageInfo.setFlag(1);
		imageInfo
				.setThumbnail(BitmapFactory.decodeResource(this.getResources(),
						R.drawable.takephoto));
		list.add(imageInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any request code is accepted; only the result code is checked.
		if (resultCode == Activity.RESULT_OK) {
			GpsData gpsData = Locator.instance(getApplicationContext())
					.getData();
			// 无定位数据，无法拍照
			try {
				// If hasGPSData throws ParseException, the trace is printed and the photo is still
				// saved as if a fix existed.
				if (!gpsData.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！",
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The image path is built here from a new database id rather than read from the result
			// intent.
			String guid = IdGenerator.getId(db) + ".jpg";
			// 定义图像的物理存储地址
			final String imagePath = Environment.getExternalStorageDirectory()
					.getPath() + "/Material/" + guid;
			ImageInfo imageInfo = Create(JZSY, gpsData);
			imageInfo.setImagePath(imagePath);

			// If no thumbnail can be made, the record keeps none.
			Bitmap bm = UtilTool.generateThumbnail(this, imagePath);
			if (bm != null)
				imageInfo.setThumbnail(bm);

			// 获取图片MD5
			try {
				// Stores the value that getBytesFromFile returns for the file; if reading fails,
				// the field is left unset and the record is still inserted.
				imageInfo.setMd5(MyFunction.getBytesFromFile(new File(
						imagePath)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Create set dataGuid to the user's full name; the owner table stores the sample link,
			// and dataGuid is changed to the sample guid only after the insert, so the upload uses
			// the sample guid.
			String sampleGuid = Samples.getSampleGuids();
			// 数据写入数据库
			ImageInfoManager.insert(db, imageInfo);

			ImageInfoManager.insertImageInfoOwner(db, imageInfo.getGuid(),
					sampleGuid);
			imageInfo.setDataGuid(sampleGuid);

			if (StringUtils.isNullOrEmpty(imageInfo.getMaterialType()))
				Toast.makeText(getApplicationContext(), "请注意：待上传的图片类型为空",
						Toast.LENGTH_SHORT).show();

			// 询问完成后才上传，上传完成后重绑定
			UploadImage(imageInfo, REQCODE);
		}
	}

	/**
	 * Each call gives a new random UUID and isSend 0; distance is filled in only when at least one
	 * site is known, and is rounded up like elsewhere.
	 */
	private ImageInfo Create(String type, GpsData gpsData) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setGuid(UUID.randomUUID().toString());
		imageInfo.setTakeTime(UtilTool.getNowDateTime());
		imageInfo.setTakePerson(app.getLoginUser().getUserName());
		imageInfo.setIsSend(0);
		imageInfo.setDataGuid(app.getLoginUser().getFullName());
		imageInfo.setMaterialType(type);
		imageInfo.setLatitude(gpsData.getLatitude());
		imageInfo.setLongitude(gpsData.getLongitude());
		imageInfo.setType(gpsData.getProvider());
		imageInfo.setPosAddress(gpsData.getAddress());
		imageInfo.setPosTime(gpsData.getTime());
		if (labList != null && labList.size() > 0) {
			imageInfo.setDistance((int) Math.ceil(UtilTool.GetMinDistance(map,
					imageInfo.getLongitude(), imageInfo.getLatitude(), labList)
					.getDistance()));
		}
		return imageInfo;
	}

	/**
	 * Not cancelable, so the user must choose; cancelling leaves the record saved locally and not
	 * sent, so resend can pick it up later.
	 */
	private void showTips(final ImageInfo attinfo, View contentView,
			final int reqCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setView(contentView);
		builder.setInverseBackgroundForced(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 将数据同步到服务器
				UpLoadPictrueTask uploadImage = new UpLoadPictrueTask(
						WitnessTakePhotoActivity.this, reqCode, app.getLoginUser(), attinfo, db,
						token, pictrueAddress, null);
				uploadImage.execute(new String[] {});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false).show();
	}

	private void UploadImage(final ImageInfo attinfo, final int reqCode) {
		// 检测网络,连接wifi网络后，直接将图片发送给检测系统；
		// 如果是其他网络问用户是否继续发送
		int network = UtilTool.getNetworkState(this);
		// State 1 uploads at once; state 2 asks first, as its dialog warns about non-WiFi data
		// use; any other value only tells the user the photo was kept locally.
		switch (network) {
		case 1:
			// 将数据同步到服务器
			UpLoadPictrueTask uploadImage = new UpLoadPictrueTask(
					WitnessTakePhotoActivity.this, reqCode, app.getLoginUser(), attinfo, db, token,
					pictrueAddress, null);
			uploadImage.execute(new String[] {});
			break;
		case 2:
			// 提出询问
			// 询问窗体显示
			View contentview = this.getLayoutInflater().inflate(
					R.layout.activity_dialogview, null);
			TextView textview = (TextView) contentview
					.findViewById(R.id.MessageText);
			textview.setText("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？");
			showTips(attinfo, contentview, reqCode);
			break;	
		default:
			Toast.makeText(getApplicationContext(),
					"没有网络，图片已保存在本地，请稍后发送！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs for uncaught exceptions on any thread while installed; with no previous handler the
	 * exception is only logged.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.i("uncaughtException->" + TAG, e.toString());
		if (defaultHandler != null)
			defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Called by PositionManager for each position; returns false, leaving the position unchanged,
	 * until a non-empty site list has arrived.
	 */
	@Override
	public boolean setDistance(Position position) {
		boolean ok = false;
		if (labList != null && labList.size() > 0 && labList.size() > 0) {
			CalDistanceResult result = UtilTool.GetMinDistance(map,
					position.getLongitude(), position.getLatitude(), labList);
			position.setDistance(result.getDistance());
			ok = result.isOk();
		}else
			Log.i("setDistance", "labList is null");
		return ok;
	}

	// 点击按钮运行的代码
	private class ButtonClickListener implements OnClickListener {
		
		/**
		 * The end flow requires, in order: at least one sent photo, a network, a known site list
		 * and a nearest fix, and only then shows the confirmation.
		 */
		@Override
		public void onClick(View v) {
			// 点击按钮运行的代码
			if (v.getId() == R.id.bt_end) {
				if (gvImageInfo1.getSendCount() == 0) {
					Toast.makeText(getApplicationContext(), "请上传照片",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 判断是否有网，没有网直接提示
				if (UtilTool.getNetworkState(WitnessTakePhotoActivity.this) == 0) {
					Toast.makeText(getApplicationContext(), "没有网络，请检查设置！",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// 判断是否有实验室分场所位置，有就判断误差，没有就提示
					if (!(labList == null || labList.size() == 0)) {
						// The nearest fix comes from the positions PositionManager has scored
						// through setDistance.
						Position nearest = positionManager.getNearest();
						if (nearest == null){
							Toast.makeText(getApplicationContext(), "获取定位数据失败！",
									Toast.LENGTH_LONG).show();
							return;
						}
						//距离送样误差
						final JzSyWarnInfo warnInfo = new JzSyWarnInfo(nearest, app
								.getServerConfig(true).getMessageAsInt(
										"jzsyjl", 1500));
						
						AlertDialog.Builder dlg = new AlertDialog.Builder(
								WitnessTakePhotoActivity.this);
						dlg.setTitle("提示");
						View contentView = getLayoutInflater().inflate(
								R.layout.activity_dialogview, null);
						TextView textView = (TextView) contentView
								.findViewById(R.id.MessageText);
						
						String warning = Samples.getWarning();
						String tipText = "";
						Boolean warningShown = false;
						// The text has four forms: sample warning present or absent, and site
						// address known or not. For example, with a known site and no warning, the
						// prompt names the site and the nearest distance; each form ends with
						// server config message "1".
						boolean noLaboratoryAdress = StringUtils.isNullOrEmpty(LaboratoryAdress);
						if (warning!=null && !"".equals(warning)){
							warningShown = true;
							tipText = noLaboratoryAdress ? String.format("见证送样位置：%s，偏离距离：%s米，%s，您确定要见证完成吗？%s"
									, nearest.getAddress(), String.valueOf(nearest.getDistance()), warning
									, app.getServerConfig(true).getMessage("1")) :
								String.format("您距离%s场所距离%s米，%s，您确定要见证完成吗？%s"
										, LaboratoryAdress, String.valueOf(nearest.getDistance()), warning
										, app.getServerConfig(true).getMessage("1"));
						}else
						{
							tipText = noLaboratoryAdress ? String.format("见证送样位置：%s，偏离距离：%s米，您确定要见证完成吗？%s"
								, nearest.getAddress(), String.valueOf(nearest.getDistance()), app.getServerConfig(true).getMessage("1")) :
							String.format("您距离%s场所距离%s米，您确定要见证完成吗？%s"
									, LaboratoryAdress, String.valueOf(nearest.getDistance()), app.getServerConfig(true).getMessage("1"));
						}
						
						// Red is used when the position is out of range or a sample warning is
						// shown; otherwise black.
						if (warnInfo.getWarnPosition() || warningShown)
							textView.setTextColor(getResources().getColor(
									R.color.red));
						else
							textView.setTextColor(getResources().getColor(
									R.color.black));
						textView.setText(tipText);
						dlg.setView(contentView);
						dlg.setInverseBackgroundForced(false);
						dlg.setCancelable(false);
						// Confirming submits completion; the negative button does nothing beyond
						// closing the dialog.
						dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										//提交完成
										JzSampleCompleted(warnInfo);
									}
								});
						dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						dlg.show();
					}else
						Toast.makeText(getApplicationContext(), "没有实验室分场所位置",
								Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.bt_delete) {
				// 删除未上传图片
				ArrayList<ImageInfo> arr = getNoCheckedImages();
				// For each unchecked record, removes the row, its owner link and the image file,
				// then reloads the grid once after the loop.
				for (ImageInfo imageInfo : arr) {
					ImageInfoManager.delete(db, imageInfo.getGuid());
					ImageInfoManager
							.deleteImageInfoOwner(db, imageInfo.getGuid());
					File file = new File(imageInfo.getImagePath());
					if (file.isFile() && file.exists())
						file.delete();
				}
				getData();

			} else if (v.getId() == R.id.bt_resend) {
				// 遍历未上传的图片，将未上传图片上传并询问是否重新上传
				// 将数据同步到服务器
				ArrayList<ImageInfo> array = getNoCheckedImages();
				// Only the first upload gets REQCODE, so the grid reloads once, when that upload
				// finishes; with three pending photos, the second and third pass -1 and trigger no
				// reload.
				for (int i = 0; i < array.size(); i++) {
					ImageInfo imageInfo = array.get(i);
					// Restores the sample guid from the owner table, since the stored dataGuid is
					// the user's full name.
					imageInfo.setDataGuid(ImageInfoManager.selectOwnerGuid(db,
							imageInfo.getGuid()));
					if (StringUtils.isNullOrEmpty(imageInfo.getMaterialType()))
						Toast.makeText(getApplicationContext(), "请注意：要上传的图片类型为空",
								Toast.LENGTH_SHORT).show();
					// 询问完成后才上传，上传完成后重绑定
					if (i==0)
						UploadImage(imageInfo, REQCODE);
					else
						UploadImage(imageInfo, -1);
				}
			}
		}
	}

	/**
	 * Gives upload tasks the same dialog the handler cancels, creating it if no request has run
	 * yet.
	 */
	@Override
	public ProgressDialog getProgressDialog() {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		return mDialog;
	}

	/**
	 * Uploads started with -1 finish without refreshing the grid.
	 */
	@Override
	public void onPostExecute(int requestCode, Object parser) {
		
		// 刷新列表
		if (requestCode == REQCODE)
			getData();
	}

}
