/*
 * Shows the photos taken for one witness sample in a grid and lets the user take, select, delete
 * and upload them, then record the witness on the server. onCreate copies the intent extras into
 * witnessSample, starts a PositionManager that calls setDistance for each fix, and starts a
 * visitDataBases thread that is given the shared Thumbnails list and the handler. onActivityResult
 * turns each camera shot into a Thumbnail and either stores it locally or uploads it with
 * savePictrueTask. After an upload, the task offers to finish this sample (End) or to witness
 * every uploaded sample at once (Batch). Background threads report back through handler message
 * codes, which become toasts, dialogs or navigation on the UI thread.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.AttachmentInfo;
import com.example.classes.CalDistanceResult;
import com.example.classes.MyFunction;
import com.example.classes.ResponseCode;
import com.example.classes.Thumbnail;
import com.example.classes.ThumbnailList;
import com.example.classes.UpdateStateRunnable;
import com.example.classes.Uploader;
import com.example.classes.UserInfo;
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
import com.example.myThread.WitnessDataThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;
import com.example.mytools.UtilTool;
import com.example.mytools.User;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.ParseException;

public class PictureActivity extends Activity implements OnClickListener,UncaughtExceptionHandler,ICalDistance  {
	static public int DISTANCE = 1500;
	/**
	 * Taken from the "BaiduPoint" extra. When it is null or empty, every entry point shows the
	 * server message "xmposts" and stops only if "xmstop" is true. When present, setDistance
	 * measures each fix against it and End uses the nearest tracked position instead of raw GPS.
	 */
	private String BaiduPoint;
	/**
	 * Handler that was installed before onCreate replaced it. uncaughtException forwards to it,
	 * and onDestroy puts it back.
	 */
	private UncaughtExceptionHandler defaultHandler;
	// =============================================================
	/** 图片加载对话框 */
	private ProgressDialog mDialog;
	/** 返回按钮 */
	private ImageButton back;
	/** 刷新按钮 */
	private ImageButton imgbt_refresh;
	/** 拍照按钮 */
	private ImageButton imgbt_takePicture;
	/** 已拍摄图片列表 */
	private GridView gvImage;
	/** 批量发送按钮 */
	private Button btsend;
	/** 删除照片按钮 */
	private Button btdelete;
	/** 全选 */
	private Button btselectAll;
	/** 是否全选标志 */
	private boolean selectAll = true;
	/** 图片索引 */
	private int index;
	/** 照片路径 */
	private String picturePath = "";
	// 对象
	private AppData ad;
	/**
	 * Intent extras. They are forwarded unchanged when returning to WitnessTabActivity, and End
	 * reads "time" from them.
	 */
	private Bundle bd;
	private DataBase db;
	/**
	 * Readable database from the DataBase singleton. It is given to visitDataBases and also runs
	 * the delete statement in DeleteSampleDataInDB.
	 */
	private SQLiteDatabase dbr;
	/**
	 * Started in onCreate with "pointCount" and "frequency" from the server config. It is queried
	 * with getNearest in End and destroyed in onDestroy.
	 */
	private PositionManager positionManager;
	/**
	 * False when the "IsOnlySend" extra is true. That mode hides the camera button, enables the
	 * refresh button, shows modal dialogs for witness results, and sends uploads to Batch instead
	 * of End.
	 */
	private boolean fromTakePictrue = true;// 是否拍照点击进入该页面
	/**
	 * Filled from the extras in onCreate. Its Guid and name label each new photo and are sent by
	 * WitnessDataThread.
	 */
	private WitnessSample witnessSample = new WitnessSample();
	/** 照片数组 */
	private ThumbnailList Thumbnails = new ThumbnailList();
	/** 照片适配器 */
	private ThumbnailAdapter thumbnailAdapter = null;
	/**
	 * Passed both to visitDataBases and to UtilTool.GetMinDistance in setDistance.
	 */
	private MapHelper map = new MapHelper();
	/**
	 * Set by sendImage to the number of checked thumbnails, including those later skipped for
	 * lacking coordinates.
	 */
	private int sendItemCount;// 待发送照片数量
	/**
	 * File name chosen when the camera is launched. onActivityResult reads the file back by this
	 * name and generates a new one only if it is empty.
	 */
	private   String PicName ="";
	/**
	 * Cleared in savePictrueTask.onPreExecute and set again in onPostExecute. While it is false,
	 * the back key and the back button do nothing, so the activity cannot be left during an
	 * upload.
	 */
	private boolean canBack = true;
	/**
	 * Filled in End with the hours since the sample time. It is appended to the witness success
	 * messages in cases 31 and 32.
	 */
	private String JzQyTimeTs = "";
	/**
	 * Request code passed to the camera and checked again in onActivityResult.
	 */
	private  static final int RESULT_CAPTURE_IMAGE = 0X43;
	/**
	 * Created without an explicit Looper while the activity is being built, so handleMessage runs
	 * on the UI thread and can touch views and dialogs posted from worker threads.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle bd;
			String Guid;
			String UniqueName;
			// Code 0 closes the loading dialog and redraws the grid. Codes 11 and 12 come from
			// BatchWitnessThread. Code 21 only shows an error. Codes 31 and 32 carry "uniqueName"
			// plus "guid" or "error" for a single witness result.
			switch(msg.what){
			case 0:
				mDialog.cancel();
				thumbnailAdapter.notifyDataSetChanged();
				break;
			case 11: //批量见证成功
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "批量见证成功！", Toast.LENGTH_SHORT).show();
				break;
			case 12://批量见证失败
				mDialog.cancel();
				bd = msg.getData(); 
				String error0 = bd.getString("error"); 
				Toast.makeText(getApplicationContext(), "批量见证失败！" + error0, Toast.LENGTH_SHORT).show();
				break;
			case 21:
				bd = msg.getData(); 
				String error1 = bd.getString("error"); 
				Toast.makeText(getApplicationContext(), "修改样品状态失败！" + error1, Toast.LENGTH_SHORT).show();
				break;
			case 31:
				mDialog.cancel();
				// On success the sample is marked sent and its local WitnessSample row is removed
				// by guid.
				witnessSample.setIsSended(true);
				bd = msg.getData(); 
				UniqueName = bd.getString("uniqueName"); 
				Guid = bd.getString("guid");
				DeleteSampleDataInDB(Guid);
				// In send-only mode the result is shown in a modal dialog and the screen stays
				// open. Otherwise a toast is shown and the app returns to WitnessTabActivity.
				if(!fromTakePictrue)
				{
					new AlertDialog.Builder(PictureActivity.this)
					.setTitle("提示")
					.setMessage("样品“" + UniqueName + "”见证成功" + JzQyTimeTs)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
						}
					})
					.setCancelable(false)
					.show();
				}else{
					Toast.makeText(getApplicationContext(), "样品“" + UniqueName + "”见证已完成！" + JzQyTimeTs, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// The qualified PictureActivity.this.bd is required here, because the local
					// variable bd in handleMessage holds the message data.
					intent.putExtras(PictureActivity.this.bd);
					intent.setClass(PictureActivity.this, WitnessTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					overridePendingTransition(R.drawable.left_in, R.drawable.right_out);
					finish();
				}
				
				break;
			case 32:
				mDialog.cancel();
				bd = msg.getData();
				UniqueName = bd.getString("uniqueName");
				String error = bd.getString("error");
				if(!fromTakePictrue)
				{
					new AlertDialog.Builder(PictureActivity.this)
					.setTitle("提示")
					.setMessage("样品“" + UniqueName + "”见证失败！" + error)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
						}
					})
					.setCancelable(false)
					.show();
				}else{
					Toast.makeText(getApplicationContext(), "样品“" + UniqueName + "”见证失败！" + error, Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	/**
	 * 图片ViewHolder
	 */
	class   ViewHolder
	{
		/** 照片 */
		ImageView Image;
		/** 照片工程部位 */
		TextView UniqueName;
		/** 是否选中 */
		CheckBox IsCheck;
		/** 进度条 */
		ProgressBar progressBar;
		/** 发送状态 */
		TextView State;
		
	} 

	/**
	 * 图片适配器
	 */
	class    ThumbnailAdapter extends BaseAdapter
	{
		/**
		 * The same ThumbnailList instance as the activity's Thumbnails. Any change made to that
		 * list appears here after notifyDataSetChanged.
		 */
		private  ThumbnailList  MyDatas = null;
		public ThumbnailAdapter(ThumbnailList  _MyDatas)
		{
			MyDatas = _MyDatas;
		}
		
		@Override
		public int getCount() {
			return MyDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return MyDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {

			ViewHolder holder = null;
			if (convertview == null) {
				convertview = LayoutInflater.from(PictureActivity.this).inflate(R.layout.picture_item, null);
				holder = new ViewHolder();
				holder.Image = (ImageView) convertview.findViewById(R.id.Image_item);
				holder.UniqueName = (TextView) convertview.findViewById(R.id.tv_Workname);
				holder.IsCheck = (CheckBox) convertview.findViewById(R.id.cb_Item);
				holder.State = (TextView) convertview.findViewById(R.id.tv_sendstate);

				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			Thumbnail thumbnail = MyDatas.get(position);
			holder.UniqueName.setText(thumbnail.getUniqueName());
			holder.IsCheck.setChecked(thumbnail.getIsCheck());
			holder.State.setText(thumbnail.getState());


			// The image comes straight from the Thumbnail and may be null when compression failed
			// in onActivityResult.
			holder.Image.setImageBitmap(thumbnail.getImage());
			// 设置imageView唯一值
			holder.Image.setTag(thumbnail);
			// 添加图片的点击监听
			holder.Image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Thumbnail info = (Thumbnail) v.getTag();
					// Sent photos cannot be selected. For unsent ones both branches do the same
					// thing: invert the check flag and redraw.
					if (!info.getIsSend()) {
						if (info.getIsCheck()) {
							info.setIsCheck(!info.getIsCheck());
							thumbnailAdapter.notifyDataSetChanged();

						} else {
							info.setIsCheck(!info.getIsCheck());
							thumbnailAdapter.notifyDataSetChanged();
						}

					}


				}
			});


			return convertview;
		}

	}
	@Override   
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.list_camear_history); 
		// This replaces the handler for every thread in the process until destroy. Uncaught
		// exceptions are logged and then passed on to the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		Log.i("PictureActivity", "PictureActivity->onCreate"); 
		// The handle is kept for the whole activity. visitDataBases, DeleteSampleDataInDB and
		// SaveImageInfo all share it.
		db = DataBase.getInstance(getApplicationContext()); 
		dbr = db.getReadableDatabase();
		// 初始化图片索引
		index = 0;
		// 对象关联
		back = (ImageButton) findViewById(R.id.img_pictrueback);
		imgbt_takePicture = (ImageButton) findViewById(R.id.btnCamera);
		imgbt_refresh = (ImageButton) findViewById(R.id.btnRefresh);
		gvImage = (GridView) findViewById(R.id.grid_view);
		btsend = (Button) findViewById(R.id.btsend);
		btdelete = (Button) findViewById(R.id.btdelete);
		btselectAll = (Button) findViewById(R.id.btseleteAll);
		mDialog = new ProgressDialog(PictureActivity.this);
		ad = (AppData) getApplication();
		// 获取传递参数
		bd = getIntent().getExtras(); 
		BaiduPoint = bd.getString("BaiduPoint");
		// A missing point is only a warning unless the server config "xmstop" is true, in which
		// case the activity closes before anything else is set up.
		if(BaiduPoint==null||"".equals(BaiduPoint)){
			Toast.makeText(getApplicationContext(), ad.getServerConfig(true).getMessage("xmposts"), Toast.LENGTH_LONG).show();
			if(ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
				this.finish();
				return;
			}
		}
		// Passing this as the ICalDistance callback makes the manager call setDistance for each
		// position it collects.
		positionManager = new PositionManager(getApplicationContext(),ad.getServerConfig(true).getMessageAsInt("pointCount", 16),this);
		positionManager.start(ad.getServerConfig(true).getMessageAsInt("frequency", 5000), null);
		fromTakePictrue = !bd.getBoolean("IsOnlySend", false);
		witnessSample.setGuid(bd.getString("MaterialID", ""));
		witnessSample.setName(bd.getString("uniqueName", ""));
		witnessSample.setMaterialType(bd.getString("sampleType", ""));
		witnessSample.setProjectId(bd.getString("projectId", ""));
		witnessSample.setSampleData(bd.getString("sampleData", ""));
		// Witness type defaults to 1 when the extra is absent.
		witnessSample.setWitnessType(bd.getInt("witnessType", 1));
		witnessSample.setWork(bd.getString("workName", ""));
		// setMaterialType is called twice, so the "materialType" extra overwrites the value taken
		// from "sampleType".
		witnessSample.setMaterialType(bd.getString("materialType", ""));
		// The adapter is attached before loading starts, so the grid shows whatever the loader
		// adds once the handler triggers a refresh.
		thumbnailAdapter = new ThumbnailAdapter(Thumbnails);
		gvImage.setAdapter(thumbnailAdapter);
		
		// 注册按钮点击事件
		back.setOnClickListener(this);
		imgbt_takePicture.setOnClickListener(this);
		imgbt_refresh.setOnClickListener(this);
		btsend.setOnClickListener(this);
		btdelete.setOnClickListener(this);
		btselectAll.setOnClickListener(this);
		if(!fromTakePictrue)
		{
			imgbt_takePicture.setVisibility(View.GONE);
		}
		// 加载图片进度ddialog
		mDialog.setTitle("加载图片");
		mDialog.setMessage("正在加载本地图片，请稍候...");
		// The loading dialog stays up until handler case 0 cancels it.
		mDialog.show();
		// 查询本地照片
			visitDataBases vd = new visitDataBases(PictureActivity.this,
					db,
					dbr,
					BaiduPoint,
					ad.getLoginUser(),
					fromTakePictrue,
					witnessSample.getGuid(),
					map,
					Thumbnails,
					handler,
					false,
					false,
					witnessSample.getMaterialType());
			// The loader runs off the UI thread and is given the handler for reporting. The grid
			// is redrawn only from handler case 0.
			new Thread(vd).start();

	}

	/**
	 * 从数据库删除信息
	 *
	 * @param guid
	 */
	private void DeleteSampleDataInDB(String guid)
	{
		// Exceptions are swallowed, so a failed delete does not stop the success message in
		// handler case 31.
		try{
			String deleteInstallSQL = "delete from WitnessSample where Guid=?"; 
			dbr.execSQL(deleteInstallSQL, new Object[]{guid});
		}catch(Exception e){
		}
		
	}
	/**
	 * 批量发送照片
	 */
	private void sendImage() {

		// Collects the checked thumbnails that have coordinates. A latitude or longitude below 1
		// counts as missing. i numbers the checked items only; for example, with three checked and
		// the second lacking coordinates, indexs becomes "2、", the toast reports "2", and the
		// first and third photos are sent.
		if (Thumbnails.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有图片！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		sendItemCount = 0;
		ThumbnailList imagesList = new ThumbnailList();
		String indexs = "";
		int i = 0,num = 0;
		for (final Thumbnail thumbnail : Thumbnails.GetDats()) {
			if (thumbnail.getIsCheck()) {
				sendItemCount++;
				i++;
				if(thumbnail.getAttach().getLatitude()<1||thumbnail.getAttach().getLongitude()<1){
					indexs += String.valueOf(i)+"、";
					num++;
					
				}else
					imagesList.GetDats().add(thumbnail);
				// An empty material type only triggers a warning; the photo is still sent.
				if(StringUtils.isNullOrEmpty(thumbnail.getAttach().getMaterialType()))
				{
					Toast.makeText(getApplicationContext(), "请注意，要上传的图片类型为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (sendItemCount == 0) {
			Toast.makeText(getApplicationContext(), "请至少选中一张图片！",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// Stops when every checked photo lacks coordinates, because imagesList would otherwise be
		// empty.
		if(sendItemCount==num){
			Toast.makeText(getApplicationContext(), "所有待上传照片都没有经纬度，不能上传",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		if(!"".equals(indexs)){
			// Removes the trailing separator added after the last index.
			indexs= indexs.substring(0, indexs.length()-1);
			Toast.makeText(getApplicationContext(), "第"+indexs
					+"张图片，获取定位数据失败，不能上传",
					Toast.LENGTH_SHORT).show();
		}
		
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定要发送选中的图片吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// buttonSend is true here, so Uploader receives false as its third argument. This
				// is the opposite of the single-photo upload in onActivityResult.
				new savePictrueTask(PictureActivity.this, thumbnailAdapter,
						ad.getLoginUser(), imagesList, true,fromTakePictrue)
						.execute();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/* 关闭dialog */
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * 删除图片
	 */
	private void deleteImage() {
		if (Thumbnails.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有图片！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// existsIsCheck guards the dialog so confirming always has at least one selected item to
		// act on.
		if (!Thumbnails.existsIsCheck()) {
			Toast.makeText(getApplicationContext(), "没有选中的图片！", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定要删除选中的图片吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Thumbnails.deleteAll(null);
				System.gc();
				thumbnailAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除完成！", Toast.LENGTH_SHORT).show();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/* 关闭dialog */
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.show();
	}
	/**
	 * In camera mode, goes back to WitnessTabActivity with the original extras, clearing
	 * activities above it or reordering it to the front. In send-only mode it simply closes.
	 */
	private void ResponseBcak()
	{
		// 判断是否从拍照按钮进入该页面
		if (fromTakePictrue) {
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(PictureActivity.this, WitnessTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.drawable.left_in, R.drawable.right_out);
		} else {
			finish();
		}
	}
	/**
	 * 按钮返回事件（自带事件）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is acted on, and only when canBack allows it. The method
		// returns true for every key, so the system's own back handling never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(canBack)
				ResponseBcak();
		}
		return true;
	}
	@Override
	protected void onDestroy() {

		// Bitmaps are recycled and positioning is stopped before the activity goes away.
		Thumbnails.recycleThumbnail();
		if (positionManager != null)
			positionManager.destroy();
		// The previous handler is restored only if this activity is still the default, so a
		// handler installed later by other code is not replaced.
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.img_pictrueback) {
			if(canBack)
				ResponseBcak();
		}
		// 点击拍照按钮
		else if (v.getId() == R.id.btnCamera) {			
			CameraPhoto();
		}
		// 点击刷新按钮
		else if (v.getId() == R.id.btnRefresh) {			
			// Reloading is only possible in send-only mode and repeats the same loader setup as
			// onCreate.
			if(!fromTakePictrue)
			{
				if(BaiduPoint==null||"".equals(BaiduPoint)){
					Toast.makeText(getApplicationContext(), ad.getServerConfig(true).getMessage("xmposts"), Toast.LENGTH_LONG).show();
					if(ad.getServerConfig(true).getMessageAsBool("xmstop", false))
						return;
				}
				// 加载图片进度ddialog
				mDialog.setTitle("加载图片");
				mDialog.setMessage("正在加载本地图片，请稍候...");
				mDialog.show();
				visitDataBases vd = new visitDataBases(PictureActivity.this,
						db,
						dbr,
						BaiduPoint,
						ad.getLoginUser(),
						fromTakePictrue,
						witnessSample.getGuid(),
						map,
						Thumbnails,
						handler,
						false,
						false,
						witnessSample.getMaterialType());
				new Thread(vd).start();
			}
		}
		// 点击删除按钮
		else if (v.getId() == R.id.btdelete) {
			deleteImage();
		}
		// 点击批量发送按钮
		else if (v.getId() == R.id.btsend) {
			
			// A value of 1 sends at once, 2 asks for confirmation because of the non-WiFi warning,
			// and any other value reports that there is no network.
			int netWorkState = UtilTool.getNetworkState(this);
			switch(netWorkState)
			{
			default:
				Toast.makeText(getApplicationContext(), "没有网络，请检查设置！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				sendImage();
				break;
			case 2:
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？")
				.setPositiveButton("确定发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						sendImage();
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			}
		}
		// 点击全选按钮
		else if (v.getId() == R.id.btseleteAll) {
			if(Thumbnails.size()>0)
			{
				// selectAllNoSend receives the current flag, and the flag is then inverted, so
				// successive presses alternate between selecting and clearing unsent photos.
				Thumbnails.selectAllNoSend(selectAll);
				if(thumbnailAdapter.getCount()>0)
					thumbnailAdapter.notifyDataSetChanged();
				selectAll = !selectAll;
			}
		}
	}
	/**
	 * 拍摄照片
	 */
	private void CameraPhoto() {
		
		// hasGPSData can throw ParseException. Both that exception and a missing fix stop the
		// camera from opening.
		GpsData data = Locator.instance(getApplicationContext()).getData();
		try {
			if (!data.hasGPSData()) {
				Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！", Toast.LENGTH_LONG).show();
				return;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
			return;
		}

		if (StringUtils.isNullOrEmpty(BaiduPoint)) {
			Toast.makeText(getApplicationContext(), ad.getServerConfig(true).getMessage("xmposts"), Toast.LENGTH_LONG).show();
			if(ad.getServerConfig(true).getMessageAsBool("xmstop", false))
				return;
		}
		//点击时更新照片名称
		PicName = "M_"+MyFunction.getPictrueFileName();
		// Creates the Material folder under external storage if it is missing, so the camera has
		// somewhere to write.
		File externDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Material");
		if (!externDir.exists() || !externDir.isDirectory())
			externDir.mkdirs();
		File mPicFile = new File(externDir+File.separator+PicName);
		UtilTool.StartTakingPictures(PictureActivity.this, mPicFile, RESULT_CAPTURE_IMAGE);
	}
	 @Override
	    public void uncaughtException(Thread thread, Throwable ex) {
		 Log.i("uncaughtException->PictureActivity", ex.toString());
		 if (defaultHandler != null)
			 defaultHandler.uncaughtException(thread, ex);
	    }
	/**
	 * 异步任务发送图片
	 */
	 class savePictrueTask extends AsyncTask<String, Integer, ResponseCode> {
		private ThumbnailList Images;
		private Context MyContext;
		private UserInfo MyUser;
		private ThumbnailAdapter MyAdapter;
		/**
		 * True for the send button and false for a fresh camera shot. Uploader receives the
		 * inverted value.
		 */
		private boolean buttonSend = false;
		/**
		 * Shadows the activity field of the same name. It is fixed when the task is constructed
		 * and decides between End and Batch.
		 */
		private boolean fromTakePictrue = false;// 是否拍照点击进入该页面
		private ProgressDialog dg = null;

		public savePictrueTask(Context _Context, ThumbnailAdapter _MyAdapter,
				UserInfo _MyUser, ThumbnailList _Images, boolean _buttonSend,boolean _fromTakePictrue) {
			Images = _Images;
			buttonSend = _buttonSend;
			MyContext = _Context;
			MyUser = _MyUser;
			MyAdapter = _MyAdapter;
			fromTakePictrue = _fromTakePictrue;
		}

		@Override
		protected void onPreExecute() {
			if (dg == null)
				dg = new ProgressDialog(MyContext);
			dg.setMessage("正在发送...");
			dg.setIndeterminate(false);
			dg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dg.setProgress(0);
			dg.setCanceledOnTouchOutside(false);
			if (!dg.isShowing())
				dg.show();
			//设置发送中禁止返回
			canBack = false;
		}

		@Override
		protected ResponseCode doInBackground(String... arg0) {
			// When the logged-in user has no code, the token saved by UserReader is used. The
			// picture and service addresses fall back to ConfigInfoReader in the same way.
			String loginCode = ad.getLoginUser().getCode();
			if(loginCode==null||"".equals(loginCode)){
				UserReader ur = UserReader.Instance(getApplicationContext());
				User userInfo = ur.getUser();
				loginCode = userInfo.getToken();
			}
			String pictrueAddres = ad.getPictrueAddress();
			if(pictrueAddres==null||"".equals(pictrueAddres)){
				ConfigInfoReader reader = ConfigInfoReader.Instance(getApplicationContext());
				pictrueAddres = reader.getConfig().getPicAddress();
			}
			String address = ad.getAddress();
			if(address==null||"".equals(address)){
				ConfigInfoReader reader = ConfigInfoReader.Instance(getApplicationContext());
				address = reader.getConfig().getAddress();
			}
			Uploader upload = new Uploader(loginCode,MyUser,!buttonSend,pictrueAddres);
			// Per-file percentages from Uploader and the overall count below both go to the same
			// bar.
			upload.AddProgressListener(new Uploader.ProgressListener() {
				@Override
				public void progressEvent(int percent) {
					publishProgress(percent);
				}
			});
			int i = 0;
			for (Thumbnail thumb : Images.GetDats()) {

				// Each photo is uploaded in turn. On success it is marked sent and unchecked, its
				// row is stored with isSend 1, and the sample state is updated through
				// UpdateStateRunnable. On failure the row is stored with isSend 0.
				if (upload.upload(thumb.getAttach()).getSuccess()) {
					thumb.getAttach().setStatus(1);
					thumb.setIsSend(true);
					thumb.setIsCheck(false);
					thumb.setState("发送成功");
					
					SaveImageInfo(thumb.getAttach(),1);
					
					Log.i("更新状态", thumb.getAttach().getGuid());
					new UpdateStateRunnable(loginCode, address,
							thumb.getAttach().getSampleGuid(),thumb.getAttach().getMaterialType(),0,null).execute();
				} else {
					thumb.getAttach().setStatus(0);
					thumb.setIsSend(false);
					thumb.setState("发送失败");
					SaveImageInfo(thumb.getAttach(),0);
				}

				i++;
				// Overall progress as a percentage; for example, after 2 of 4 photos this gives
				// 50.
				publishProgress((int) (((float) i / Images.size()) * 100));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Receives both per-file and overall values, so the bar can move backwards between
			// files.
			dg.setProgress(values[0]);
		}

		/**
		 * 结束见证
		 */
		private void End() 
		{
			// Collects a position, checks the time since the sample time, and then offers three
			// choices: return, take another photo, or complete the witness.
			String time = bd.getString("time");
			Log.i("Time", time);
			Position position = null;
			// With a BaiduPoint, the nearest position from positionManager is used, which already
			// carries a distance set by setDistance. Without one, a new Position is built from raw
			// GPS and has no distance.
			if(BaiduPoint!=null&&!"".equals(BaiduPoint))
			{
				position = positionManager.getNearest();
				if (position == null) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				GpsData data = Locator.instance(getApplicationContext()).getData();
				double Lng = 0;
				double Lat = 0;
				try {
					if (!data.hasGPSData()) {
						Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
						return;
					}					
					Lat = data.getLatitude();
					Lng = data.getLongitude();
				} catch (ParseException e) {
					e.printStackTrace();
					return;
				}
				position = new Position();
				position.setLatitude(Lat);
				position.setLongitude(Lng);
			}
			// The two thresholds come from the server config keys "jzqyjl" and "jzqysj", with
			// defaults of 1500 and 24.
			JzQyWarnInfo jzQyWarnInfo = new JzQyWarnInfo(position, time,
					ad.getServerConfig(true).getMessageAsInt("jzqyjl", 1500),
					ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));

			// A negative span means the witness time is before the sample time, so no dialog is
			// shown.
			if(jzQyWarnInfo.getTimeSpan().deltaF<0){
				Toast.makeText(getApplicationContext(), "见证取样时间不能小于取样时间", Toast.LENGTH_LONG).show();
				return;
			}
			// The hours are shown with two decimals; for example, 3.456 becomes "3.46".
			JzQyTimeTs = "距取样时间："+String.format("%.2f", jzQyWarnInfo.getTimeSpan().deltaF)+"小时";
			String message = "";
			if(BaiduPoint!=null&&!"".equals(BaiduPoint)){
				message = String.format("%s。%s",
						"见证取样位置：" + position.getAddress() + "，偏离距离："
								+ String.valueOf(position.getDistance()) + "米",
								ad.getServerConfig(true).getMessage("1"));
			}else{
				if(ad.getServerConfig(true).getMessageAsBool("xmstop", false))
					return;
				message = ad.getServerConfig(true).getMessage("xmposts");
			}
			
			AlertDialog.Builder b = new AlertDialog.Builder(PictureActivity.this);
			b.setTitle("提示");

			View view = getLayoutInflater().inflate(R.layout.activity_dialogview,
					null);
			TextView tvMessage = (TextView) view.findViewById(R.id.MessageText);
			// The message turns red when JzQyWarnInfo flags the position.
			if (jzQyWarnInfo.getWarnPosition())
				tvMessage.setTextColor(getResources().getColor(R.color.red));
			else
				tvMessage.setTextColor(getResources().getColor(R.color.black));
			tvMessage.setText(message);
			b.setView(view);
			b.setInverseBackgroundForced(false);
			b.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							Intent intent = new Intent();
							intent.putExtras(bd);
							intent.setClass(PictureActivity.this,
									WitnessTabActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							overridePendingTransition(R.drawable.left_in,
									R.drawable.right_out);
							finish();

						}
					});
			b.setNeutralButton("再拍一张",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							CameraPhoto();
						}
					});
			b.setPositiveButton("完成见证",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							// A new progress dialog replaces mDialog, and handler cases 31 and 32
							// cancel this new instance.
							mDialog = new ProgressDialog(PictureActivity.this);
							mDialog.setTitle("见证");
							mDialog.setMessage("正在提交见证数据，请稍候...");
							mDialog.show();

							// WitnessDataThread reports its result through the handler, where
							// cases 31 and 32 handle it.
							Thread thread = new Thread(
									new WitnessDataThread(witnessSample
											.getGuid(), witnessSample
											.getName(), ad
											.getAddress(), ad
											.getLoginUser().getCode(),
											jzQyWarnInfo, handler));
							thread.start();

						}
					});
			
			b.show();
		}

		/**
		 * 批量见证
		 */
		private void Batch()
		{
			new AlertDialog.Builder(PictureActivity.this)
			.setTitle("提示")
			.setMessage("图片发送成功，是否要见证已发送图片所属的所有样品？")
			.setPositiveButton("批量见证",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The guids of all samples in this task's list are sent as one string
							// to BatchWitnessThread.
							String jsonArrayMaterialIds =  Images.getSampleGuids();
							mDialog = new ProgressDialog(
									PictureActivity.this);
							mDialog.setTitle("见证");
							mDialog.setMessage("正在进行批量见证，请稍候...");
							mDialog.show();
							new Thread(new BatchWitnessThread(
									jsonArrayMaterialIds)).start();
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		@Override
		protected void onPostExecute(ResponseCode rc) {

			// Runs on the UI thread after every photo has been tried, whether or not each upload
			// succeeded, and redraws the grid with the new states.
			super.onPostExecute(rc);
			MyAdapter.notifyDataSetChanged();
			dg.dismiss();
			if (fromTakePictrue) {
				End();
			} else {
				Batch();
			}
			//解开发送后限制返回
			canBack = true;
		}

	}
	 /**
	  * Sends one batch witness request. It posts code 11 when the result is non-null and has an
	  * empty message, and code 12 otherwise, with the error set to "" when there is no result.
	  */
	 class BatchWitnessThread implements Runnable {
		private  String sampleIds = "";
		public BatchWitnessThread(String _sampleIds) {
			sampleIds = _sampleIds;
		}
		@Override
		public void run() {
			ProxyService service = new ProxyService();
			ServiceResult rr2 = service.BatchAuditSampleInfo(ad.getAddress(), ad.getLoginUser().getCode(), sampleIds);
			Message message = handler.obtainMessage(); 
			if(rr2!=null&&(StringUtils.isNullOrEmpty(rr2.getMessage()))){
				message.what = 11;
			}else{
				Bundle bd = new Bundle(); 
				bd.putString("error", rr2 == null ? "" : rr2.getMessage());
				message.setData(bd);
				message.what = 12;
			}
			handler.sendMessage(message);
		}
	}
	@Override
	public boolean setDistance(Position point) {
		Boolean isPoint  = false;
		if(BaiduPoint!=null&&!"".equals(BaiduPoint))
		{
			
			CalDistanceResult cdr = UtilTool.GetMinDistance(map,  point.getLongitude(), point.getLatitude(), BaiduPoint);
			isPoint = cdr.isOk();
			point.setDistance(cdr.getDistance());
		}
		return isPoint;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RESULT_CAPTURE_IMAGE) {
			GpsData gd = Locator.instance(getApplicationContext()).getData();
			try {
				if (!gd.hasGPSData()) {
					Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			if (BaiduPoint == null || "".equals(BaiduPoint)){
				Toast.makeText(getApplicationContext(), ad.getServerConfig(true).getMessage("xmposts"), Toast.LENGTH_LONG).show();
				if(ad.getServerConfig(true).getMessageAsBool("xmstop", false))
					return;
			}
			// index rises once per accepted photo and is used both as the attachment's index and
			// as its sequence.
			index++;
			// 构造图片名称
			if(StringUtils.isNullOrEmpty(PicName))
				PicName = "M_"+MyFunction.getPictrueFileName();
			// 构造图片路径
			picturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Material/" + PicName;

			Bitmap bm = null;
			try {
				// The compressed bitmap is written back over the original file as JPEG quality 80.
				// The file is then decoded again to get a 150x150 thumbnail. If compression
				// returns null, the thumbnail stays null.
				bm = UtilTool.compressImageFromFile(picturePath);
				
				FileOutputStream fou = null;
				try {
					// If the file cannot be opened, fou stays null and the rewrite is skipped, but
					// the thumbnail is still made.
					fou = new FileOutputStream(new File(picturePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} 
				if (bm != null && fou != null)
					bm.compress(Bitmap.CompressFormat.JPEG, 80, fou);
				if (bm != null)
					bm = ThumbnailUtils.extractThumbnail(
							BitmapFactory.decodeFile(picturePath), 150, 150);
			} catch (OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(), "图片太大或内存不够，已放弃处理！如反复出现此提示请重启程序。",
						Toast.LENGTH_LONG).show();
				return;
			}
			Thumbnail info = new Thumbnail();
			info.setImage(bm);
			info.setIsCheck(false);
			info.setUniqueName(witnessSample.getName());
			info.getAttach().setId(StringUtils.genUUID());
			info.getAttach().setSampleGuid(witnessSample.getGuid());
			info.getAttach().setSampleWorkPart(witnessSample.getName());
			info.getAttach().setIndex(index);
			info.getAttach().setFileName(picturePath);
			info.getAttach().setPhotoDate(StringUtils.getNow());
			info.getAttach().setLatitude(gd.getLatitude());
			info.getAttach().setLongitude(gd.getLongitude());
			info.getAttach().setGType(gd.getProvider());
			info.getAttach().setMaterialType(witnessSample.getMaterialType());
			info.getAttach().setPosAddress(gd.getAddress());
			info.getAttach().setPosTime(gd.getTime());
			info.getAttach().setSequence(index);
			// Unsaved, so the first SaveImageInfo call inserts a row rather than updating one.
			info.getAttach().setSaved(false);
			info.setState("未发送");
			if(StringUtils.isNullOrEmpty(info.getAttach().getMaterialType()))
			{
				Toast.makeText(getApplicationContext(), "请注意：要上传的图片类型为空",
						Toast.LENGTH_SHORT).show();
			}
			// Added before the network check, so the photo appears in the grid in every branch
			// below.
			Thumbnails.GetDats().add(info);
			// 判断网络是否可用
			int netWorkState = UtilTool.getNetworkState(this);
			// Uses the same network codes as the send button. Without a network the photo is
			// stored as unsent. On code 1 it is uploaded alone. On code 2 the user confirms first.
			ThumbnailList ti = null;
			switch(netWorkState)
			{
			default:
				SaveImageInfo(info.getAttach(),0);
				thumbnailAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "没有网络，图片已保存在本地，请稍后发送！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				ti = new ThumbnailList();
				ti.GetDats().add(info);
				new savePictrueTask(PictureActivity.this, thumbnailAdapter, ad.getLoginUser(),
						ti, false,fromTakePictrue)
						.execute();
				break;
			case 2:
				// This local bd is a dialog builder and hides the extras field of the same name
				// inside this case.
				AlertDialog.Builder bd = new AlertDialog.Builder(this);
				View view = getLayoutInflater().inflate(R.layout.activity_dialogview,
						null);
				TextView tvMessage = (TextView) view.findViewById(R.id.MessageText);
				tvMessage.setText("当前网络并非WiFi状态，发送图片将耗费流量，确定要发送吗？");
				bd.setTitle("提示");
				bd.setView(view);
				bd.setInverseBackgroundForced(false);
				bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ThumbnailList ti = new ThumbnailList();
						ti.GetDats().add(info);
						new savePictrueTask(PictureActivity.this, thumbnailAdapter, ad.getLoginUser(),
								ti, false,fromTakePictrue)
								.execute();
					}
				});
				bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* 关闭dialog */
						dialog.dismiss();
						// Cancelling keeps the photo as an unsent local row so it can be sent
						// later with the send button.
						SaveImageInfo(info.getAttach(),0);
						thumbnailAdapter.notifyDataSetChanged();
					}
				}).setCancelable(false).show();
				break;
			}
		}
	}
	 
	 /**
	  * Copies an attachment into an ImageInfo row. The attachment id becomes the row Guid, the
	  * index becomes the sequence, and the taker is the logged-in user name.
	  */
	 private ImageInfo Create(AttachmentInfo altd,int isSend)
	 {
		 ImageInfo imgInfo = new ImageInfo();
		 imgInfo.setGuid(altd.getId());
		 imgInfo.setTakePerson(ad.getLoginUser().getUserName());
		 imgInfo.setMaterialGuiD(altd.getSampleGuid());
		 imgInfo.setWork(altd.getSampleWorkPart());
		 imgInfo.setImagePath(altd.getFileName());
		 imgInfo.setIsSend(isSend);
		 imgInfo.setLatitude(altd.getLatitude());
		 imgInfo.setLongitude(altd.getLongitude());
		 imgInfo.setTakeTime(altd.getPhotoDate());
		 imgInfo.setSequence(altd.getIndex());
		 imgInfo.setMaterialType(altd.getMaterialType());
		 imgInfo.setPosAddress(altd.getPosAddress());
		 imgInfo.setPosTime(altd.getPosTime());
		 return imgInfo;
	 }
	 /**
	  * 保存拍照数据
	  *
	  * @param altd
	  * @param isSend
	  */
	 private void SaveImageInfo(AttachmentInfo altd,int isSend)
	 {
		 // The first call for an attachment inserts a row, and later calls only change isSend. For
		 // example, a photo saved offline with 0 and later uploaded is updated to 1 rather than
		 // inserted twice.
		 if(altd.getSaved())
		 {
			 ImageInfoManager.updateIsSend(db, altd.getId(), isSend);
		 }else{
			 //1.准备数据
			 ImageInfo imgInfo = Create(altd,isSend);
			//2.保存方式
			 ImageInfoManager.insert(db, imgInfo);
		 }
		 altd.setSaved(true);
	 } 
}
