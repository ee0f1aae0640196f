/*
 * Loads the user's projects from the server and shows them as an expandable list. Each group is a
 * project and its children are bid sub-projects, and tapping one opens the sample or witness
 * screen according to its roles. onResume starts a GetProjectInfoChildThread whenever a login
 * token exists. The handler receives the serialized list, decides from the first project whether
 * witness badges are shown, builds the adapter and expands every group. Row height and text size
 * depend on screen width and are shared through AppData. The adapter draws unwitnessed-sample
 * counts onto the button image with DrawNumber.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.ChildProjectInfo;
import com.example.classes.ProjectInfo;
import com.example.classes.ProjectInfoList;
import com.example.myThread.GetProjectInfoChildThread;

public class ProjectsListActivity extends Activity {	
	private MyExpandableListAdapter adap;
	private ExpandableListView listView;
	private ImageButton back;
	private ProgressDialog mDialog;
	private String token;
	private AppData ad;
	/**
	 * Set when the first project's roles include the witness role wrapped in pipes. Rows then show
	 * count badges instead of the plain sampling icon.
	 */
	private boolean Witnesser=false;
	/**
	 * Defaults apply to widths from 641 to 1280; onCreate lowers or raises them for narrower or
	 * wider screens.
	 */
	private int textSize=20;
	private int listheight=120;
	private int screenWidth;
	private int screenHeight;
	
	private String address="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_projectslist);
		Log.i("ProjectsListActivity", "ProjectsListActivity->onCreate");
		
		ad = (AppData) getApplication();
		token=ad.getLoginUser().getCode();
		address=ad.getAddress();
		back=(ImageButton)findViewById(R.id.btn_projectlistback);
		listView=(ExpandableListView)findViewById(R.id.projectslist);
		listView.setEmptyView(findViewById(R.id.empty));
		//监听工程列表点击事件
		listView.setOnChildClickListener(new OnChildClickListener(){
		        @Override
		        public boolean onChildClick(ExpandableListView parent, View v,
		                int position, int childPosition, long id) {
					ChildViewHolder h = (ChildViewHolder) v.getTag();
					ChildProjectInfo project = (ChildProjectInfo)h.nextStep.getTag();
					Bundle bundle=new Bundle();
					bundle.putString("projectId", project.getChildCode());
					bundle.putString("projectName", project.getChildName());		
					bundle.putString("BaiduPoint",project.getChildPoints());
					// Roles are matched by substring. The first role wins if a project has both,
					// and a project with neither only gets a toast.
					if(project.getChildRoles().contains("试验员"))
					{
						Intent activity=new Intent();
						activity.putExtras(bundle);
						activity.setClass(ProjectsListActivity.this, SampleTabActivity.class);
						startActivity(activity);
					}
					else if(project.getChildRoles().contains("见证员"))
					{
						Intent activity=new Intent();
						activity.putExtras(bundle);
						activity.setClass(ProjectsListActivity.this, WitnessTabActivity.class);
						startActivity(activity);
					}
					else{
						Toast.makeText(getApplicationContext(), "您不是此工程的试验员或者见证员！", Toast.LENGTH_SHORT).show();
					}
		            // Returning false leaves the click unconsumed by this listener.
		            return false;
		        }
			});
		
		Display display=getWindowManager().getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		// Example: a 720-pixel-wide screen keeps the defaults of 20 and 120; a 1080-pixel one gets
		// 22 and 140.
		if(screenWidth<=640){
			textSize=18;
			listheight=100;
		}else if(screenWidth>1280){
			textSize=22;
			listheight=140;
		}
		// Stored on the application object so other screens can reuse the chosen size.
		ad.setTextSize(textSize);

		// Also created here so onDestroy always has a dialog to dismiss, even when onResume has
		// not run.
		mDialog = new ProgressDialog(ProjectsListActivity.this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}
		);
		
		// Null removes the default arrow; getGroupView draws its own indicator image instead.
		listView.setGroupIndicator(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh dialog on each resume keeps getData from reusing one that a previous load
		// already cancelled.
		mDialog=new ProgressDialog(ProjectsListActivity.this);
		// Without a login token no request is made and the list keeps whatever it showed before.
		if(token==null)
		{
			return;
		}
		getData();
	}
	
	private void getData() {		
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		if(!this.isFinishing()&&!mDialog.isShowing())
		{
			mDialog.show();
		}
		// The thread posts what 1 with the list under "result" on success, or what 0 with a
		// message under "result" on failure.
		Thread t=new Thread(new GetProjectInfoChildThread(address,token,handler)); 
		t.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch(msg.what)
			{
			case 1:
				mDialog.cancel();
				Bundle bundleResult=msg.getData();
				ProjectInfoList projectsList=(ProjectInfoList) bundleResult.getSerializable("result");	
				int datacount=projectsList.GetDats().size();
				// An empty list still gets an adapter, so the view falls back to its empty view
				// with this text.
				if(datacount==0)
				{
					TextView empty=(TextView)findViewById(R.id.empty);
					empty.setText("没有相关数据");
				}
				else if(((ProjectInfo)projectsList.GetDats().get(0)).getRoles().contains("|见证员|"))
				{
					Witnesser=true;
				}
				adap = new MyExpandableListAdapter(projectsList);
				listView.setAdapter(adap);	
				// With a new adapter and no group expanded yet, this count equals the number of
				// groups, so each group gets expanded once.
				int count = listView.getCount();
			    for(int i=0;i<count;i++)
			    {
			    	listView.expandGroup(i);
			   }
				break;
			case 0:
				mDialog.cancel();			
				Bundle bundle=msg.getData();				
				Toast.makeText(getApplicationContext(), bundle.getString("result"), Toast.LENGTH_LONG).show();			
				break;
			}
		}	
	};	
	

	@Override
	protected void onDestroy() {
		// Dismissing before the activity is torn down avoids leaving a dialog attached to a window
		// that is going away.
		mDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Cached subviews of a row, kept in the row's tag so recycled rows skip findViewById.
	 */
	class GroupViewHolder {
        TextView text;
        ImageButton nextStep;
        ImageView indicate;
        }  
  
	class ChildViewHolder {
        TextView text;
        ImageButton nextStep;     
        }  
 	   
	/**
	 * Groups come straight from ProjectInfoList and children from each group's getBidProjects().
	 * Ids are positions, and the nextStep button's tag carries the data object that the click
	 * handlers read.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	    private LayoutInflater mLayoutInflater;
	    private ProjectInfoList Datas;

	    public MyExpandableListAdapter(ProjectInfoList Datas) {
	        mLayoutInflater = LayoutInflater.from(ProjectsListActivity.this);  
	        this.Datas=Datas;    
	    }
	   
       @Override  
       public Object getChild(int groupPosition, int childPosition) {  
           return Datas.get(groupPosition).getBidProjects().get(childPosition).getChildName();  
       }  
       @Override  
       public long getChildId(int groupPosition, int childPosition) {  
           return childPosition;  
       }  
  
       @Override  
       public int getChildrenCount(int groupPosition) {  
           return Datas.get(groupPosition).getBidProjects().size();  
       }  
  
       public TextView getGenericView() {  
           // Layout parameters for the ExpandableListView  
           AbsListView.LayoutParams lp = new AbsListView.LayoutParams(  
                   ViewGroup.LayoutParams.MATCH_PARENT, listheight);  
  
           TextView textView = new TextView(ProjectsListActivity.this);  
           textView.setLayoutParams(lp);  
           // Center the text vertically  
           textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
           textView.setTextSize(textSize);  
           textView.setPadding(45, 0, 0, 0);  
           return textView;  
       }  
  
       @Override  
       public View getChildView(int groupPosition, int childPosition,  
           boolean isLastChild, View convertView, ViewGroup parent) {
    	   ChildViewHolder holder;  
           if (convertView == null) {  
               // Children inflate the same row layout as groups but also get their own background
               // drawable.
               convertView=mLayoutInflater.inflate(R.layout.projectlistitem, null); 
               convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
               holder = new ChildViewHolder();
               holder.text = (TextView)convertView.findViewById(R.id.tv_projectsname);
               holder.nextStep = (ImageButton)convertView.findViewById(R.id.imgbt_next);
               convertView.setTag(holder);
           } else {
               holder = (ChildViewHolder)convertView.getTag(); 
           }  
           ProjectInfo p=Datas.get(groupPosition);
           ChildProjectInfo cp=p.getBidProjects().get(childPosition);
           // Copies the group's map point onto the child, so both click paths can send it without
           // looking up the parent.
           cp.setChildPoints(p.getBaiduPoint());
           String projectName=cp.getChildName();
           String shortName=projectName;
           // Names over 30 characters keep the first 18 and last 10 around an ellipsis; a
           // 40-character name becomes 18 + 2 + 10 = 30 characters.
           if(projectName.length()>30){
        	   shortName=projectName.substring(0, 18)+"……"+projectName.substring(projectName.length()-10, projectName.length());
           }
           holder.text.setText(shortName);  
           // Children use one size smaller than group rows.
           holder.text.setTextSize(textSize-1);
           // The tag is reset on every bind, so a recycled row always launches the child now
           // shown.
           holder.nextStep.setTag(cp);
           if(Witnesser){
        	   // A count of zero uses the plain witness image; a positive count gets a generated
        	   // badge bitmap.
        	   if(cp.getChildCounts()>0)
        	   {
        		   Bitmap source=BitmapFactory.decodeResource(getResources(), R.drawable.jianzheng2);
        		   Bitmap Number=DrawNumber(source,cp.getChildCounts());
        		   holder.nextStep.setBackground(new BitmapDrawable(Number));
        	   }else{
        		   holder.nextStep.setBackgroundResource(R.drawable.jianzheng1);
        	   }
           }else{
        	   holder.nextStep.setBackgroundResource(R.drawable.quyang);
        	   
           }
           holder.nextStep.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChildProjectInfo project = (ChildProjectInfo)v.getTag();
				
				Bundle bundle=new Bundle();
				bundle.putString("projectId", project.getChildCode());
				bundle.putString("projectName", project.getChildName());	
				bundle.putString("BaiduPoint", project.getChildPoints());
				// IsRoot is false only when the child's project type equals the literal checked
				// below; every other type, including null, gives true.
				bundle.putString("ProjectType", project.getChildProjectType());
				if("房建".equals(project.getChildProjectType())){
					bundle.putBoolean("IsRoot", false);
				}else{
					bundle.putBoolean("IsRoot", true);
				}
				if(project.getChildRoles().contains("试验员"))
				{
					Intent activity=new Intent();
					activity.putExtras(bundle);
					activity.setClass(ProjectsListActivity.this, SampleTabActivity.class);
					startActivity(activity);
				}
				else if(project.getChildRoles().contains("见证员"))
				{
					Intent activity=new Intent();
					activity.putExtras(bundle);
					activity.setClass(ProjectsListActivity.this, WitnessTabActivity.class);
					startActivity(activity);
				}
				else{
					Toast.makeText(getApplicationContext(), "您不是此工程的试验员或者见证员！", Toast.LENGTH_SHORT).show();
				}
			}
		});
 
           return convertView;  
       }  
       
       /**
        * Scales the source image to a square of the system app icon size, then draws the count in
        * bold white near its top-right corner. Counts above 99 show only an ellipsis. Two-digit
        * counts start at 75% of the width and one-digit counts at 81.25%, so the digit sits
        * further right. With a 48-pixel icon, a single digit is drawn at x = 39 and a baseline of
        * y = round(13.92) = 14.
        */
       private Bitmap DrawNumber(Bitmap bitmap,int Number){
           int RootWidth = (int)getResources().getDimension(android.R.dimen.app_icon_size);
           int RootHeigth = RootWidth;

           Bitmap roundBitmap = Bitmap.createBitmap(RootWidth, RootHeigth, Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(roundBitmap);
           Paint dst_paint = new Paint();  
           dst_paint.setDither(true); // 获取跟清晰的图像采样  
           dst_paint.setFilterBitmap(true);// 过滤一些  
           // The whole source is mapped onto the whole target, so a non-square source gets
           // stretched to the square.
           Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
           Rect dst = new Rect(0, 0, RootWidth,RootHeigth);  
           canvas.drawBitmap(bitmap, src, dst, dst_paint);
           Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
           paint.setColor(Color.WHITE);
           float TextSize=CaculateSuitableSize();
           paint.setTextSize(TextSize);
           Typeface font= Typeface.DEFAULT_BOLD;
           paint.setTypeface(font);
           int x=0;
           int y=0;
           if(Number>9){
        	   if(Number>99){
        		   x=(int) Math.round(RootWidth*0.75);
        		   y=(int) Math.round(RootHeigth*0.27);
        		   canvas.drawText("…",x,y,paint);
        	   }else{
	        	   y=(int) Math.round(RootHeigth*0.29);
	        	   x=(int) Math.round(RootWidth*0.75);
	        	   String one=String.valueOf(Number);
	        	   canvas.drawText(one, x,y,paint);
        	   }
           }else{
        	   y=(int) Math.round(RootHeigth*0.29);
        	   x=(int) Math.round(RootWidth*0.8125);
        	   String one=String.valueOf(Number);
        	   canvas.drawText(one,x,y,paint);
           }
           return roundBitmap;
   }
       
       /**
        * Scales 22 by the smaller of the width and height ratios to a 720x1080 reference. A
        * 1080x1920 screen gives min(1.5, 1.78) = 1.5, so 33. Float division keeps the ratio from
        * truncating to a whole number.
        */
       private float CaculateSuitableSize(){
    	   float RatioWidth=screenWidth/720.0f;		
   		float RatioHeight=screenHeight/1080.0f;
   		float Ratio=Math.min(RatioWidth, RatioHeight);
   		float smallsize=Ratio*22.0f;
   		return smallsize;
       }

       @Override  
       public Object getGroup(int groupPosition) {  
           return Datas.get(groupPosition).getProjectName();  
       }  
  
       @Override  
       public int getGroupCount() {  
           return Datas.size();  
       }  
  
       @Override  
       public long getGroupId(int groupPosition) {  
           return groupPosition;  
       }  
       @Override  
       public View getGroupView(int groupPosition, boolean isExpanded,  
               View convertView, ViewGroup parent) {
    	   int ProjectType=1;
    	   GroupViewHolder holder; 
           ProjectInfo p=Datas.get(groupPosition);
           String groupName=p.getProjectName();
           // Groups with more than one child project get the group-level button; with one or none
           // it is hidden.
           if(p.getChildProjectCount()>1){
        	   ProjectType=1;
           }
           else{
        	   ProjectType=0;
           }
           if (convertView == null) {
        	   holder = new GroupViewHolder();    	   
        	   convertView=mLayoutInflater.inflate(R.layout.projectlistitem, null);  
	           holder.indicate = (ImageView)convertView.findViewById(R.id.img_indicate);
	           holder.text = (TextView)convertView.findViewById(R.id.tv_projectsname);
	           holder.nextStep = (ImageButton)convertView.findViewById(R.id.imgbt_next);
	           convertView.setTag(holder);
                }
                else{
                    holder=(GroupViewHolder)convertView.getTag();
                }
                String shortName=groupName;
                // Group names over 24 characters keep the first 15 and last 7 around an ellipsis,
                // which gives 24 characters.
                if(groupName.length()>24){
             	   shortName=groupName.substring(0, 15)+"……"+groupName.substring(groupName.length()-7, groupName.length());
                }
                holder.text.setText(shortName);
                holder.text.setTextSize(textSize);
                // The group's own ProjectInfo is stored so the button opens the parent project
                // itself, always with IsRoot true.
                holder.nextStep.setTag(p);
                if(Witnesser){
             	   // Group badges use the unwitnessed-sample count and the same DrawNumber path as
             	   // children.
             	   if(p.getUnWitnessedSamplsCount()>0)
             	   {
             		   Bitmap source=BitmapFactory.decodeResource(getResources(), R.drawable.jianzheng2);
             		   Bitmap Number=DrawNumber(source,p.getUnWitnessedSamplsCount());
             		   holder.nextStep.setBackground(new BitmapDrawable(Number));
             	   }else{
             		   holder.nextStep.setBackgroundResource(R.drawable.jianzheng1);
             	   }
                }else{
             	   holder.nextStep.setBackgroundResource(R.drawable.quyang);
             	   
                }
                holder.nextStep.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProjectInfo project = (ProjectInfo)v.getTag();
						
						Bundle bundle=new Bundle();
						bundle.putString("projectId", project.getId());
						bundle.putString("projectName", project.getProjectName());	
						bundle.putString("BaiduPoint", project.getBaiduPoint());
						bundle.putString("ProjectType", project.getProjectType());
						bundle.putBoolean("IsRoot", true);
						if(project.getRoles().contains("试验员"))
						{
							Intent activity=new Intent();
							activity.putExtras(bundle);
							activity.setClass(ProjectsListActivity.this, SampleTabActivity.class);
							startActivity(activity);
						}
						else if(project.getRoles().contains("见证员"))
						{
							Intent activity=new Intent();
							activity.putExtras(bundle);
							activity.setClass(ProjectsListActivity.this, WitnessTabActivity.class);
							startActivity(activity);
						}
						else{
							Toast.makeText(getApplicationContext(), "您不是此工程的试验员或者见证员！", Toast.LENGTH_LONG).show();
						}
					}
				});
                if(ProjectType==0){
               	 // GONE also takes the button out of the layout, and disabling it blocks clicks
               	 // from reaching the listener set just above.
               	 holder.nextStep.setEnabled(false);
     			holder.nextStep.setVisibility(View.GONE);
                       }
                       else{
               	 holder.nextStep.setEnabled(true);
     			holder.nextStep.setVisibility(View.VISIBLE);
                       }                    

                // The indicator is redrawn on every bind because recycled rows keep the previous
                // state's image.
                if (isExpanded){
               	 holder.indicate.setBackgroundResource(R.drawable.dow); 
                }
                else{
                	holder.indicate.setBackgroundResource(R.drawable.nor);
                }
 
           return convertView;  
       

       }  
  
       @Override  
       public boolean hasStableIds() {  
           // Ids are positions, which stay fixed only while the same list object backs the
           // adapter; each load builds a new adapter.
           return true;  
       }  
  
       @Override  
       public boolean isChildSelectable(int arg0, int arg1) {  
           return true;  
       }

   } 
 	
}
