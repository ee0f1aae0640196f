/*
 * Shows a strip of dates in a horizontal scroller and, for a chosen date, a list of project
 * samples whose row button leads on to SampleRegisteSuccessActivity. Every server call goes
 * through one of three request methods. Each shows the shared progress dialog and starts a worker
 * thread that gets handler, and handler cancels the dialog and branches on msg.what. The date
 * strip is filled from onResume, the left and right buttons and the date picker, while tapping a
 * date fills the list. address and token are read in onCreateView, which must run before any
 * request.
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
import com.example.myThread.CheckEnterpriseThread;
import com.example.myThread.GetWaitProjectSample1Thread;
import com.example.myThread.GetWaitSampleInfo1Thread;

import java.util.Calendar;

public class SampleRegisteNoFragment extends ListFragment {
    /**
     * Created on the thread that builds the fragment, so worker threads change views only through
     * these messages. Each case cancels mDialog first, since every request path shows it before
     * starting its thread.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment has detached; getActivity() is then null, and
			// every branch below needs it.
			if(getActivity()==null)
				return;
			switch(msg.what)
			{
			case 0:
				mDialog.cancel();
				Bundle data=msg.getData();
				Toast.makeText(getActivity(), data.getString("result"), Toast.LENGTH_SHORT).show();

				// When goBack is absent, the default false keeps the screen open after the toast.
				boolean goback=data.getBoolean("goBack", false);
				if(goback)
					getActivity().finish();
				break;
			case 1:
				mDialog.cancel();
				DateItemList result=(DateItemList)msg.getData().getSerializable("result");
				// The first date reply builds the adapter and hands it to the scroller; later
				// replies append to that same adapter and ask the scroller to load the items.
				if(mAdapter==null){
					mAdapter=new HorizontalScrollViewAdapter(getActivity(), result.GetDats());				
					mHorizontalScrollView.initDatas(mAdapter);
				}else{
					mAdapter.addDateItems(result);
					mHorizontalScrollView.loadItem();
				}
				break;
			case 2:
				mDialog.cancel();
				ProjectSampleList datas=(ProjectSampleList)msg.getData().getSerializable("result");
				// A new adapter replaces the list on each reply, so one date's samples never mix
				// with those of a date chosen earlier.
				setListAdapter(new ListViewAdapter(datas));
				break;
			case 3:
				mDialog.cancel();
				Bundle data2=msg.getData();
				int error=data2.getInt("error");
				String result2=data2.getString("result");
				// An error below zero only shows the message; zero or above opens the success
				// screen, with a toast first when above zero. For example, 2 toasts and navigates,
				// while -1 toasts and stays.
				if(error<0)
					Toast.makeText(getActivity(), result2,Toast.LENGTH_LONG).show();
				else{
					if(error>0)
						Toast.makeText(getActivity(), result2,Toast.LENGTH_LONG).show();
					Intent intentform=new Intent();					
					// The whole reply bundle becomes the extras, and SampleRegisteSuccessActivity
					// reads its ProjectSample from them under SUPERVISECODE, so the reply must
					// carry that key.
					intentform.putExtras(data2);	
					intentform.setClass(getActivity(),SampleRegisteSuccessActivity.class);				
					startActivity(intentform);
				}
				break;
			}
		}
    	
    };    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.activity_no_sample_manage, container, false);
		
		// Calendar.MONTH counts from 0, so adding 1 stores a 1-based month in selectYMD; a month
		// value of 2 from Calendar becomes 3.
		final Calendar c = Calendar.getInstance();		
		selectYMD.setYear(c.get(Calendar.YEAR));
		selectYMD.setMonth(c.get(Calendar.MONTH) + 1);
		selectYMD.setDay(c.get(Calendar.DAY_OF_MONTH));

		lv_sample=(ListView)rootView.findViewById(android.R.id.list);
		tv_ym=(TextView)rootView.findViewById(R.id.tv_ym);
		bt_selectym=(Button)rootView.findViewById(R.id.bt_selectym);
		bt_selectym.setOnClickListener(new MyListener());
		
		bt_left=(Button)rootView.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(new MyListener());
		
		bt_right=(Button)rootView.findViewById(R.id.bt_right);
		bt_right.setOnClickListener(new MyListener());
			
		TextView tv_empty=(TextView)rootView.findViewById(R.id.w_empty);
		tv_empty.setText("没有数据");
		// The list shows tv_empty whenever the adapter holds no rows, including before the first
		// reply.
		lv_sample.setEmptyView(tv_empty);		
			
		tv_ym.setText(selectYMD.getYM());
		mHorizontalScrollView=(MyHorizontalScrollView)rootView.findViewById(R.id.id_horizontalScrollView);
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, DateItem stu) {							
				tv_ym.setText(stu.getYM());
				// Replacing the field makes a later date-picker opening start from the tapped
				// date.
				selectYMD=stu;
				getDataEx(selectYMD.getYMD());
			}
		});
		
		// Read here because onResume, which runs after onCreateView, sends the first request with
		// these values.
		ad = (AppData) getActivity().getApplication();
		this.token = ad.getLoginUser().getCode();
		this.address=ad.getAddress();
		
		return rootView;
	}	
	
    @Override    
    public void onResume() 
    {
      super.onResume();
      // The request count is one screen's worth of items for MWITH, made negative; a result of 8
      // gives -8. The left button and the date picker pass the same negative count, and the right
      // button passes the positive one.
      int countFirst=mHorizontalScrollView.getmCountOneScreen(MWITH)*-1;
      getData(selectYMD.getYMD(),countFirst);
    }
	
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private TextView tv_ym;
	private DateItem selectYMD=new DateItem();
	
	private View rootView;

	/**
	 * Passed to getmCountOneScreen wherever a request count is computed.
	 */
	public static int MWITH=40;
	private String token;
	private Button bt_selectym;
	private Button bt_left;
	private Button bt_right;
	private ProgressDialog mDialog;

	private String address;

	private ListView lv_sample;
	private AppData ad;
	
	class ViewHolder{
		TextView tv_jcfl;
		TextView tv_gcmc;
		TextView tv_wtdw;
		TextView tv_ypmc;
		TextView tv_gcbw;
		Button bt_wtdj;
	}
	
	 /**
	  * Binds a ProjectSampleList to list rows; getItemId returns the position itself.
	  */
	 public class ListViewAdapter extends BaseAdapter{
		 private ProjectSampleList Datas;
		 public ListViewAdapter(ProjectSampleList some){
			 Datas=some;		
		 }
		 /**
		  * Replaces the contents of the held list in place and keeps the same ProjectSampleList
		  * object.
		  */
		 public void AddItems(ProjectSampleList some){
				Datas.GetDats().clear();
				for(ProjectSample x:some.GetDats()){
					Datas.GetDats().add(x);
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once
			// per inflated row.
			if(convertView==null){
				LayoutInflater inflater=getActivity().getLayoutInflater();
				view=inflater.inflate(R.layout.listview_item_noregsample, null);
				view.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				holder=new ViewHolder();			
				holder.tv_jcfl=(TextView)view.findViewById(R.id.tv_jcfl);
				holder.tv_gcmc=(TextView)view.findViewById(R.id.tv_gcmc);
				holder.tv_wtdw=(TextView)view.findViewById(R.id.tv_wtdw);
				holder.tv_ypmc=(TextView)view.findViewById(R.id.tv_ypmc);
				holder.tv_gcbw=(TextView)view.findViewById(R.id.tv_gcbw);
				holder.bt_wtdj=(Button)view.findViewById(R.id.bt_wtdj);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder)view.getTag();
			}
			
			ProjectSample data=(ProjectSample)Datas.get(position);
			holder.tv_jcfl.setText(data.getMatCate());
			holder.tv_gcmc.setText(data.getProjectName());
			holder.tv_wtdw.setText(data.getReportUnit());
			holder.tv_ypmc.setText(data.getSampleName());
			holder.tv_gcbw.setText(data.getProjectPart());
			// The row's sample rides on the button tag, so a recycled button always reports the
			// sample it was last bound to.
			holder.bt_wtdj.setTag(data);
			holder.bt_wtdj.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					ProjectSample project = (ProjectSample)arg0.getTag();	
					getData(project);
				}				
			});
			return view;
		}

	}
	
	/**
	 * One class serves all three buttons and chooses by view id.
	 */
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.bt_left){
				// This local selectYMD shadows the field, so paging leaves the field unchanged.
				// Nothing happens until the first date reply has built mAdapter.
				DateItem selectYMD = mAdapter==null ? null : mAdapter.getItem(0);
				if(selectYMD!=null)
				{
					// Steps one day before the earliest loaded item and asks with a negative
					// count. The right button mirrors this from the last item with a positive
					// count.
					DateItem dateItemResult=selectYMD.datePlus(-1);
					tv_ym.setText(dateItemResult.getYM());
					int countFirst=mHorizontalScrollView.getmCountOneScreen(MWITH)*-1;
					getData(dateItemResult.getYMD(),countFirst);
				}
			}else if(v.getId()==R.id.bt_right){
				DateItem selectYMD = mAdapter==null ? null : mAdapter.getItem(mAdapter.getCount()-1);
				if(selectYMD!=null)
				{
					DateItem dateItemResult=selectYMD.datePlus(1);
					tv_ym.setText(dateItemResult.getYM());
					int countFirst=mHorizontalScrollView.getmCountOneScreen(MWITH);
					getData(dateItemResult.getYMD(),countFirst);
				}			
			}else if(v.getId()==R.id.bt_selectym){
				// The picker's month is 0-based, hence getMonth()-1 here and +1 when reading back.
				// The OnDateSetListener is empty; only the BUTTON_NEGATIVE handler below applies
				// the date.
				final DatePickerDialog dpd = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
						}
					}, 
					selectYMD.getYear(), selectYMD.getMonth()-1, selectYMD.getDay());
				
				// BUTTON_POSITIVE only dismisses the dialog and changes nothing.
				dpd.setButton(DialogInterface.BUTTON_POSITIVE,"取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dpd.setButton(DialogInterface.BUTTON_NEGATIVE,"确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes the field selectYMD, then reloads the date strip around it.
						selectYMD.setYear(dpd.getDatePicker().getYear());
						selectYMD.setMonth(dpd.getDatePicker().getMonth()+1);
						selectYMD.setDay(dpd.getDatePicker().getDayOfMonth());
						dialog.dismiss();
						tv_ym.setText(selectYMD.getYM());							
						int countFirst=mHorizontalScrollView.getmCountOneScreen(MWITH)*-1;
						getData(selectYMD.getYMD(),countFirst);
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
	 * The three request methods share one lazily created mDialog and show it only if it is hidden,
	 * so overlapping requests keep a single dialog. The first reply to arrive cancels it even
	 * while another request is still running.
	 */
	private void getData(String dateCome,int countCome){
		if(mDialog==null){
			mDialog=new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		// Each call starts a new thread and nothing stops an earlier one, so handler applies
		// replies in arrival order.
		new Thread(new GetWaitSampleInfo1Thread(address, token, dateCome, countCome,handler)).start();
	}
	
	private void getDataEx(String dateCome){
		if(mDialog==null){
			mDialog=new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求样品数据，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new GetWaitProjectSample1Thread(address, token, dateCome,handler)).start();
	}
	/**
	 * Called from a row button with that row's sample.
	 */
	private void getData(ProjectSample project){
		if(mDialog==null){
			mDialog=new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在检查企业信息，请稍候...");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new CheckEnterpriseThread(address, token, project, handler)).start();
	}
}
