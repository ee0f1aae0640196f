/*
 * Shows AttachmentInfo items in a grid, each with a checkbox, a status caption, raw status text
 * and a progress bar. setList replaces the items and rebuilds mChecked, a parallel vector that
 * holds one check flag per item at the same index. invertSelection flips those flags. getView
 * caches one inflated view per position in map and reuses it on later calls, ignoring the
 * convertView it is passed. It then re-applies the item's status and check state every time.
 */
package com.example.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.textapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CamearGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Vector<AttachmentInfo> list = new Vector<AttachmentInfo>();
    /**
     * Kept index-aligned with list: entry i is the check state of item i, and setList rebuilds it
     * to the same length. It is public, so callers can read the selection by position.
     */
    public Vector<Boolean> mChecked = new Vector<Boolean>();
    private Context context;
    /**
     * Maps a position to the view inflated for it. Nothing in the class clears it, so after
     * setList a position keeps its first view object, which getView then rebinds to the new item.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    // 构造
    public CamearGridAdapter(Context context,boolean checkedAll) {
        this.context = context;
        // The inflater obtained here is what getView uses to create each cell layout.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Flips every flag in place. No view is redrawn here, so visible checkboxes change only when
     * getView next runs for their positions.
     */
    public void invertSelection() {
        if (mChecked != null) {
            for (int i = 0; i < mChecked.size(); i++) {
                mChecked.set(i, !mChecked.get(i));
            }
        }
    }

    /**
     * Copies the new items and rebuilds mChecked in the same order. With checkedAll=true, status 2
     * is unchecked and every other status is checked; with false, it is the reverse. For example,
     * statuses [0,2,5] with checkedAll=true give [true,false,true].
     */
    public void setList(List<AttachmentInfo> pickp, boolean checkedAll) {
        if (list != null) {
            list.clear();
        }
        list.addAll(pickp);
        mChecked.clear();
        if(checkedAll)
        {
            for (int i = 0; i < list.size(); i++)
            {
                switch (list.get(i).getStatus())
                {
                    // Unknown status values share the branch for status 0.
                    default:
                    case 0:
                        //未发送
                        mChecked.add(true);
                        break;
                    case 1:
                        //发送队列
                        mChecked.add(true);
                        break;
                    case 2:
                        //正在发送
                        mChecked.add(false);
                        break;
                }
            }
        }else {
            for (int i = 0; i < list.size(); i++) {
                switch (list.get(i).getStatus()) {
                    default:
                    case 0:
                        //未发送
                        mChecked.add(false);
                        break;
                    case 1:
                        //发送队列
                        mChecked.add(false);
                        break;
                    case 2:
                        //正在发送
                        mChecked.add(true);
                        break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }// 获得项的数量

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is thrown away when a cached view is found.
        GridHolder holder = new GridHolder(); // 缓存类 以提升效率
        // 判断map中是否存在数据
        boolean view_status = map.get(position) == null ? false : true;

        if (view_status == false) {
            convertView = mInflater.inflate(
                    R.layout.picture_item,
                    null);
            holder.itemImage = (ImageView) convertView
                    .findViewById(R.id.Image_item);
            holder.selected = (CheckBox) convertView
                    .findViewById(R.id.cb_Item);
            holder.pbarItem = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.tvstate=(TextView)convertView.findViewById(R.id.tv_sendstate);
            convertView.setTag(holder);

            // Storing the view means the next call for this position skips inflation and
            // findViewById.
            map.put(position, convertView);
        } else {//如果map里已存有视图，则直接显示，从而提升了效率
            convertView = map.get(position);
            holder = (GridHolder) convertView.getTag();
        }

        AttachmentInfo info = (AttachmentInfo) list.get(position);
        if (info != null) {
            // Enabled state, progress bar and text color are reset before the switch, so a cached
            // view does not keep settings from an earlier status, such as a disabled checkbox left
            // over from status 2.
            holder.selected.setChecked(mChecked.get(position));
            holder.selected.setEnabled(true);
            holder.pbarItem.setIndeterminate(false);
            holder.pbarItem.setVisibility(View.INVISIBLE);
            holder.selected.setTextColor(Color.BLACK);
            // tvstate shows the raw numeric status, while the checkbox caption shows its text
            // form.
            holder.tvstate.setText(String.valueOf(info.getStatus()));
            switch (info.getStatus())
            {
                case 0:
                    //未发送
                    holder.selected.setText("未发送");
                    break;
                case 1:
                    //发送队列
                    holder.selected.setText("发送队列");
                    holder.selected.setTextColor(Color.LTGRAY);
                    break;
                // Status 2 disables the checkbox so it cannot be toggled, and shows the progress
                // bar as an indeterminate spinner.
                case 2:
                    //正在发送
                    holder.selected.setText("正在发送");
                    holder.selected.setEnabled(false);
                    holder.selected.setTextColor(Color.rgb(100,200,192));
                    holder.pbarItem.setVisibility(View.VISIBLE);
                    holder.pbarItem.setIndeterminate(true);
                    break;
                default:
                    holder.selected.setText("未发送");
                    break;
            }
        }
        return convertView;
    }

    // 用于缓存列表项中的子项组件，便于快速查找而提高效率
    private class GridHolder {
        ImageView itemImage;
        CheckBox selected;
        ProgressBar pbarItem;
        TextView tvstate;
    }
}
