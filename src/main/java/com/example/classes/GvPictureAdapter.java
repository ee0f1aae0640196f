/*
 * Binds each ImageInfo of the attached GvImageInfo to a grid cell holding a thumbnail, a checkbox
 * and a status text. Flag-0 items show the checkbox: sent ones are locked and checked, while
 * unsent ones toggle on image tap and save the new state to the database. Items with any other
 * flag hide the checkbox and, on tap, start taking a picture if GPS is on. Info must be set,
 * normally through GvImageInfo.setAdapter, before the grid asks for counts or views.
 */
package com.example.classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.database.DataBase;
import com.example.gps.Locator;
import com.example.mytools.UtilTool;
import com.example.sqliteDb.ImageInfo;
import com.example.sqliteDb.ImageInfoManager;
import com.example.textapp.R;

public class GvPictureAdapter extends BaseAdapter {
	private DataBase db;
	private Activity _Context;
	private GvImageInfo Info;
	
	public GvPictureAdapter(Activity context, DataBase db){
		this._Context = context;
		this.db = db;
	}
    
	public GvImageInfo getInfo(){ return Info; }
	public void setInfo(GvImageInfo info){ Info = info; }
	
	@Override
	public int getCount() {
		// Reads the list from Info on every call, so added images appear once notifyDataSetChanged
		// runs.
		return this.Info.getImages().size();
	}

	@Override
	public Object getItem(int id) {
	    return Info.getImages().get(id);
	}

	
	//为GridView中Item的ImageView添加事件监听
	@Override
    public View getView(int position, View convertView, ViewGroup contain) {
        ViewHolder holder;

        if (convertView == null) {
    		convertView = LayoutInflater.from(this._Context).inflate(R.layout.gridview_item, null);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.cb =(CheckBox) convertView.findViewById(R.id.grid_check);
			holder.text =(TextView) convertView.findViewById(R.id.grid_name);
			
			convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ImageInfo temp = Info.getImages().get(position);
		holder.image.setImageBitmap(temp.getThumbnail());
        // Recycled views are rebound here: checkbox visibility, state and the image listener are
        // reset for each item.
        if(temp.getFlag() == 0){
			holder.cb.setVisibility(View.VISIBLE);
			if(temp.getIsSend() == 1){
				holder.cb.setChecked(true);
				holder.text.setText("已上传");
				holder.cb.setClickable(false);
				holder.cb.setEnabled(false);
				// Clearing the listener stops a recycled cell from keeping the tap handler of an
				// unsent or picture item.
				holder.image.setOnClickListener(null);
			}else{
				holder.cb.setClickable(true);
				holder.cb.setEnabled(true);
				holder.cb.setChecked(temp.getIsChecked());
				holder.cb.setTag(temp);
				holder.text.setText("未上传");
				// The image's tag points to its checkbox and the checkbox's tag to the ImageInfo,
				// so the listener reaches the current item through the views alone.
				holder.image.setTag(holder.cb);
				holder.image.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox)v.getTag();
						ImageInfo ii = (ImageInfo)cb.getTag();
						//先改变checkpx的值，然后在修改数据库
						cb.setChecked(!cb.isChecked());
						ii.setIsChecked(cb.isChecked());						
						// The same isChecked value goes to the in-memory item and, as 1 or 0, to
						// the database row keyed by the item's Guid.
						ImageInfoManager.updateIsChecked(db, ii.getGuid(), cb.isChecked()?1:0);				
					}
				});	
			}
		}else{
			// INVISIBLE hides the box but keeps its layout space.
			holder.cb.setVisibility(View.INVISIBLE);
			holder.image.setTag(temp);
			holder.image.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageInfo temp = (ImageInfo)v.getTag();
					
					// With GPS off, a toast asks to turn it on and no capture starts.
					if(!Locator.instance(_Context.getApplicationContext()).isOPen()) {
						Toast.makeText(_Context.getApplicationContext(), "请打开GPS！", Toast.LENGTH_LONG).show();
						return;
					}
					
					UtilTool.StartTakingPictures(_Context, db, temp.getSequence());
				}
			});	
		}
        
        return convertView;
    }
    	
	@Override
	public long getItemId(int position) {
		return position;
	}

    class ViewHolder {  
        protected ImageView image;  
        protected CheckBox cb;
        protected TextView text;
    } 
}
