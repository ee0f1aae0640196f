/*
 * Shows a component's depth readings as a list of rows, each with three editable depth points,
 * plus labels for the component's maximum depth, bad-area count and average depth. A cursor made
 * of mNum (row number) and mPoint (point 1 to 3) marks where the next value from setDepth goes.
 * setDepth writes at the cursor, refreshes and then advances it, and focusing a row's field moves
 * the cursor to that field. Typing in a field writes into that row's item, has the component
 * recompute with calDepth and redraws the summary labels. Nothing here has effect until setData
 * has been given a non-null component.
 */
package com.example.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.FJDetectComponent;
import com.example.classes.FJEquipDetect;
import com.example.classes.FJEquipDetectList;
import com.example.textapp.R;

public class FJComponentDepthAvgView extends LinearLayout {
    public interface OnStartListener {
        void onStart(FJEquipDetect detect);
    }

    private TextView tv_DepthMax;// 深度最大值
    private TextView tv_DepthBad;// 深度不良区数
    private TextView tv_DepthAvg;// 平均值

    private ListView lv;
    private MyListViewAdapter adapter;

    /**
     * Component whose detect list feeds the rows and whose getDepthMax, getDepthBad and
     * getDepthAvg fill the summary labels; it is null until setData, and refresh, setDepth and
     * setNext return early while it is null.
     */
    private FJDetectComponent data;
    private OnStartListener listener;
    /**
     * Cursor for setDepth: mNum is a row number as reported by getNum and mPoint is the point
     * within that row, 1, 2 or 3; both start at 1 on setData.
     */
    private int mNum;
    private int mPoint;

    public FJComponentDepthAvgView(Context context) {
        super(context);
        init(context);
    }

