/*
 * Binds a ThumbnailList to grid or list rows built from the picture_item layout. It reuses
 * recycled rows through a ViewHolder stored in the view's tag. Tapping a row's image flips that
 * thumbnail's check flag, unless it is already sent, and then redraws the list. The checkbox is
 * set only from the data during binding.
 */
package com.example.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.classes.Thumbnail;
import com.example.classes.ThumbnailList;
import com.example.textapp.R;

public class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	private ThumbnailList MyDatas;

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	class ViewHolder {
		ImageView Image;
		TextView UniqueName, State;
		CheckBox IsCheck;
	}

	public ThumbnailAdapter(Context c, ThumbnailList md) {
		MyDatas = md;
		context = c;
	}

	@Override
	public int getCount() {
		return MyDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return MyDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list offers no recycled view; otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, null);
			holder = new ViewHolder();
			holder.Image = (ImageView) convertView.findViewById(R.id.Image_item);
			holder.UniqueName = (TextView) convertView.findViewById(R.id.tv_Workname);
			holder.IsCheck = (CheckBox) convertView.findViewById(R.id.cb_Item);
			holder.State = (TextView) convertView.findViewById(R.id.tv_sendstate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every holder field is reassigned on each bind, because a recycled row still shows its
		// previous item.
		Thumbnail data = (Thumbnail) MyDatas.get(position);
		holder.UniqueName.setText(data.getUniqueName());
		holder.IsCheck.setChecked(data.getIsCheck());
		holder.State.setText(data.getState());
		holder.Image.setImageBitmap(data.getImage());
		// The listener reads the item from the view's tag rather than capturing position, so a
		// recycled row toggles the item it currently shows.
		holder.Image.setTag(data);
		holder.Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thumbnail item = (Thumbnail) v.getTag();
				// Items already sent cannot be toggled.
				if (!item.getIsSend()) {
					if (item.getIsCheck()) {
						item.setIsCheck(false);
					} else {
						item.setIsCheck(true);
					}
					// The checkbox only reflects the data when rows are rebound, so a full redraw
					// is needed to show the new state.
					ThumbnailAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
}
