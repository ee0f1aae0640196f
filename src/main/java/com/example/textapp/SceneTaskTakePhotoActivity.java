/*
 * Shows one inspection task's photos in four grids, one per material type, and lets the user take,
 * upload, resend or delete them and then mark the inspection complete. onCreate reads the
 * PersonTask from the intent and builds the grids, then calls getData, which runs
 * GetImageInfoThread and gets its result back through the handler. The handler splits the loaded
 * list by material type and adds a take-photo tile to each grid. onActivityResult turns a captured
 * photo into a GPS-stamped ImageInfo, inserts it locally and passes it to UploadImage, whose
 * completion starts UpdatePhotoCountThread. All background threads report to the same handler, and
 * they all share the one progress dialog, mDialog, which the handler cancels on every message.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.GvImageInfo;
import com.example.classes.GvPictureAdapter;
import com.example.classes.MyFunction;
import com.example.classes.PersonTask;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.CompletedDetectThread;
import com.example.myThread.GetImageInfoThread;
import com.example.myThread.UpLoadPictrueTask;
import com.example.myThread.UpdatePhotoCountThread;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.IdGenerator;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 检测拍照
 * 
 */
public class SceneTaskTakePhotoActivity extends Activity implements Thread.UncaughtExceptionHandler, IActivityAsyncTask {

	/**
	 * Intent extra key under which the Serializable PersonTask for this screen is passed in.
	 */
	public static final String DetectTaskGuid = "DetectTaskGuid";

	/**
	 * 进场照片
	 */
	public static final String BeforeDetect = "进场照片";
	/**
	 * 检测中照片
	 */
	public static final String DetectIng = "检测中照片";
	/**
	 * 离场照片
	 */
	public static final String afterDetect = "离场照片";
	/**
	 * 设备照片
	 */
	public static final String Equipment = "设备照片";

	/**
	 * Request code for the first image in a resend batch; onPostExecute starts the photo-count
	 * update only for this code.
	 */
	public static final int REFRESH = 101;

	private TextView headTitle;
	private ImageButton imageback;
	private ImageButton btResend;
	private ImageButton btDelete;
	private ImageButton btEnd;

	private GvImageInfo gvImageInfo1;
	private GvImageInfo gvImageInfo2;
	private GvImageInfo gvImageInfo3;
	private GvImageInfo gvImageInfo4;

	private String token;
	private AppData app;
	private ProgressDialog mDialog;
	private DataBase db;

	/**
	 * Its person guid keys the local image records, and its guid identifies the task in the server
	 * calls.
	 */
	private PersonTask Data; // 传递的App参数

	private String address = "";

	private String pictrueAddress = "";

