/*
 * Shows one project's samples as a paged list and lets the user open a sample or start a form for
 * it. onCreateView reads the project and login values and builds the adapter. onActivityCreated
 * attaches the adapter and the scroll listener and asks for page 0. Each request runs
 * GetSamplelistThread on a worker thread, which replies through handler. List replies append rows
 * and set loadFinished again, and onScroll needs that flag before it asks for the next page.
 * Tapping a row opens a choice dialog. One choice opens ViewSampleActivity; the others fetch the
 * sample's state with GetProjectStateThread and then start WDynamicActivity.
 */
package com.example.textapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.myThread.GetProjectStateThread;
import com.example.myThread.GetSamplelistThread;
import com.example.mytools.UtilTool;

public class WFragment1 extends ListFragment implements  AbsListView.OnScrollListener{
	
	private View v;
	private ListView listView;
	private Bundle bd;
	private String BaiduPoint;
	/**
	 * address starts empty and is replaced from AppData in onCreateView. token is the logged-in
	 * user's code and is sent with every request.
	 */
	private String address="",projectId,projectType,token,projectName;
	private AppData ad;
	
	private SampleInfoListAdapter adap;
	/**
	 * pageIndex is the zero-based page the next request sends. totalPages comes from each list
	 * reply and starts at 1, so the paging check in onScroll allows page 0 before any reply
	 * arrives.
	 */
	private Integer pageIndex,pageSize = 10,totalPages;
	private boolean loadFinished = false;
	/**
	 * Only getData writes this; the request itself sends the pageIndex field.
	 */
	public int CurrentPageIndex;//当前请求的页码
	
