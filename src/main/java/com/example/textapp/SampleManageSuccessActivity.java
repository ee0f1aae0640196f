/*
 * Shows the result screen for one supervise code. On every resume it shows a progress dialog and
 * starts a GetSampleFullInfoThread, and that thread's reply reaches the shared handler, which
 * fills the code list and the element rows and sets the continue button. The continue button
 * either just closes the screen (SOURCE 1) or, after the user confirms, reads the current location
 * and starts a ScanSampleInfoThread that reports to the same handler. Both worker threads hand
 * results back only through Message objects, so view changes happen in handleMessage. mDialog is
 * created in getData, so scanSampleInfo depends on onResume having run first.
 */
package com.example.textapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CollectionSample;
import com.example.classes.ElementInfo;
import com.example.classes.ElementInfoList;
import com.example.entitybase.DataItem;
import com.example.entitybase.DataItemList;
import com.example.gps.GpsData;
import com.example.gps.Locator;
import com.example.myThread.GetSampleFullInfoThread;
import com.example.myThread.ScanSampleInfoThread;

import java.text.ParseException;

public class SampleManageSuccessActivity extends Activity {

    private Bundle parameters;
    private ListView listView; //采样点列表对象
    private ProgressDialog mDialog;
    private Button bt_continueSample; //继续采样
    private ImageButton back;
    private TextView tv_title; //标题
    private String superviseCode;
    /**
     * Read from the SOURCE extra, and getInt gives 0 when the key is absent. The value 1 changes
     * both the button label and what a click does.
     */
    private int SourceId;
    public static String SUPERVISECODE = "superviseCode";
    public static String SOURCE = "SOURCE";
    private LinearLayout sampleRoot;  //显示采样信息
    /**
     * Both values are taken from the application object in onCreate and passed to each worker
     * thread.
     */
    private String address="",token;  //系统参数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sample_manage_success);
        bt_continueSample = (Button) findViewById(R.id.bt_continueSample);
        bt_continueSample.setOnClickListener(new MyListener());
        listView = (ListView) findViewById(R.id.lv_samplelist);
        sampleRoot = (LinearLayout) findViewById(R.id.sampleInfo);
        tv_title = (TextView) findViewById( R.id.tabtitle );
        tv_title.setText( R.string.sampleMge );
        back = (ImageButton) findViewById( R.id.img_tabback );
        back.setOnClickListener(new MyListener());

        // The launching Intent must carry extras, and superviseCode selects the record that both
        // threads request.
        parameters = getIntent().getExtras();
        superviseCode = parameters.getString(SampleManageSuccessActivity.SUPERVISECODE);
        SourceId = parameters.getInt(SampleManageSuccessActivity.SOURCE);

