/*
 * Shows the carbonation depth readings of one inspected component as a read-only list. onCreate
 * reads the address and token from AppData and the guid from the intent, and attaches an empty
 * adapter to the list together with a "no data" empty view. Each onResume fetches the component on
 * a worker thread; the handler copies its detect points into the adapter and fills the header with
 * the maximum, limit and average depth. Each list row shows a point's number, its three readings
 * and its average.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectComponent;
import com.example.classes.FJEquipDetect;
import com.example.classes.FJEquipDetectList;
import com.example.myThread.GetFJDetectComponentThread;

/**
 * 显示检测构件的碳化深度
 */
public class FlightDepthAvgShowActivity extends Activity {
    //构件ID
    public static String COMPONENTGUID = "ComponentGuid";
    private String address = "";
    private String token;
    //标题
    private TextView tv_title;
    //返回按钮框
    private ImageButton back;
    //头部显示峰值、极限碳化深度、平均碳化深度
    private TextView tv_DepthMax;
    private TextView tv_DepthBad;
    private TextView tv_DepthAvg;
    //构件ID
    private String componentGuid;

    /**
     * Created once in onCreate and refilled by every load, so the ListView keeps the same adapter.
     */
    private MyListViewAdapter adapter;

    private FJDetectComponent component;

    //进度提示框
    private ProgressDialog mDialog;

    //tablelayout
    private TableLayout tb;

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flight_depthavg_show);
        //获取全局数据
        AppData myapp = (AppData) getApplication();
        address = myapp.getAddress();
        // getLoginUser() is dereferenced directly, so a logged-in user must already be stored in
        // AppData.
        token = myapp.getLoginUser().getCode();
        //获取意图传来的值
        Bundle bundle = this.getIntent().getExtras();
        componentGuid = bundle.getString(COMPONENTGUID);
        //获取控件
        //头部分
        tv_DepthMax = (TextView) findViewById(R.id.tv_DepthMax);
        tv_DepthBad = (TextView) findViewById(R.id.tv_DepthBad);
        tv_DepthAvg = (TextView) findViewById(R.id.tv_DepthAvg);
        tb = (TableLayout) findViewById(R.id.tb);

        //标题
        tv_title = (TextView) findViewById(R.id.tabtitle);
        tv_title.setText("碳化深度");
        //返回按钮
        back = (ImageButton) findViewById(R.id.img_tabback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightDepthAvgShowActivity.this.finish();
            }
        });

        lv = (ListView) findViewById(R.id.list);
        // The empty view shows whenever the adapter count is 0, which includes the time before the
        // first load returns.
        TextView empty = (TextView) findViewById(R.id.w_empty);
        empty.setText("没有数据");
        lv.setEmptyView(empty);
        adapter = new MyListViewAdapter();
        lv.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refetches the component, so the list shows the server's current readings
        // after returning from another screen.
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        mDialog = new ProgressDialog(FlightDepthAvgShowActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!FlightDepthAvgShowActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The 1 and 0 match the handler's success and failure cases below.
        Thread thread = new Thread(new GetFJDetectComponentThread(address, token, componentGuid, handler, 1, 0));
        thread.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // mDialog is assigned in getData before the thread starts, so it exists when a message
            // arrives.
            mDialog.cancel();
            switch (msg.what) {
                case 1:
                    //碳化深度
                    Bundle bundle = msg.getData();
                    // Under the key "result" the bundle holds the FJDetectComponent in case 1 and
                    // an error text in case 0.
                    component = (FJDetectComponent) bundle.getSerializable("result");
                    // The list is loaded before the header so both reflect the same component.
                    adapter.LoadDataSource(component.getDetects());
                    refreshUI();
                    break;
                case 0:
                    bundle = msg.getData();
                    Toast.makeText(FlightDepthAvgShowActivity.this.getApplicationContext(), bundle.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * 刷新返回值
     */
    private void refreshUI() {
        tv_DepthMax.setText(String.format("%.2f", component.getDepthMax()));
        tv_DepthBad.setText(String.format("%.2f", component.getDepthBad()));
        tv_DepthAvg.setText(String.format("%.1f", component.getDepthAvg()));
    }

    /**
     * 列表适配器
     */
    public class MyListViewAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        /**
         * Created empty in the constructor, so getCount is 0 and the empty view shows until
         * LoadDataSource runs.
         */
        public FJEquipDetectList Datas;

        public MyListViewAdapter() {
            this.mLayoutInflater = LayoutInflater.from(FlightDepthAvgShowActivity.this);
            this.Datas = new FJEquipDetectList();
        }

        /**
         * Clears the adapter's list, copies each item of the source in order, then clears the
         * source's GetDats(); the argument must not be Datas itself, since clearing first would
         * leave nothing to copy.
         */
        public void LoadDataSource(FJEquipDetectList list) {
            Datas.GetDats().clear();
            for (FJEquipDetect c : list.GetDats()) {
                Datas.GetDats().add(c);
            }
            list.GetDats().clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Datas.size();
        }

        @Override
        public Object getItem(int position) {
            return Datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because items carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row layout is inflated only when the list has none to recycle; its views are
            // looked up once and kept in a ViewHolder in the tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_depthavg_show, null);
                // The background is set only on new rows; recycled rows keep it.
                convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
                holder = new ViewHolder();
                holder.tv_Num = (TextView) convertView.findViewById(R.id.tv_Num);
                holder.tv_DepthPoin1 = (TextView) convertView.findViewById(R.id.tv_DepthPoin1);
                holder.tv_DepthPoin2 = (TextView) convertView.findViewById(R.id.tv_DepthPoin2);
                holder.tv_DepthPoin3 = (TextView) convertView.findViewById(R.id.tv_DepthPoin3);
                holder.tv_DepthAvg = (TextView) convertView.findViewById(R.id.tv_DepthAvg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every text is set on each call, because a recycled row still shows the values of the
            // item it displayed before.
            FJEquipDetect deal = Datas.get(position);
            holder.tv_Num.setText(String.valueOf(deal.getNum()));
            holder.tv_DepthPoin1.setText(String.valueOf(deal.getDepthPoin1()));
            holder.tv_DepthPoin2.setText(String.valueOf(deal.getDepthPoin2()));
            holder.tv_DepthPoin3.setText(String.valueOf(deal.getDepthPoin3()));
            holder.tv_DepthAvg.setText(String.valueOf(deal.getDepthAvg()));

            return convertView;
        }
    }

    /**
     * Caches a row's five TextViews so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView tv_Num;
        TextView tv_DepthPoin1;
        TextView tv_DepthPoin2;
        TextView tv_DepthPoin3;
        TextView tv_DepthAvg;
    }


}
