/*
 * Lists samples that have not yet become test samples, grouped by date: a horizontal date strip
 * sits on top and a list of samples sits below it. Each resume sends a date request through
 * GetWaitSampleInfoThread, and the reply (what 1) fills or extends the strip. Tapping a date runs
 * GetWaitProjectSampleThread, and its reply (what 2 or 3) replaces the list. Every worker thread
 * reports back through the single handler, which shares mDialog and the arrow buttons' enabled
 * state with all request paths. A row's button opens SampleManageSuccessActivityEx for that
 * sample.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ProjectSample;
import com.example.classes.ProjectSampleList;
import com.example.customControls.HorizontalScrollViewAdapter;
import com.example.customControls.MyHorizontalScrollView;
import com.example.entitybase.DateItem;
import com.example.entitybase.DateItemList;
import com.example.myThread.GetWaitProjectSampleThread;
import com.example.myThread.GetWaitSampleInfoThread;

import java.util.Calendar;

/**
 * 未生成检测样品
 *
 */
public class SampleManageNoActivity extends Activity 
{
	/**
	 * Passed to getmCountOneScreen on every date request; the result becomes the page argument,
	 * negated when the request reaches back to earlier dates and positive for later ones.
	 */
	public static int MWITH = 40;
	/**
	 * Holds a row's views in the row's tag, so a recycled convertView skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_jcfl;
		TextView tv_gcmc;
		TextView tv_wtdw;
		TextView tv_ypmc;
		TextView tv_gcbw;
		
		Button bt_jxsy;
		Button bt_ckxx;
	}

	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		/**
		 * Sample list shown by the ListView; getView casts each entry to ProjectSample.
		 */
		private ProjectSampleList Datas;

		public ListViewAdapter(ProjectSampleList data) {
			this.mLayoutInflater = LayoutInflater
					.from(SampleManageNoActivity.this);
			this.Datas = data;
		}

		/**
		 * Replaces the contents of the existing Datas list in place with the items of Items,
		 * rather than swapping in a new list object.
		 */
		public void AddItems(ProjectSampleList Items){
			Datas.GetDats().clear();
			for (ProjectSample item : Items.GetDats() )
				Datas.GetDats().add(item);
		}
		
		@Override
		public int getCount() {
			return this.Datas.size();
		}

