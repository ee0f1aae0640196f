/*
 * Shows the pending samples for a chosen date: a horizontal strip of dates loaded in batches
 * around the selected day, and a list of the samples for whichever date the user taps.
 * onCreateView wires the views and reads the login code and server address from the application
 * object, and onResume then calls Refresh, so both must have run before any request. Each request
 * shows a shared progress dialog and starts a worker thread that reports back through handler,
 * whose message codes decide whether dates are added to the strip, the sample list is replaced or
 * a toast is shown. Row buttons either hand a sample code to the parent tab activity or open the
 * detail activity.
 */
package com.example.textapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import com.example.myThread.GetWaitProjectSampleThread;
import com.example.myThread.GetWaitSampleInfoThread;

import java.util.Calendar;

public class SampleManageNoFragment  extends ListFragment{
	private FragmentManager fragmentManager;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	/**
	 * Created lazily by getData or getDataEx and then reused; every handler case cancels it, so
	 * one dialog covers whichever request finishes.
	 */
	private ProgressDialog mDialog;
	public static int MWITH = 40;// 列表块宽度
	private ListView lv_sample;
	/**
	 * The date the label and date requests start from; set to today in onCreateView, replaced by a
	 * strip tap or the date picker, and read by Refresh on each resume.
	 */
	private DateItem selectYMD = new DateItem();
	private Button bt_left ;
	private Button bt_right;
	private TextView tv_ym ;
	private Button bt_selectym;
	private View  rootView;
	private String token; 
	private String address;
	// 获取共享数据
	private AppData ad;
	/**
	 * Receives worker-thread results on the looper of the thread that built the fragment. Cases 0
	 * and 3 show the "result" text and finish the activity when "goBack" is set, case 1 fills the
	 * date strip and case 2 replaces the sample list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mDialog.cancel();
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
					Bundle data = msg.getData();
					Toast.makeText(SampleManageNoFragment.this.getActivity(), data.getString("result"),
							Toast.LENGTH_SHORT).show();
					boolean goBack = data.getBoolean("goBack", false);
					if (goBack)
						SampleManageNoFragment.this.getActivity().finish();// 关闭当前窗体
					return;
				case 1:
					mDialog.cancel();
					Bundle data3 = msg.getData();
					DateItemList result3 = (DateItemList) data3.getSerializable("result");
					// The first date batch builds the adapter and hands it to the strip; later
					// batches are merged into the same adapter and the strip reloads, so paging
					// keeps extending the adapter that MyListener reads for its first and last
					// dates.
					if(mAdapter==null){
						mAdapter = new HorizontalScrollViewAdapter(getActivity(),result3.GetDats());
						mHorizontalScrollView.initDatas(mAdapter);
					}else{
						mAdapter.addDateItems(result3);
						mHorizontalScrollView.loadItem();
					}
					return;
				case 2:
					mDialog.cancel();
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
					Bundle data4 = msg.getData();// 获取返回的数据Bundle
					ProjectSampleList result = (ProjectSampleList) data4.getSerializable("result");// 根据key获取返回的List值
					// Each sample reply gets a fresh adapter, so the list shows only the samples
					// of the date last tapped.
					setListAdapter(new ListViewAdapter(result));
					return;
				case 3:
					mDialog.cancel();
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
					Bundle data2 = msg.getData();
					Toast.makeText(SampleManageNoFragment.this.getActivity(), data2.getString("result"),
							Toast.LENGTH_SHORT).show();
					boolean goBack2 = data2.getBoolean("goBack", false);
					if (goBack2)
						SampleManageNoFragment.this.getActivity().finish();// 关闭当前窗体
					return;
			}
		}
	};
	public SampleManageNoFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		rootView= inflater.inflate(R.layout.activity_no_sample_manage, container, false);
		fragmentManager = getChildFragmentManager();
		//选中当前日期
		Calendar now = Calendar.getInstance();
		selectYMD.setYear(now.get(Calendar.YEAR));
		// Calendar months run 0 to 11, so March comes back as 2 and is stored as 3; the date
		// picker below subtracts 1 again.
		selectYMD.setMonth(now.get(Calendar.MONTH)+1);
		selectYMD.setDay(now.get(Calendar.DATE));
		lv_sample = (ListView) rootView.findViewById(android.R.id.list);
		tv_ym = (TextView) rootView.findViewById(R.id.tv_ym);
		bt_selectym = (Button) rootView.findViewById(R.id.bt_selectym);
		bt_selectym.setOnClickListener(new MyListener());
		bt_left = (Button) rootView.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(new MyListener());
		bt_right = (Button) rootView.findViewById(R.id.bt_right);
		bt_right.setOnClickListener(new MyListener());
		TextView tv = (TextView) rootView.findViewById(R.id.w_empty);
		tv.setText("没有数据");
		// The list shows the "no data" text view whenever its adapter is empty.
		lv_sample.setEmptyView(tv);
		//显示当前日期
		tv_ym.setText(selectYMD.getYM());
		mHorizontalScrollView=(MyHorizontalScrollView)rootView.findViewById(R.id.id_horizontalScrollView);
		// Tapping a date in the strip makes it the selected date and loads that day's samples
		// rather than more dates.
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener(){
			@Override
			public void onClick(View view, DateItem di)
			{
				tv_ym.setText(di.getYM());
				selectYMD=di;
				getDataEx(selectYMD.getYMD());
			}});
		// The login code and server address are read once here, and every request below sends
		// them.
		ad =(AppData)getActivity().getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		Refresh();
	}
	public void Refresh(){
		// Passes the negated screen count, the same sign as left paging; for example, if
		// getmCountOneScreen returns 8, the request asks for -8 from the selected date.
		getData(selectYMD.getYMD(),-1*mHorizontalScrollView.getmCountOneScreen(MWITH));
	}
	/**
	 * The sign of count follows the paging direction: negative from Refresh, left paging and the
	 * picker, positive from right paging.
	 */
	private void getData(String ymd,int count) {
		if (mDialog == null)
			mDialog = new ProgressDialog(this.getActivity());
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing())
			mDialog.show();
		// The worker thread is given handler and reports back through it; this method returns at
		// once with the dialog still showing.
		Thread thread = new Thread(new GetWaitSampleInfoThread(address,token, ymd, count, handler));
		thread.start();

	}
	private void getDataEx(String ymd) {
		if (mDialog == null)
			mDialog = new ProgressDialog(this.getActivity());
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求样品数据，请稍候...");
		if (!mDialog.isShowing())
			mDialog.show();
        // The 2 and 3 passed here are message codes that the handler maps to replacing the list
        // and to a toast.
        Thread thread = new Thread(new GetWaitProjectSampleThread(address,token,ymd,handler,2,3));
		thread.start();
	}
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both paging buttons stay disabled until a handler reply re-enables them; if no date
			// is loaded yet they are re-enabled right away.
			if (v.getId() == R.id.bt_left) {
				bt_left.setEnabled(false);
				bt_right.setEnabled(false);
				// Paging left starts from the day before the first loaded date. Before a date
				// batch has arrived there is no adapter and no date.
				DateItem firstitem = mAdapter == null ? null : mAdapter.getItem(0);
				if(firstitem!=null)
				{
					// datePlus(-1) steps one day back from the earliest strip entry, and the
					// request from there asks for a negative count.
					DateItem defaultItem = firstitem.datePlus(-1);
					tv_ym.setText(defaultItem.getYM());
					getData(defaultItem.getYMD(),-1 * mHorizontalScrollView.getmCountOneScreen(MWITH));
				}
				else
				{
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
				}
			} else if (v.getId() == R.id.bt_right) {
				bt_left.setEnabled(false);
				bt_right.setEnabled(false);
				// Mirror of left paging: starts from the day after the last loaded date and asks
				// for a positive count.
				DateItem lastitem = mAdapter == null ? null : mAdapter.getItem(mAdapter.getCount() - 1);
				if(lastitem!=null)
				{
					DateItem defaultItem = lastitem.datePlus(1);
					tv_ym.setText(defaultItem.getYM());
					getData(defaultItem.getYMD(),1* mHorizontalScrollView.getmCountOneScreen(MWITH));
				}
				else
				{
					bt_left.setEnabled(true);
					bt_right.setEnabled(true);
				}
			} else if (v.getId() == R.id.bt_selectym) {
				// The picker's own date-set callback does nothing; the chosen date is applied only
				// by the negative button's handler below.
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {

					}
				};
				// The picker expects a 0-based month, so a stored month of 3 opens on March.
				final DatePickerDialog dpd = new DatePickerDialog(getActivity(),
						dateSetListener, selectYMD.getYear(), selectYMD.getMonth()-1, selectYMD.getDay());
				// 系统协定Button ID，点击处理函数
				dpd.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// Copies the picker's date into selectYMD, adding 1 back to the month, then
				// updates the label and reloads the strip around the new date.
				dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {
								selectYMD.setYear(dpd.getDatePicker().getYear());
								selectYMD.setMonth(dpd.getDatePicker().getMonth()+1);
								selectYMD.setDay(dpd.getDatePicker().getDayOfMonth());
								di.dismiss();
								tv_ym.setText(selectYMD.getYM());
								getData(selectYMD.getYMD(),-1 * mHorizontalScrollView.getmCountOneScreen(MWITH));
							}
						});
				dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface di) {
						di.dismiss();
					}
				});
				dpd.setCanceledOnTouchOutside(true);
				dpd.show();
			}
		}
	}
	
	/**
	 * Feeds ProjectSampleList rows to the list; each row shows five text fields and two buttons
	 * that carry the row's sample.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private ProjectSampleList Datas;
		public ListViewAdapter(ProjectSampleList datas) {
			//每个Item的显示数据，use a list object  
			this.Datas = datas;
		}
		/**
		 * Empties the held list and copies the given items into it, so the adapter keeps the same
		 * list object.
		 */
		public void	AddItems(ProjectSampleList items)
		{
			Datas.GetDats().clear();
			for(ProjectSample item:items.GetDats())
				Datas.GetDats().add(item);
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
			// Each row view is inflated once with its children cached in a ViewHolder tag, and
			// recycled views reuse that holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate( R.layout.listview_item_waitsample, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.tv_jcfl = (TextView) convertView.findViewById(R.id.tv_jcfl);
				holder.tv_gcmc = (TextView) convertView.findViewById(R.id.tv_gcmc);
				holder.tv_wtdw = (TextView) convertView.findViewById(R.id.tv_wtdw);
				holder.tv_ypmc = (TextView) convertView.findViewById(R.id.tv_ypmc);
				holder.tv_gcbw = (TextView) convertView.findViewById(R.id.tv_gcbw);
				holder.bt_jxsy = (Button) convertView.findViewById(R.id.bt_jxsy);
				holder.bt_ckxx = (Button) convertView.findViewById(R.id.bt_ckxx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectSample entity =Datas.get(position);
			holder.tv_jcfl.setText(entity.getMatCate());
			holder.tv_gcmc.setText(entity.getProjectName());
			holder.tv_wtdw.setText(entity.getReportUnit());
			holder.tv_ypmc.setText(entity.getSampleName());
			holder.tv_gcbw.setText(entity.getProjectPart());
			// The sample is stored on each button's tag and read back on click, so a recycled row
			// acts on the sample it now shows.
			holder.bt_jxsy.setTag(entity);
			holder.bt_jxsy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProjectSample item = (ProjectSample)v.getTag();
					DetectUnitSampleMgeTabActivity parent =(DetectUnitSampleMgeTabActivity) getActivity();
					Bundle data = new Bundle();
					data.putString("compareCode",item.getCode());
					// Hands the sample code to the parent tab activity under "compareCode", with
					// index 0.
					parent.Selected(0,data);
				}
			});
			holder.bt_ckxx.setTag(entity);
			holder.bt_ckxx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProjectSample item = (ProjectSample)v.getTag();
					Bundle data = new Bundle();
					data.putString(SampleManageSuccessActivity.SUPERVISECODE, item.getCode());
					data.putInt(SampleManageSuccessActivity.SOURCE,1);
					DetectUnitSampleMgeTabActivity parent = (DetectUnitSampleMgeTabActivity) getActivity();
					// Stores the code on the parent, where the QR fragment reads it as its compare
					// code, and sets the shared tab index to 1 before opening the detail activity
					// with source 1.
					parent.setCompareCode(item.getCode());
					AppData.TabIndex=1;
					Intent intent = new Intent();
					intent.putExtras(data);
					intent.setClass(SampleManageNoFragment.this.getActivity(), SampleManageSuccessActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	class ViewHolder {
		TextView tv_jcfl;
		TextView tv_gcmc;
		TextView tv_wtdw;
		TextView tv_ypmc;
		TextView tv_gcbw;
		Button  bt_jxsy;
		Button  bt_ckxx;
	}
}
