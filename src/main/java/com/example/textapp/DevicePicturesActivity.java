/*
 * Shows the pictures attached to one device position in a grid. onCreate reads the
 * SecurityDevicePosition passed under POSITIONID and puts its name in the title. It then starts a
 * GetPictureInfosThread with both server addresses, the login code and the position's GUID. The
 * thread answers through handler, which on success builds a GvPictureAdapter over two
 * index-aligned lists, the bitmaps and their AttachFileInfo records; tapping a picture opens
 * LargepictureActivity with that picture's record.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.AttachFileInfo;
import com.example.classes.SecurityDevicePosition;
import com.example.myThread.GetPictureInfosThread;
import com.example.mytools.UtilTool;

import java.util.ArrayList;

public class DevicePicturesActivity extends Activity {
	private TextView headTitle;
	private ImageButton imageback;
	private GridView gv;
    /**
     * Extra key under which callers pass the SecurityDevicePosition to this screen.
     */
    public static String POSITIONID = "positionId";
    private SecurityDevicePosition sdp;
    private AppData app;
	private String token;
	private String address = "";
	private String pictrueAddress = "";
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_pictures);
		app = (AppData)this.getApplication();
		token = app.getLoginUser().getCode();
		address = app.getAddress();
		pictrueAddress = app.getPictrueAddress();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras with a SecurityDevicePosition under POSITIONID;
		// its name and GUID are used below.
		sdp = (SecurityDevicePosition)bundle.getSerializable(DevicePicturesActivity.POSITIONID);
		imageback = (ImageButton)this.findViewById(R.id.btn_devicePiclistback);
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DevicePicturesActivity.this.finish();
			}
		});
		headTitle = (TextView)this.findViewById(R.id.devicePiclisttitle);
		// The title is passed through getBrief with a limit of 14.
		headTitle.setText(UtilTool.getBrief(sdp.getPositionName(), 14));			
		gv = (GridView)this.findViewById(R.id.gvPicture);
		// The dialog must exist before getData shows it, and the handler cancels it on either
		// outcome. Data is fetched only here, so returning from a large picture does not reload
		// the grid.
		mDialog = new ProgressDialog(this);
		getData();
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing())mDialog.show();
		// The position's GUID selects which pictures the thread fetches.
		GetPictureInfosThread gdt = new GetPictureInfosThread(address, pictrueAddress, token, sdp.getGuid(), handler);
		Thread thread = new Thread(gdt);
		thread.start();
	}
	class GvPictureAdapter extends BaseAdapter{
		private ArrayList<Bitmap> _Datas;
		/**
		 * Entry i describes bitmap i in _Datas.
		 */
		private ArrayList _Attachs;
		private Context _Context;
		/**
		 * 初始化
		 * @param context
		 * @param data Bitmap
		 * @param attach AttachFileInfo
		 */
		GvPictureAdapter(Context context,ArrayList<Bitmap> data,ArrayList attach){
			this._Context = context;
			this._Datas = data;
			this._Attachs = attach;
		}
		@Override
		public int getCount() {
			// The count comes from the bitmap list alone, so getView expects the attach list to
			// have an entry at every bitmap index.
			return this._Datas.size();
		}
		@Override
		public Object getItem(int index) {
			return this._Datas.get(index);
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// A recycled ImageView is reused as is; only a new one gets fill-parent layout,
			// center-crop scaling and 5 px padding.
			if (convertView == null) {
	            image = new ImageView(this._Context);
	            image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, GridView.LayoutParams.FILL_PARENT));
	            image.setAdjustViewBounds(true);
	            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            image.setPadding(5, 5, 5, 5);
	        }else{
	        	image = (ImageView) convertView;
	        }
			Bitmap bm = this._Datas.get(position);
			AttachFileInfo af = (AttachFileInfo) this._Attachs.get(position);
			image.setImageBitmap(bm);
			// The tag carries this cell's AttachFileInfo, so the listener, set again on every
			// bind, opens the right picture after recycling.
			image.setTag(af);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AttachFileInfo afi1 = (AttachFileInfo)v.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("AttachFileInfo", afi1);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(DevicePicturesActivity.this, LargepictureActivity.class);
					startActivity(intent);
				}
			});
	        return image;
		}
	}
	/**
	 * The thread posts what 0 with an "error" message and an optional "goBack" flag (default
	 * false) that closes the screen. It posts what 1 with parallel "datalist" bitmaps and
	 * "AttachFileInfo" lists. Other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0: //失败
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), bundle.getString("error"), Toast.LENGTH_SHORT).show();
				// The toast uses the application context, so it stays visible even when goBack
				// closes the screen right after.
				boolean goBack = bundle.getBoolean("goBack", false);
				if(goBack)
					finish();
				break;
			case 1:
				mDialog.cancel();
				ArrayList<Bitmap> datas =bundle.getParcelableArrayList("datalist");
				// Attachments arrive as a Serializable list rather than a parcelable one and go
				// straight to the adapter beside the bitmaps.
				ArrayList list =(ArrayList) bundle.getSerializable("AttachFileInfo");
				gv.setAdapter(new GvPictureAdapter(DevicePicturesActivity.this,datas,list));
				break;
			}
		}
	};
}
