/*
 * Shows one sample's bound supervise codes in a list, with its displayable element fields and a QR
 * code, and lets the user refresh, unbind one code or complete the binding. Each server call runs
 * on a new background thread that reports to the shared handler, which cancels the single reused
 * progress dialog and then branches on msg.what. onCreate must read the intent extras first,
 * because onResume and every button send address, token, sampleId and codeType.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.classes.FormInfo;
import com.example.entitybase.DataItem;
import com.example.entitybase.DataItemList;
import com.example.myThread.EndBindSuperviseCodeThread;
import com.example.myThread.GetSampleDetailThread;
import com.example.myThread.UnBindSuperviseCodeThread;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;

/**
 * 绑定监管码
 */
public class BindSuperviseCodeActivity extends Activity {

	public static String TAG = "BindSuperviseCodeActivity";
	
	private ImageButton back;
	private ListView listView;
	private TextView tv_empty;
	private TextView tv_title;
	private Button btn_refresh;
	private Button btn_complete;
	private ImageView imgTwoCode;
	private LinearLayout sampleRoot;
	private ProgressDialog mDialog;
	
	private AppData ad;
	private String address = "",token;
    /**
     * Number of codes expected, taken from the "Number" extra with a default of 1. It is shown in
     * the title and sent when completing.
     */
    private int totalcodeCount = 0;
    private ListViewAdapter adapter;
    private String projectId = "";
	private String sampleId = "";
    private String codeType;
    private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindsupervisecode);
		Log.i(TAG, "BindSuperviseCodeActivity-onCreate"); 
		ad = (AppData)getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();

		Bundle bd=getIntent().getExtras();
    	totalcodeCount = bd.getInt("Number", 1);
    	projectId = bd.getString("projectId","");
    	sampleId = bd.getString("MaterialID","");
    	codeType = bd.getString("codeType", "");
    	data = bd.getString("sampleData");
		tv_title = (TextView) this.findViewById(R.id.tabtitle);
		tv_title.setText("监管码数量："+totalcodeCount+"个");
		back = (ImageButton) this.findViewById(R.id.img_tabback);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BindSuperviseCodeActivity.this.finish();
			}
		});
		
		tv_empty=(TextView)this.findViewById(R.id.tv_empty);
		listView=(ListView)this.findViewById(R.id.lv_SuperviseCodelist);
		// The empty view is shown whenever the adapter has no codes, including before the first
		// reply arrives.
		listView.setEmptyView(tv_empty);
		
		btn_refresh=(Button)this.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新
				getData();
			}
		});

		imgTwoCode = (ImageView) this.findViewById(R.id.imgTwoCode);
		btn_complete = (Button) this.findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 完成
				EndBindSuperviseCode();
			}
		});
		sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);
	}

	@Override
	protected void onResume() {
		// Fetching here reloads the list each time the activity returns to the foreground, not
		// only when it is created.
		super.onResume();
		// 获取数据
		getData();
	}

	private void getData(){
		// One dialog instance is shared by fetch, complete and unbind, and only its title and
		// message change.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// Showing is skipped while the activity is finishing, so the dialog is not shown over a
		// closing window. It is also skipped when the dialog is already up, such as when refresh
		// is tapped during a running fetch.
		if (!this.isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		Thread t = new Thread(new GetSampleDetailThread(address, token, sampleId, codeType, handler));
		t.start();
	}
	private void EndBindSuperviseCode() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("绑定监管码");
		mDialog.setMessage("正在绑定监管码，请稍候...");
		mDialog.show();
		// Sends the expected code count and the raw sample data along with the session values.
		Thread t = new Thread(new EndBindSuperviseCodeThread(address, token, sampleId, codeType, totalcodeCount, data, handler, 3, 0));
		t.start();
	}
	
	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Created during field initialization on the main thread, so messages from the worker threads
	 * are handled there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.cancel();
			switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					String message = bundle.getString("result");
				    Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
					
					break;
				case 1:
					Bundle b=msg.getData();
					// Case 1 expects a CollectionSample under "result", and a new adapter replaces
					// the old one rather than updating it.
					CollectionSample data=(CollectionSample) b.getSerializable("result");
					adapter = new ListViewAdapter(data.getSuperviseCodes());
					listView.setAdapter(adapter);	
					ConstructionView(data.getElementList());
					break;
				case 2:
					Bundle b2 = msg.getData();
					String m = b2.getString("result");
				    Toast.makeText(getApplicationContext(), m,Toast.LENGTH_SHORT).show();
					// 刷新数据
				    getData();
					break;	
				case 3:
					Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
					// Case 3 reports success to the caller with RESULT_OK and closes this screen.
					success();
					break;
			}
		}
	};

	/**
	 * Adapts the DataItemList of supervise codes to rows that show a name, a code and a delete
	 * button.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater = null;
		private DataItemList Datas;

		public ListViewAdapter(DataItemList itemlist) {
			mLayoutInflater = LayoutInflater.from(BindSuperviseCodeActivity.this);
			this.Datas = itemlist;

		}

		@Override
		public int getCount() {
			return Datas.size();
		}

		@Override
		public Object getItem(int position) {
			return Datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with the ViewHolder kept as the view's tag
			// to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.supervisioncode_item, null);
				convertView.setBackground(BindSuperviseCodeActivity.this.getResources().getDrawable(R.drawable.sampletype_bg));				
				// 获取控件
				holder = new ViewHolder();
				holder.tv_sequenceNumber = (TextView) convertView.findViewById(R.id.tv_sequencenumber);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_codenumber);
				holder.bt_delete = (Button) convertView.findViewById(R.id.bt_deletecode);
				//为View设置标签
				convertView.setTag(holder);
			} else {
				// 从View中获取控件对象
				holder = (ViewHolder) convertView.getTag();
			}
			// 监管码数据源
			DataItem item = Datas.get(position);
			// 为控件设置数据
			holder.tv_sequenceNumber.setText(item.getName());
			holder.tv_code.setText(item.getCode());
			holder.bt_delete.setText("删除");
			holder.bt_delete.setTextColor(getResources().getColor(R.color.red));
			// The code is stored on the button and the listener is reset on every bind, so a
			// recycled row always unbinds the code it currently shows.
			holder.bt_delete.setTag(item.getCode());
			holder.bt_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//删除监管码
					String code = v.getTag().toString();
					UnBindSuperviseCode(code);
				}
			});
			return convertView;
		}
	}
	class ViewHolder
	{
		 public TextView tv_sequenceNumber;
		 public TextView tv_code;
		 public Button bt_delete;
	}
	
	/**
	 * Asks for confirmation first, and only the positive button starts the unbind thread.
	 * setCancelable(false) means the dialog can't be dismissed with back.
	 */
	private void UnBindSuperviseCode(final String code) {
        new AlertDialog.Builder(BindSuperviseCodeActivity.this)
                .setTitle("提示")
                .setMessage("确定要解除绑定？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialog == null) {
            				mDialog = new ProgressDialog(BindSuperviseCodeActivity.this);
            			}
            			mDialog.setTitle("解除绑定监管码");
            			mDialog.setMessage("正在解除绑定监管码，请稍候...");
            			mDialog.show();
                        Thread t = new Thread(new UnBindSuperviseCodeThread(address, token, sampleId, code, handler, 2, 2));
                        t.start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }
	
	private void success() {
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	private void CreateQrCode(ElementInfoList data) {
		// The value of the element titled "数量" becomes the num part of the QR payload.
		String numberByTitle = data.getNumberByTitle("数量");
		// For project P1, sample S1 and number 5, the encoded text is project:P1,sample:S1,num:5,
		// drawn as a 300 by 300 bitmap.
		Bitmap qrCode = UtilTool.generateBitmap(String.format("project:%s,sample:%s,num:%s", this.projectId, this.sampleId, numberByTitle), 300, 300);
		this.imgTwoCode.setImageBitmap(qrCode);
	}
	
	public void ConstructionView(ElementInfoList elist){
		// An empty element list returns before anything is cleared, so the previous QR code and
		// fields stay on screen.
		if(elist.size()==0){
			return;
		}

		CreateQrCode(elist);
		
		ElementInfo element;
		sampleRoot.removeAllViews();
		// One LayoutParams object with a 10 pixel top and left margin is shared by every generated
		// TextView.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 10;
		lp.leftMargin = 10;
		for(int i=0;i<elist.size();i++){
		element = elist.get(i);
		if(!FormInfo.canShow(element)){continue;}
			
		TextView tv_title = new TextView(this);
			// An empty value shows only the title and colon, e.g. "数量：". Otherwise the value
			// follows, e.g. "数量：5".
			if (StringUtils.isNullOrEmpty(element.getValue())) {
				tv_title.setText(element.getTitle() + "：");
			} else {
				tv_title.setText(element.getTitle() + "：" + element.getValue());
			}
			tv_title.setTextSize(16);
			tv_title.setTextColor(getResources().getColor(R.color.grey));
			tv_title.setLayoutParams(lp);
			sampleRoot.addView(tv_title);
		}
	}
	
}
