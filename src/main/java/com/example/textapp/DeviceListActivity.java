/*
 * Shows the logged-in user's devices in a list and fetches them from the server each time the
 * screen resumes. onResume creates a fresh progress dialog and calls getData, which starts a
 * GetDevicesThread with the stored address and login code. The thread reports back through
 * handler, which dismisses the dialog and either toasts the error or installs a DeviceListAdapter
 * over the received devices. Each row's button carries its Device and opens LocationListActivity
 * or DetectionListActivity, depending on the device's state text.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.Device;
import com.example.myThread.GetDevicesThread;
import com.example.mytools.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity {
	private AppData ad;
	private ImageButton back;
	private ListView listView;
	/**
	 * Replaced whole on each successful fetch; the adapter keeps the list reference it was built
	 * with.
	 */
	private List<Device> Dlist = new ArrayList<Device>();
	private String token;
	private String address = "";
	private ProgressDialog mDialog;
	private DeviceListAdapter adap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicelist);
		ad = (AppData)this.getApplication();		
		// Requires a logged-in user in AppData; its code is handed to GetDevicesThread as the
		// token.
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		back = (ImageButton)this.findViewById(R.id.btn_devicelistback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceListActivity.this.finish();
			}
		});
		listView = (ListView)this.findViewById(R.id.devicelist);
		// ListView shows this view whenever it has no adapter or the adapter is empty, including
		// before the first fetch returns.
		listView.setEmptyView(this.findViewById(R.id.empty));
		Log.i("DeviceListActivity","DeviceListActivity->onCreate");
	}
	
	/**
	 * Built on the main thread while the activity is constructed, so messages posted by the worker
	 * thread are handled on the UI thread, where views may be changed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //失败
				mDialog.cancel();
				Bundle bundle = msg.getData();
				Toast.makeText(getApplicationContext(), bundle.getString("error"), Toast.LENGTH_SHORT).show();
				break;
			case 1: //成功
				mDialog.cancel();
				Bundle bundles = msg.getData();
				// The device list arrives as element 0 of a parcelable ArrayList, hence the
				// unchecked cast; every success builds a new adapter rather than updating the old
				// one.
				ArrayList datatemp =bundles.getParcelableArrayList("datalist");
				Dlist = (List<Device>) datatemp.get(0);
				adap = new DeviceListAdapter(Dlist);
				listView.setAdapter(adap);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取数据
	 */
	private void getData(){
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog is shown only while the activity is not finishing and the dialog is not
		// already up.
		if(!this.isFinishing()&&!mDialog.isShowing())mDialog.show();
		GetDevicesThread gdt = new GetDevicesThread(address, token, handler);
		Thread thread = new Thread(gdt);
		thread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog must exist before getData uses it; because this runs on every resume, the
		// list is refetched whenever the user returns from a detail screen.
		mDialog = new ProgressDialog(this);
		getData();
	}
	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater = LayoutInflater.from(DeviceListActivity.this);
		private List<Device> DList;
		//定义构造函数
		public DeviceListAdapter(List<Device> list){
			DList = list;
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
            // Rows are recycled: only when convertView is null is a view inflated and its children
            // cached in a ViewHolder stored as the tag; otherwise the cached holder is reused.
            ViewHolder holder = null;
			if (convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.devicelist_item, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
                holder = new ViewHolder();  
                holder.deviceName = (TextView)convertView.findViewById(R.id.tv_devicename);
                holder.propertyRecord = (TextView)convertView.findViewById(R.id.tv_propertyrecord2);
                holder.devicetype = (TextView)convertView.findViewById(R.id.tv_devicetype2);
                holder.inspectionType = (TextView)convertView.findViewById(R.id.tv_inspectiontype2);
                holder.installUnit = (TextView)convertView.findViewById(R.id.tv_installunit2);
                holder.constructAddress = (TextView)convertView.findViewById(R.id.tv_ConstructAddress2);
                holder.check = (ImageButton)convertView.findViewById(R.id.bt_check);
                convertView.setTag(holder);                
            }
			else{
                holder = (ViewHolder) convertView.getTag();  
			}
			Device data = DList.get(position);
			// Project name, install unit and construction address are passed through
			// UtilTool.getBrief with a limit of 17; the other fields are set unchanged.
			holder.deviceName.setText(UtilTool.getBrief(data.getProjectName(),17));
			holder.propertyRecord.setText(data.getPropertyRecord());
			holder.devicetype.setText(data.getDeviceType());
			holder.inspectionType.setText(data.getInspectionType());
			holder.installUnit.setText(UtilTool.getBrief(data.getInstallUnit(),17));
			holder.constructAddress.setText(UtilTool.getBrief(data.getConstructAddress(),17));
			// The button image follows the numeric state: 3 gives chujian, 6 gives fujian, and any
			// other value gives chakan.
			switch (data.getState()) {
			case 3:
				holder.check.setImageDrawable(getResources().getDrawable(R.drawable.chujian));
				break;
			case 6:
				holder.check.setImageDrawable(getResources().getDrawable(R.drawable.fujian));
				break;
			default: 
				holder.check.setImageDrawable(getResources().getDrawable(R.drawable.chakan));
				break;
			}
			// The Device is put on the button's tag and the listener is set again on every bind,
			// so a recycled button acts on the row it currently shows.
			holder.check.setTag(data);
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Device d = (Device) v.getTag();
					// Only an exact match of the state text 查看 opens LocationListActivity; any
					// other text opens DetectionListActivity. Both get the Device under the key
					// Device.
					if("查看".equals(d.getStateText())){
						Toast.makeText(DeviceListActivity.this, "点击查看！", Toast.LENGTH_SHORT).show();
						Bundle bundle = new Bundle();
						bundle.putSerializable("Device", d);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(DeviceListActivity.this, LocationListActivity.class);
						startActivity(intent);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("Device", d);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(DeviceListActivity.this, DetectionListActivity.class);
						startActivity(intent);
					}					
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView deviceName,propertyRecord,devicetype,inspectionType,installUnit,constructAddress;
		ImageButton check;
	}
}
