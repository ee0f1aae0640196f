/*
 * Shows a horizontal strip of dates and, below it, a list of sample records for the chosen day,
 * both filled by background threads. onCreateView starts the selection at today and wires the
 * buttons and the strip, and onResume then asks for dates around the selection with a negative
 * offset. Every request goes through getData or getDataEx, which show one shared progress dialog
 * and start a thread given the fragment's handler. Handler messages 0, 1 and 2 cancel that dialog
 * and then show a toast, fill or extend the strip, or replace the list adapter.
 */
package com.example.textapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.example.myThread.GetWaitProjectSample2Thread;
import com.example.myThread.GetWaitSampleInfo2Thread;

import java.util.Calendar;

public class SampleRegisteFragment  extends ListFragment{
	/**
	 * Passed to mHorizontalScrollView.getmCountOneScreen, whose result, signed, becomes the offset
	 * of every getData call; being public and static, it is shared by all instances.
	 */
	public static int MWITH = 40;
	private View rootView;
	private Button bt_selectym;
	private Button bt_left,bt_right;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private TextView  tv_ym;
	private ListView lv_sample;
	private AppData ad;
	private String address,token;
	/**
	 * The selected day: onCreateView sets it to today, a strip tap replaces it with the tapped
	 * DateItem, and the picker's confirm button changes its fields in place.
	 */
	private DateItem selectYMD = new DateItem();
	/**
	 * Created lazily and reused by getData and getDataEx, so overlapping requests share one dialog
	 * and the first reply to arrive cancels it.
	 */
	private ProgressDialog mDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_no_sample_manage, container, false);
		
		Calendar c = Calendar.getInstance();
		selectYMD.setYear(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so March reads 2 and is stored as 3; the picker subtracts
		// 1 again when opened.
		selectYMD.setMonth(c.get(Calendar.MONTH) + 1);
		selectYMD.setDay(c.get(Calendar.DAY_OF_MONTH));
		
		lv_sample = (ListView)rootView.findViewById(android.R.id.list);
		tv_ym = (TextView)rootView.findViewById(R.id.tv_ym);
		bt_selectym = (Button)rootView.findViewById(R.id.bt_selectym);
		bt_selectym.setOnClickListener(new MyListener());
		
		bt_left = (Button)rootView.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(new MyListener());
		bt_right = (Button)rootView.findViewById(R.id.bt_right);
		bt_right.setOnClickListener(new MyListener());
		
		TextView tv = (TextView)(rootView.findViewById(R.id.w_empty));
    	tv.setText("没有数据");
    	// The ListView shows this view while it has no adapter or the adapter has no rows,
    	// including before the first message 2 arrives.
    	lv_sample.setEmptyView(tv);
    	
		tv_ym.setText(selectYMD.getYM());
		mHorizontalScrollView = ((MyHorizontalScrollView) rootView.findViewById(R.id.id_horizontalScrollView));
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, DateItem date) {
				tv_ym.setText(date.getYM());
				selectYMD = date;
				// Only the samples of the tapped day are requested here; the strip itself is not
				// reloaded.
				getDataEx(selectYMD.getYMD());
			}
		});
		
		// address and token are used by every later request; onResume runs after onCreateView, so
		// both are set before the first getData.
		ad =((AppData)getActivity().getApplication());
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including a return from SampleInfoShowActivity; once mAdapter
		// exists, the reply is merged through addDateItems instead of rebuilding the strip.
		getData(selectYMD.getYMD(), mHorizontalScrollView.getmCountOneScreen(MWITH) * -1);
	}


	/**
	 * Holds a row's child views, stored on the row with setTag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_jcfl,tv_gcmc,tv_wtdw,tv_ypmc,tv_gcbw;
		Button bt_ckxx;
	}
	public class ListViewAdapter extends BaseAdapter{
		
		private ProjectSampleList Datas;
		public ListViewAdapter(ProjectSampleList dts){
			this.Datas = dts;
		}
		
		/**
		 * Clears the list returned by GetDats and copies the items of dts into it, keeping the
		 * same ProjectSampleList object.
		 */
		public void AddItems(ProjectSampleList dts){
			this.Datas.GetDats().clear();
			for(ProjectSample s : dts.GetDats()){
				this.Datas.GetDats().add(s);
			}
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
			ViewHolder viewHolder = null;
			
			// A null convertView means there is no row to recycle, so one is inflated with its
			// background and a new holder; otherwise the holder comes back from the tag.
			if(convertView == null){
				convertView  = getActivity().getLayoutInflater().inflate(R.layout.listview_item_regsample, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				
				viewHolder = new ViewHolder();
				viewHolder.tv_jcfl = (TextView)convertView.findViewById(R.id.tv_jcfl);
				viewHolder.tv_gcmc = (TextView)convertView.findViewById(R.id.tv_gcmc);
				viewHolder.tv_wtdw= (TextView)convertView.findViewById(R.id.tv_wtdw);
				viewHolder.tv_ypmc= (TextView)convertView.findViewById(R.id.tv_ypmc);
				viewHolder.tv_gcbw = (TextView)convertView.findViewById(R.id.tv_gcbw);
				viewHolder.bt_ckxx = (Button)convertView.findViewById(R.id.bt_ckxx);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ProjectSample np =  Datas.get(position);
			
			viewHolder.tv_jcfl.setText(np.getMatCate());
			viewHolder.tv_gcmc.setText(np.getProjectName());
			viewHolder.tv_wtdw.setText(np.getReportUnit());
			viewHolder.tv_ypmc.setText(np.getSampleName());
			viewHolder.tv_gcbw.setText(np.getProjectPart());
			// The listener reads the record from the button's tag, which is set again on every
			// getView, so a recycled row opens the record it now shows.
			viewHolder.bt_ckxx.setTag(np);
			viewHolder.bt_ckxx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProjectSample p = (ProjectSample)v.getTag();
					Bundle bundle = new Bundle();
					bundle.putParcelable(SampleInfoShowActivity.SUPERVISECODE, p);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(getActivity(), SampleInfoShowActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Shows the dialog and starts GetWaitSampleInfo2Thread for ymd and offset. The offset is
	 * negative from onResume, the left button and the picker, and positive from the right button.
	 */
	private void getData(String ymd,int offset){
		if(mDialog == null){
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The check keeps a dialog that is already on screen from being shown a second time.
		if(!mDialog.isShowing())
			mDialog.show();
		(new Thread(new GetWaitSampleInfo2Thread(address, token, ymd, offset, handler))).start();
	}
	
	/**
	 * Like getData but starts GetWaitProjectSample2Thread with the day alone and no offset; a tap
	 * on a strip date calls it.
	 */
	private void getDataEx(String ymd){
		if(mDialog == null){
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求样品数据，请稍候...");
		if(!mDialog.isShowing())
			mDialog.show();
		(new Thread(new GetWaitProjectSample2Thread(address, token, ymd, handler))).start();
	}
	
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.bt_left){
				// mAdapter is only created when the first date list arrives (message 1), so
				// pressing left or right before that does nothing.
				if(mAdapter == null) return;
				DateItem d = mAdapter.getItem(0);
				if(d != null){
					// Starts from the strip's first item and applies datePlus(-1), then requests
					// with a negative offset; selectYMD is left unchanged, so the picker still
					// opens on the last selection.
					DateItem item = d.datePlus(-1);
					tv_ym.setText(item.getYM());
					getData(item.getYMD(), mHorizontalScrollView.getmCountOneScreen(MWITH) * -1);
				}
			}else if(v.getId() == R.id.bt_right){
				if(mAdapter == null) return;
				// Mirrors the left button: it uses the last item, datePlus(1) and a positive
				// offset.
				DateItem d = mAdapter.getItem(mAdapter.getCount() - 1);
				if(d != null){
					DateItem item = d.datePlus(1);
					tv_ym.setText(item.getYM());
					getData(item.getYMD(), mHorizontalScrollView.getmCountOneScreen(MWITH) * 1);
				}
			}else if(v.getId() == R.id.bt_selectym){
				final DatePickerDialog dpd = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					}
				}, selectYMD.getYear(), selectYMD.getMonth() - 1, selectYMD.getDay());
				// This button only dismisses; because the OnDateSetListener above is empty, only
				// the negative button below applies a picked date.
				dpd.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the picker, adds 1 back to its zero-based month, and then requests
						// dates around the new day.
						selectYMD.setYear(dpd.getDatePicker().getYear());
						selectYMD.setMonth(dpd.getDatePicker().getMonth() + 1);
						selectYMD.setDay(dpd.getDatePicker().getDayOfMonth());
						dialog.dismiss();
						tv_ym.setText(selectYMD.getYM());
						getData(selectYMD.getYMD(), mHorizontalScrollView.getmCountOneScreen(MWITH) * -1);
					}
				});
				dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// message text to show, optionally closing the activity
			case 0:{
				// Cancelled before the getActivity check, so the dialog closes even when the
				// fragment is no longer attached.
				mDialog.cancel();
				Bundle data = msg.getData();
				if(getActivity() == null) break;
				Toast.makeText(getActivity(), data.getString("result"), Toast.LENGTH_SHORT).show();
				if(data.getBoolean("goBack",false)){
					getActivity().finish();
				}
			}
				break;
			// dates for the horizontal date strip
			case 1: {
				mDialog.cancel();
				if(getActivity() == null) break;
				Bundle data = msg.getData();
				// The first reply builds the adapter and gives it to the scroll view; later
				// replies, from onResume, the arrows or the picker, are merged into that adapter,
				// and the view reloads its items.
				DateItemList dts = (DateItemList)data.getSerializable("result");
				if(mAdapter == null){
					mAdapter = new HorizontalScrollViewAdapter(getActivity(),dts.GetDats());
					mHorizontalScrollView.initDatas(mAdapter);
				}else{
					mAdapter.addDateItems(dts);
					mHorizontalScrollView.loadItem();
				}
			}
				break;
			// samples of the selected date
			case 2:{
				mDialog.cancel();
				Bundle data = msg.getData();
				ProjectSampleList wps = (ProjectSampleList)data.getSerializable("result");
				// Every reply installs a new ListViewAdapter that replaces the previous list as a
				// whole.
				setListAdapter(new ListViewAdapter(wps));
			}
				break;
			}
		}
	};
}