    public FJComponentDepthAvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJComponentDepthAvgView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.flight_depthavg, this);

        tv_DepthMax = (TextView) view.findViewById(R.id.tv_DepthMax);
        tv_DepthBad = (TextView) view.findViewById(R.id.tv_DepthBad);
        tv_DepthAvg = (TextView) view.findViewById(R.id.tv_DepthAvg);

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

    public FJDetectComponent getData() {
        return data;
    }

    /**
     * Resets the cursor to row 1, point 1 and reloads the rows; data must be non-null because
     * getDetects is called on it. The summary labels are not filled here, only by refreshSum after
     * a setDepth or a typed edit.
     */
    public void setData(FJDetectComponent data) {
        this.data = data;
        this.mNum = 1;
        this.mPoint = 1;
        adapter.LoadDataSource(data.getDetects());
    }

    private void refreshSum() {
        tv_DepthMax.setText(String.valueOf(data.getDepthMax()));
        tv_DepthBad.setText(String.valueOf(data.getDepthBad()));
        tv_DepthAvg.setText(String.valueOf(data.getDepthAvg()));
    }

    private void refresh() {
        if (data == null)
            return;

        refreshSum();
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes value at the cursor, redraws labels and rows so the new value shows in its field,
     * then steps the cursor; with no data it does nothing and the cursor stays where it was.
     */
    public void setDepth(double value) {
        if (data == null)
            return;

        data.setDepthPoin(mNum, mPoint, value);
        refresh();
        setNext();
    }

    private void setNext() {
        if (data == null)
            return;

        // From point 3 the cursor moves to point 1 of the next row number only if that row exists:
        // at (2,3) with row 3 present it becomes (3,1), but on the last row it stays at point 3,
        // so later setDepth calls keep writing that same point. Points 1 and 2 step to 2 and 3
        // within the row.
        if (mPoint == 3) {
            if (data.getDetects().exist(mNum + 1)) {
                mNum = mNum + 1;
                mPoint = 1;
            }
        } else {
            mPoint = mPoint + 1;
        }
    }

    /**
     * Backs the ListView with its own FJEquipDetectList filled by LoadDataSource; rows are looked
     * up by position, while the cursor uses each item's getNum.
     */
    public class MyListViewAdapter extends BaseAdapter {
        public FJEquipDetectList Datas;

        private LayoutInflater mLayoutInflater;// 这个类的主要作用是装载布局

        public MyListViewAdapter() {
            this.Datas = new FJEquipDetectList();
            mLayoutInflater = LayoutInflater.from(FJComponentDepthAvgView.this.getContext());
        }

        /**
         * 重新装载数据
         */
        public void LoadDataSource(FJEquipDetectList datasource) {
            // Clearing first makes a second load replace the rows rather than append; the loop
            // adds the very FJEquipDetect objects the source list yields.
            this.Datas.GetDats().clear();
            for (FJEquipDetect r : datasource.GetDats()) {
                this.Datas.GetDats().add(r);
            }
            // The caller's list is left as it is: the component's calDepth, setDepthPoin and
            // setNext read it.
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
         * Reuses convertView when given, taking the ViewHolder from its tag instead of repeating
         * findViewById. Every bind sets all text, tags and listeners again, since a recycled row
         * may last have shown another item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_flight_depthavg,
                        null);// 实例化一个布局文件
                convertView.setBackground(getResources().getDrawable(
                        R.drawable.sampletype_bg));
                holder = new ViewHolder();
                holder.tv_Num = (TextView) convertView.findViewById(R.id.tv_Num);
                holder.edt_DepthPoin1 = (ClearEditText) convertView.findViewById(R.id.edt_DepthPoin1);
                holder.edt_DepthPoin2 = (ClearEditText) convertView.findViewById(R.id.edt_DepthPoin2);
                holder.edt_DepthPoin3 = (ClearEditText) convertView.findViewById(R.id.edt_DepthPoin3);
                holder.tv_DepthAvg = (TextView) convertView.findViewById(R.id.tv_DepthAvg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This local hides the data field, so the listeners below reach the component through
            // FJComponentDepthAvgView.this.data.
            final FJEquipDetect data = (FJEquipDetect) Datas.get(position);

            holder.tv_Num.setText(String.valueOf(data.getNum()));
            holder.edt_DepthPoin1.setText(String.valueOf(data.getDepthPoin1()));
            holder.edt_DepthPoin2.setText(String.valueOf(data.getDepthPoin2()));
            holder.edt_DepthPoin3.setText(String.valueOf(data.getDepthPoin3()));
            holder.tv_DepthAvg.setText(String.valueOf(data.getDepthAvg()));

            // Each field's tag is the item now shown, and every listener reads the item back from
            // the tag of the view that fired.
            holder.edt_DepthPoin1.setTag(data);
            holder.edt_DepthPoin2.setTag(data);
            holder.edt_DepthPoin3.setTag(data);

            // Only gaining focus matters: it moves the cursor to this row's number and point 1, so
            // a following setDepth fills this field. The other two fields do the same for points 2
            // and 3.
            holder.edt_DepthPoin1.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        FJEquipDetect d = (FJEquipDetect) v.getTag();
                        mNum = d.getNum();
                        mPoint = 1;
                    }
                }
            });
            // Each typed change stores the text as point 1 of the item, recomputes the component's
            // totals with calDepth and refreshes only the summary labels; the list is not rebound
            // while typing.
            holder.edt_DepthPoin1.SetOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(View v, String s) {
                    FJEquipDetect d = (FJEquipDetect) v.getTag();
                    d.setDepthPoin(s, 1);
                    FJComponentDepthAvgView.this.data.calDepth();
                    refreshSum();
                }
            });

            holder.edt_DepthPoin2.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        FJEquipDetect d = (FJEquipDetect) v.getTag();
                        mNum = d.getNum();
                        mPoint = 2;
                    }
                }
            });
            holder.edt_DepthPoin2.SetOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(View v, String s) {
                    FJEquipDetect d = (FJEquipDetect)v.getTag();
                    d.setDepthPoin(s, 2);
                    FJComponentDepthAvgView.this.data.calDepth();
                    refreshSum();
                }
            });

            holder.edt_DepthPoin3.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        FJEquipDetect d = (FJEquipDetect) v.getTag();
                        mNum = d.getNum();
                        mPoint = 3;
                    }
                }
            });
            holder.edt_DepthPoin3.SetOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(View v, String s) {
                    FJEquipDetect d = (FJEquipDetect)v.getTag();
                    d.setDepthPoin(s, 3);
                    FJComponentDepthAvgView.this.data.calDepth();
                    refreshSum();
                }
            });

            return convertView;
        }
    }

    /**
     * Row views, stored in each row's tag by getView.
     */
    class ViewHolder {
        TextView tv_Num;// 编号
        ClearEditText edt_DepthPoin1;// 碳化深度1
        ClearEditText edt_DepthPoin2;// 碳化深度2
        ClearEditText edt_DepthPoin3;// 碳化深度3
        TextView tv_DepthAvg;// 平均碳化深度
    }
}
