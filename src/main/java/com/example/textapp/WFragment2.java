/*
 * Shows a second paged sample list for the project, sending list type 2 and showing witness
 * columns. Paging works as in WFragment1: onActivityCreated attaches the adapter and fetches page
 * 0, GetSamplelistThread replies through handler, and loadFinished gates onScroll. Tapping a row
 * opens ViewSampleActivity for that sample and expects no result back.
 */
package com.example.textapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.Sample;
import com.example.classes.SampleInfoList;
import com.example.classes.TitleText;
import com.example.myThread.GetSamplelistThread;
import com.example.mytools.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WFragment2 extends ListFragment implements AbsListView.OnScrollListener{
	private String sampleId = "",sampleName = "",address="",token;
	private List<Map<String ,Object>> datalist=new ArrayList<Map<String,Object>>();
	private ListView listView;
	private View v;
	private Bundle bd;
	private List<Sample> smList;
	/**
	 * pageIndex is the zero-based page sent next. totalPages starts at 1 so page 0 passes the
	 * onScroll check before any reply.
	 */
	private Integer pageIndex,pageSize = 10,totalPages;
	private String projectId,projectType;//工点ID和类型
	private AppData ad;
	/**
	 * Is false while a request is out; handler sets it true on a list or error reply.
	 */
	private boolean loadFinished = false;
	private SampleInfoListAdapter adap;
	private ProgressDialog mDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views looked up below come from this inflation from inflateAndSetupView, which
		// onCreateView also returns.
		v=inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment2);
		// The fragment must be created with arguments; missing keys fall back to "".
		bd=getArguments();
		projectId=bd.getString("projectId", "");
		projectType=bd.getString("ProjectType","");
		ad=(AppData) getActivity().getApplication();
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		// Paging restarts at page 0 each time the view is created.
		pageIndex=0;totalPages=1;
		mDialog = new ProgressDialog(getActivity());
		listView=(ListView) v.findViewById(android.R.id.list);
		TextView tv=(TextView)v.findViewById(R.id.f2_empty);
		// The empty-view text comes from the layout; nothing sets it here.
		listView.setEmptyView(tv);
		adap=new SampleInfoListAdapter(getActivity());
		
		Log.i("WFragment2","WFragment2->onCreateView");
		
		return v;
	}

	/**
	 * 获取数据
	 * 功能：显示加载框|启动线程
	 */
	public void getData(){ 

        // Blocks onScroll from sending another request until a reply arrives.
        loadFinished = false;  

		if(!mDialog.isShowing()){//加载框未显示时才弹出
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			mDialog.show();
		}
		//向服务端发送请求获取列表
		new Thread(new GetSamplelistThread(address,this.token,this.projectId,2,pageIndex,pageSize,handler)).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before the listener and the first fetch, so the first page fills
		// the list on screen.
		setListAdapter(adap);		
		getListView().setOnScrollListener(this); //当前对象负责滚动事件
		getData();
	}
	
	/**
	 * Runs on the looper of the thread that built the fragment. Only codes 0 and 1 cancel the
	 * dialog and reset loadFinished; any other code changes nothing.
	 */
	Handler handler =new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0://处理获取错误信息
				{
					mDialog.cancel();
					loadFinished = true;
					Bundle b = msg.getData();
					String result=b.getString("result");									
					if(getActivity()!=null)Toast.makeText(getActivity(), "获取数据失败！" + result, Toast.LENGTH_LONG).show();
				}
				break;
				case 1://处理获取列表
				{
					mDialog.cancel();
					Bundle b = msg.getData();  
					SampleInfoList smlist=(SampleInfoList) b.getSerializable("SampleInfoList");
					// totalPages arrives as a string; a non-numeric value makes Integer.valueOf
					// throw.
					totalPages=Integer.valueOf(b.getString("totalPages"));
					adap.bindData(smlist);
					loadFinished = true;
				}
				break;
				
			}
		}
	};


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Uses startActivity, so nothing comes back from ViewSampleActivity.
		Sample sp = (Sample) adap.getItem(position);
		Bundle d=new Bundle();
		d.putString("projectId", this.projectId);
		d.putString("ProjectType", this.projectType);
		d.putString("sampleId", sp.getSampleId());
		d.putString("sampleName", sp.getNumber());	
		d.putString("sampleFullName", sp.getSampleName());	
		Intent intent = new Intent();
		intent.putExtras(d);
		intent.setClass(this.getActivity(), ViewSampleActivity.class);
		getActivity().startActivity(intent);
	}
	
	//创建并且初始化布局
	private View inflateAndSetupView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState,int contentViewId){
		View listLayout = inflater.inflate(contentViewId, container, false);
		return listLayout;
	}
	
	@Override
	public void onDestroy() {
		this.mDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//加载更多功能的代码  
        if (loadFinished&&(firstVisibleItem + 1 + visibleItemCount)>totalItemCount ) {//滚到底部	        	
	        	// This picks the next page from the row count. For example, 10 rows gives 10 / 10
	        	// = 1, and 15 rows gives 15 / 10 + 1 = 2.
	        	if(totalItemCount % pageSize == 0)//如果是pageSize的倍数
					{
	        		pageIndex = (totalItemCount / pageSize);
					}
				else
					{
					pageIndex = (totalItemCount / pageSize) + 1;
					}
	        	// Stops once pageIndex reaches the page count from the last reply.
	        	if(pageIndex<totalPages){
	        		getData();//超过最后一页就不再执行查询  
	        	}
        }  
	}
	
	private class SampleInfoListAdapter extends BaseAdapter{
		
		private LayoutInflater mLayoutInflater;
		private SampleInfoList dataList;//视图运用的数据集合		

		public SampleInfoListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			dataList=new SampleInfoList();
		}
		
		/**
		 * 清除
		 */
		public void clear(){
			dataList.GetDats().clear();
		}
		
		/**
		 * 在原有的基础上增加绑定
		 * @param list
		 */
		public void bindData(SampleInfoList list) {			
			// Appends straight to the backing list and redraws only if the page had rows.
			boolean flag=false;
			if (list.GetDats().size()>0) {					
				for (Sample sm : list.GetDats()) 
				{
					dataList.GetDats().add(sm);
					flag=true;
				}
			}          
            if(flag)notifyDataSetChanged();
		}

		@Override
		public int getCount() {			
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {			
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;   
		    // A row is inflated only when none is recycled; the holder kept as tag saves the
		    // lookups later.
		    if (convertView == null) {
	            convertView = mLayoutInflater.inflate(R.layout.sample_item_w, null);  
	            convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
	            holder=new ViewHolder();
	            holder.samplename=(TextView)convertView.findViewById(R.id.tv_samplename2_w);
	            holder.sampler=(TextView)convertView.findViewById(R.id.tv_sampler2_w);
	            holder.workTitle=(TextView)convertView.findViewById(R.id.tv_work_w);
	            holder.work=(TextView)convertView.findViewById(R.id.tv_work2_w);
	            holder.Witnesser=(TextView)convertView.findViewById(R.id.tv_witnesser2_w);
	            holder.witnessTime=(TextView)convertView.findViewById(R.id.tv_witnestime2_w);
	            holder.time=(TextView)convertView.findViewById(R.id.tv_time2_w);
	            holder.state=(TextView)convertView.findViewById(R.id.tv_state2_w);  	            
	            convertView.setTag(holder);	
	        }
		    else{
		    	holder=(ViewHolder)convertView.getTag();
		    }    
            Sample sp= dataList.get(position);

            TitleText tt=sp.getWorks();
                        
            holder.sampleFullName=sp.getSampleName();
            // The name is cut by UtilTool.getBrief with length 6, then the number is added in
            // parentheses.
            holder.samplename.setText(UtilTool.getBrief(sp.getSampleName(),6)+"("+sp.getNumber()+")");
            holder.sampler.setText(sp.getSampler());            
            holder.workTitle.setText(tt.Title);
            holder.work.setText(tt.Text);
            holder.Witnesser.setText(sp.getWitnesser());            
            holder.witnessTime.setText(sp.getWitnessTime());       
            holder.time.setText(sp.getTime());
            holder.state.setText(sp.getState());  
            // The raw state is mapped to text: "4" gives witness complete, "6" gives change under
            // review, and any other value gives inspection form created. getState must not be null
            // here.
            if(sp.getState().equals("4")){
            	holder.state.setText("见证完成"); 
            }
            else if(sp.getState().equals("6"))
            	{
            	holder.state.setText("修改审核中");
            	}
            else{
            	holder.state.setText("已生成送检单");
            }
            return convertView;
		}
		
	}
	/**
	 * sampleFullName keeps the untrimmed name; the TextViews are the row's fields.
	 */
	class ViewHolder{
		TextView samplename;
		TextView workTitle;
		TextView work;
		TextView sampler;
		TextView witnessTime;
		TextView time;
		TextView Witnesser;
		TextView state;
		String sampleFullName;	              
    }
}
