/*
 * A list fragment that loads pending witness-sample records from a server each time it resumes,
 * shows them with checkboxes and delete buttons, and opens the photo, scan or sample-selection
 * screens. Worker threads report back through the shared handler by msg.what: 1 installs a fresh
 * list, 2 removes a deleted record, 0 shows a server message, and 10 or -10 answer the face check.
 * The handler cancels mDialog before anything else, so getData must already have created it. The
 * adapter pre-checks the records that share the first record's test unit and laboratory, and the
 * photo button refuses checked records that do not share them.
 */
package com.example.textapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.SampleToken;
import com.example.classes.SupervisionCodeInfo;
import com.example.classes.TestUnitSampleCheck;
import com.example.classes.WitnessSampleInfo;
import com.example.classes.WitnessSampleInfoList;
import com.example.myThread.CheckFaceExpiredThread;
import com.example.myThread.DeleteWitnessSampleThread;
import com.example.myThread.GetWitnessSampleListThread;
import com.example.mytools.UtilTool;
import com.example.qr_codescan.WitnessSampleActivityCapture;
import com.example.recordvideo.RecordVideoActivity;

@SuppressLint("NewApi")
public class WitnessSampleNoFragment extends ListFragment {
	private static String TAG = "WitnessSampleNoFragment";
	private View rootView;
	private ListView lv_sample;
	private MyListViewAdapter adapter;
	private ProgressDialog mDialog;
	private ImageButton bt_photo;
	private ImageButton bt_select;
	private TextView tv_count;
	private AppData ad;
	private String token;
	private String address;
	/**
	 * Format for the count label; with three records the %d becomes 3.
	 */
	public static String TITLE="当前见证送样共： %d组";	
	
	/**
	 * onActivityResult adds a returned record only for this request code.
	 */
	public static final int REQ_SELECT = 145;
	/**
	 * Used when the face-recording screen is started through the host activity, so that result
	 * goes to the activity's onActivityResult rather than this fragment's.
	 */
	public static final int FACE_CODE=101;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment binds setListAdapter to the ListView with id android.R.id.list, so the
		// layout must contain one.
		rootView = inflater.inflate(R.layout.activity_no_witness_sample, container, false);	
		lv_sample=(ListView)rootView.findViewById(android.R.id.list);
		tv_count=(TextView)rootView.findViewById(R.id.tv_count);		
		
		bt_photo=(ImageButton)rootView.findViewById(R.id.bt_photo);
		bt_photo.setOnClickListener(new MyListener());
		bt_select=(ImageButton)rootView.findViewById(R.id.bt_select);
		bt_select.setOnClickListener(new MyListener());
		
		// Shows zero until the first server list arrives.
		tv_count.setText(String.format(TITLE, 0));
		
		// address and token are passed to every worker thread; onCreateView runs before onResume,
		// so getData always sees them set.
		ad=(AppData)getActivity().getApplication();		
		token=ad.getLoginUser().getCode();
		address=ad.getAddress();		
		
		Log.i(TAG,"WitnessSampleNoFragment->onCreateView");
		
