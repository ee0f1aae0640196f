/*
 * Lists the detection components of one task type and opens one of them. The task type guid and
 * the IsShow flag come from the launching intent. getData fetches the list on a worker thread,
 * filtered by the keyword box, on every resume and on each search tap, and the handler hands the
 * result to MyListViewAdapter. Each row's button carries its component in its tag and calls go,
 * which opens FlightComponentShowActivity when IsShow is set and FlightComponentActivity
 * otherwise; the button caption follows the same flag.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectComponent;
import com.example.classes.FJDetectComponentList;
import com.example.myThread.GetFJDetectComponentListThread;

public class FlightComponentListActivity extends Activity {

    // log
    private static String TAG = "FlightComponentListActivity";

    private AppData ad;
    private String address;
    private String token;

    private ListView lv;
    private Button btn_search;
    private EditText edt_keyWord;


    /**
     * Extra key for the task type guid; it is also reused as the saved-state key.
     */
    public static String TASKTYPEGUID = "TaskTypeGuid";
    private String taskTypeGuid;

    /**
     * Extra key for a boolean that chooses viewing over detecting; isShow is assigned only in
     * onCreate.
     */
    public static String ISSHOW = "IsShow";
    private boolean isShow;

    private ProgressDialog mDialog;

    private MyListViewAdapter adapter;

    private ImageButton back;
    private TextView tv_title;


    /**
     * Created during construction on the main thread, so adapter updates made here run on the UI
     * thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Cancelled on every reply, so getData must create mDialog first; it does so before
            // starting the thread.
            FlightComponentListActivity.this.mDialog.cancel();

            Bundle b = null;
            FJDetectComponentList obj;
            switch (msg.what)
            {
                // The error reply's "result" text is shown as a toast.
                case 0: //错误
                    b = msg.getData();
                    Toast.makeText(FlightComponentListActivity.this,b.getString("result"),Toast.LENGTH_SHORT).show();
                    break;
                // Matches the 1 passed to GetFJDetectComponentThread. The list is copied into the
                // adapter, which also empties obj.
                case 1: // 获取检测构件列表
                    b = msg.getData();
                    obj = (FJDetectComponentList)b.getSerializable("result");
                    adapter.LoadDataSource(obj);
                    break;
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flight_componentlist);
        ad = ((AppData) getApplication());
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // A missing IsShow extra reads as false, which gives detect mode.
        taskTypeGuid = b.getString(TASKTYPEGUID);
        isShow = b.getBoolean(ISSHOW);

        tv_title = (TextView) findViewById(R.id.tabtitle);
        tv_title.setText("检测构件列表");
        back = (ImageButton) findViewById(R.id.img_tabback);
        back.setOnClickListener(
                new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.list);
        edt_keyWord = (EditText) findViewById(R.id.edt_keyWord);
        btn_search = (Button) findViewById(R.id.btn_search);

        // While the adapter is empty, including before the first reply arrives, the list shows
        // this text view instead.
        TextView empty = (TextView) findViewById(R.id.w_empty);
        empty.setText("没有数据");
        lv.setEmptyView(empty);


        adapter = new MyListViewAdapter();
        lv.setAdapter(adapter);
        Log.i(TAG, "FlightComponentListActivity->onCreateView");

        // Searching simply re-runs getData, which reads the keyword box at call time.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On re-creation this runs after onCreate and overrides the values read there; isShow is
        // taken from the intent again in onCreate.
        address = savedInstanceState.getString("address");
        token = savedInstanceState.getString("token");
        taskTypeGuid = savedInstanceState.getString(TASKTYPEGUID);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", address);
        outState.putString("token", token);
        outState.putString(TASKTYPEGUID,taskTypeGuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to this screen, such as coming back from a component screen, refreshes the
        // list using the current keyword.
        getData();
    }


    private void getData()
    {

        // 对话框
        if(mDialog == null)
        {
            // One dialog is created lazily and reused across requests; the isShowing check keeps
            // an already visible dialog from being shown again.
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if(!this.mDialog.isShowing())
            this.mDialog.show();

        // An empty keyword box sends an empty string; the address, token and task type guid are
        // the field values at the moment the search starts.
        new Thread(new GetFJDetectComponentListThread(address, token ,taskTypeGuid ,edt_keyWord.getText().toString() , handler, 1,0)).start();

    }

    /**
     * Holds its own FJDetectComponentList, so the rows stay valid after the list received from the
     * handler is emptied.
     */
    public class MyListViewAdapter extends BaseAdapter
    {

        private LayoutInflater mLayoutInflater;

        public FJDetectComponentList Datas = new FJDetectComponentList();

        public MyListViewAdapter() {
            mLayoutInflater = LayoutInflater.from(FlightComponentListActivity.this);
        }

        /**
         * Replaces rather than appends. With 5 rows shown and a reply of 3, the old 5 are cleared,
         * the 3 are copied in and obj is left empty, then the ListView redraws 3 rows.
         */
        public void LoadDataSource(FJDetectComponentList obj)
        {
            Datas.GetDats().clear();
            for(FJDetectComponent week :obj.GetDats())
            {
                Datas.GetDats().add(week);
            }

            obj.GetDats().clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Datas.size();
        }

        @Override
        public Object getItem(int i) {
            return Datas.get(i);
        }

        /**
         * The position doubles as the id, so ids change when the list is reloaded.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflation, the background and the holder lookups happen only for a new row; recycled
            // rows reuse the holder stored in their tag.
            if (view == null) {

                view = mLayoutInflater.inflate(R.layout.listview_item_flight_component, null);

                Drawable dr = getResources().getDrawable(R.drawable.sampletype_bg);
                view.setBackground(dr);
                ViewHolder holder = new ViewHolder();
                holder.tv_Number = ((TextView) view.findViewById(R.id.tv_Number));
                holder.tv_Name = (TextView) view.findViewById(R.id.tv_Name);
                holder.tv_Position = (TextView) view.findViewById(R.id.tv_Position);
                holder.tv_MeasureCount = (TextView) view.findViewById(R.id.tv_MeasureCount);
                holder.tv_DetectState = (TextView) view.findViewById(R.id.tv_DetectState);
                holder.btn_detect = (Button) view.findViewById(R.id.btn_detect);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();


            FJDetectComponent item = Datas.get(i);

            holder.tv_Number.setText(item.getNumber());
            holder.tv_Name.setText(item.getName());
            holder.tv_Position.setText(item.getPosition());
            // setText with an int is taken as a resource id, so the count is turned into a string
            // first.
            holder.tv_MeasureCount.setText(String.valueOf(item.getMeasureCount()));

            // States 0 and 1 get their own labels; every other value, including negatives, shows
            // the third label.
            if(item.getDetectState() == 0)
                holder.tv_DetectState.setText("待检测");
            else if(item.getDetectState() == 1)
                holder.tv_DetectState.setText("检测中");
            else
                holder.tv_DetectState.setText("已检测");

            // The row's current component is stored on the button, so a recycled row opens the
            // item it now shows, not the one it was first built for.
            holder.btn_detect.setTag(item);

            if(isShow)
            {
                holder.btn_detect.setText("查看");
            }
            else
            {
                holder.btn_detect.setText("检测");
            }
            // A new listener is attached on every bind, and it reads the component back from the
            // tag at click time.
            holder.btn_detect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FJDetectComponent component = (FJDetectComponent)view.getTag();

                    go(component);
                }
            });


            return view;
        }

    }
    /**
     * Caches a row's views so that getView skips findViewById on recycled rows.
     */
    class ViewHolder
    {
        TextView tv_Number;
        TextView tv_Name;
        TextView tv_Position;
        TextView tv_MeasureCount;
        TextView tv_DetectState;
        Button btn_detect;

    }

    /**
     * Opens the read-only screen for the component's guid.
     */
    private void goView(FJDetectComponent component)
    {
        Bundle bd = new Bundle();
        bd.putString(FlightComponentShowActivity.COMPONENTGUID, component.getGuid());
        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentListActivity.this, FlightComponentShowActivity.class);

        startActivity(it);
    }

    /**
     * isShow decides the target: view mode opens goView and returns early; otherwise the edit
     * screen gets the same guid under its own key.
     */
    private void go(FJDetectComponent component)
    {
        if(isShow)
        {
            goView(component);
            return;
        }

        Bundle bd = new Bundle();
        bd.putString(FlightComponentActivity.COMPONENTGUID, component.getGuid());
        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentListActivity.this, FlightComponentActivity.class);

        startActivity(it);

    }

}
