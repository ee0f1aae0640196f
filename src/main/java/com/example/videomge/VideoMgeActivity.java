/*
 * Manages the witness-sampling videos of one sample: it lists stored videos in a grid, records new
 * clips, and deletes, selects, uploads and finally closes them out on the server. onCreate reads
 * the sample and the reference point BaiduPoint from the intent extras, starts a PositionManager,
 * and runs a visitDataBases worker that shares the Thumbnails list and the handler. A recording
 * returns through onActivityResult to UploadVideo. That method tags a new Thumbnail with the
 * current GPS fix, adds it to Thumbnails, and then uploads it, asks first, or saves it locally,
 * depending on the network. Each upload reports back through onPostExecute, which re-enables Back
 * and calls NextVideo to offer another take or to finish.
 */
package com.example.videomge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CalDistanceResult;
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
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;
import com.example.recordvideo.RecordVideoActivity;
import com.example.textapp.R;
import com.example.textapp.WitnessTabActivity;

import java.io.File;
import java.text.ParseException;

public class VideoMgeActivity extends Activity implements View.OnClickListener,Thread.UncaughtExceptionHandler,ICalDistance,IActivityAsyncTask{
	/**
	 * Request code that CameraVideo passes to startActivityForResult; onActivityResult only acts
	 * on results that carry this code.
	 */
	private static final int RESULT_CAPTURE_VIDEO = 2;
	private static final int RESULT_CAPTURE_IMAGE = 67;
	/**
	 * Handed to every UploadVideoAsyncTask and compared in onPostExecute to recognise upload
	 * completions.
	 */
	private static final int REQ_UPLOAD=34;
	/**
	 * Screen labels for the two material types; onCreate compares the sample's type to
	 * MATERIALTYPE_QY ignoring case, and any other type shows the MATERIALTYPE_GC texts.
	 */
	public static final String MATERIALTYPE_GC = "见证制样成型视频";
	public static final String MATERIALTYPE_QY = "见证取样视频";
	private ImageButton imgbt_takePicture;
	private GridView gvImage;
	/**
	 * Value passed to selectAllNoSend on the next Select All press; it flips after each press, so
	 * presses alternate between checking and unchecking.
	 */
	private boolean selectAll=true;
	private ImageButton imgbt_refresh,back;
	private Button btsend,btdelete,btselectAll,btEnd;
	/**
	 * BaiduPoint comes from the intent extras; when it is empty there is no reference point, so
	 * setDistance does nothing and the dialogs fall back to the configured "xmposts" message.
	 */
	private String BaiduPoint,address,picAddress,token;
	private PositionManager positionManager;
	private Bundle bd;
	private AppData ad;
	private SQLiteDatabase dbr;
	private DataBase db;
	private String picturePath="";
	/**
	 * False when the extra IsOnlySend is true; that mode hides the camera button and is the only
	 * mode in which Refresh reloads the list.
	 */
	private boolean fromTakePictrue=true;
	/**
	 * index is set to 0 in onCreate and written as both the index and the sequence of each new
	 * attachment in UploadVideo.
	 */
	private int sendItemCount,index;
	private WitnessSample witnessSample=new WitnessSample();
	/**
	 * Shared by the adapter, the visitDataBases worker, the upload tasks and the delete dialog;
	 * the handler's case 0 refreshes the grid after the worker changes it.
	 */
	private ThumbnailList Thumbnails = new ThumbnailList();
	private ThumbnailAdapter thumbnailAdapter=null;
	private MapHelper map = new MapHelper();
	private String PicName="";
	/**
	 * Cleared just before an upload task starts and set again in onPostExecute; while it is false,
	 * both the back key and the back button are ignored.
	 */
	private  boolean canBack=true;
	private String JzQyTimeTs="";
	private ProgressDialog mDialog;
	/**
	 * Previous process-wide handler, restored in onDestroy and called after each uncaught
	 * exception is logged.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Default for the "jzqyjl" config value, and the fixed metre limit that CameraVideoForTS
	 * applies to the distance from the reference point.
	 */
	public static int DISTANCE=500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videomge);

		// Installs this activity as the process-wide default handler; an uncaught exception on any
		// thread is logged and then passed on to the previous default handler.
		Thread.UncaughtExceptionHandler prevHandler=Thread.getDefaultUncaughtExceptionHandler();
		// If the previous default is itself a VideoMgeActivity, its saved handler is taken
		// instead, so the chain never runs through more than one activity instance.
		defaultHandler=(prevHandler instanceof VideoMgeActivity)?((VideoMgeActivity)prevHandler).defaultHandler:prevHandler;
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		Log.i("VideoMgeActivity", "VideoMgeActivity->onCreate");
		// db is passed to the loader, the upload tasks and SaveImageInfo; dbr is the readable
		// handle the loader uses.
		db=DataBase.getInstance(getApplicationContext());
		dbr = db.getReadableDatabase();
		index=0;
		back=(ImageButton)this.findViewById(R.id.img_pictrueback);
		imgbt_takePicture=(ImageButton)findViewById(R.id.btnCamera);
		imgbt_refresh=(ImageButton)findViewById(R.id.btnRefresh);
		gvImage=(GridView)findViewById(R.id.grid_view);
		btsend=(Button)findViewById(R.id.btsend);
		btdelete=(Button)findViewById(R.id.btdelete);
		btselectAll=(Button)findViewById(R.id.btseleteAll);
		btEnd=(Button)findViewById(R.id.btEnd);
		mDialog = new ProgressDialog(this);
		ad=(AppData)this.getApplication();
		address=ad.getAddress();
		picAddress=ad.getPictrueAddress();
		token=ad.getLoginUser().getCode();
		
		// getExtras is used without a null check, so this screen must be started with extras.
		bd= this.getIntent().getExtras();
		BaiduPoint=bd.getString("BaiduPoint");
		// Returns early only when the point is missing and "xmstop" is set; BaiduPointExistError
		// has already called finish, and positionManager stays null, which is why onDestroy checks
		// it.
		if(this.BaiduPointExistError(true)){
			return;
		}
		// The config supplies the point count (default 16) and the sampling period (default 5000).
		// Passing this registers the activity as the ICalDistance that fills in each position's
		// distance.
		positionManager= new PositionManager(this.getApplicationContext(),ad.getServerConfig(true).getMessageAsInt("pointCount", 16),this);
		positionManager.start(ad.getServerConfig(true).getMessageAsInt("frequency", 5000),null);
		
		fromTakePictrue=!bd.getBoolean("IsOnlySend", false);
		witnessSample.setGuid(bd.getString("MaterialID",""));
		witnessSample.setName(bd.getString("uniqueName",""));
		witnessSample.setMaterialType(bd.getString("sampleType",""));
		witnessSample.setProjectId(bd.getString("projectId",""));
		witnessSample.setSampleData(bd.getString("sampleData",""));
		witnessSample.setWitnessType(bd.getInt("witnessType",1));
		witnessSample.setWork(bd.getString("workName",""));
		// This second setMaterialType call replaces the sampleType value, so the materialType
		// extra decides the type used everywhere below.
		witnessSample.setMaterialType(bd.getString("materialType", ""));
		if(StringUtils.equalsIgnoreCase(witnessSample.getMaterialType(), MATERIALTYPE_QY)){
			((TextView)findViewById(R.id.tvWxtsTitle)).setText(MATERIALTYPE_QY);
			((TextView)findViewById(R.id.tvWxtsContent)).setText(R.string.qysp_ts);
		}else{
			((TextView)findViewById(R.id.tvWxtsTitle)).setText(MATERIALTYPE_GC);
			((TextView)findViewById(R.id.tvWxtsContent)).setText(R.string.gcsp_ts);
		}
		thumbnailAdapter=new ThumbnailAdapter(this, Thumbnails);
		gvImage.setAdapter( thumbnailAdapter);
		if(!fromTakePictrue)
			imgbt_takePicture.setVisibility(View.GONE);
		
		back.setOnClickListener(this);
		imgbt_takePicture.setOnClickListener(this);
		imgbt_refresh.setOnClickListener(this);
		btsend.setOnClickListener(this);
		btdelete.setOnClickListener(this);
		btselectAll.setOnClickListener(this);
		btEnd.setOnClickListener(this);
		mDialog.setTitle("加载视频");
		mDialog.setMessage("正在加载本地视频，请稍候...");
		// The dialog stays up until the handler receives its first message, because handleMessage
		// cancels it for every message.
		mDialog.show();
		visitDataBases imgRun = new visitDataBases(this,  db,dbr,  BaiduPoint,  ad.getLoginUser(), fromTakePictrue,witnessSample.getGuid(), map, Thumbnails, handler,true,true,witnessSample.getMaterialType());
		new Thread(imgRun).start();
	}

	/**
	 * Uploads the checked videos after a confirmation. Checked items whose latitude or longitude
	 * is below 1 are left out and reported by their position among the checked items. Example:
	 * three checked, the second without coordinates, gives t "2、", so the toast names video 2 and
	 * items 1 and 3 are uploaded.
	 */
	private void sendVideo()
	{
		if (Thumbnails.size()==0) {
			Toast.makeText(getApplicationContext(), "没有视频！", Toast.LENGTH_LONG).show();
			return;
		}else{
			sendItemCount=0;
			String t="";
			int count=0;
			int sendCount=0;
			final ThumbnailList imagesList=new ThumbnailList();
			for (Thumbnail thumbnail : Thumbnails.GetDats()) {
				if (thumbnail.getIsCheck()) {
					sendItemCount++;
					count++;
					// A coordinate below 1 is taken to mean the video has no location fix.
					if((thumbnail.getAttach().getLatitude() < 1)||(thumbnail.getAttach().getLongitude() < 1)){
						//需要提示位置数据错误
						t+=String.valueOf(count)+"、";
						sendCount++;
					}else{
						imagesList.GetDats().add(thumbnail);
					}
				}
			}
			if (sendItemCount==0) {
				Toast.makeText(getApplicationContext(), "请至少选中一个视频！", Toast.LENGTH_LONG).show();
				return;
			}else if((sendCount>0)&&(sendItemCount==sendCount)){
				Toast.makeText(getApplicationContext(), "所有待上传视频都没有经纬度，不能上传", Toast.LENGTH_LONG).show();
				return;
			}else if(!StringUtils.isNullOrEmpty(t)){
				// Strips the trailing separator that the loop appended after the last number.
				t=t.substring(0, t.length()-1);
				Toast.makeText(getApplicationContext(), "第"+t+"个视频，获取定位数据失败，不能上传", Toast.LENGTH_SHORT).show();
			}
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("确定要发送选中的视频吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Blocks Back until onPostExecute reports that this upload has ended.
					canBack=false;
					new UploadVideoAsyncTask(VideoMgeActivity.this, db,REQ_UPLOAD,address,picAddress, ad.getLoginUser(),witnessSample.getMaterialType(),imagesList,null).execute();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	
	/**
	 * Requires at least one checked video, then asks for confirmation in a dialog that cannot be
	 * cancelled by tapping outside it.
	 */
	private void deleteVideo() {

		if (Thumbnails.size()==0) {
			Toast.makeText(getApplicationContext(), "没有视频！", Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(!Thumbnails.existsIsCheck())
			{
				Toast.makeText(getApplicationContext(), "没有选中的视频！", Toast.LENGTH_SHORT).show();
				return;					
			}
			DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The string returned by deleteAll, when not empty, is sent with the sample
					// guid and material type to DeleteMatInfoThread, whose result comes back
					// through the handler; an empty string only shows the done toast.
					String guids=Thumbnails.deleteAll(null);
					System.gc();
					thumbnailAdapter.notifyDataSetChanged();
					if(!StringUtils.isNullOrEmpty(guids)){
						new Thread(new DeleteMatInfoThread(address, token,witnessSample.getGuid(),witnessSample.getMaterialType(), guids, handler)).start();
					}else{
						Toast.makeText(getApplicationContext(), "删除完成！", Toast.LENGTH_SHORT).show();
					}
				}
			};
			DialogInterface.OnClickListener listenerNo = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确定要删除选中的视频吗？")
			.setPositiveButton("确定", listenerOK)
			.setNegativeButton("取消", listenerNo).setCancelable(false).show();
		}
	}


	/**
	 * With true, this reopens WitnessTabActivity with the same extras and a slide animation before
	 * closing; every caller in this class passes false, which just finishes.
	 */
	private void ResponseBcak(boolean toWitnessTabActivity){
		if(toWitnessTabActivity){
			Intent intent=new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WitnessTabActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.drawable.left_in, R.drawable.right_out);
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held key.
		if((KeyEvent.KEYCODE_BACK==keyCode) && (event.getRepeatCount() == 0)){
			if(canBack){
				ResponseBcak(false);
			}
		}
		// Returning true consumes every key, not only Back, so the system's default back handling
		// never runs here.
		return true;
	}

	@Override
	protected void onDestroy() {
		Thumbnails.recycleThumbnail();
		if(positionManager!=null)
			positionManager.destroy();
		// Restores the previous handler only if no other activity has replaced this one as the
		// default since.
		if(Thread.getDefaultUncaughtExceptionHandler()==this)
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		System.gc();
		super.onDestroy();
	}

	/**
	 * The Handler is created as a field when the activity is constructed on the main thread, so
	 * the worker threads' messages are handled on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override

		public void handleMessage(Message msg) {
			
			mDialog.cancel();

			switch (msg.what) {

			// Case 20 with completed equal to 1 disables every action button and closes the
			// screen; other completed values change nothing.
			case 20:
				int completed=msg.getData().getInt("completed");
				if(completed==1){
					imgbt_takePicture.setEnabled(false);
					btsend.setEnabled(false);
					btdelete.setEnabled(false);
					btselectAll.setEnabled(false);
					btEnd.setEnabled(false);
					finish();
				}
				break;
			// Case 21 shows the worker's "result" text when there is one.
			case 21:
				String errMsg = msg.getData().getString("result");
				if(!StringUtils.isNullOrEmpty(errMsg)){
					Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			// Case 0 redraws the grid after the shared list has been changed.
			case 0:
				thumbnailAdapter.notifyDataSetChanged();
				break;
			default:
			}

		}

	};


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.img_pictrueback){
			if(canBack){
				ResponseBcak(false);
			}
		}else if(v.getId()==R.id.btnCamera){
			this.CameraVideoForTS();
		}else if(v.getId()==R.id.btnRefresh){
			// Refresh only reloads in send-only mode, and it checks the reference point again
			// without finishing the screen.
			if(!fromTakePictrue){
				if(BaiduPointExistError(false)){
					return;
				}
				mDialog.setTitle("加载视频");
				mDialog.setMessage("正在加载本地未上传视频，请稍候...");
				mDialog.show();
				visitDataBases imgRun = new visitDataBases(this,  db,dbr,  BaiduPoint,  ad.getLoginUser(), fromTakePictrue,witnessSample.getGuid(), map, Thumbnails, handler,true,true,witnessSample.getMaterialType());
				new Thread(imgRun).start();
			}
		}else if(v.getId()==R.id.btdelete){
			deleteVideo();
		}else if(v.getId()==R.id.btsend){

			// 1: WiFi, 2: mobile data
			int networkState = UtilTool.getNetworkState(this);
			// WiFi sends at once, mobile data asks first, and any other state only shows a toast.
			switch (networkState) {
			case 1:
				sendVideo();
				break;
			case 2:
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("当前网络并非WiFi状态，发送视频将耗费流量，确定要发送吗？")
				.setPositiveButton("确定发送", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendVideo();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "没有网络，请检查设置！", Toast.LENGTH_SHORT).show();
				break;
			}

		}else if(v.getId()==R.id.btseleteAll){
			// Does nothing on an empty list, so selectAll flips only after an actual selection
			// change.
			if (Thumbnails.size()>0) {
				Thumbnails.selectAllNoSend(selectAll);
				if(thumbnailAdapter.getCount()>0)
					thumbnailAdapter.notifyDataSetChanged();
				selectAll=!selectAll;
			}
		}else if(v.getId()==R.id.btEnd){
			this.UpdateState();
		}
	}
	/**
	 * Asks for confirmation, then shows the progress dialog and runs UpdateStateRunnable with
	 * state 1 on a worker thread; the next handler message closes the dialog.
	 */
	private void UpdateState(){
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("完成拍摄之后将不能再拍摄视频，确定需要完成视频拍摄吗？")
		.setPositiveButton("完成", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.setTitle("更新状态");
				mDialog.setMessage("正在更新状态，请稍候...");
				mDialog.show();
				new Thread(new UpdateStateRunnable(token, address, witnessSample.getGuid(), witnessSample.getMaterialType(), 1,handler)).start();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void CameraVideo(){
		Intent intent = new Intent();
		intent.putExtra("isVideo", true);
		intent.setClass(this, RecordVideoActivity.class);
		startActivityForResult(intent, RESULT_CAPTURE_VIDEO);
	}
	
	/**
	 * Returns true only when the point is missing and "xmstop" is set, and finishes the screen in
	 * that case only if bOk is true. Example: empty point with "xmstop" false shows the toast but
	 * returns false, so callers continue.
	 */
	private boolean BaiduPointExistError(boolean bOk)
	{
		boolean ret=false;
		if(StringUtils.isNullOrEmpty(BaiduPoint)){
			Toast.makeText(getApplicationContext(), ad.getServerConfig(true).getMessage("xmposts"), Toast.LENGTH_LONG).show();
			ret=true;
			if(ad.getServerConfig(true).getMessageAsBool("xmstop", false)){
				if(bOk){
					finish();
				}
			}else{
				ret=false;
			}
		}
		return ret;
	}
	
	/**
	 * Turns a recorded file into a grid item and uploads it. It stops without adding anything if
	 * the file is missing, no GPS fix is available, or the point check fails.
	 */
	private void UploadVideo(final String tPicPath)
	{
		File file = new File(tPicPath);
		if (!file.exists()) {
			Toast.makeText(VideoMgeActivity.this, String.format("%s文件不存在", tPicPath), Toast.LENGTH_LONG).show();
			return;
		}

		Locator locator = Locator.instance(getApplicationContext());
		GpsData gd = locator.getData();

		try {
			if(!gd.hasGPSData()){
				Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍摄！", Toast.LENGTH_LONG).show();
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return ;
		}

		if(this.BaiduPointExistError(false)){
			return;
		}
		
		Bitmap bitmap = null;			
		try {
			bitmap = UtilTool.getVideoThumbnail(tPicPath, 150, 150,
					MediaStore.Video.Thumbnails.MICRO_KIND);
		}catch(java.lang.OutOfMemoryError e){
			Toast.makeText(this.getApplicationContext(), "视频太大或内存不够，已放弃处理！如反复出现此提示请重启程序。", Toast.LENGTH_LONG).show();
			return;				
		}

		final Thumbnail bi = new Thumbnail();
		bi.setImage(bitmap);
		bi.setIsCheck(false);
		bi.setUniqueName(witnessSample.getName());
		bi.getAttach().setId(StringUtils.genUUID());
		bi.getAttach().setSampleGuid(witnessSample.getGuid());
		bi.getAttach().setSampleWorkPart(witnessSample.getName());
		bi.getAttach().setIndex(index);
		bi.getAttach().setFileName(tPicPath);
		bi.getAttach().setPhotoDate(StringUtils.getNow());
		bi.getAttach().setLatitude(gd.getLatitude());
		bi.getAttach().setLongitude(gd.getLongitude());
		bi.getAttach().setGType(gd.getProvider());
		bi.getAttach().setMaterialType(witnessSample.getMaterialType());
		bi.getAttach().setPosAddress(gd.getAddress());
		bi.getAttach().setPosTime(gd.getTime());
		bi.getAttach().setSequence(index);
		bi.getAttach().setSaved(false);
		bi.getAttach().setOperName(ad.getLoginUser().getUserName());
		bi.setState("未发送");
		// The item is added before the network check, so it stays in the grid even when the upload
		// is declined or impossible.
		Thumbnails.GetDats().add(bi);
		// 1: WiFi, 2: mobile data
		int networkState =UtilTool.getNetworkState(this);
		switch (networkState) {
		case 1:
			ThumbnailList imagesList=new ThumbnailList();
			imagesList.GetDats().add(bi);
			// Blocks Back until onPostExecute reports the upload result.
			canBack=false;
			new UploadVideoAsyncTask(this, db,REQ_UPLOAD,address,picAddress, ad.getLoginUser(),witnessSample.getMaterialType(), imagesList,null).execute();
			break;
		case 2:
			View view = this.getLayoutInflater().inflate(R.layout.activity_dialogview,null);
			TextView tv=(TextView)view.findViewById(R.id.MessageText);
			tv.setText("当前网络并非WiFi状态，发送视频将耗费流量，确定要发送吗？");
			AlertDialog.Builder ad_dialog=new AlertDialog.Builder(this);
			ad_dialog.setTitle("提示");
			ad_dialog.setView(view);
			ad_dialog.setInverseBackgroundForced(false);
			ad_dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ThumbnailList imagesList=new ThumbnailList();
					imagesList.GetDats().add(bi);
					canBack=false;
					new UploadVideoAsyncTask(VideoMgeActivity.this, db,REQ_UPLOAD,address,picAddress, ad.getLoginUser(),witnessSample.getMaterialType(),imagesList,null).execute();
				}
			});
			ad_dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// On cancel, and with no network, the item is kept locally through
					// SaveImageInfo with state 0 so it can be sent later.
					UploadVideoAsyncTask.SaveImageInfo(db, bi.getAttach(),0);
					thumbnailAdapter.notifyDataSetChanged();
				}
			}).setCancelable(false).show();
			break;
		default:
			UploadVideoAsyncTask.SaveImageInfo(db,bi.getAttach(),0);
			thumbnailAdapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "没有网络，视频已保存在本地，请稍后发送！", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful video recordings are handled, and the file path is read from the "url"
		// extra.
		if (Activity.RESULT_OK == resultCode && requestCode==RESULT_CAPTURE_VIDEO)
		{

			Bundle vBundle = data.getExtras();
			String tPicPath = vBundle.getString("url");
			// The "type" value is read but not used.
			vBundle.getInt("type");
			this.UploadVideo(tPicPath);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.i("uncaughtException->VideoMgeActivity", e.toString());
		if(defaultHandler!=null){
			defaultHandler.uncaughtException(thread, e);
		}
	}

	@Override
	public boolean setDistance(Position position) {
		boolean ret=false;
		if(!StringUtils.isNullOrEmpty(BaiduPoint)){
			CalDistanceResult cdr=UtilTool.GetMinDistance(map,position.getLongitude(),position.getLatitude(),BaiduPoint);
			ret=cdr.isOk();
			position.setDistance(cdr.getDistance());
		}
		return ret;
	}

	@Override
	public ProgressDialog getProgressDialog() {
		if(mDialog==null)
			mDialog=new ProgressDialog(this);
		return mDialog;
	}

	@Override
	public void onPostExecute(int indexId, Object result) {
		if(REQ_UPLOAD==indexId){
			thumbnailAdapter.notifyDataSetChanged();
			PostResult pr=(PostResult)result;
			if(!StringUtils.isNullOrEmpty(pr.msg)){
				Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
			}
			this.NextVideo();
		}
		canBack=true;
	}
	
	/**
	 * Checks location and timing before recording. Without a reference point it uses the current
	 * GPS fix; with one it uses the nearest position from positionManager, which already carries a
	 * distance.
	 */
	private void CameraVideoForTS(){
		String time =bd.getString("time");
		Position position = null;

		if(StringUtils.isNullOrEmpty(BaiduPoint)){
			Locator locator = Locator.instance(getApplicationContext());
			GpsData gd = locator.getData();

			try {
				if(!gd.hasGPSData()){
					Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			position = new Position();
			position.setLatitude(gd.getLatitude());
			position.setLongitude(gd.getLongitude());
		}else{
			position = positionManager.getNearest();
			if(position == null){
				Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The warn distance and time limits come from the config, with defaults of DISTANCE and
		// 24.
		final JzQyWarnInfo qyData = new JzQyWarnInfo(position, time,ad.getServerConfig(true).getMessageAsInt("jzqyjl", DISTANCE),ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));
		
		// A negative time span rejects the recording before any dialog is shown.
		if(qyData.getTimeSpan().deltaF<0){
			Toast.makeText(getApplicationContext(), "见证取样时间不能小于取样时间", Toast.LENGTH_LONG).show();
			return;
		}
		
		String caption ="";
		if(StringUtils.isNullOrEmpty(BaiduPoint)){
			if(ad.getServerConfig(true).getMessageAsBool("xmstop", false)){
				return;
			}
			caption = ad.getServerConfig(true).getMessage("xmposts");
		}else{		
			caption = String.format("%s。%s", "见证取样位置："+position.getAddress()+"，偏离距离："+String.valueOf(position.getDistance())+"米", ad.getServerConfig(true).getMessage("1"));
			// Compared with the static DISTANCE, not with the configured "jzqyjl" value. Example:
			// a deviation of 650 exceeds 500, so a red dialog that can only be dismissed is shown
			// and recording is refused.
			if(position.getDistance() > (DISTANCE)){
				CreateDialog(caption, true).setPositiveButton("确定",new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
		}
		// The text turns red when JzQyWarnInfo flags the position; the negative button starts
		// recording and the positive one only closes the dialog.
		AlertDialog.Builder dialog=CreateDialog(caption, qyData.getWarnPosition());		
		dialog.setInverseBackgroundForced(false);		
		dialog.setNegativeButton("继续录制", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CameraVideo();
			}
		});
		dialog.setPositiveButton("放弃录制", new DialogInterface.OnClickListener() {							
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds an untitled-button dialog whose message uses the shared layout, in red when warnColor
	 * is true and in black otherwise; callers add the buttons.
	 */
	private  android.app.AlertDialog.Builder CreateDialog(String caption,boolean warnColor)
	{
		AlertDialog.Builder ad_dialog=new AlertDialog.Builder(this);
		ad_dialog.setTitle("温馨提示");
		View view=this.getLayoutInflater().inflate(R.layout.activity_dialogview,null);
		TextView tv=(TextView)view.findViewById(R.id.MessageText);
		if(warnColor){
			tv.setTextColor(getResources().getColor(R.color.red));
		}else{
			tv.setTextColor(getResources().getColor(R.color.black));
		}
		tv.setText(caption);
		ad_dialog.setView(view);
		return ad_dialog;
	}
	
	/**
	 * Runs after each upload. It repeats the position and time checks from CameraVideoForTS but
	 * never blocks on distance, then offers leaving, recording another clip, or finishing.
	 */
	private void NextVideo()
	{
		String time =bd.getString("time");
		Position position = null;
		
		if(StringUtils.isNullOrEmpty(BaiduPoint)){
			Locator locator = Locator.instance(this.getApplicationContext());
			GpsData gd = locator.getData();

			try {
				if(!gd.hasGPSData()){
					Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			position = new Position();
			position.setLatitude(gd.getLatitude());
			position.setLongitude(gd.getLongitude());
		}else{
			position = positionManager.getNearest();
			if(position == null){
				Toast.makeText(getApplicationContext(), "获取定位数据失败！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		final JzQyWarnInfo qyData = new JzQyWarnInfo(position, time,ad.getServerConfig(true).getMessageAsInt("jzqyjl", DISTANCE),ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));
		
		if(qyData.getTimeSpan().deltaF<0){
			Toast.makeText(getApplicationContext(), "见证取样时间不能小于取样时间", Toast.LENGTH_LONG).show();
			return;
		}
		
		String caption ="";
		if(StringUtils.isNullOrEmpty(BaiduPoint)){
			if(ad.getServerConfig(true).getMessageAsBool("xmstop", false)){
				return;
			}
			caption = ad.getServerConfig(true).getMessage("xmposts");
		}else{		
			caption = String.format("%s。%s", "见证取样位置："+position.getAddress()+"，偏离距离："+String.valueOf(position.getDistance())+"米", ad.getServerConfig(true).getMessage("1"));
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);				
		dialog.setTitle("提示");
		View view=this.getLayoutInflater().inflate(R.layout.activity_dialogview,null);
		TextView tv=(TextView)view.findViewById(R.id.MessageText);
		
		if(qyData.getWarnPosition()){
			tv.setTextColor(getResources().getColor(R.color.red));
		}else{
			tv.setTextColor(getResources().getColor(R.color.black));
		}
		tv.setText(caption);
		dialog.setView(view);
		dialog.setInverseBackgroundForced(false);
		
		dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ResponseBcak(false);
			}
		});
		dialog.setNeutralButton("再拍一段", new DialogInterface.OnClickListener() {								
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CameraVideo();
			}
		});

		dialog.setPositiveButton("完成录制", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new dialog replaces mDialog, so the handler's cancel call closes this one when
				// UpdateStateRunnable replies.
				mDialog=new ProgressDialog(VideoMgeActivity.this);
				mDialog.setTitle("见证");
				mDialog.setMessage("正在提交见证数据，请稍候...");
				mDialog.show();
				new Thread(new UpdateStateRunnable(token, address,witnessSample.getGuid(),witnessSample.getMaterialType(), 1,handler)).start();
			}

		});
		dialog.show();
	}
}
