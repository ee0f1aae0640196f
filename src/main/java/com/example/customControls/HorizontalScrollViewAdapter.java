/*
 * Builds one item view per DateItem for MyHorizontalScrollView, shaped like a list adapter without
 * extending one. getCount and getView create the views, and setSelectedTextColor recolours a view
 * created here through the ViewHolder kept in its tag. The list given to the constructor is held
 * by reference, so addDateItems clears and refills that same list.
 */
package com.example.customControls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.entitybase.DateItem;
import com.example.entitybase.DateItemList;
import com.example.textapp.R;

import java.util.List;

public class HorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DateItem> mDatas;

    public List<DateItem> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<DateItem> mDatas) {
        this.mDatas = mDatas;
    }

    public HorizontalScrollViewAdapter(Context mContext, List<DateItem> mDatas) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    /**
     * Clears first, so the list ends up holding exactly the given items; views already built stay
     * as they were until MyHorizontalScrollView.loadItem runs again.
     */
    public void addDateItems(DateItemList items) {
        mDatas.clear();
        for (DateItem item : items.GetDats()) {
            mDatas.add(item);
        }
    }

    public int getCount() {
        return mDatas.size();
    }

    /**
     * Returns null for an index outside the list instead of throwing, unlike getView, which
     * indexes the list directly.
     */
    public DateItem getItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    /**
     * Reuses convertView's holder when one is passed; MyHorizontalScrollView passes null in both
     * of its calls, so each call inflates a new view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
            viewHolder.mDay = (TextView) convertView.findViewById(R.id.id_index_gallery_item_image);
            viewHolder.mValue = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DateItem item = mDatas.get(position);
        viewHolder.mDay.setText(String.valueOf(item.getDay()));
        viewHolder.mValue.setText(String.valueOf(item.getValue()));
        return convertView;
    }

    /**
     * view must be one returned by getView, since its tag is cast to ViewHolder.
     */
    public void setSelectedTextColor(View view, int color) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.mDay.setTextColor(color);
        viewHolder.mValue.setTextColor(color);
    }

    private class ViewHolder {
        TextView mDay;
        TextView mValue;
    }
}
