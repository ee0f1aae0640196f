/*
 * Shows a project's materials as a vertical stack of headed three-column grids, filled from data
 * fetched on a background thread. onCreateView reads the project arguments and the login code and
 * address from the AppData application, then calls GetMaterialData. GetMaterialData shows the
 * progress dialog and starts a GetMaterialThread that is given the handler. The handler cancels
 * the dialog and, for what 1, stores the returned list and builds one header and one grid per
 * node. SetDialog must be called before the view is created, because GetMaterialData uses the
 * dialog at once.
 */
package com.example.textapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.GridMatItemAdapter;
import com.example.classes.MaterialNode;
import com.example.classes.MaterialNodeList;
import com.example.classes.MyGridView;
import com.example.myThread.GetMaterialThread;

/**
 * Each view field (sv, linearLayout, vg) is assigned in onCreateView just after the request
 * starts. The handler reads them only when a reply is dispatched.
 */
public class Fragment1 extends Fragment {
	// 屏幕分辨率
	private int width;
	private int height;
    //  文字大小
	private int textSize=18;
	
	//窗口视图
	private ViewGroup vg;
	private ScrollView sv;
	// 滚动控件中连续线性布局
	private LinearLayout linearLayout;
	//前面绘制菜单线性布局
	private LinearLayout ll_rebar;
	//传入的项目ID和项目名称
	private String projectId;
	private String projectName;
	private String projectType;
	
	//登陆参数
	private String address = "";
	private String token;
	private boolean IsRoot;
	private AppData ad;
    // 数据列表
	private MaterialNodeList list = new MaterialNodeList();// 物料列表
	
	// 主线程Handler
		Handler handler = new Handler() {
			public void handleMessage(Message msg) 
			{
				// The dialog is closed for every reply, including codes that reach the default
				// branch.
				IDialog.cancel();
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getActivity() == null)
				{
					return;
				}
				switch (msg.what) 
				{
					
					// 请求物料数据
					case 1:
						// The reply replaces the whole list; an empty list shows a notice and
						// builds no views.
						list = (MaterialNodeList) msg.getData().getSerializable("result");
						if (list.size() == 0) 
						{
							Toast.makeText(getActivity().getApplicationContext(), "\u65e0\u76f8\u5173\u6570\u636e\uff01",Toast.LENGTH_SHORT).show();
						}
						else 
						{
							try 
							{
								ConstractionView();
								
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						break;
					// 错误异常
					case 0:
						Bundle bundle = msg.getData();
						String output = bundle.getString("result");
						Toast.makeText(getActivity().getApplicationContext(), 
								output,Toast.LENGTH_SHORT).show();
						break;
					
					default:
						break;
				}
			};

			/**
			 * 按物料分类构造标题和网格视图
			 */
			private void ConstractionView() 
			{
				for (int i = 0; i < list.size(); i++) 
				{
					MaterialNode Node = (MaterialNode) list.get(i);
					
					LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 100);
					
					TextView TypeText = new TextView(getActivity());
			        TypeText.setLayoutParams(lv);
					TypeText.setGravity(Gravity.CENTER_VERTICAL);
					TypeText.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
			        TypeText.setText("  " + Node.getName());
			        TypeText.setTextSize(22);
			        
			        linearLayout.addView(TypeText);
			        
			        MyGridView mgv = new MyGridView(getActivity());
			        linearLayout.addView(mgv);
			        
			    	//数据适配器
			    	GridMatItemAdapter adapter = new GridMatItemAdapter(getActivity(), projectId, 
			    			projectName,IsRoot,projectType,
			    			Node.getChild());
			    	mgv.setAdapter(adapter);
			    	mgv.setLayoutParams(new LinearLayout.LayoutParams(
			    			LinearLayout.LayoutParams.MATCH_PARENT,
			    			LinearLayout.LayoutParams.WRAP_CONTENT));
			    	mgv.setNumColumns(3);
			    	mgv.setHorizontalSpacing(1);
			    	mgv.setVerticalSpacing(1);
			    	
			    	//阻止子控件获取焦点
			    	mgv.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
					
				}
				sv.addView(linearLayout);
		    	vg.addView(sv);
		    
			}
		};
		
	/**
	 *  数据加载提示框
	 */
	private SampleTabActivity.IDialogProgress IDialog;
    public void SetDialog(SampleTabActivity.IDialogProgress dg)
    {
		this.IDialog=dg;
    }
	
	/**
	 * 初始化控制界面
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		//Root节点
		View v=inflater.inflate(R.layout.fragment1, container, false);
		
		//传入参数
		Bundle bundle = this.getArguments();
		projectId=bundle.getString("projectId", ""); 
   	    projectName=bundle.getString("projectName", ""); 
   	    IsRoot=bundle.getBoolean("IsRoot", true); 
   	    projectType=bundle.getString("ProjectType",""); 
   	    
   	    //登陆参数
        ad=(AppData)getActivity().getApplication();
        token = ad.getLoginUser().getCode(); 
        address = ad.getAddress();
        
        //取得手机显示屏分辨率
		Display display = getActivity().getWindowManager().getDefaultDisplay();
    	width = display.getWidth();
    	height = display.getHeight();
    	
    	// Font size depends on screen width, for example 480 gives 15, 720 keeps the default 18,
    	// and 1440 gives 20.
    	if(width<=540){
    		textSize = 15;
    	}else if(width>1280)
    	{
    		textSize = 20;
    	}
    	
    	//请求物料数据
    	GetMaterialData();
		
       //窗口视图
		sv = new ScrollView(getActivity());
		
		// 滚动控件中连续线性布局
		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		vg=(ViewGroup)v;
		
		Log.i("Fragment1", "Fragment1->onCreateView");
		return vg;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	 /**
	  * 请求物料数据
	  */
	  public void GetMaterialData()
	  {
		  IDialog.show("\u83b7\u53d6\u6570\u636e", "\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...");
		  
		  //创建线程
		  new Thread(new GetMaterialThread(address, token, handler, 1, 0))
		  .start();
	  } 


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() 
	{
		// Closes the progress dialog so it is not left showing after the fragment is destroyed.
		IDialog.cancel();
		super.onDestroy();
	}

}
