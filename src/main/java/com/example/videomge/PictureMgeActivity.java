/*
 * Shows a grid of photos for one witness sample, lets the user take more with the system camera,
 * and uploads, deletes or closes out those photos. onCreate reads the sample from the intent
 * extras, starts a PositionManager, and runs a visitDataBases thread that fills the shared
 * Thumbnails list. The camera path is CameraPictureForTS, then TakingPicture, then
 * onActivityResult, then UploadVideo; UploadVideo compresses the photo, appends it to Thumbnails
 * and either uploads it or saves it locally, depending on network state. Worker threads report
 * back through handler messages 0, 20 and 21, while UploadVideoAsyncTask reports through
 * onPostExecute. The canBack flag blocks leaving the screen while an upload runs.
 */
package com.example.videomge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CalDistanceResult;
import com.example.classes.MyFunction;
import com.example.classes.Thumbnail;
import com.example.classes.ThumbnailList;
import com.example.classes.UpdateStateRunnable;
import com.example.classes.WitnessSample;
import com.example.classes.visitDataBases;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.JzQyWarnInfo;
import com.example.gps.Locator;
import com.example.gps.Position;
import com.example.gps.PositionManager;
import com.example.intf.ICalDistance;
import com.example.map.MapHelper;
import com.example.myThread.DeleteMatInfoThread;
import com.example.myadapter.ThumbnailAdapter;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.myasynctask.PostResult;
import com.example.myasynctask.UploadVideoAsyncTask;
import com.example.mytools.PermissionUtils;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;
import com.example.textapp.R;
import com.example.textapp.WitnessTabActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;

/**
 * The activity is its own click listener and its own process-wide crash handler. It is also the
 * ICalDistance that PositionManager calls for each fix and the IActivityAsyncTask host whose
 * progress dialog and onPostExecute the upload task uses.
 */
