package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.Device;
import com.example.classes.MyFunction;
import com.example.classes.SecurityDevicePosition;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.GetDevicePositionsThread;
import com.example.myThread.ModifyDeviceStateThread;
import com.example.myThread.ModifyPhotoCountThread;
import com.example.myThread.SubmitConclusionThread;
import com.example.myThread.UpLoadPictrueTask;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.myasynctask.PostResult;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 设备检测（初检/复检）
 * Opened from DeviceListActivity with the Device under "Device" when its state is 初检 or 复检
 * (the 查看 state opens the read-only LocationListActivity instead). Lists the positions of the
 * device with their photo counts; per position the inspector takes photos (camera, saved in
 * ImageInfo under the position, uploaded with the position as dataGuid, then ModifyPhotoCount),
 * views the pictures (DevicePicturesActivity) and submits a conclusion (SubmitConclusion);
 * "检测完成" sets the device state (ModifyDeviceState, state 4) and closes the screen, so the device
 * shows as 查看 in the list.
 */
public class DetectionListActivity extends Activity implements IActivityAsyncTask {

	public static final String DEVICE = "Device";
	private static final int REQ_TAKEPHOTO = 0x44;
	private static final int REQ_UPLOAD = 0x45;

	private AppData ad;
	private DataBase db;
	private String token;
	private String address = "";
	private Device dev;

	private ImageButton back;
	private TextView tvTitle;
	private TextView tvDevice;
	private ListView listView;
	private Button btComplete;
	private ProgressDialog mDialog;