	/**
	 * One code per grid; each is stored as the sequence of that grid's take-photo tile, and
	 * onActivityResult maps it back to the grid and material type.
	 */
	private final static int RESULT_CAPTURE_IMAGE_1 = 529;
	private final static int RESULT_CAPTURE_IMAGE_2 = 530;
	private final static int RESULT_CAPTURE_IMAGE_3 = 531;
	private final static int RESULT_CAPTURE_IMAGE_4 = 532;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detecttask_pictures);

		 Log.i("SceneTaskTakePhotoActivity",
		 "SceneTaskTakePhotoActivity->onCreate");

		// The login user's code becomes the token used by the upload task and by the server
		// threads.
		app = ((AppData) getApplication());
		// 获取全局变量
		token = app.getLoginUser().getCode();
		address = app.getAddress();
		pictrueAddress = app.getPictrueAddress();

		db = DataBase.getInstance(getApplicationContext());

		// The type string given to each GvImageInfo is the value getImages matches against a
		// record's material type.
		gvImageInfo1 = new GvImageInfo(BeforeDetect);
		gvImageInfo1.setNotShowDistance(true);

		gvImageInfo2 = new GvImageInfo(DetectIng);
		gvImageInfo2.setNotShowDistance(true);

		gvImageInfo3 = new GvImageInfo(afterDetect);
		gvImageInfo3.setNotShowDistance(true);

		gvImageInfo4 = new GvImageInfo(Equipment);
		gvImageInfo4.setNotShowDistance(true);

		Data = (PersonTask) getIntent().getExtras().getSerializable(DetectTaskGuid);

		imageback = (ImageButton) findViewById(R.id.btn_detecttaskPiclistback);
		imageback.setOnClickListener(new View.OnClickListener() {// 返回
					public void onClick(View v) {
						finish();
					}
				});

		headTitle = (TextView) findViewById(R.id.detecttaskPiclisttitle);
		// The title is the project name passed through UtilTool.getBrief with a limit of 14.
		headTitle.setText(UtilTool.getBrief(Data.getProjectName(), 14));

		gvImageInfo1.setGridView((GridView) findViewById(R.id.gv1));
		gvImageInfo2.setGridView((GridView) findViewById(R.id.gv2));
		gvImageInfo3.setGridView((GridView) findViewById(R.id.gv3));
		gvImageInfo4.setGridView((GridView) findViewById(R.id.gv4));

		 btResend = (ImageButton) findViewById(R.id.bt_resend);
		 btResend.setOnClickListener(new ButtonClickListener());

		 btDelete = (ImageButton) findViewById(R.id.bt_delete);
		 btDelete.setOnClickListener(new ButtonClickListener());

		 btEnd = (ImageButton) findViewById(R.id.bt_end);
		 btEnd.setOnClickListener(new ButtonClickListener());

		// Loading is asynchronous, so the grids stay empty until the handler receives message 1.
		getData();
	}

	/**
	 * Collects the records that ImageInfoManager.select returns for this person guid with argument
	 * 1; the delete and resend buttons treat this list as the unsent photos.
	 */
	private ArrayList<ImageInfo> getNoCheckedImages() {
		ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();
		ImageInfoManager.select(db, Data.getPersonGuid(), 1, new ImageInfoManager.IHandle() {

			@Override
			public boolean doWork(ImageInfo imageInfo) {
				result.add(imageInfo);
				return true;
			}
		});
		return result;
	}

	// 按类型筛选图片，并在末尾追加拍照项
	private ArrayList<ImageInfo> getImages(ArrayList<ImageInfo> imageInfos, String materialType, int requestCode) {
		// Example: three BeforeDetect records and two Equipment records give the first grid three
		// items plus the tile and the second grid only the tile.
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		for (ImageInfo imageInfo : imageInfos) {
			if (imageInfo.getMaterialType().equals(materialType)) {
				images.add(imageInfo);
			}
		}
		AddTakePhotoImage(images, materialType, requestCode);
		return images;
	}

	// 拍照类型的 ImageInfo 对象
	private void AddTakePhotoImage(ArrayList<ImageInfo> images, String materialType, int requestCode) {
		// The tile has flag 1, the grid's request code as its sequence and the camera drawable as
		// its thumbnail; it is never inserted into the database.
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setMaterialType(materialType);
		imageInfo.setSequence(requestCode);
		imageInfo.setFlag(1);
		imageInfo.setThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.takephoto));
		images.add(imageInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Each message cancels the shared dialog, whether it comes from loading, completing or
			// a count update.
			mDialog.cancel();

			switch (msg.what) {

			case 0:
				// 更改界面数据
				Bundle b = msg.getData();
				Toast.makeText(getApplicationContext(), b.getString("result"), Toast.LENGTH_SHORT).show();
				if (b.getBoolean("goBack", false)) {
					finish();
				}
				break;
			case 1:
				Bundle data = msg.getData();
				ArrayList<ImageInfo> imageInfos = data.getParcelableArrayList("AttachFileInfo");

				// Every grid filters the same full list, so a record whose type matches none of
				// the four constants appears in no grid.
				gvImageInfo1.setImages(getImages(imageInfos, BeforeDetect, RESULT_CAPTURE_IMAGE_1));

				gvImageInfo2.setImages(getImages(imageInfos, DetectIng, RESULT_CAPTURE_IMAGE_2));

				gvImageInfo3.setImages(getImages(imageInfos, afterDetect, RESULT_CAPTURE_IMAGE_3));

				gvImageInfo4.setImages(getImages(imageInfos, Equipment, RESULT_CAPTURE_IMAGE_4));

				// Each load gives every grid a new adapter, and all four adapters share the same
				// database instance.
				gvImageInfo1.setAdapter(new GvPictureAdapter(SceneTaskTakePhotoActivity.this, db));
				gvImageInfo2.setAdapter(new GvPictureAdapter(SceneTaskTakePhotoActivity.this, db));
				gvImageInfo3.setAdapter(new GvPictureAdapter(SceneTaskTakePhotoActivity.this, db));
				gvImageInfo4.setAdapter(new GvPictureAdapter(SceneTaskTakePhotoActivity.this, db));

				break;
			case 2:
				// Falls through to default, which only breaks, so the behavior is the same as with
				// a break.
				getData();
			default:
				break;
			}
		}
	};

	/**
	 * The one dialog is reused and shown only while the activity is not finishing and not already
	 * showing it, because showing a dialog for a finishing activity can fail.
	 */
	private void getData() {

		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!isFinishing() && !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetImageInfoThread(db, Data.getPersonGuid(), handler)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture is ignored.
		if (resultCode == RESULT_OK) {

			Log.i("getData", "getData");

			// A GPS fix is required: without one the user gets a toast and no record is made. If
			// hasGPSData throws ParseException, the trace is printed and processing goes on.
			GpsData gpsData = Locator.instance(getApplicationContext()).getData();
			try {
				if (!gpsData.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The full path joins the external storage root, the Material folder and an id from
			// IdGenerator; the thumbnail and file bytes below are read from this path.
			String imgName = IdGenerator.getId(db) + ".jpg";
			String imgPath = Environment.getExternalStorageDirectory().getPath() + "/Material/" + imgName;// 图片全路径
			ImageInfo attinfo = Create(Data.getPersonGuid(), gpsData);

			attinfo.setImagePath(imgPath);
			Bitmap bitmap = UtilTool.generateThumbnail(this, imgPath);
			if (bitmap != null) {
				attinfo.setThumbnail(bitmap);
			}
			try {
				// Stores the value from MyFunction.getBytesFromFile; if reading fails, the field
				// stays unset and the record is still saved and uploaded.
				attinfo.setMd5(MyFunction.getBytesFromFile(new File(imgPath)));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The request code chooses both the grid and the material type. An unknown code falls
			// back to the first grid and leaves the type unset. The variable is final so that the
			// callback below can refresh the grid.
			final GvImageInfo gv;
			if (requestCode == RESULT_CAPTURE_IMAGE_1) {
				gv = gvImageInfo1;
				attinfo.setMaterialType(BeforeDetect);
			} else if (requestCode == RESULT_CAPTURE_IMAGE_2) {
				gv = gvImageInfo2;
				attinfo.setMaterialType(DetectIng);

			} else if (requestCode == RESULT_CAPTURE_IMAGE_3) {
				gv = gvImageInfo3;
				attinfo.setMaterialType(afterDetect);
			} else if (requestCode == RESULT_CAPTURE_IMAGE_4) {
				gv = gvImageInfo4;
				attinfo.setMaterialType(Equipment);
			} else {
				gv = gvImageInfo1;
			}

			// 保存信息
			ImageInfoManager.insert(db, attinfo);
			// 上传图片
			UploadImage(attinfo, -1, new IActivityAsyncTask() {

				// The callback hands the upload task the activity's shared dialog and creates it
				// if needed.
				@Override
				public ProgressDialog getProgressDialog() {
					if (mDialog == null) {
						mDialog = new ProgressDialog(SceneTaskTakePhotoActivity.this);
					}
					return mDialog;
				}

				@Override
				public void onPostExecute(int reqCode, Object result) {
					if (gv != null)
						gv.notifyDataSetChanged();

					// Without a token the server count update is skipped, but the grid has already
					// been refreshed.
					if (token == null)
						return;
					// 更新图片数量
					new Thread(new UpdatePhotoCountThread(address, token, Data.getGuid(), Data.getPersonGuid(),
							handler)).start();
				}
			});
		}

	}

	/**
	 * Builds a new record with a random UUID, the owner and task guids, the current time, the user
	 * name, isSend 0 and the GPS fields; the caller fills in the path, thumbnail and material
	 * type.
	 */
	private ImageInfo Create(String personGuid, GpsData gpsData) {
		ImageInfo info = new ImageInfo();
		info.setGuid(UUID.randomUUID().toString());
		info.setOwnerGuid(personGuid);
		info.setTakeTime(UtilTool.getNowDateTime());
		info.setTakePerson(app.getLoginUser().getUserName());
		info.setIsSend(0);
		info.setDataGuid(Data.getGuid());
		info.setLatitude(gpsData.getLatitude());
		info.setLongitude(gpsData.getLongitude());
		info.setType(gpsData.getProvider());
		info.setPosAddress(gpsData.getAddress());
		info.setPosTime(gpsData.getTime());
		return info;
	}

	/**
	 * Network state 1 uploads at once and state 2 asks the user first. Any other value only shows
	 * a toast, leaving the record stored locally for a later resend.
	 */
	private void UploadImage(final ImageInfo attinfo, final int reqCode, IActivityAsyncTask callback) {
		int netState = UtilTool.getNetworkState(this);
		final IActivityAsyncTask callbackWrap = callback;

		switch (netState) {
		default:// 没有网络
			Toast.makeText(getApplicationContext(), "没有网络，图片已保存在本地，请稍后发送！", Toast.LENGTH_LONG).show();
			break;
		case 1:// wifi
			// A null callback makes the activity its own listener, which is how the REFRESH code
			// reaches onPostExecute below.
			IActivityAsyncTask task = callbackWrap == null ? this : callbackWrap;
			new UpLoadPictrueTask(task, reqCode, app.getLoginUser(), attinfo, db, token, pictrueAddress, null)
					.execute();
			break;
		case 2:// net
			// The confirmation cannot be cancelled by touch; choosing cancel only dismisses it,
			// and the record stays saved.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IActivityAsyncTask task = callbackWrap == null ? SceneTaskTakePhotoActivity.this
									: callbackWrap;
							new UpLoadPictrueTask(task, reqCode, app.getLoginUser(), attinfo, db, token, pictrueAddress,
									null).execute();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).show();
			break;
		}
	}

	/**
	 * 点击事件
	 * 
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.bt_end:
				int state = UtilTool.getNetworkState(SceneTaskTakePhotoActivity.this);
				// Only state 0 is blocked here, while UploadImage treats every value other than 1
				// and 2 as no network.
				if (state == 0) {
					Toast.makeText(getApplicationContext(), "没有网络，请检查设置！", Toast.LENGTH_SHORT).show();
					return;
				}

				new AlertDialog.Builder(SceneTaskTakePhotoActivity.this).setTitle("提示").setMessage("您确定要检测完成吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mDialog == null) {
									mDialog = new ProgressDialog(SceneTaskTakePhotoActivity.this);
								}
								mDialog.setTitle("提示");
								mDialog.setMessage("正在提交数据，请稍候...");
								mDialog.show();
								// CompletedDetectThread reports through the handler, where message
								// 0 shows the result and closes the screen when goBack is set.
								new Thread(new CompletedDetectThread(address, token, Data.getGuid(), handler)).start();
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Nothing else to do; the dialog closes on the button click.
								return;
							}
						}).setCancelable(false).show();

				break;
			case R.id.bt_delete:
				// 删除未上传的照片
				for (ImageInfo item : getNoCheckedImages()) {
					// The database row is removed first, and then the photo file is deleted if it
					// exists as a regular file.
					ImageInfoManager.delete(db, item.getGuid());
					// 删除照片
					File file = new File(item.getImagePath());
					if (file.isFile() && file.exists()) {
						file.delete();
					}
				}
				// 刷新数据
				getData();
				break;
			case R.id.bt_resend:
				// 发送未上传的照片
				ArrayList<ImageInfo> images = getNoCheckedImages();
				// Example: with three unsent images, the first gets REFRESH and the others get -1,
				// so one count update starts when the first upload finishes. On mobile data each
				// image asks for its own confirmation.
				for (int i = 0, size = images.size(); i < size; i++) {
					ImageInfo img = images.get(i);
					// 上传图片(第一张照片上传完成后更新图片数量)
					UploadImage(img, i == 0 ? REFRESH : -1, null);
				}
				break;
			default:
				break;
			}

		}
	}

	/** 记录未捕获的异常 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only logs the exception text.
		Log.i("uncaughtException->SceneTaskTakePhotoActivity", ex.toString());
	}

	@Override
	public ProgressDialog getProgressDialog() {
		// Created lazily, so the loading, completing and upload paths all share this one instance.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		return mDialog;
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		// Uploads started with -1 end here without any count update.
		if (reqCode == REFRESH) {
			// 更新图片数量
			new Thread(new UpdatePhotoCountThread(address, token, Data.getGuid(), Data.getPersonGuid(), handler))
					.start();
		}

	}
}
