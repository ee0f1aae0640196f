/*
 * Supplies grid cells that each show one MaterialNode name from the given list. Tapping a name
 * opens DynamicActivity for a result with request code 100, passing the project id, name and type
 * plus the node name. Cells are recycled through an ItemViewTag holder kept in the view's tag.
 */
package com.example.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.textapp.DynamicActivity;
import com.example.textapp.R;

public class GridMatItemAdapter extends BaseAdapter{
	private Activity mContext;
	private LayoutInflater mInflater;
	private MaterialNodeList list;
	private String projectId,projectName,projectType;
	private boolean IsRoot;
	LinearLayout.LayoutParams params;
	
	public GridMatItemAdapter(Activity context,String projectId,String projectName,boolean isRoot,String projectType,MaterialNodeList list)
	{
		this.list = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.projectId = projectId;
		this.projectName = projectName;
		IsRoot = isRoot;
		this.projectType = projectType;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
	}
	
	@Override
	public int getCount() {
		// Count and items read the list given at construction, so changes to that list appear once
		// notifyDataSetChanged runs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   ItemViewTag viewTag;  
       if (convertView == null) {  
           convertView = mInflater.inflate(R.layout.girdview_matitem, null); 
           viewTag = new ItemViewTag((TextView)convertView  
                   .findViewById(R.id.grid_name));    
           convertView.setTag(viewTag);  
       } else {  
           viewTag = (ItemViewTag) convertView.getTag();  
       }
       final MaterialNode node = list.get(position);  
       viewTag.mName.setText(node.getName());
       // The node is stored on the TextView and the listener is replaced at every bind, so a
       // recycled cell always opens the node it currently shows.
       viewTag.mName.setTag(node);
       viewTag.mName.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaterialNode tag = (MaterialNode)v.getTag();		
				
				Bundle extras = new Bundle();
				extras.putString("projectId", projectId);
				extras.putString("projectName", projectName);
				extras.putString("projectType", projectType);
				// The node name is sent under both "formId" and "type".
				extras.putString("formId", tag.getName());
				extras.putString("type", tag.getName());
				
				Intent intent = new Intent();
				intent.setClass(mContext.getApplicationContext(), DynamicActivity.class);
				intent.putExtras(extras);
				// Request code 100 lets the hosting activity's onActivityResult tell this launch
				// apart.
				mContext.startActivityForResult(intent, 100);	
			}
       });
       return convertView; 
	}
	
    class ItemViewTag { 
        protected TextView mName; 
  
        public ItemViewTag(TextView name) { 
            this.mName = name; 
        } 
    } 
}