	private List<SecurityDevicePosition> Plist = new ArrayList<SecurityDevicePosition>();
	private PositionAdapter adap;
	/** The position whose photo the camera is taking. */
	private SecurityDevicePosition photoPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detectionlist);
		Log.i("DetectionListActivity", "DetectionListActivity->onCreate");

		ad = (AppData) getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		db = DataBase.getInstance(getApplicationContext());

		dev = (Device) getIntent().getExtras().getSerializable(DEVICE);

		back = (ImageButton) findViewById(R.id.btn_detectionlistback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tv_detectionlisttitle);
		tvTitle.setText(UtilTool.getBrief(String.format("%s(%s)", dev.getPropertyRecord(), dev.getStateText()), 17));
		tvDevice = (TextView) findViewById(R.id.tv_detectiondevice);
		tvDevice.setText(String.format("工程：%s\n设备类型：%s\n安装单位：%s\n地址：%s",
				dev.getProjectName(), dev.getDeviceType(), dev.getInstallUnit(), dev.getConstructAddress()));

		listView = (ListView) findViewById(R.id.lv_detectionlist);
		listView.setEmptyView(findViewById(R.id.tv_detectionempty));

		btComplete = (Button) findViewById(R.id.bt_detectioncomplete);
		btComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DetectionListActivity.this)
						.setTitle("提示")
						.setMessage("确定该设备检测完成吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDialog("提交数据", "正在提交检测状态，请稍候...");
								new Thread(new ModifyDeviceStateThread(address, token, dev.getGuid(), submitHandler)).start();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});

		mDialog = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so counts changed on the pictures screen show up.
		getData();
	}

	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}

	private void showDialog(String title, String message) {
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void getData() {
		showDialog("获取数据", "正在请求服务器数据，请稍候...");
		new Thread(new GetDevicePositionsThread(address, token, dev.getGuid(), positionHandler, db)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_TAKEPHOTO || resultCode != RESULT_OK || photoPosition == null) {
			return;
		}
		GpsData gps = Locator.instance(getApplicationContext()).getData();
		ImageInfo info = new ImageInfo();
		info.setGuid(UUID.randomUUID().toString());
		info.setTakePerson(ad.getLoginUser().getUserName());
		info.setMaterialType(dev.getDeviceType());
		info.setMaterialGuiD(photoPosition.getGuid());
		info.setDataGuid(photoPosition.getGuid());
		info.setOwnerGuid(ad.getLoginUser().getPersonGuid());
		info.setImagePath(UtilTool.GetFullFileName(db));
		info.setTakeTime(UtilTool.getNowDateTime());
		info.setLatitude(gps.getLatitude());
		info.setLongitude(gps.getLongitude());
		info.setType(gps.getProvider());
		info.setPosAddress(gps.getAddress());
		info.setPosTime(gps.getTime());
		try {
			info.setMd5(MyFunction.getBytesFromFile(new File(info.getImagePath())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageInfoManager.insert(db, info);
		new UpLoadPictrueTask(this, REQ_UPLOAD, ad.getLoginUser(), info, db, token, ad.getPictrueAddress(), null).execute();
	}

	@Override
	public ProgressDialog getProgressDialog() {
		return mDialog;
	}

	/** After the upload: the server recounts the position's photos (what 2 of submitHandler). */
	@Override
	public void onPostExecute(int reqCode, Object result) {
		PostResult<ImageInfo> pr = (PostResult<ImageInfo>) result;
		if (pr.what != 0) {
			Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_SHORT).show();
			getData();
			return;
		}
		showDialog("提交数据", "正在更新照片数量，请稍候...");
		new Thread(new ModifyPhotoCountThread(address, token, pr.data.getDataGuid(), submitHandler)).start();
	}

	/**
	 * 输入并提交部位结论
	 */
	private void inputConclusion(final SecurityDevicePosition position) {
		final EditText edt = new EditText(this);
		edt.setHint("请输入检测结论");
		new AlertDialog.Builder(this)
				.setTitle(position.getPositionName())
				.setView(edt)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String conclusion = edt.getText().toString().trim();
						if (StringUtils.isNullOrEmpty(conclusion)) {
							Toast.makeText(getApplicationContext(), "结论不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						showDialog("提交数据", "正在提交结论，请稍候...");
						new Thread(new SubmitConclusionThread(address, token, position.getGuid(), conclusion, submitHandler)).start();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * GetDevicePositionsThread: what 0 with "result" (server text) or "error" (connection), what 1
	 * with the position list as element 0 of "datalist".
	 */
	Handler positionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.cancel();
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case 0:
					String text = bundle.getString("result");
					if (text == null) {
						text = bundle.getString("error");
					}
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					ArrayList data = bundle.getParcelableArrayList("datalist");
					Plist = (List<SecurityDevicePosition>) data.get(0);
					adap = new PositionAdapter(Plist);
					listView.setAdapter(adap);
					break;
			}
		}
	};

	/**
	 * what 0 comes from ModifyDeviceStateThread, what 1 from SubmitConclusionThread, what 2 from
	 * ModifyPhotoCountThread; all carry "result" and "goBack" (true only when the server answered
	 * OK). A finished device closes the screen, the others reload the positions.
	 */
	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.cancel();
			Bundle bundle = msg.getData();
			Toast.makeText(getApplicationContext(), bundle.getString("result"), Toast.LENGTH_SHORT).show();
			boolean ok = bundle.getBoolean("goBack", false);
			switch (msg.what) {
				case 0:
					if (ok) {
						finish();
					}
					break;
				case 1:
					if (ok) {
						getData();
					}
					break;
				case 2:
					getData();
					break;
			}
		}
	};

	public class PositionAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater = LayoutInflater.from(DetectionListActivity.this);
		private List<SecurityDevicePosition> PList;

		public PositionAdapter(List<SecurityDevicePosition> list) {
			PList = list;
		}

		@Override
		public int getCount() {
			return PList.size();
		}

		@Override
		public Object getItem(int position) {
			return PList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.detectionlist_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_detectionposition);
				holder.photoTime = (TextView) convertView.findViewById(R.id.tv_detectionphototime);
				holder.photoCount = (TextView) convertView.findViewById(R.id.tv_detectionphotocount);
				holder.takePhoto = (Button) convertView.findViewById(R.id.bt_detectiontakephoto);
				holder.pictures = (Button) convertView.findViewById(R.id.bt_detectionpictures);
				holder.conclusion = (Button) convertView.findViewById(R.id.bt_detectionconclusion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SecurityDevicePosition item = PList.get(position);
			holder.name.setText(UtilTool.getBrief(item.getPositionName(), 30));
			holder.photoTime.setText("拍照时间：" + (item.getPhotoDate() == null ? "" : item.getPhotoDate()));
			holder.photoCount.setText("本地照片：" + item.getPictrueCount() + "    已上传：" + item.getPhotoCount());
			// The row's position rides on the buttons so a recycled row acts on what it shows.
			holder.takePhoto.setTag(item);
			holder.takePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPosition = (SecurityDevicePosition) v.getTag();
					UtilTool.StartTakingPictures(DetectionListActivity.this, db, REQ_TAKEPHOTO);
				}
			});
			holder.pictures.setTag(item);
			holder.pictures.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putSerializable(DevicePicturesActivity.POSITIONID, (SecurityDevicePosition) v.getTag());
					Intent intent = new Intent();
					intent.putExtras(data);
					intent.setClass(DetectionListActivity.this, DevicePicturesActivity.class);
					startActivity(intent);
				}
			});
			holder.conclusion.setTag(item);
			holder.conclusion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					inputConclusion((SecurityDevicePosition) v.getTag());
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		TextView name, photoTime, photoCount;
		Button takePhoto, pictures, conclusion;
	}
}
