/*
 * Lists detect items in read-only rows showing each item's number, equip max, min and average,
 * average depth and strength, with one button per row. The button's label depends on the isView
 * flag given to setData, and a click hands that row's item to the OnStartListener when one is set.
 * setData moves the items into the adapter's own list and leaves the caller's list empty.
 */
package com.example.customControls;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.FJEquipDetect;
import com.example.classes.FJEquipDetectList;
import com.example.textapp.R;

public class FJComponentSummaryView extends LinearLayout {
    public interface OnStartListener {
        void onStart(FJEquipDetect detect);
    }

    private ListView lv;
    private MyListViewAdapter adapter;

    private FJEquipDetectList data;
    private OnStartListener listener;
    /**
     * Picks the row button label at bind time: true gives the view label, false the measure label;
     * changing it takes another setData so the rows are rebound.
     */
    private boolean isView;

    public FJComponentSummaryView(Context context) {
        super(context);
        init(context);
    }

    public FJComponentSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJComponentSummaryView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.flight_summary, this);

        lv = (ListView) view.findViewById(R.id.list);

        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setText("没有数据");
        lv.setEmptyView(tv_empty);

        this.adapter = new MyListViewAdapter();
        lv.setAdapter(this.adapter);
    }

    public void SetOnStartListener(OnStartListener listener) {
        this.listener = listener;
    }

    /**
     * data keeps a reference to the passed list, which LoadDataSource empties, so after this call
     * the items are reachable only through the adapter's Datas.
     */
    public void setData(FJEquipDetectList data, boolean isView) {
        this.data = data;
        this.isView = isView;
        adapter.LoadDataSource(data);
    }

    public class MyListViewAdapter extends BaseAdapter {
        public FJEquipDetectList Datas;

        private LayoutInflater mLayoutInflater;// 这个类的主要作用是装载布局

        public MyListViewAdapter() {
            this.Datas = new FJEquipDetectList();
            mLayoutInflater = LayoutInflater.from(FJComponentSummaryView.this.getContext());
        }

        /**
         * 重新装载数据
         */
        public void LoadDataSource(FJEquipDetectList datasource) {
            // Copies the source items into Datas, replacing anything loaded before.
            this.Datas.GetDats().clear();
            for (FJEquipDetect r : datasource.GetDats()) {
                this.Datas.GetDats().add(r);
            }
            // The source list is cleared after the copy; a caller that reads its list after
            // setData finds it empty.
            datasource.GetDats().clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Datas.size();
        }

        @Override
        public Object getItem(int i) {
            return Datas.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, using the ViewHolder in its tag; all text, the button tag
         * and its listener are set on every bind because a recycled row may have shown another
         * item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_flight_summary, null);// 实例化一个布局文件
                convertView.setBackground(getResources().getDrawable(
                        R.drawable.sampletype_bg));
                holder = new ViewHolder();
                holder.tv_Num = (TextView) convertView.findViewById(R.id.tv_Num);
                holder.tv_EquipMax = (TextView) convertView.findViewById(R.id.tv_EquipMax);
                holder.tv_EquipMin = (TextView) convertView.findViewById(R.id.tv_EquipMin);
                holder.tv_EquipAvg = (TextView) convertView.findViewById(R.id.tv_EquipAvg);
                holder.tv_DepthAvg = (TextView) convertView.findViewById(R.id.tv_DepthAvg);
                holder.tv_Strength = (TextView) convertView.findViewById(R.id.tv_Strength);
                holder.btn_detect = (TextView) convertView.findViewById(R.id.btn_detect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FJEquipDetect data = (FJEquipDetect) Datas.get(position);

            holder.tv_Num.setText(String.valueOf(data.getNum()));
            holder.tv_EquipMax.setText(String.valueOf(data.getEquipMax()));
            holder.tv_EquipMin.setText(String.valueOf(data.getEquipMin()));
            holder.tv_EquipAvg.setText(String.valueOf(data.getEquipAvg()));
            holder.tv_DepthAvg.setText(String.valueOf(data.getDepthAvg()));
            holder.tv_Strength.setText(String.valueOf(data.getStrength()));
            if (isView)
                holder.btn_detect.setText(Html.fromHtml("查看"));
            else
                holder.btn_detect.setText(Html.fromHtml("测量"));

            // The button's tag carries the item, and the click reads it back from the clicked
            // view; with no listener set, clicks do nothing.
            holder.btn_detect.setTag(data);
            holder.btn_detect
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FJEquipDetect d = (FJEquipDetect) v.getTag();
                            if (listener != null)
                                listener.onStart(d);
                        }
                    });

            return convertView;
        }
    }

    /**
     * Row views kept in each row's tag by getView.
     */
    class ViewHolder {
        TextView tv_Num;// 编号
        TextView tv_EquipMax;// 强度1
        TextView tv_EquipMin;// 强度2
        TextView tv_EquipAvg;// 强度3
        TextView tv_DepthAvg;// 碳化深度
        TextView tv_Strength;// 强度值
        TextView btn_detect;// 操作
    }


}
