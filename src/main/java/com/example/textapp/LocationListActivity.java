/*
 * Shows the positions recorded for one device, which the launching Intent passes in. onCreate
 * reads the login token and server address from the application object, gets the database and sets
 * the title. getData then shows a progress dialog and runs a GetDevicePositionsThread on a new
 * thread, handing it the activity's handler. The handler cancels the dialog and either toasts a
 * result or binds the returned position list through LocationListAdapter. Each row's button opens
 * DevicePicturesActivity for that row's position.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.Device;
import com.example.classes.SecurityDevicePosition;
import com.example.database.DataBase;
import com.example.myThread.GetDevicePositionsThread;
import com.example.mytools.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends Activity {

	public static final String DEVICE = "Device";
	private DataBase     db;
	private AppData      ad;
	private SQLiteDatabase dbr;
	private String token;

	private Device dev = null;
	private Context context;

	private ImageButton Imageback;
	private TextView tvTitle;
	private ListView listView;
	private String address = "";
	private ProgressDialog mDialog;

	/** positions of the device */
	private List<SecurityDevicePosition> Llist = new ArrayList<SecurityDevicePosition>();
	private LocationListAdapter adap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_locationlist);

		Log.i("LocationListActivity", "LocationListActivity->onCreate");

		context = LocationListActivity.this;

		ad = (AppData) this.getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();

		db = DataBase.getInstance(this.getApplicationContext());
		dbr = db.getReadableDatabase();

		// The caller must put a Device under the DEVICE key, because getExtras() and dev are used
		// without null checks here and in getData.
		dev = (Device) getIntent().getExtras().getSerializable(LocationListActivity.DEVICE);

		// Back
		Imageback = (ImageButton) this.findViewById(R.id.btn_locationlistback);
		Imageback.setOnClickListener(new OnClickListener() {    
			public void onClick(View view) {
				LocationListActivity.this.finish();   
			}
		});


		tvTitle = (TextView) this.findViewById(R.id.locationlisttitle);
		// Builds the title as the property record followed by the device type in parentheses, then
		// passes it to getBrief with a limit of 17.
		String title = String.format("%s(%s)", dev.getPropertyRecord(), dev.getDeviceType());
		tvTitle.setText(UtilTool.getBrief(title, 17));

		listView = (ListView) this.findViewById(R.id.locationlist);

		mDialog = new ProgressDialog(this); 

		getData();

	}

	private void getData() {
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is shown only if the activity is still alive and the dialog is not already
		// up, so a repeated call does not stack dialogs.
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		// The thread gets the handler, so its reply arrives on the main thread, where views may be
		// touched.
		GetDevicePositionsThread gdpt = new GetDevicePositionsThread(address,
				token, dev.getGuid(), handler, db);
		new Thread(gdpt).start();
	}

	@Override
	protected void onDestroy() {
		// Drops replies still queued from the worker, so handleMessage does not touch the dialog
		// or the list after destruction.
		handler.removeCallbacksAndMessages(null);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Caches a row's child views, so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder {
		TextView location;
		TextView  pictrueTime;
		TextView  pictrueCount;
		TextView uploadCount;
		ImageButton takePictrue;
	}

	public class LocationListAdapter extends BaseAdapter {

		private List<SecurityDevicePosition> locList;

		public LocationListAdapter(List<SecurityDevicePosition> locList) {
			super();
			this.locList = locList;
		}


		private LayoutInflater mLayoutInflater = LayoutInflater.from(LocationListActivity.this);
		@Override
		public int getCount() {
			return locList.size();
		}

		@Override
		public Object getItem(int position) {
			return locList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just list indexes, so they are not stable if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder is stored as the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.locationlist_item, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.location = (TextView) convertView.findViewById(R.id.tv_locationname2);
				holder.pictrueTime = (TextView) convertView.findViewById(R.id.tv_pictruetime2);
				holder.pictrueCount = (TextView) convertView.findViewById(R.id.tv_pictruecount2);
				holder.takePictrue = (ImageButton) convertView.findViewById(R.id.bt_takepictrue);
				holder.uploadCount = (TextView) convertView.findViewById(R.id.tv_uploadcount2);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			SecurityDevicePosition item = (SecurityDevicePosition) locList.get(position);
			holder.location.setText(UtilTool.getBrief(item.getPositionName(), 30));
			holder.pictrueTime.setText(item.getPhotoDate());
			// Concatenating with an empty string makes the counts text, so the number is shown
			// rather than used as a resource id.
			holder.pictrueCount.setText(""+item.getPictrueCount());
			holder.uploadCount.setText(""+item.getPhotoCount());
			holder.takePictrue.setImageDrawable(getResources().getDrawable(R.drawable.pic));
			// The current item is re-tagged on every bind because rows are recycled, so a click
			// reads the item shown now, not the one first bound.
			holder.takePictrue.setTag(item);
			holder.takePictrue.setOnClickListener(new OnClickListener() {  
				@Override
				public void onClick(View v) {
					SecurityDevicePosition clickDev = (SecurityDevicePosition) v.getTag();

					// 跳转到设备图片界面
					Bundle data = new Bundle();   //数据
					data.putSerializable(DevicePicturesActivity.POSITIONID, clickDev);
					Intent intent = new Intent();
					intent.putExtras(data);
					intent.setClass(LocationListActivity.this, DevicePicturesActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Created on the main thread while the activity is built, so it handles messages on that
	 * thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what of 0 carries a message for the user in "result", and an optional "goBack"
			// flag that closes the screen.
			case 0:
				mDialog.cancel();
				Bundle databack = msg.getData();
				Toast.makeText(getApplicationContext(),
						databack.getString("result"), Toast.LENGTH_SHORT).show();
				if (databack.getBoolean("goBack", false)) {
					LocationListActivity.this.finish();
				}

				break;
			case 1:
				mDialog.cancel();
				ArrayList data = msg.getData()
				.getParcelableArrayList("datalist");
				// The position list travels as the first element of "datalist", so a reply with an
				// empty list would throw here.
				Llist = (List<SecurityDevicePosition>) data.get(0);

				adap = new LocationListAdapter(Llist);
				listView.setAdapter(adap); 
				break;

			default:
				break;
			}
		}
	};
}