		@Override
		public Object getItem(int position) {
			return this.Datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row and its holder only when no recycled view is given; otherwise it reuses
		 * the holder and rebinds all five text fields and both buttons for the current position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = this.mLayoutInflater.inflate(R.layout.listview_item_waitsample, null);
				convertView.setBackground(SampleManageNoActivity.this.getResources().getDrawable(R.drawable.sampletype_bg));
				mViewHolder.tv_jcfl = (TextView) convertView.findViewById(R.id.tv_jcfl);
				mViewHolder.tv_gcmc = (TextView) convertView.findViewById(R.id.tv_gcmc);
				mViewHolder.tv_wtdw = (TextView) convertView.findViewById(R.id.tv_wtdw);
				mViewHolder.tv_ypmc = (TextView) convertView.findViewById(R.id.tv_ypmc);
				mViewHolder.tv_gcbw = (TextView) convertView.findViewById(R.id.tv_gcbw);
				mViewHolder.bt_jxsy = (Button) convertView.findViewById(R.id.bt_jxsy);
				mViewHolder.bt_ckxx = (Button) convertView.findViewById(R.id.bt_ckxx);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Rebinding runs on every call, because a recycled view still shows the previous
			// sample's values.
			ProjectSample bms = (ProjectSample) this.Datas.get(position);
			mViewHolder.tv_jcfl.setText(bms.getMatCate());
			mViewHolder.tv_gcmc.setText(bms.getProjectName());
			mViewHolder.tv_wtdw.setText(bms.getReportUnit());
			mViewHolder.tv_ypmc.setText(bms.getSampleName());
			mViewHolder.tv_gcbw.setText(bms.getProjectPart());
			// The test button is hidden on every row in this screen; only the info button is used.
			mViewHolder.bt_jxsy.setVisibility(View.GONE);
			// The sample is stored in the button's tag and read back in onClick, so a recycled row
			// always opens the sample it is bound to now.
			mViewHolder.bt_ckxx.setTag(bms);
			mViewHolder.bt_ckxx.setOnClickListener(new Button.OnClickListener(){ //创建监听     
				public void onClick(View v) {
					ProjectSample ps = (ProjectSample)v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString(SampleManageSuccessActivityEx.SUPERVISECODE, ps.getCode());
					// SOURCE is 1 on this screen; the code and flag come from the tapped sample.
					bundle.putInt(SampleManageSuccessActivityEx.SOURCE,1);
					bundle.putInt(SampleManageSuccessActivityEx.FLAG_CODETYPE, ps.getFlag()); 
					// ad is assigned in onResume, so it is set before any row can be tapped.
					ad.compareCode = ps.getCode();
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(SampleManageNoActivity.this, SampleManageSuccessActivityEx.class);
					startActivity(intent);
				}    
			});
			return convertView;
		}
	}	
	
	private ProgressDialog mDialog;
	private ListView  lv_sample;
	private TextView tv_ym;
	private Button  bt_selectym,bt_left,bt_right;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	/**
	 * Date the screen works from, with a 1-based month; the strip, the arrows and the picker all
	 * read or replace it.
	 */
	private DateItem selectYMD = new DateItem();
	private TextView tv_title;
	/**
	 * Application state, re-read on each resume; row taps write compareCode into it.
	 */
	private AppData ad;
	private String token;
	private String address;
	private ImageButton back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_no_sample_manage_ex);
		
		Calendar c = Calendar.getInstance();
		this.selectYMD.setYear(c.get(Calendar.YEAR));
		// Calendar.MONTH is 0-based, so March (2) is stored as 3.
		this.selectYMD.setMonth(c.get(Calendar.MONTH) + 1);
		this.selectYMD.setDay(c.get(Calendar.DAY_OF_MONTH));
		
		this.lv_sample = (ListView)this.findViewById(android.R.id.list);
        
		this.tv_ym = (TextView)this.findViewById(R.id.tv_ym);
		this.bt_selectym = (Button)this.findViewById(R.id.bt_selectym);
		bt_selectym.setOnClickListener(new MyListener());
		this.bt_left = (Button)this.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(new MyListener());
		this.bt_right = (Button)this.findViewById(R.id.bt_right);
		bt_right.setOnClickListener(new MyListener());
		
		TextView w_empty = (TextView) this.findViewById(R.id.w_empty);
		w_empty.setText("没有数据");
		// The "没有数据" text shows while the list has no adapter or an empty one, which includes the
		// time before the first sample reply.
		lv_sample.setEmptyView(w_empty);

		this.tv_ym.setText(this.selectYMD.getYM());
		
		this.mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		// A strip tap makes the tapped date current and loads that day's samples, not more dates.
		this.mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener(){
			@Override
			public void onClick(View view,DateItem dateitem) {
				tv_ym.setText(dateitem.getYM());
				selectYMD = dateitem;
				getDataEx(selectYMD.getYMD());
			}
		});
		
		this.tv_title = (TextView)this.findViewById(R.id.tabtitle);
		this.tv_title.setText(R.string.sampleMge);
		
		this.back = (ImageButton)this.findViewById(R.id.img_tabback);
		this.back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SampleManageNoActivity.this.finish();
			}
		});
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // The token and address are fetched again on every resume, so both request threads use the
        // current login.
        this.ad = (AppData)getApplication();
        this.token = ad.getLoginUser().getCode() ;
		this.address= ad.getAddress();
        
		// Every resume sends a new date request; once mAdapter exists, the reply is merged through
		// addDateItems instead of rebuilding the strip.
		Refresh();
	}
	
	public void Refresh()
	{
		// Starts from selectYMD and asks for one screen of dates going back, e.g. a count of 8
		// gives page -8.
		getData(this.selectYMD.getYMD(),mHorizontalScrollView.getmCountOneScreen(MWITH)*-1);
	}
	
	/**
	 * Requests dates; the reply arrives as what 1, or what 0 on error, through handler.
	 */
	private void getData(String ymd,int page) {
		if(mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// All requests share one dialog; a request made while it is showing keeps it up, and
		// whichever reply comes first cancels it.
		if (!mDialog.isShowing()) 
			mDialog.show();
		
		Thread thread = new Thread(new GetWaitSampleInfoThread(this.address,this.token,ymd,page,handler));
		thread.start();
	}
	
	/**
	 * Requests the samples for one day; the worker is given handler together with result codes 2
	 * and 3.
	 */
	private void getDataEx(String ymd) {
		if(mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求样品数据，请稍候...");
		if (!mDialog.isShowing()) 
			mDialog.show();
		
		Thread thread = new Thread(new GetWaitProjectSampleThread(this.address,this.token,ymd,handler,2,3));
		thread.start();
	}
	
	class  MyListener  implements View.OnClickListener  {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.bt_left)
			{
				// Both arrows stay disabled until a sample reply (what 2 or 3) or an error (what 0)
				// arrives; they are re-enabled right away only when there is no date to step from.
				bt_left.setEnabled(false);
				bt_right.setEnabled(false);
				// getItem(0) is the leftmost date on the strip; the request starts one day before
				// it so older dates are added. mAdapter is set only after the first date reply, so
				// a tap before that finds no date.
				DateItem dateitem = mAdapter == null ? null : mAdapter.getItem(0);
				if (dateitem != null)
				{
					dateitem = dateitem.datePlus(-1);
					tv_ym.setText(dateitem.getYM());
					getData(dateitem.getYMD(),mHorizontalScrollView.getmCountOneScreen(MWITH)*-1);
				}
				else
				{
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
				}

			}
			else if (view.getId() == R.id.bt_right)
			{
				bt_left.setEnabled(false);
				bt_right.setEnabled(false);
				// getItem(getCount()-1) is the rightmost date, so the request starts one day after
				// it and asks for a positive page to add later dates.
				DateItem dateitem = mAdapter == null ? null : mAdapter.getItem(mAdapter.getCount()-1);
				if (dateitem != null )
				{
					dateitem = dateitem.datePlus(1);
					tv_ym.setText(dateitem.getYM());
					getData(dateitem.getYMD(),mHorizontalScrollView.getmCountOneScreen(MWITH));
				}
				else
				{
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
				}
			}
			else if (view.getId() == R.id.bt_selectym)
			{
				// selectYMD keeps a 1-based month and DatePickerDialog takes a 0-based one, hence
				// the -1 here and the +1 when reading back. onDateSet is empty, because the date
				// is read from the picker in the button handler.
				final DatePickerDialog dpd = new DatePickerDialog(  SampleManageNoActivity.this, 
						   new DatePickerDialog.OnDateSetListener() {
						    @Override
						    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						    }
						  }
	   				   ,SampleManageNoActivity.this.selectYMD.getYear(), SampleManageNoActivity.this.selectYMD.getMonth()-1,SampleManageNoActivity.this.selectYMD.getDay());
				
				// The positive slot carries the "取消" label and only dismisses, so selectYMD stays
				// unchanged.
				dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, // Set the
																// text
																// of
																// the
																// positive
																// button
						"取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The negative slot carries the "确定" label and applies the picked date.
				dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, // Set the
																// text
																// of
																// the
																// negative
																// button
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SampleManageNoActivity.this.selectYMD.setYear(dpd.getDatePicker().getYear());
								SampleManageNoActivity.this.selectYMD.setMonth(dpd.getDatePicker().getMonth() + 1);
								SampleManageNoActivity.this.selectYMD.setDay(dpd.getDatePicker().getDayOfMonth());
								dialog.dismiss();
								SampleManageNoActivity.this.tv_ym.setText(SampleManageNoActivity.this.selectYMD.getYM());
								// A confirmed date reloads the strip's dates around it with one
								// screen going back; the sample list keeps its rows until a date
								// on the strip is tapped.
								SampleManageNoActivity.this.getData(SampleManageNoActivity.this.selectYMD.getYMD(),mHorizontalScrollView.getmCountOneScreen(MWITH)*-1);
							}
						});
				
				dpd.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				
				dpd.setCanceledOnTouchOutside(true);
				dpd.show();
			}
		}
		
	}

	/**
	 * Created on the main thread, so messages posted by the worker threads are handled there and
	 * may touch views.
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			switch (msg.what) {   

				// Error reply: frees the arrows, shows the text in "result", and closes the screen
				// when "goBack" is true (it defaults to false).
				case 0: // 错误提示
					SampleManageNoActivity.this.mDialog.cancel();
					SampleManageNoActivity.this.bt_left.setEnabled(true);
					SampleManageNoActivity.this.bt_right.setEnabled(true);

					Bundle errmsg = msg.getData();
					Toast.makeText(SampleManageNoActivity.this, errmsg.getString("result"), Toast.LENGTH_SHORT).show();		
					Boolean gb = errmsg.getBoolean("goBack",false);
					if (gb) SampleManageNoActivity.this.finish() ;
					break;
				// Date reply: the first one builds the strip adapter; later ones append to it and
				// reload. Unlike cases 0, 2 and 3, this case leaves the arrow buttons as they are.
				case 1:
					SampleManageNoActivity.this.mDialog.cancel();
					
					Bundle bld = msg.getData();
					DateItemList mTestprojects =(DateItemList) bld.getSerializable("result");
					if (mAdapter == null)
					{
						mAdapter = new HorizontalScrollViewAdapter(SampleManageNoActivity.this,mTestprojects.GetDats());
						mHorizontalScrollView.initDatas(mAdapter);
					}
					else
					{
						mAdapter.addDateItems(mTestprojects);
						mHorizontalScrollView.loadItem();
					}
					break;	
				// Sample reply: a new ListViewAdapter replaces the old one, so the list shows only
				// the tapped day's samples.
				case 2: //成功
					SampleManageNoActivity.this.mDialog.cancel();
					SampleManageNoActivity.this.bt_left.setEnabled(true);
					SampleManageNoActivity.this.bt_right.setEnabled(true);
					
					Bundle recodes =  msg.getData();					
					ProjectSampleList curProjectList = (ProjectSampleList)recodes.getSerializable("result");
					lv_sample.setAdapter(new ListViewAdapter(curProjectList));
					
					break;
				// Handled the same way as case 0; the sample request reports through this code as
				// well.
				case 3: 
					SampleManageNoActivity.this.mDialog.cancel();
					SampleManageNoActivity.this.bt_left.setEnabled(true);
					SampleManageNoActivity.this.bt_right.setEnabled(true);
					
					Bundle lmsg = msg.getData();
					Toast.makeText(SampleManageNoActivity.this, lmsg.getString("result"), Toast.LENGTH_SHORT).show();		
					Boolean goBack = lmsg.getBoolean("goBack",false);
					if (goBack) SampleManageNoActivity.this.finish() ;
					break;
				default:
					break;
			}
		}  
	};  	
}