@SuppressWarnings("deprecation")
public class PictureMgeActivity extends Activity implements View.OnClickListener,
		Thread.UncaughtExceptionHandler, ICalDistance, IActivityAsyncTask {
	/**
	 * Task type passed to every UploadVideoAsyncTask here; onPostExecute acts on its result only
	 * when the reported type equals this value.
	 */
	private static final int REQ_UPLOAD = 34;
	/**
	 * Request code for the camera intent; onActivityResult handles a result only when it carries
	 * this code together with RESULT_OK.
	 */
	private final static int RESULT_CAPTURE_IMAGE = 67;
	private static final int RESULT_CAPTURE_VIDEO = 2;
	/**
	 * 加载图片
	 */
	private GridView gvImage;
	/**
	 * 按钮控件
	 */
	private ImageButton back, imgbt_takePicture, imgbt_refresh;
	private Button btsend, btdelete, btselectAll, btEnd;
	/**
	 * BaiduPoint comes from the intent extras and is the reference position for distance checks;
	 * when it is empty, no distance is computed and the server's "xmposts" message is shown
	 * instead. address, picAddress and token come from AppData and are passed to every upload,
	 * delete and state-update worker.
	 */
	private String BaiduPoint, picAddress, address, token;

	public static final String MATERIALTYPE_QY = "取样照片";

	public static final String MATERIALTYPE_GC = "成型照片";

	/**
	 * Value that the next press of the select-all button applies. It starts true, so the first
	 * press checks everything and the second unchecks it.
	 */
	private boolean selectAll = true;

	/**
	 * Full path of the last photo taken; onActivityResult sets it before UploadVideo, which reads
	 * and overwrites this same file.
	 */
	private String picturePath = "";
	/**
	 * False when the caller passed IsOnlySend=true. In that mode the camera button is hidden and
	 * only the refresh button reloads stored photos.
	 */
	private boolean fromTakePictrue = true;
	/**
	 * 见证样本数据
	 */
	private WitnessSample witnessSample = new WitnessSample();

	private Bundle bd;
	private AppData ad;
	private ProgressDialog mDialog;
	/**
	 * 数据库类
	 */
	private DataBase db;
	private SQLiteDatabase dbr;

	/**
	 * Single list shared by the grid adapter, the loader thread, uploads and deletes; callers must
	 * call notifyDataSetChanged on the adapter after changing it so the grid stays in step.
	 */
	private ThumbnailList Thumbnails = new ThumbnailList();
	private ThumbnailAdapter thumbnailAdapter = null;
	/**
	 * 地图类
	 */
	private MapHelper map = new MapHelper();

	/**
	 * Fallback distance limit used when the server config has no "jzqyjl" entry; the same limit is
	 * used for the position warning in CameraPictureForTS.
	 */
	public static int DISTANCE = 1500;
	/**
	 * Name of the file the camera was asked to write; onActivityResult rebuilds the path from it,
	 * so both places must use the same "/Material/" directory.
	 */
	private String PicName = "";

	private int sendItemCount;
	/**
	 * Cleared just before an upload starts and set again in onPostExecute; while it is false, the
	 * back key and back button do nothing.
	 */
	private boolean canBack = true;
	private int index;
	private PositionManager positionManager;

	private String JzQyTimeTs = "";

	/**
	 * Handler that was installed before this activity took over. Crashes are forwarded to it, and
	 * onDestroy puts it back.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不要标题
		this.setContentView(R.layout.activity_videomge);
		// Every uncaught exception from any thread in the process ends up in uncaughtException
		// below, which logs it and passes it on to the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Log.i("PictureMgeActivity", "PictureMgeActivity->onCreate");
		// The readable database handle is created once and passed to each visitDataBases loader.
		db = DataBase.getInstance(getApplicationContext());
		dbr = db.getReadableDatabase(); // 返回一个只读数据库对象
		index = 0;
		back = (ImageButton) findViewById(R.id.img_pictrueback);
		imgbt_takePicture = (ImageButton) findViewById(R.id.btnCamera);
		imgbt_refresh = (ImageButton) findViewById(R.id.btnRefresh);
		gvImage = (GridView) findViewById(R.id.grid_view);
		btsend = (Button) findViewById(R.id.btsend);
		btsend.setText("上传图片");
		btdelete = (Button) findViewById(R.id.btdelete);
		btdelete.setText("删除图片");
		btselectAll = (Button) findViewById(R.id.btseleteAll);
		btEnd = (Button) findViewById(R.id.btEnd);
		mDialog = new ProgressDialog(this);
		ad = (AppData) getApplication();
		address = ad.getAddress();
		picAddress = ad.getPictrueAddress();
		token = ad.getLoginUser().getCode();
		bd = this.getIntent().getExtras();

		BaiduPoint = this.bd.getString("BaiduPoint");
		// When the project point is missing and the server config has "xmstop" set, the activity
		// finishes here. positionManager then stays null, which is why onDestroy checks it.
		boolean isError = BaiduPointExistError(true);
		if (isError) {
			return;
		}

		// The point count (default 16) and sampling frequency (default 5000) come from the server
		// config. Passing this as the callback makes setDistance run for the collected positions.
		positionManager = new PositionManager(getApplicationContext(), ad
				.getServerConfig(true).getMessageAsInt("pointCount", 16), this);
		positionManager.start(ad.getServerConfig(true).getMessageAsInt(
				"frequency", 5000), null);
		
		// Photos may be taken only when the caller did not ask for send-only mode; a missing extra
		// defaults to taking photos.
		fromTakePictrue = !bd.getBoolean("IsOnlySend", false);
		witnessSample.setGuid(this.bd.getString("MaterialID", ""));
		witnessSample.setName(this.bd.getString("uniqueName", ""));
		witnessSample.setMaterialType(this.bd.getString("sampleType", ""));
		witnessSample.setProjectId(this.bd.getString("projectId", ""));
		witnessSample.setSampleData(this.bd.getString("sampleData", ""));
		witnessSample.setWitnessType(this.bd.getInt("witnessType", 1));
		witnessSample.setWork(this.bd.getString("workName", ""));

		witnessSample.setMaterialType(this.bd.getString("materialType", ""));

		// Only an exact, case-insensitive match with the sampling type gets the sampling hint;
		// every other material type, including an empty one, gets the forming hint.
		if (StringUtils.equalsIgnoreCase(witnessSample.getMaterialType(),
				MATERIALTYPE_QY)) {
			((TextView) findViewById(R.id.tvWxtsTitle)).setText("取样照片");
			((TextView) findViewById(R.id.tvWxtsContent))
					.setText(R.string.qysp_ts);
		} else {
			((TextView) findViewById(R.id.tvWxtsTitle)).setText("成型照片");
			((TextView) findViewById(R.id.tvWxtsContent))
					.setText(R.string.gcsp_ts);
		}

		// The adapter holds the same Thumbnails instance, so worker threads that append to it only
		// need a message to make the grid redraw.
		thumbnailAdapter = new ThumbnailAdapter(PictureMgeActivity.this,
				Thumbnails);
		gvImage.setAdapter(thumbnailAdapter); // 设置gridview的链接数据

		if (!fromTakePictrue) {
			imgbt_takePicture.setVisibility(View.GONE);
		}

		/**
		 * 设置控件监听响应
		 */
		back.setOnClickListener(this);
		imgbt_takePicture.setOnClickListener(this);
		imgbt_refresh.setOnClickListener(this);
		btsend.setOnClickListener(this);
		btdelete.setOnClickListener(this);
		btselectAll.setOnClickListener(this);
		btEnd.setOnClickListener(this);

		// This dialog stays up until the loader thread posts to handler; handleMessage cancels it
		// whenever a message arrives.
		mDialog.setTitle("加载图片");
		mDialog.setMessage("正在加载本地图片，请稍候...");
		mDialog.show();

		// Starts the permission chain with code 4; mPermissionGrant then asks for 8 and, after
		// that, 7.
		PermissionUtils.requestPermission(PictureMgeActivity.this,
				4, mPermissionGrant);

		// Loads the sample's stored photos into Thumbnails on a background thread and reports
		// through handler, which cancels the dialog and refreshes the grid.
		visitDataBases videodataBases = new visitDataBases(this, db, dbr,
				BaiduPoint, ad.getLoginUser(), fromTakePictrue,
				witnessSample.getGuid(), map, Thumbnails, handler, false,
				true, witnessSample.getMaterialType());
		Thread videoThread = new Thread(videodataBases);
		videoThread.start();
	}

	/**
	 * 依次申请权限：4 -> 8 -> 7
	 */
	public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		// Each grant triggers the next request, so the order is 4, then 8, then 7; a grant for any
		// other code ends the chain.
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			case 4:
				PermissionUtils.requestPermission(PictureMgeActivity.this,
						8, mPermissionGrant);
				break;
			case 8:
				PermissionUtils.requestPermission(PictureMgeActivity.this,
						7, mPermissionGrant);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 当在弹出框中点了同意之类的按钮之后，处理方法
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// requestCode即所声明的权限获取码，在checkSelfPermission时传入
		PermissionUtils.requestPermissionsResult(this, requestCode,
				permissions, grantResults, mPermissionGrant);
	}

	/**
	 * 发送照片
	 */
	private void sendPicture() {
		// Only checked thumbnails are considered. Any that lack a position fix are left out, and
		// the user is told their positions among the checked items.
		if (Thumbnails.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有图片！",
					Toast.LENGTH_LONG).show();
			return;
		}
		sendItemCount = 0;
		// indexNum counts checked items only. For example, if photos A, B and C are checked and B
		// has no fix, the warning names "2", not B's position in the whole grid.
		int indexNum = 0;
		int noGpsCount = 0;
		String strNoHasGps = "";
		ThumbnailList imagesList = new ThumbnailList();
		for (Thumbnail i : Thumbnails.GetDats()) {
			if (i.getIsCheck()) {
				sendItemCount++;
				indexNum++;
				// A latitude or longitude below 1 counts as having no fix, so a zeroed position
				// such as 0,0 blocks that photo from upload.
				if (i.getAttach().getLatitude() < 1
						|| i.getAttach().getLongitude() < 1) {
					strNoHasGps += String.valueOf(indexNum) + "、";
					noGpsCount++;
				} else {
					imagesList.GetDats().add(i);
				}
			}
		}
		if (sendItemCount == 0) {
			Toast.makeText(getApplicationContext(), "请至少选中一个图片！",
					Toast.LENGTH_LONG).show();
			return;
		} else if (sendItemCount == noGpsCount) {
			Toast.makeText(getApplicationContext(), "所有待上传图片都没有经纬度，不能上传",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!StringUtils.isNullOrEmpty(strNoHasGps)) {
			// Drops the trailing "、" separator, so "1、3、" becomes "1、3" before it is shown.
			strNoHasGps = strNoHasGps.substring(0, strNoHasGps.length() - 1);
			Toast.makeText(getApplicationContext(),
					"第" + strNoHasGps + "个图片，获取定位数据失败，不能上传", Toast.LENGTH_SHORT)
					.show();
		}
		new AlertDialog.Builder(PictureMgeActivity.this)
				.setTitle("提示")
				.setMessage("确定要发送选中的图片吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Back navigation stays blocked from here until onPostExecute runs
								// for this task.
								canBack = false;
								UploadVideoAsyncTask uploadTask = new UploadVideoAsyncTask(
										PictureMgeActivity.this, db, REQ_UPLOAD,
										address, picAddress,
										ad.getLoginUser(), witnessSample
												.getMaterialType(), imagesList,
										null);
								uploadTask.execute();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void deletePicture() {
		if (Thumbnails.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有图片！", Toast.LENGTH_SHORT)
					.show();
		} else if (!Thumbnails.existsIsCheck()) {
			Toast.makeText(getApplicationContext(), "没有选中的图片！",
					Toast.LENGTH_SHORT).show();
		} else
			new AlertDialog.Builder(PictureMgeActivity.this)
					.setTitle("提示")
					.setMessage("确定要删除选中的图片吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// deleteAll removes the checked thumbnails from the list and
									// returns a string of GUIDs. When that string is non-empty,
									// DeleteMatInfoThread sends them with the sample GUID and
									// material type and replies through handler; otherwise the
									// deletion finishes locally with a toast.
									String sGuid = Thumbnails.deleteAll(null);
									System.gc();
									thumbnailAdapter.notifyDataSetChanged();
									if (!StringUtils.isNullOrEmpty(sGuid)) {
										Thread mThread = new Thread(
												new DeleteMatInfoThread(
														address, token,
														witnessSample.getGuid(),
														witnessSample
																.getMaterialType(),
														sGuid, handler));
										mThread.start();
									} else {
										Toast.makeText(getApplicationContext(),
												"删除完成！", Toast.LENGTH_SHORT)
												.show();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();
	}

	/**
	 * 发送界面返回事件
	 * 
	 * @param toWitnessTab
	 *            true 返回到监督界面 false 直接关闭界面
	 */
	private void ResponseBcak(boolean toWitnessTab) {
		// With true, the same extras are forwarded to WitnessTabActivity before this screen
		// closes; every call in this class passes false, which only finishes.
		if (toWitnessTab) {
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(PictureMgeActivity.this, WitnessTabActivity.class);
			startActivity(intent);
			finish();
			// The transition override is applied after finish so it animates this screen's exit.
			overridePendingTransition(R.drawable.left_in, R.drawable.right_out);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled, so a held key does not close the screen
		// more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (canBack) {
				ResponseBcak(false);
			}
		}
		// Every key is consumed here, including back while an upload blocks it, so no key reaches
		// the default Activity handling.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Frees the thumbnail bitmaps and stops location sampling before the activity goes away.
		Thumbnails.recycleThumbnail();
		if (positionManager != null) {
			positionManager.destroy();
		}
		// The previous crash handler is restored only if this activity is still the installed one,
		// so a handler set by someone else later is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_pictrueback) {
			if (canBack) {
				ResponseBcak(false); // 关闭发送界面
			}
		} else if (v.getId() == R.id.btnCamera) { // 现场拍摄图片上传
			CameraPictureForTS();
		} else if (v.getId() == R.id.btnRefresh) { // 加载本地的未发送图片
			// Refresh does nothing in photo-taking mode. In send-only mode it re-checks the
			// project point and reloads the stored photos into the shared list.
			if (fromTakePictrue == false) { // 仅上传调用
				boolean isError = BaiduPointExistError(false);
				if (isError) {
					return;
				}
				mDialog.setTitle("加载图片");
				mDialog.setMessage("正在加载本地未上传图片，请稍候...");
				mDialog.show();
				visitDataBases videodataBases = new visitDataBases(this, db,
						dbr, BaiduPoint, ad.getLoginUser(), fromTakePictrue,
						witnessSample.getGuid(), map, Thumbnails, handler,
						false, true, witnessSample.getMaterialType());
				Thread videoThread = new Thread(videodataBases);
				videoThread.start();
			}
		} else if (v.getId() == R.id.btdelete) { // 删除选中的图片
			deletePicture();
		} else if (v.getId() == R.id.btsend) { // 发送选中的图片
			// According to the case comments, state 1 is Wi-Fi and sends at once, state 2 is
			// mobile data and asks first, and any other value means no network.
			int netWorkState = UtilTool.getNetworkState(PictureMgeActivity.this);
			switch (netWorkState) {
			case 1:
				sendPicture();
				break;
			case 2:
				new AlertDialog.Builder(PictureMgeActivity.this)
						.setTitle("提示")
						.setMessage("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？")
						.setPositiveButton("确定发送",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										sendPicture();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
				break;
			default:// 网络状态：未知或无连接
				Toast.makeText(getApplicationContext(), "没有网络，请检查设置！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (v.getId() == R.id.btseleteAll) {// 全选
			// The flag flips only when the list is non-empty, so pressing the button on an empty
			// grid does not change what the next press does.
			if (Thumbnails.size() > 0) {
				Thumbnails.selectAllNoSend(selectAll);
				if (thumbnailAdapter.getCount() > 0) {
					thumbnailAdapter.notifyDataSetChanged();
				}
				selectAll = !selectAll;
			}
		} else if (v.getId() == R.id.btEnd) {
			UpdateState();
		}
	}

	/**
	 * 更新状态
	 */
	private void UpdateState() {
		// After the user confirms, UpdateStateRunnable sends state 1 for this sample. A reply of
		// message 20 with completed=1 disables the buttons and closes the screen.
		new AlertDialog.Builder(PictureMgeActivity.this)
				.setTitle("提示")
				.setMessage("完成拍照之后将不能再进行拍照，确定需要完成拍照吗？")
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.setTitle("更新状态");
						mDialog.setMessage("正在更新状态，请稍候...");
						mDialog.show();
						Thread updateThread = new Thread(
								new UpdateStateRunnable(token, address,
										witnessSample.getGuid(), witnessSample
												.getMaterialType(), 1, handler));
						updateThread.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 调用系统相机拍照，照片保存到 Material 目录
	private void TakingPicture() {
		// The file name is kept in PicName because the camera returns no path; onActivityResult
		// rebuilds the same path from it.
		PicName = "M_" + MyFunction.getPictrueFileName();
		File path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Material");
		// The Material folder is created when it is missing or is not a directory, before the
		// camera is asked to write into it.
		if (!path.exists() || !path.isDirectory())
			path.mkdirs();
		UtilTool.StartTakingPictures(
				PictureMgeActivity.this,
				new File(path.toString() + File.separator + PicName),
				RESULT_CAPTURE_IMAGE);
	}

	/**
	 * 判断百度点是否错误
	 * 
	 * @return
	 */
	private boolean BaiduPointExistError(boolean finishPage) {

		// Returns true only when the point is empty and the server config sets "xmstop". An empty
		// point without "xmstop" still shows the warning but returns false, so callers go on.
		boolean isError = false;
		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			Toast.makeText(getApplicationContext(),
					ad.getServerConfig(true).getMessage("xmposts"),
					Toast.LENGTH_LONG).show();

			// The activity is closed only when finishPage is true, which is the onCreate call; the
			// refresh and upload callers just stop.
			if (ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
				// 不允许在项目编号错误的情况下采集位置
				if (finishPage) {
					finish();
				}
				isError = true;
			}
		}

		return isError;
	}

	/**
	 * Runs after a photo is taken. The file must exist, a GPS fix must be available, and the
	 * project-point check must pass. The photo is then recompressed in place, a 150x150 preview is
	 * made, and the result is wrapped in a Thumbnail whose attachment carries the position, user
	 * and sample data.
	 */
	private void UploadVideo(String videoPath) {
		File file = new File(videoPath);
		if (!file.exists()) {
			Toast.makeText(PictureMgeActivity.this,
					String.format("%s文件不存在", videoPath), Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The attachment records the position at the moment the camera returns, not the position
		// shown in the earlier warning dialog.
		GpsData gps = Locator.instance(getApplicationContext()).getData();// 获取当前的经纬度对象

		try {
			if (!gps.hasGPSData()) {
				Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍摄！",
						Toast.LENGTH_LONG).show();
				return;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
			return;
		}

		boolean isError = BaiduPointExistError(false);
		if (isError) {
			return;
		}
		Bitmap videoThumbnail = null;
		try {
			// Reads a reduced bitmap from the file; a null result means the image could not be
			// read, so processing stops before anything is added to the list.
			videoThumbnail = UtilTool.compressImageFromFile(picturePath);
			if (videoThumbnail == null) {
				Toast.makeText(getApplicationContext(), "图片读取失败，已放弃处理！",
						Toast.LENGTH_LONG).show();
				return;
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(picturePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "图片保存失败，已放弃处理！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Overwrites the original camera file with the reduced image at JPEG quality 80, so
			// the uploaded file is the compressed one.
			videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);// 将图像进行压缩，并写入out
			if (videoThumbnail != null) {
				videoThumbnail = BitmapFactory.decodeFile(picturePath);
				// The grid shows only this 150x150 center-cropped preview, decoded from the file
				// just written; the full image stays on disk under the path held in FileName.
				videoThumbnail = ThumbnailUtils.extractThumbnail(videoThumbnail,
						150, 150);
			}

		} catch (OutOfMemoryError oe) {
			// Large photos can exhaust memory while decoding; the photo is dropped and nothing is
			// added to the list.
			Toast.makeText(getApplicationContext(),
					"图片太大或内存不够，已放弃处理！如反复出现此提示请重启程序。", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The new thumbnail starts unchecked and marked "未发送", and its attachment is given a fresh
		// UUID as its id.
		final Thumbnail thumbnail = new Thumbnail();
		thumbnail.setImage(videoThumbnail);
		thumbnail.setIsCheck(false);
		thumbnail.setUniqueName(witnessSample.getName());
		thumbnail.getAttach().setId(StringUtils.genUUID());
		thumbnail.getAttach().setSampleGuid(witnessSample.getGuid());
		thumbnail.getAttach().setSampleWorkPart(witnessSample.getName());
		thumbnail.getAttach().setIndex(index);
		thumbnail.getAttach().setFileName(videoPath);
		thumbnail.getAttach().setPhotoDate(StringUtils.getNow());
		thumbnail.getAttach().setLatitude(gps.getLatitude());
		thumbnail.getAttach().setLongitude(gps.getLongitude());
		thumbnail.getAttach().setGType(gps.getProvider());
		thumbnail.getAttach().setMaterialType(witnessSample.getMaterialType());
		thumbnail.getAttach().setPosAddress(gps.getAddress());
		thumbnail.getAttach().setPosTime(gps.getTime());
		thumbnail.getAttach().setSequence(index);
		thumbnail.getAttach().setSaved(false);
		thumbnail.getAttach().setOperName(ad.getLoginUser().getUserName());
		thumbnail.getAttach().setPersonGuid(ad.getLoginUser().getPersonGuid());
		thumbnail.getAttach().setOrgGuid(ad.getLoginUser().getOrgGuid());
		thumbnail.getAttach().setLoginId(ad.getLoginUser().getLoginId());
		thumbnail.setState("未发送");
		// The thumbnail is added before the network decision so it appears in the grid whether it
		// is uploaded now or saved for later.
		Thumbnails.GetDats().add(thumbnail);

		// A one-item list is uploaded at once on Wi-Fi or after confirmation on mobile data. On
		// declining, or with no network, the attachment is saved to the database with state 0 for
		// a later send.
		int netWorkState = UtilTool.getNetworkState(PictureMgeActivity.this);
		switch (netWorkState) {
		case 1:
			// "Wifi 连接";
			ThumbnailList videoList = new ThumbnailList();
			videoList.GetDats().add(thumbnail);
			canBack = false;
			UploadVideoAsyncTask uploadTask = new UploadVideoAsyncTask(
					PictureMgeActivity.this, db, REQ_UPLOAD, address,
					picAddress, ad.getLoginUser(), witnessSample
							.getMaterialType(), videoList, null);
			uploadTask.execute();
			break;
		case 2:// 移动网络
			LayoutInflater inflater = this.getLayoutInflater();
			View view = inflater.inflate(R.layout.activity_dialogview, null);
			((TextView) view.findViewById(R.id.MessageText))
					.setText("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PictureMgeActivity.this);
			builder.setTitle("提示");
			builder.setView(view);
			builder.setInverseBackgroundForced(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							ThumbnailList videoList = new ThumbnailList();
							videoList.GetDats().add(thumbnail);
							canBack = false;
							UploadVideoAsyncTask uploadTask = new UploadVideoAsyncTask(
									PictureMgeActivity.this, db, REQ_UPLOAD,
									address, picAddress, ad.getLoginUser(),
									witnessSample.getMaterialType(), videoList,
									null);
							uploadTask.execute();
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining mobile upload keeps the photo locally with the same state 0 used
					// for the no-network case below.
					UploadVideoAsyncTask.SaveImageInfo(db, thumbnail.getAttach(), 0);
					thumbnailAdapter.notifyDataSetChanged();
				}
			}).setCancelable(false).show();
			break;
		default:// 网络状态：未知或无连接
			// With no usable network, the photo is stored with state 0 so that a later refresh or
			// send can pick it up.
			UploadVideoAsyncTask.SaveImageInfo(db, thumbnail.getAttach(), 0);
			thumbnailAdapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "没有网络，图片已保存在本地，请稍后发送！",
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture returns another result code and is ignored, so no file check or
		// upload happens. If PicName is empty here, a new name is generated before the path is
		// rebuilt.
		if (resultCode == RESULT_OK && requestCode == RESULT_CAPTURE_IMAGE) {
			if (StringUtils.isNullOrEmpty(PicName)) {
				PicName = "M_" + MyFunction.getPictrueFileName();
			}

			picturePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Material/" + PicName;
			UploadVideo(picturePath);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The exception is logged and then handed on to the earlier handler, so the platform's
		// normal crash handling still runs.
		Log.i("uncaughtException" + "->" + "VideoMgeActivity", ex.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	@Override
	public ProgressDialog getProgressDialog() {
		// The upload task shows progress through this dialog; it is created lazily in case the
		// field is null.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		return mDialog;
	}

	@Override
	public boolean setDistance(Position point) {
		// Returns true when UtilTool.GetMinDistance reports the point as OK against BaiduPoint and
		// stores the computed distance on the point. With no project point, it returns false and
		// leaves the distance unchanged.
		boolean warnPosition = false;
		if (!StringUtils.isNullOrEmpty(BaiduPoint)) {
			CalDistanceResult calDistanceResult = UtilTool.GetMinDistance(map,
					point.getLongitude(),
					point.getLatitude(), BaiduPoint);
			warnPosition = calDistanceResult.isOk();
			point.setDistance(calDistanceResult.getDistance());
		}
		return warnPosition;
	}

	@Override
	public void onPostExecute(int taskType, Object resultObj) {
		// Only upload results refresh the grid and show the server message. canBack is re-enabled
		// after any task type, which reopens back navigation.
		if (REQ_UPLOAD == taskType) {
			thumbnailAdapter.notifyDataSetChanged();
			PostResult result = (PostResult) resultObj;
			if (!StringUtils.isNullOrEmpty(result.msg)) {
				Toast.makeText(getApplicationContext(), result.msg,
						Toast.LENGTH_LONG).show();
			}
		}

		canBack = true;
	}

	/**
	 * Runs on the main thread. Message 0 refreshes the grid, message 20 with completed=1 locks the
	 * screen and closes it, and message 21 shows a non-empty "result" text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is cancelled for every message, including unknown ones, because
			// each worker posts exactly when its work ends.
			mDialog.cancel();
			switch (msg.what) {
			case 0:
				thumbnailAdapter.notifyDataSetChanged();
				break;
			case 20:
				Bundle data0 = msg.getData();
				int completed = data0.getInt("completed");
				// Any other completed value leaves the screen open and usable.
				if (completed == 1) {
					imgbt_takePicture.setEnabled(false);
					btsend.setEnabled(false);
					btdelete.setEnabled(false);
					btselectAll.setEnabled(false);
					btEnd.setEnabled(false);
					PictureMgeActivity.this.finish();
				}
				break;
			case 21:
				Bundle data = msg.getData();
				String result = data.getString("result");
				if (!StringUtils.isNullOrEmpty(result)) {
					Toast.makeText(PictureMgeActivity.this.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 取样拍照
	 */
	private void CameraPictureForTS() {

		// Before the camera opens, the current position and the time since the sample time ("time"
		// extra) are checked. The user then sees the location and distance or the missing-project
		// warning, and confirms.
		String WitnessTime = bd.getString("time");
		Position warnPosition = null;
		// Without a project point, the raw GPS fix is used. With one, the nearest sampled position
		// from PositionManager is used; that position already carries a distance computed through
		// setDistance.
		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			GpsData gps = Locator.instance(getApplicationContext()).getData();
			try {
				if (!gps.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				return;
			}
			warnPosition = new Position();
			warnPosition.setLatitude(gps.getLatitude());
			warnPosition.setLongitude(gps.getLongitude());
		} else {
			warnPosition = positionManager.getNearest();
			if (warnPosition == null) {
				Toast.makeText(getApplicationContext(), "获取定位数据失败！",
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The distance limit comes from "jzqyjl" (default DISTANCE) and the time window from
		// "jzqysj" (default 24); JzQyWarnInfo decides from these whether the dialog text turns
		// red.
		JzQyWarnInfo warnInfo = new JzQyWarnInfo(
				warnPosition,
				WitnessTime,
				ad.getServerConfig(true).getMessageAsInt("jzqyjl", DISTANCE),
				ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));

			// A negative time span means the witness time is earlier than the sample time, so the
			// camera is not opened.
			if (warnInfo.getTimeSpan().deltaF < 0) {
				Toast.makeText(getApplicationContext(), "见证取样时间不能小于取样时间",
						Toast.LENGTH_LONG).show();
				return;
			}


		String warn = "";
		// With no project point and "xmstop" set, the method returns without any dialog or message
		// of its own.
		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			if (ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
				// 不允许在项目编号错误的情况下采集位置
				return;
			}
			warn = ad.getServerConfig(true).getMessage("xmposts");
		} else {
			warn = String.format("%s。%s", "见证取样位置：" + warnPosition.getAddress()
					+ "，偏离距离：" + String.valueOf(warnPosition.getDistance())
					+ "米", ad.getServerConfig(true).getMessage("1"));
		}

		// When JzQyWarnInfo reports a warning, the text is shown in red; otherwise it is black.
		AlertDialog.Builder dialog = CreateDialog(warn,
				warnInfo.getWarnPosition());
		dialog.setInverseBackgroundForced(false);
		// Only "继续拍照" starts the camera, even though it is the negative button; "放弃拍照" just closes
		// the dialog.
		dialog.setNegativeButton("继续拍照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						TakingPicture();
					}
				});
		dialog.setPositiveButton("放弃拍照",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Builds the dialog with a custom message view, so the caller only adds buttons. isInvalid
	 * picks red text over black.
	 */
	private AlertDialog.Builder CreateDialog(String warn, boolean isInvalid) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_dialogview, null);
		TextView textView = (TextView) view.findViewById(R.id.MessageText);
		if (isInvalid) {
			textView.setTextColor(getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(getResources().getColor(R.color.black));
		}
		textView.setText(warn);
		dialog.setView(view);

		return dialog;
	}

	private void NextVideo() {

		String WitnessTime = bd.getString("time");
		Position warnPosition = null;
		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			GpsData gps = Locator.instance(getApplicationContext()).getData();
			try {
				if (!gps.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				return;
			}
			warnPosition = new Position();
			warnPosition.setLatitude(gps.getLatitude());
			warnPosition.setLongitude(gps.getLongitude());
		} else {
			warnPosition = positionManager.getNearest();
			if (warnPosition == null) {
				Toast.makeText(getApplicationContext(), "获取定位数据失败！",
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		JzQyWarnInfo warnInfo = new JzQyWarnInfo(
				warnPosition,
				WitnessTime,
				ad.getServerConfig(true).getMessageAsInt("jzqyjl", DISTANCE),
				ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));

			if (warnInfo.getTimeSpan().deltaF < 0) {
				Toast.makeText(getApplicationContext(), "见证取样时间不能小于取样时间",
						Toast.LENGTH_LONG).show();
				return;
			}


		String warn = "";
		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			if (ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
				// 不允许在项目编号错误的情况下采集位置
				return;
			}
			warn = ad.getServerConfig(true).getMessage("xmposts");
		} else {
			warn = String.format("%s。%s", "见证取样位置：" + warnPosition.getAddress()
					+ "，偏离距离：" + String.valueOf(warnPosition.getDistance())
					+ "米", ad.getServerConfig(true).getMessage("1"));
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");

		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_dialogview, null);
		TextView textView = (TextView) view.findViewById(R.id.MessageText);
		if (warnInfo.getWarnPosition()) {
			textView.setTextColor(getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(getResources().getColor(R.color.black));
		}
		textView.setText(warn);
		dialog.setView(view);

		dialog.setInverseBackgroundForced(false);
		dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				ResponseBcak(false);
			}
		});
		dialog.setNeutralButton("再拍一张", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				TakingPicture();
			}
		});

		dialog.setPositiveButton("完成拍照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog = new ProgressDialog(PictureMgeActivity.this);
						mDialog.setTitle("见证");
						mDialog.setMessage("正在提交见证数据，请稍候...");
						mDialog.show();
						Thread updateThread = new Thread(
								new UpdateStateRunnable(token, address,
										witnessSample.getGuid(), witnessSample
												.getMaterialType(), 1, handler));
						updateThread.start();
					}
				});
		dialog.show();
	}
}