		return rootView;
	}
	
	public void onListItemClick(ListView l, View v, int position, long id){
	    super.onListItemClick(l, v, position, id);
	    
	    if(position<adapter.getCount()){
		    //Intent显式调用	    
		    WitnessSampleInfo wi=(WitnessSampleInfo)adapter.getItem(position);
		    
		    Bundle b = new Bundle();
		    b.putString(WitnessSampleShowExActivity.SUPERVISECODE, wi.getGuid());
			b.putString(WitnessSampleShowExActivity.SUPERVISECATEGORY, wi.getMatCate());			
			b.putBoolean(WitnessSampleShowExActivity.HIDEOKBUTTON,true);
			
			Intent intent = new Intent();
			intent.putExtras(b);
			
			intent.setClass(getActivity(), WitnessSampleShowExActivity.class);
			startActivity(intent);
				
	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("address", address);
		outState.putString("token", token);

		super.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the list reflects changes made on the scan, photo or
		// selection screens.
		getData();		
	}	
	
	public void AddWitnessSampleInfo(WitnessSampleInfo info){
		if(adapter!=null){
			adapter.AddWitnessSampleInfo(info);
		}
	}	
	
	/**
	 * Built with no looper argument, so it binds to the creating thread's looper and handleMessage
	 * runs there, letting it touch views.
	 */
	Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg){
			// Every reply ends the shared progress dialog first, relying on getData having created
			// mDialog.
			mDialog.cancel();			
			// A late reply can arrive after the fragment is detached; stopping here avoids using a
			// null activity.
			if(getActivity()==null)
				return;
			Bundle data;
			switch (msg.what) {
			// Face authentication is valid, so go straight to the scanner.
			case 10:				
				goScan();
				break;
			// Not yet authenticated or expired: offer the face-recording screen.
			case -10:
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				builder.setTitle("温馨提示");
				builder.setMessage("根据管理要求，在进行见证取样和见证送样时，需要进行人脸识别认证。当前账号目前还未进行人脸识别认证或认证已过期，请点击【人脸认证】按钮，进行认证。");				
				builder.setPositiveButton("人脸认证", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						intent.setClass(getActivity(), RecordVideoActivity.class);
						getActivity().startActivityForResult(intent, WitnessSampleNoFragment.FACE_CODE);	
						
					}
				});	
				builder.create().show();
				break;
			case 0:				
				data=msg.getData();
				Toast.makeText(getActivity(), data.getString("result"), Toast.LENGTH_SHORT).show();
				// goBack is optional and defaults to false; when set, the host activity is closed
				// after the message.
				boolean goBack=data.getBoolean("goBack",false);
				if(goBack){
					getActivity().finish();
				}					
				break;
			case 1:								
				data=msg.getData();											
				// A new adapter is built each time, so pre-selection is recomputed and earlier
				// checkbox choices are lost.
				WitnessSampleInfoList list=(WitnessSampleInfoList)data.getSerializable("result");
				
				tv_count.setText(String.format(TITLE, list.size()));
				
				adapter=new MyListViewAdapter(list);
				setListAdapter(adapter);
				break;
			case 2:				
				data=msg.getData();	
				// The result is the guid of the deleted record; the count label is refreshed after
				// removal.
				String guid=data.getString("result");
				adapter.deleteWitnessSampleInfo(guid);
				adapter.notifyDataSetChanged();
				tv_count.setText(String.format(TITLE, adapter.getCount()));
				break;				
			}
		}
	};	
	
	private void getData(){		
		// One dialog is created lazily and reused by fetches and deletions.
		if(mDialog==null){					
			mDialog=new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// Avoids showing it twice when a fetch and a deletion overlap.
		if(!mDialog.isShowing()){
			mDialog.show();
		}
		
		// The worker replies through handler; case 1 is the branch that consumes a
		// WitnessSampleInfoList.
		Thread t=new Thread(new GetWitnessSampleListThread(address,token,1,handler,1,0));
		t.start();		
	}
	
	private void deleteWitnessSample(String guid,String codeType){		
		if(mDialog==null){					
			mDialog=new ProgressDialog(getActivity());
		}
		mDialog.setTitle("删除数据");
		mDialog.setMessage("正在删除服务器数据，请稍候...");
		if(!mDialog.isShowing()){
			mDialog.show();
		}
		
		// The reply is consumed by case 2, which removes the guid locally.
		Thread t=new Thread(new DeleteWitnessSampleThread(address,token,guid,codeType,handler,2,0));
		t.start();		
	}
	
	private void goScan(){
		Bundle bundle=new Bundle();
		//跳转
		Intent intent=new Intent();
		intent.putExtras(bundle);				
		intent.setClass(getActivity(), WitnessSampleActivityCapture.class);
		startActivity(intent);		
	}
	
	private void selectSample(String codeType){
		Bundle bundle=new Bundle();
		// The selection screen is told which identifier type to list.
		bundle.putString(SampleListActivity.CODETYPE, codeType);
		//跳转
		Intent intent=new Intent();
		intent.putExtras(bundle);				
		intent.setClass(getActivity(), SampleListActivity.class);
		startActivity(intent);		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_SELECT:
			// On RESULT_OK the returned intent's extras are read without a null check on data.
			if(resultCode==getActivity().RESULT_OK){
				Bundle b=data.getExtras();	
				WitnessSampleInfo info=(WitnessSampleInfo)b.getParcelable(SampleListActivity.WITNESSSAMPLEINFO);
				if(info!=null){
					AddWitnessSampleInfo(info);
				}
			}
			break;

		default:
			break;
		}
	}	
	
	
	@SuppressWarnings("unchecked")
	class MyListViewAdapter extends BaseAdapter{		
		class ViewHolder {                
			TextView tv_jcfl; 
			TextView tv_ypmc;
			TextView tv_gcbw;
			TextView tv_dwmc;
			TextView tv_jccs;
			TextView tv_yjrq;
			CheckBox cbSelect;
			ImageButton bt_delete;	        
		}	
		
		public WitnessSampleInfoList Datas;
		
		public MyListViewAdapter(WitnessSampleInfoList data){
			Datas=data;
			//设置初始选择			
			if(Datas!=null){
				String cu="";
				String cl="";				
				for(WitnessSampleInfo w:Datas.GetDats()){						
					if(UtilTool.isEmpty(cu)){
						cu=w.getTestUnitGuid();
						cl=w.getLaboratoryGuid();
						w.setSelected(true);
					}else{						
						if(cu.equals(w.getTestUnitGuid()) && UtilTool.equals(cl, w.getLaboratoryGuid())){
							w.setSelected(true);
						}						
					}
				}
			}
		}		
		
		private boolean isSelected(String u,String l,WitnessSampleInfo wi){
			// An empty laboratory on either side ignores the laboratory; ("U1","",w) matches any w
			// with unit U1.
			if("".equals(l) || "".equals(wi.getLaboratoryGuid())){				
				return u.equals(wi.getTestUnitGuid());
			}			
			return u.equals(wi.getTestUnitGuid()) && l.equals(wi.getLaboratoryGuid());
		}
		
		public void AddWitnessSampleInfo(WitnessSampleInfo info){
			if(info==null)
				return;
			// Appends to the end with no duplicate check, then redraws.
			Datas.GetDats().add(info);			
			notifyDataSetChanged();
		}
		
		public void deleteWitnessSampleInfo(String guid){
			if(Datas!=null){
				for(WitnessSampleInfo w:Datas.GetDats()){
					// Matches by reference or equals, so a null guid matches a null guid; only the
					// first match is removed, and breaking right after remove keeps the loop from
					// advancing over the changed list.
					if(w.getGuid()==guid || (w.getGuid()!=null && w.getGuid().equals(guid))){
						Datas.GetDats().remove(w);
						break;
					}
				}
			}
		}
		
		/**
		 * Collects checked records into a TestUnitSampleCheck. The first checked record, seen
		 * while getSamples() is empty, sets the unit and laboratory; later ones that differ set
		 * the error but are still added. Checked (U1,L1) and (U1,L2) give two samples with error
		 * true.
		 */
		public TestUnitSampleCheck CheckSameTestUnit(){
			TestUnitSampleCheck ts=new TestUnitSampleCheck();
			if(Datas!=null){
				for(WitnessSampleInfo w:Datas.GetDats()){
					if(w.getSelected()){						
						if(ts.getSamples().size()>0){
							if(!w.getTestUnitGuid().equals(ts.getTestUnitGuid())){
								ts.setError(true);
							}else{
								if(!UtilTool.equals(ts.getLaboratoryGuid(),w.getLaboratoryGuid()))
									ts.setError(true);
							}
						}else{
							ts.setTestUnitGuid(w.getTestUnitGuid());
							ts.setLaboratoryGuid(w.getLaboratoryGuid());
						}
						SampleToken s=new SampleToken();
						s.setGuid(w.getGuid());
						// Title is "name(part)".
						s.setTitle(String.format("%s(%s)", w.getSampleName(),w.getProjectPart()));
						s.setOverdueDay(w.getOverdueDay());
						s.setIsOverdue(w.getIsOverdue());
						s.setDeadline(w.getDeadline());
						s.setCreateTime(w.getCreateTime());
						
						ts.add(s);
					}
				}
			}
			return ts;		
		}
		
		@Override
		public int getCount() {
			// Datas is dereferenced directly; the handler builds this adapter only from a received
			// list.
			return Datas.size();
		}
		@Override
		public Object getItem(int position) {
			return Datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift after a deletion.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and its holder only when no recycled view is supplied; recycled rows
			// reuse the holder from the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.listview_item_nowitnesssample, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));			
				
				ViewHolder holder = new ViewHolder();				
				holder.tv_jcfl= (TextView)convertView.findViewById(R.id.tv_jcfl);
				holder.tv_ypmc = (TextView)convertView.findViewById(R.id.tv_ypmc);
				holder.tv_gcbw = (TextView)convertView.findViewById(R.id.tv_gcbw);
				holder.tv_dwmc = (TextView)convertView.findViewById(R.id.tv_dwmc);
				holder.tv_jccs = (TextView)convertView.findViewById(R.id.tv_fcs);
				holder.tv_yjrq = (TextView)convertView.findViewById(R.id.tv_yjrq);
				holder.cbSelect=(CheckBox)convertView.findViewById(R.id.cbSelect);
				holder.bt_delete = (ImageButton)convertView.findViewById(R.id.bt_delete);				
				
			    convertView.setTag(holder);			    
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			WitnessSampleInfo wsi = (WitnessSampleInfo) Datas.get(position);
			holder.tv_jcfl.setText(wsi.getMatCate());
			holder.tv_ypmc.setText(wsi.getSampleName());
			holder.tv_gcbw.setText(wsi.getProjectPart());
			holder.tv_dwmc.setText(wsi.getTestUnitName());
			holder.tv_jccs.setText(wsi.getLaboratoryName());
			// Only IsOverdue == 1 gets the overdue suffix and red text; every other value shows
			// grey.
			if(wsi.getIsOverdue()==1){
				holder.tv_yjrq.setText(wsi.getDeadline()+ "(超期送样)");
				holder.tv_yjrq.setTextColor(getResources().getColor(R.color.red));
			}else{
				holder.tv_yjrq.setText(wsi.getDeadline());
				holder.tv_yjrq.setTextColor(getResources().getColor(R.color.grey));
			}				
			holder.cbSelect.setChecked(wsi.getSelected());
			// The tag carries the row's current record, so after recycling the listener acts on
			// the record now shown, not the one first bound.
			holder.cbSelect.setTag(wsi);
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					WitnessSampleInfo w=(WitnessSampleInfo)v.getTag();
					// The checkbox state is copied into the record so CheckSameTestUnit sees it
					// and setChecked restores it when the row is rebound.
					if(((CheckBox)v).isChecked()){
						w.setSelected(true);
					}else{
						w.setSelected(false);
					}
				}
			});
						
			holder.bt_delete.setImageDrawable(getResources().getDrawable(R.drawable.deleteico));
			holder.bt_delete.setTag(wsi);
			holder.bt_delete.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					final WitnessSampleInfo w=(WitnessSampleInfo)v.getTag();
					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("你确定要删除吗？")						
						   .setPositiveButton("确定", new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {										
									// Deletion runs asynchronously; the label set on the next line
									// still counts the record, and case 2 sets it again after
									// removal.
									deleteWitnessSample(w.getGuid(), w.getCodeType());
									tv_count.setText(String.format(TITLE, adapter.getCount()));
								}
							})
						   .setNegativeButton("取消", new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();									
								}
							});
					AlertDialog ad = builder.create();
					ad.show();
					
				}
			});
			
			return convertView;
		}		
	}	
	
	class MyListener implements android.view.View.OnClickListener{		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.bt_photo){
				// With no records there is nothing to photograph.
				if(adapter.getCount()==0){
					Toast.makeText(getActivity(), "当前见证送样共0组，无须见证拍照", Toast.LENGTH_LONG).show();
				}else{
					TestUnitSampleCheck ts=adapter.CheckSameTestUnit();
					// No checked records shows server message "3"; mixed units or laboratories
					// shows message "2".
					if(ts.getSamples().size()==0){
						Toast.makeText(getActivity(), ad.getServerConfig(true).getMessage("3"), Toast.LENGTH_LONG).show();
						return;
					}

					if(ts.isError()){
						Toast.makeText(getActivity(), ad.getServerConfig(true).getMessage("2"), Toast.LENGTH_LONG).show();
						return;
					}
					Bundle b = new Bundle();
					// The check result travels as a Parcelable under "SampleGuid" to the photo
					// screen.
					b.putParcelable("SampleGuid", ts);				
					//启动见证拍照
					Intent intent=new Intent();
					intent.putExtras(b);
					intent.setClass(getActivity(), WitnessTakePhotoActivity.class);
					startActivity(intent);
				}
			}else if(v.getId()==R.id.bt_select){
				selectMode();
			}
		}		
	}	
	
	private void selectMode() {  
		// Options are matched by their displayed text, so the string-array entries must equal
		// these literals. Both QR options run the face check with the option index; the
		// multi-medium option opens the list with CODETYPE_MULTI, and any other option with
		// CODETYPE_IC.
		final String[] items = getResources().getStringArray(R.array.scanitems); 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
		builder.setTitle("选择扫码方式");
		builder.setItems(items, new DialogInterface.OnClickListener() {  			
			public void onClick(DialogInterface dialog, int which) {	
				if("二维码标识".equals(items[which])){
					// 人脸认证检查：what 10 扫码，-10 人脸认证
					new Thread(new CheckFaceExpiredThread(address, token, which, handler)).start();
				}else if("多介质标识".equals(items[which])){ 
					selectSample(SupervisionCodeInfo.CODETYPE_MULTI);
				}else if("双二维码标识".equals(items[which])){ 
					//扫码
					new Thread(new CheckFaceExpiredThread(address, token, which, handler)).start();
				}else {
					selectSample(SupervisionCodeInfo.CODETYPE_IC);
				}
			}  
		});  
		builder.show();  
	}
	
}