        AppData Appdata = (AppData)getApplication();
        address = Appdata.getAddress();
        token = Appdata.getLoginUser().getCode();
    }

    /**
     * 将要采样的点的基本信息拉取下来
     */
    private void scanSampleInfo() {
        // A ParseException from hasGPSData is only printed, so the scan then goes ahead with
        // whatever coordinates data holds.
        GpsData data = Locator.instance(getApplicationContext()).getData();
        try {
            if (!data.hasGPSData()) {
                Toast.makeText(getApplicationContext(), "获取定位数据失败，不能拍照！", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // mDialog is not created here. It already exists because onResume calls getData before the
        // activity can take clicks.
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is not shown while the activity is finishing, or when it is already visible.
        if (!SampleManageSuccessActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The thread replies through handler, so the dialog is cancelled there and not here.
        new Thread(new ScanSampleInfoThread(address,token,superviseCode,data.getLatitude(), data.getLongitude(), data.getAddress(),data.getProvider(), handler)).start();
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_tabback) {
                finish();
            }else if(v.getId() == R.id.bt_continueSample){
                // TabIndex is reset on both paths, before the screen either closes or starts a new
                // scan.
                AppData.TabIndex = 0;
                // SOURCE 1 only closes this screen. Any other value asks for confirmation and then
                // starts a new scan.
                if (SourceId == 1) {
                    finish();
                }else {
                    // The prompt reuses the button's current label, which the handler may already
                    // have switched to the completed-sample text.
                    new AlertDialog.Builder(SampleManageSuccessActivity.this).setTitle("提示").setMessage(String.format("确定要%s吗？", bt_continueSample.getText())).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scanSampleInfo();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * The Handler is built while the activity is being constructed, so it is bound to that
     * thread's Looper, and worker threads post their replies here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 carries a text under result to toast, plus an optional goBack flag. The
                // screen closes only when goBack is true.
                case 0:
                    mDialog.cancel();
                    Bundle data = msg.getData();
                    Toast.makeText(SampleManageSuccessActivity.this.getApplicationContext(), data.getString("result"), Toast.LENGTH_SHORT).show();
                    if(data.getBoolean("goBack",false))
                    {
                        finish();
                    }
                    break;
                // what 1 carries the full CollectionSample. The dialog is cancelled first, as in
                // case 0.
                case 1:
                    mDialog.cancel();
                    data = msg.getData();
                    CollectionSample collectionSample = (CollectionSample) data.getSerializable("result");
                    if (SourceId == 1) {
                        bt_continueSample.setText(R.string.continueSample);
                    }else {
                        // The button state follows the count from hasCount for the status string.
                        // A count of 0 hides the button, 1 switches the label to the
                        // completed-sample text, and 2 or more leaves the label unchanged.
                        if(collectionSample.getSuperviseCodes().hasCount("未收样") == 0) {  //已经全部采完了
                            bt_continueSample.setVisibility(View.GONE);
                        }else if (collectionSample.getSuperviseCodes().hasCount("未收样") == 1) { //只有一个没采完
                            bt_continueSample.setText(R.string.btnCompletedSample);
                        }
                    }
                    // A new adapter is set on every reply, so the list shows only the latest
                    // response.
                    listView.setAdapter(new ListViewAdapter(collectionSample.getSuperviseCodes()));
                    ConstructionView(collectionSample.getElementList());
                    break;
            }
        }
    };

    /**
     * 动态创建采样信息条目
     */
    public void ConstructionView(ElementInfoList elements) {
        // An empty list returns before removeAllViews, so rows from an earlier reply stay on
        // screen.
        if (elements.size() == 0) {
            return;
        }
        sampleRoot.removeAllViews();
        TextView text;
        int margin = 10;
        // One params object, with a 10 top margin and a 10 left margin, is shared by every row
        // built in this call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        // Each element becomes one grey 16sp text row showing title：value, in list order.
        for (int i=0; i<elements.size(); i++){
            ElementInfo elementInfo = elements.get(i);
            text = new TextView(SampleManageSuccessActivity.this);
            text.setText(elementInfo.getTitle() + "：" + elementInfo.getValue());
            text.setTextSize(16);
            text.setTextColor(getResources().getColor(R.color.grey));
            text.setLayoutParams(layoutParams);
            sampleRoot.addView(text);
        }
    }

    //创建listview适配器
    public class ListViewAdapter extends BaseAdapter {

        private DataItemList Datas;
        private LayoutInflater mLayoutInflater;
        public ListViewAdapter(DataItemList Datas) {
            mLayoutInflater = LayoutInflater.from(SampleManageSuccessActivity.this);
            this.Datas = Datas;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. A recycled view keeps its
            // holder in the tag, so the lookups run once per row view.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_2_textcolumn, null);
                //设置背景
                convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
                holder = new ViewHolder();
                holder.code = (TextView) convertView.findViewById(R.id.tv_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DataItem dataItem = Datas.get(position);
            holder.code.setText(dataItem.getCode());
            return convertView;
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
            // The position doubles as the id, so ids do not stay fixed when a new adapter replaces
            // this one.
            return position;
        }

    }

    class ViewHolder {
        TextView code;
        TextView sfsy;
    }

    /**
     * The progress dialog is created once and reused here and in scanSampleInfo.
     */
    private void getData() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!SampleManageSuccessActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        new Thread(new GetSampleFullInfoThread(address,token,superviseCode,handler)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getData runs on every return to the screen, so the data is fetched again after a scan or
        // after another activity closes.
        getData();
    }

}
