/*
 * Lists a project's samples page by page, loading the next page as the user scrolls near the end.
 * The list also offers a long-press menu to edit, delete or copy a sample. Requests run on
 * background threads, and their replies come back through one handler keyed by what: 1 carries a
 * page and the page count, 0 carries a load error, 2 carries a failed delete and 3 carries a
 * deleted id. loadFinished is the gate between scrolling and loading. getData clears it, and a
 * reply sets it again, so only one page request is in flight at a time. SetDialog must run before
 * onActivityCreated, which makes the first request.
 */
package com.example.textapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.Sample;
import com.example.classes.SampleInfoList;
import com.example.classes.TitleText;
import com.example.myThread.DeleteSampleInfoThread;
import com.example.myThread.GetSamplelistThread;
import com.example.mytools.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fragment2 extends ListFragment implements AbsListView.OnScrollListener,View.OnLongClickListener
{
	private View v;
	private TextView tv;
	private ListView listview;
	private SampleInfoListAdapter adap;
	//登陆参数
	private String address = "";
	private String token;
	private String projectId;
	private String projectName;
	private String projectType;
	private boolean IsRoot;
	private String click_item_id = "";
	private String click_item_name = "";
    //样本列表
	private List<Sample> smList;
	
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private AppData ad;
	
	//样本列表的索引值
	private int delete_item = -1;
	/**
	 * pageIndex stays unset until the first scroll-triggered load. totalPages comes from the first
	 * successful reply.
	 */
	private Integer pageSize = 10;
	private Integer pageIndex;
	private Integer totalPages;
	//标记是否加载完成
	private boolean loadFinished = false;
	
	/**
	 *  数据加载提示框
	 */
	private SampleTabActivity.IDialogProgress IDialog;
    public void SetDialog(SampleTabActivity.IDialogProgress dg)
    {
		this.IDialog=dg;
    }
    
    // 主线程Handler
	Handler handler = new Handler() {
		// Runs on the thread that constructed the fragment and updates the adapter there.
		public void handleMessage(Message msg) 
		{
			IDialog.cancel();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null)
			{
				return;
			}
			switch (msg.what) 
			{
				// 请求获取样本数据
				case 1:
					Bundle bundle = msg.getData();
					SampleInfoList data = (SampleInfoList) bundle.getSerializable("SampleInfoList");
					// The page count arrives as a string under "totalPages". A non-numeric value
					// throws a NumberFormatException here, before the page is bound.
					totalPages = Integer.valueOf(bundle.getString("totalPages"));
					adap.bindData(data);
					// Setting this flag only after totalPages is stored means onScroll never
					// compares against a null page count.
					loadFinished = true;
					break;
					
				// 错误异常
				case 0:
					bundle = msg.getData();
					String output = bundle.getString("result");
					Toast.makeText(getActivity(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01"+output, Toast.LENGTH_LONG).show();
					// Allow scrolling to request the page again once the page count is known.
					loadFinished = totalPages != null;
					break;
					
				// 删除失败
				case 2:
					String temp = msg.getData().getString("result");
					Toast.makeText(getActivity(), "\u5220\u9664\u6570\u636e\u5931\u8d25\uff01"+temp, Toast.LENGTH_LONG).show();
					break;
				
				// 删除成功
				case 3:
					String deleteResult = msg.getData().getString("result");
					// Removes the sample whose id the delete thread returned under "result".
					adap.delete(deleteResult);
					Toast.makeText(getActivity(), "\u5220\u9664\u6570\u636e\u6210\u529f\uff01",
									Toast.LENGTH_LONG).show();					
					break;
					
				default:
					break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		v = inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment2);
		
		//传入参数
		Bundle bundle = this.getArguments();
		projectId=bundle.getString("projectId", ""); 
   	    projectName=bundle.getString("projectName", "");   
   	    IsRoot=bundle.getBoolean("IsRoot", true); 
   	    projectType=bundle.getString("ProjectType",""); 
   	    
   	    // The login user's code becomes the token for every request; the address is the server to
   	    // call.
   	    ad=(AppData)getActivity().getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
		
		tv = (TextView) v.findViewById(R.id.empty);
		listview = (ListView) v.findViewById(android.R.id.list);
		adap = new SampleInfoListAdapter(getActivity());
		
		TextView EmptyText = (TextView) v.findViewById(R.id.f2_empty);
		EmptyText.setText("\u6ca1\u6709\u6570\u636e");
		listview.setEmptyView(EmptyText);
		
		Log.i("Fragment2", "Fragment2->onCreateView");
		// The view returned is the one whose empty view and fields are set up above.
		return v;
	}

	/**
	 * 获取样本信息
	 */
	public void getData()
	{
		// Cleared before the request so the scroll events fired while it runs cannot start a
		// second load.
		this.loadFinished = false;
		IDialog.show("\u83b7\u53d6\u6570\u636e", "\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...");
		new Thread(new GetSamplelistThread(address, token, projectId, 0, pageIndex, pageSize, handler)).start();
	}
	
	/**
	 * 删除样本
	 */
	public void deletData(Sample item)
	{
		IDialog.show("\u5220\u9664", "\u6b63\u5728\u5220\u9664\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...");
		new Thread(new DeleteSampleInfoThread(address,token,item.getSampleId(),handler)).start();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter, listeners and context menu are wired here, after the list view exists, and
		// only then is the first page requested.
		setListAdapter(adap);
		getListView().setOnScrollListener(this);
		getListView().setOnLongClickListener(this);
		// 注册mListView要显示ContextMenu
		registerForContextMenu(getListView());
		getData();
	}
	
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
    	// A sample offers edit and delete only when its state is "1" and its sampler matches the
    	// logged-in user's name. Every other sample offers copy alone. Menu ids 0, 1 and 2 map to
    	// the cases in onContextItemSelected.
    	AdapterView.AdapterContextMenuInfo aMenuInfo=(AdapterView.AdapterContextMenuInfo)menuInfo;
    	//位置点
    	Sample item = (Sample) adap.getItem(aMenuInfo.position);
    	if(item.getState().equals("1"))
    	{
        	if(!ad.getLoginUser().getUserName().equals(item.getSampler()))
        	{
        		// 设置ContextMenu的标题
            	menu.setHeaderTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c");	
            	// 添加ContextMenu中的各项菜单，并分别指定菜单项ID
            	menu.add(0, 2, 0, "\u590d\u5236");
        	}
        	else
        	{
        		// 设置ContextMenu的标题
            	menu.setHeaderTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c");	
            	// 添加ContextMenu中的各项菜单，并分别指定菜单项ID
            	menu.add(0, 0, 0, "\u7f16\u8f91");
            	menu.add(0, 1, 0, "\u5220\u9664");
            	menu.add(0, 2, 0, "\u590d\u5236");
        	}
    	}
    	else
    	{
    		// 设置ContextMenu的标题
        	menu.setHeaderTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c");	
        	// 添加ContextMenu中的各项菜单，并分别指定菜单项ID
        	menu.add(0, 2, 0, "\u590d\u5236");
    	}
         
        super.onCreateContextMenu(menu,v,menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo(); // 取得该菜单项所在位置点
		int position = menuInfo.position;
		// Guards against a menu position that is not below the adapter's current count.
		if (position < adap.getCount()) 
		{
			Sample temp = (Sample) adap.getItem(position);

			switch (item.getItemId()) 
			{
			// Edit opens DynamicActivity with the sample's id and name plus the project fields. It
			// starts through the host activity with request code 100, so the result is delivered
			// to the activity rather than to this fragment.
			case 0:
				Bundle bundle = new Bundle();
				bundle.putString("MaterialID", temp.getSampleId());
				bundle.putString("projectName", projectName);
				bundle.putString("projectId", projectId);
				bundle.putString("projectType", projectType);
				bundle.putString("formId", temp.getSampleName());
				bundle.putBoolean("IsRoot", IsRoot);

				Intent intent = new Intent();
				intent.putExtras(bundle);// 传数据
				intent.setClass(getActivity(), com.example.textapp.DynamicActivity.class);
				getActivity().startActivityForResult(intent, 100);// 100，请求码
				break;
				
			case 1:
				deletData(temp);
				break;
				
			// Copy sends the same extras as edit plus "copy" set to true.
			case 2:
				bundle = new Bundle();
				bundle.putString("MaterialID", temp.getSampleId());
				bundle.putString("projectName", projectName);
				bundle.putString("projectId", projectId);
				bundle.putString("projectType", projectType);
				bundle.putString("formId", temp.getSampleName());
				bundle.putBoolean("copy", true);
				bundle.putBoolean("IsRoot", IsRoot);

				intent = new Intent();		
				intent.putExtras(bundle);// 传数据
				intent.setClass(getActivity(), com.example.textapp.DynamicActivity.class);
				getActivity().startActivityForResult(intent, 100);// 100，请求码
				break;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	private View inflateAndSetupView(LayoutInflater inflater,ViewGroup container, 
			Bundle savedInstanceState, int layoutResId) 
	{
		// Inflates without attaching to the container, because the fragment manager adds the
		// returned view itself.
		View v = inflater.inflate(layoutResId, container, false);
		return v;
	}

	/**
	 * Holds every page loaded so far, in arrival order. getItemId returns the position itself.
	 */
	private class SampleInfoListAdapter extends BaseAdapter
	{
		private SampleInfoList dataList;
		private LayoutInflater mLayoutInflater;

		public SampleInfoListAdapter(Context context) 
		{
			super();
			mLayoutInflater = LayoutInflater.from(context);
			dataList = new SampleInfoList();
		}
		
		public void clear(){
			dataList.GetDats().clear();
		}
		
		public void bindData(SampleInfoList data){
			// An empty page changes nothing and triggers no redraw.
			if(data.GetDats().size() > 0){
					for(Sample s : data.GetDats()){
					dataList.AddSample(s);
				}
					notifyDataSetChanged();
            }
		}

		 /**
		  * 删除完成后用于更新listview
		  */
		 public void delete(String MaterialID)
		 {
			 boolean delete = false;
			 for(Sample temp : dataList.GetDats())
			 {
				 if(temp.getSampleId().equals(MaterialID))
				 {
					 // Only the first sample with a matching id is removed. The break right after
					 // the removal ends the loop before the iterator moves again, which a standard
					 // java.util list would reject after a structural change.
					 dataList.GetDats().remove(temp);
					 delete = true;
					 break;
				 }
			 }
			 
			 if(delete == true)
			 {
				 notifyDataSetChanged();
			 }
		 }
		
		@Override
		public int getCount() 
		{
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;

			if (convertView == null) {
				// Row views are inflated only when no recycled view is given. The holder stored in
				// the tag then saves repeated findViewById calls.
				convertView = mLayoutInflater.inflate(R.layout.sample_item,null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
				
				holder = new ViewHolder();
				holder.samplename = (TextView) convertView.findViewById(R.id.tv_samplename2);
				holder.sampler = (TextView) convertView.findViewById(R.id.tv_sampler2);
				holder.workTitle = (TextView)convertView.findViewById(R.id.tv_work);
				holder.work = (TextView) convertView.findViewById(R.id.tv_work2);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time2);
				holder.state = (TextView) convertView.findViewById(R.id.tv_state2);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
				
			Sample item = dataList.get(position);
			TitleText menuWork = item.getWorks();
			
			holder.sampleFullName = item.getSampleName();
			// The name is shortened by UtilTool.getBrief with limit 8 and followed by the sample's
			// number in parentheses. The holder keeps the full name in sampleFullName.
			holder.samplename.setText(UtilTool.getBrief(item.getSampleName(), 8) + "(" + item.getNumber() + ")");
			holder.sampler.setText(item.getSampler());
			holder.workTitle.setText(menuWork.Title);
			holder.work.setText(menuWork.Text);
			holder.time.setText(item.getTime());
			holder.state.setText(UtilTool.getSampleStateText(item.getState()));
			
			return convertView;
		}
	}
	

	class ViewHolder {
		TextView samplename;
		TextView sampler;
		TextView workTitle;
		TextView work;
		TextView time;
		TextView state;
		String sampleFullName;

	}
	
	@Override
	public void onDestroy() {
		
		IDialog.cancel();
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// A load starts when the last visible row reaches the end of the loaded items. For
		// example, first 12 plus 1 plus 8 visible gives 21, which exceeds a total of 20.
		if (loadFinished && (firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
			// Pages count from zero. With pageSize 10, 20 loaded rows give index 2, and 25 rows
			// give 25 / 10 + 1 = 3. The request is made only while the index is below totalPages.
			if (totalItemCount%pageSize == 0) {
				pageIndex = totalItemCount / pageSize;
			} else {
				pageIndex = totalItemCount / pageSize + 1;
			}
			if (pageIndex < totalPages) {
				getData();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onLongClick(View v) {
		
		// Returning false does not consume the long press.
		return false;
	}

	
}