	private ProgressDialog mDialog;//加载数据提示框
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view comes from inflateAndSetupView. The widgets looked up below belong to the
		// same inflation that is returned.
		v=inflateAndSetupView(inflater, container, savedInstanceState, R.layout.wfragment);
		bd=getArguments();
		// The fragment must be created with arguments, or bd is null here. Keys read with a
		// default give "" when missing, but BaiduPoint below has no default and can be null.
		projectId=bd.getString("projectId", "");
		projectName=bd.getString("projectName", "");
		projectType=bd.getString("ProjectType","");
		ad=(AppData) getActivity().getApplication();
		// Needs a logged-in user in AppData; that user's code becomes the request token.
		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		pageIndex=0;totalPages=1;
		BaiduPoint=bd.getString("BaiduPoint");
		mDialog = new ProgressDialog(getActivity());
		listView=(ListView) v.findViewById(android.R.id.list);
		TextView tv=(TextView)v.findViewById(R.id.w_empty);
		tv.setText("没有数据");
		// While the adapter has zero rows, the list shows this "no data" text instead.
		listView.setEmptyView(tv);
		// The adapter is built here but only attached in onActivityCreated, once the list view
		// exists.
		adap=new SampleInfoListAdapter(getActivity());
		Log.i("WFragment1","WFragment1->onCreateView");
		// The returned layout is the one inflated above.
		return v;
	}
	
	/**
	 * 实现AbsListView.OnScrollListener接口
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//加载更多功能的代码  
        if (loadFinished&&(firstVisibleItem + 1 + visibleItemCount)>totalItemCount ) {//滚到底部	        	
	        	// This picks the next page from the row count. With 20 rows pageIndex becomes 20 /
	        	// 10 = 2; with 25 rows it becomes 25 / 10 + 1 = 3.
	        	if(totalItemCount % pageSize == 0)//如果是pageSize的倍数
					{
	        		pageIndex = (totalItemCount / pageSize);
	        		Log.i("onScroll-totalItemCount", String.valueOf(totalItemCount));
	        		Log.i("onScroll-pageSize", String.valueOf(pageSize));
	        		Log.i("onScroll-pageIndex", String.valueOf(pageIndex));
					}
				else
					{
					pageIndex = (totalItemCount / pageSize) + 1;
					Log.i("onScroll-totalItemCount", String.valueOf(totalItemCount));
	        		Log.i("onScroll-pageSize", String.valueOf(pageSize));
	        		Log.i("onScroll-pageIndex", String.valueOf(pageIndex));
					}
	        	// totalPages is from the last reply. With 3 pages and 30 rows, pageIndex is 3, so
	        	// no request is made.
	        	if(pageIndex<totalPages){
	        		getData((int)pageIndex);//超过最后一页就不再执行查询  
	        	}
        }  
	}
	/**
	 * Keeps rows in the order replies add them; getItemId returns the position itself.
	 */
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
			// The list is redrawn only if something was added, so an empty page causes no refresh.
			boolean flag=false;
			if (list.GetDats().size()>0) {					
				for (Sample sm : list.GetDats()) 
				{
					dataList.AddSample(sm);
					flag=true;
				}
			}          
            if(flag)notifyDataSetChanged();
		}
		
		/**
		 * 1. 检查现有SampleInfoList是否包含list中所有sample
		 * 2. 如果sample存在，则更新其状态和其他属性
		 * 3.	如果存在更新，则刷新
		 * @param list
		 */
		public void refreshData(SampleInfoList list){
			// Matches rows by sample id and updates only rows already held; samples in list with
			// no match here are not added.
			boolean isUpdate=false;
			if(list.GetDats().size()>0){//判定有数据	
				for(Sample sm:dataList.GetDats()){//遍历本地列表(总是全部遍历)
					Sample smn=list.find(sm.getSampleId());//在新列表找出同名的
					if(smn==null)continue;//未找到
					sm.refresh(smn);//找到进行刷新
					isUpdate=true;
				}
			}
			if(isUpdate)notifyDataSetChanged();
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
		    // A row view is inflated only when none is recycled. Its ViewHolder is stored as the
		    // tag, so reused rows skip findViewById.
		    if (convertView == null) {
	            convertView = mLayoutInflater.inflate(R.layout.sample_item, null);  
	            convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
	            holder=new ViewHolder();
	            holder.samplename=(TextView)convertView.findViewById(R.id.tv_samplename2);
	            holder.sampler=(TextView)convertView.findViewById(R.id.tv_sampler2);
	            holder.workTitle=(TextView)convertView.findViewById(R.id.tv_work);
	            holder.work=(TextView)convertView.findViewById(R.id.tv_work2);
	            holder.time=(TextView)convertView.findViewById(R.id.tv_time2);
	            holder.state=(TextView)convertView.findViewById(R.id.tv_state2);  	            
	            convertView.setTag(holder);	
	        }
		    else{
		    	holder=(ViewHolder)convertView.getTag();
		    }    
            Sample sp= dataList.get(position);

            TitleText tt=sp.getWorks();
                        
            holder.sampleFullName=sp.getSampleName();
            // The name is cut by UtilTool.getBrief with length 8, then the sample number is added
            // in parentheses.
            holder.samplename.setText(UtilTool.getBrief(sp.getSampleName(),8)+"("+sp.getNumber()+")");
            holder.sampler.setText(sp.getSampler());            
            holder.workTitle.setText(tt.Title);
            holder.work.setText(tt.Text);
            holder.time.setText(sp.getTime());
            holder.state.setText(sp.getState());  
            
            // The state shown is the text UtilTool.getSampleStateText maps from the raw state.
            holder.state.setText(UtilTool.getSampleStateText(sp.getState()));  
            return convertView;
		}
		
	}
	/**
	 * sampleFullName keeps the untrimmed name alongside the shortened text in samplename.
	 */
	class ViewHolder{
		TextView samplename;
		TextView workTitle;
		TextView work;
		TextView sampler;
		TextView time;
		TextView state;
		String sampleFullName;	              
    }
	public void getData(int index){

        // Cleared here and set again when a list reply or an error reply arrives. Until then
        // onScroll will not request another page.
        loadFinished = false;  

		// The dialog is shown only if it is not already up, so quick repeated scrolls don't show
		// it twice.
		if(!mDialog.isShowing()){//加载框未显示时才弹出
			mDialog.setTitle("获取数据");
			mDialog.setMessage("正在请求服务器数据，请稍候...");
			mDialog.show();
		}
		// With a null token the method returns here: the dialog is already shown, loadFinished
		// stays false, and no thread starts.
		if(token==null)
			return;
		CurrentPageIndex=index;
		//向服务端发送请求获取列表
		new Thread(new GetSamplelistThread(address,this.token,this.projectId,1,pageIndex,pageSize,handler)).start();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before the scroll listener and the first fetch, so the first
		// reply lands in the adapter on screen.
		setListAdapter(adap);		
		getListView().setOnScrollListener(this); //当前对象负责滚动事件
        getData(this.pageIndex);
	}
	
	/**
	 * The no-argument Handler runs handleMessage on the looper of the thread that built the
	 * fragment. It cancels the dialog on every message and stops if the fragment is detached.
	 */
	Handler handler =new Handler() {
		public void handleMessage(Message msg) {
			mDialog.cancel();
			if(getActivity()==null)
				return;
			switch (msg.what){
				case 0://处理获取错误信息
				{
					Bundle b = msg.getData();
					String result=b.getString("result");									
					Toast.makeText(getActivity(), "失败：" + result, Toast.LENGTH_LONG).show();	
					loadFinished = true;
				}
				break;
				case 1:
				{//处理获取列表
					Bundle b = msg.getData();
					SampleInfoList smlist=(SampleInfoList) b.getSerializable("SampleInfoList");
					// totalPages arrives as a string; Integer.valueOf throws NumberFormatException
					// if it is not numeric.
					totalPages=Integer.valueOf(b.getString("totalPages"));
					adap.bindData(smlist);
					loadFinished = true;
				}
				break;
				case 10:
				{
					Bundle b = msg.getData();  
		            // The reply from GetProjectStateThread, started with code 10; its bundle
		            // carries the row position saved in onListItemClick.
		            bindList(b.getInt("position"),b.getString("result")); 
				}
				break;
				default:
					break;
			}
		}
	};
	/**
	 * Writes into bd, the same argument Bundle read in onCreateView, so these keys stay in the
	 * fragment's arguments. Because the activity starts WDynamicActivity, request code 100 returns
	 * to the activity's onActivityResult.
	 */
	private void bindList(int position,String result){
		Sample sp = (Sample) adap.getItem(position);
		bd.putString("SampleState",UtilTool.ConvertSampleState(sp.getState()));
		bd.putString("projectId", projectId);
		bd.putString("projectName", projectName);
		bd.putString("ProjectType", projectType);
		bd.putString("type", sp.getSampleName());
		bd.putString("formId", sp.getSampleName());
		bd.putString("workName", sp.getWork());
		bd.putString("uniqueName", sp.getNumber());
		bd.putString("MaterialID", sp.getSampleId());
		bd.putString("time", sp.getTime());
		bd.putBoolean("witnessuser", true);
		Intent intent = new Intent();		
		intent.putExtras(bd);
		intent.setClass(this.getActivity(), WDynamicActivity.class);
		getActivity().startActivityForResult(intent,100);
	}
	
	/**
	 * Builds a new Bundle with just the sample keys, leaving the arguments unchanged.
	 */
	private void goViewSample(int position) {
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
		getActivity().startActivityForResult(intent,100);
	}

	/**
	 * 响应单个列表项
	 */
	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The choice is matched by the item's shown text, so the view-sample branch depends on the
		// exact string in R.array.binditems.
		final String[] items = this.getResources().getStringArray(R.array.binditems);
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if("查看样品信息".equals(items[which])){
							goViewSample(position);
							return;
						}
						Sample sp = (Sample) adap.getItem(position);						
						Bundle b = new Bundle();
						// The row position travels with the request, so the case-10 reply can find
						// the same Sample.
						b.putInt("position", position);						
						//向服务端请求数据
						new Thread(new GetProjectStateThread(address, token, sp.getSampleId(), b, handler, 10, 0)).start();
					}
				}).show();
		
	}

	//创建并且初始化布局
	private View inflateAndSetupView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState,int contentViewId){
		View listLayout = inflater.inflate(contentViewId, container, false);
		return listLayout;
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the dialog before the fragment goes, so it is not left showing.
		this.mDialog.dismiss();
		super.onDestroy();
	}
}
