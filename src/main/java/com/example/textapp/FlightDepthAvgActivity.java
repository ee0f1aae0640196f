/*
 * Lets the user edit the carbonation depth readings of one inspected component, then upload them.
 * onCreate reads the server address and token from AppData and the component guid from the intent,
 * then wires the back button, the number grid and the OK button. Each onResume fetches the
 * component on a worker thread; the handler stores it and builds one FJEquipDetectView row per
 * detect point in the table. Tapping a point records its row number through mOnSelectPoint, and a
 * grid pick writes the value into that row, moves focus and recomputes the header totals. OK
 * uploads the component as XML, and a successful save closes the screen.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectComponent;
import com.example.classes.FJEquipDetect;
import com.example.classes.FJEquipDetectList;
import com.example.customControls.FJEquipDetectView;
import com.example.customControls.NumberGridView;
import com.example.myThread.GetFJDetectComponentThread;
import com.example.myThread.SaveDetectComponentDepthThread;

/**
 * 设置检测构件的碳化深度
 */
public class FlightDepthAvgActivity extends Activity {
    //构件ID
    public static String COMPONENTGUID = "ComponentGuid";
    /**
     * The address and token are read once in onCreate and passed to both worker threads.
     */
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
     * Set only by the handler's case 1, so it stays null until the first load returns; this is why
     * the OK button checks it.
     */
    private FJDetectComponent component;

    //进度提示框
    private ProgressDialog mDialog;

    //tablelayout
    private TableLayout tb;

    private Button btn_ok;

    private NumberGridView gv;

    /**
     * Row number of the point last selected in a row view; written by mOnSelectPoint and read by
     * refreshUI(double) to find the row that takes a grid value.
     */
    private int mNum, mPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flight_depthavg);
        //获取全局数据
        AppData myapp = (AppData) getApplication();
        address = myapp.getAddress();
        // getLoginUser() is dereferenced directly, so a logged-in user must already be stored in
        // AppData.
        token = myapp.getLoginUser().getCode();
        //获取意图传来的值
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so the launching intent must carry the
        // ComponentGuid extra.
        componentGuid = bundle.getString(COMPONENTGUID);
        //获取控件
        //头部分
        tv_DepthMax = (TextView) findViewById(R.id.tv_DepthMax);
        tv_DepthBad = (TextView) findViewById(R.id.tv_DepthBad);
        tv_DepthAvg = (TextView) findViewById(R.id.tv_DepthAvg);

        tb = (TableLayout) findViewById(R.id.tb);

        gv = (NumberGridView) findViewById(R.id.gv);

        //标题
        tv_title = (TextView) findViewById(R.id.tabtitle);
        tv_title.setText("碳化深度设置");
        //返回按钮
        back = (ImageButton) findViewById(R.id.img_tabback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightDepthAvgActivity.this.finish();
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Only the picked value is used; the Num argument is not passed on, and the value goes to
        // the point currently selected in mNum.
        gv.setOnSelectListener(new NumberGridView.OnSelectListener() {
            @Override
            public void onSelect(int Num, double data) {
                refreshUI(data);
            }
        });

        gv.setItems(getResources().getStringArray(R.array.depth));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (component != null) {
                    saveData(component);
                } else {
                    Toast.makeText(FlightDepthAvgActivity.this, "检测构件数据为null", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens in onResume, every return to this screen refetches the component
        // and rebuilds the rows, replacing edits that were not saved.
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        mDialog = new ProgressDialog(FlightDepthAvgActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!FlightDepthAvgActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The 1 and 0 match the handler's success and failure cases, so the thread's result comes
        // back on the main thread through handler.
        Thread thread = new Thread(new GetFJDetectComponentThread(address, token, componentGuid, handler, 1, 0));
        thread.start();
    }

    /**
     * 保存数据
     */
    private void saveData(FJDetectComponent component) {
        mDialog = new ProgressDialog(FlightDepthAvgActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在上传数据，请稍候...");
        if (!FlightDepthAvgActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The whole component goes up as GetXMLText() with the guid; success arrives as what 2,
        // which shows a toast and finishes the activity.
        Thread thread = new Thread(new SaveDetectComponentDepthThread(address, token, componentGuid, component.GetXMLText(), handler, 2, 0));
        thread.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // mDialog is always assigned before a worker starts, so it exists when any message
            // arrives, and every message closes it.
            mDialog.cancel();
            switch (msg.what) {
                case 1:
                    //碳化深度
                    Bundle bundle = msg.getData();
                    // Under the key "result" the bundle holds the FJDetectComponent in case 1 but
                    // an error text in case 0.
                    component = (FJDetectComponent) bundle.getSerializable("result");
                    createUI(component.getDetects());
                    break;
                case 2://保存
                    bundle = msg.getData();
                    Toast.makeText(FlightDepthAvgActivity.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    FlightDepthAvgActivity.this.finish();
                    break;
                case 0:
                    bundle = msg.getData();
                    Toast.makeText(FlightDepthAvgActivity.this.getApplicationContext(), bundle.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * 根据数据生成测点行
     * @param listPoins 数据源
     */
    private void createUI(FJEquipDetectList listPoins) {
        // Clearing first stops repeated loads from stacking duplicate rows, and keeps every child
        // an FJEquipDetectView, which the cast in find relies on.
        tb.removeAllViews();

        for (FJEquipDetect detect : listPoins.GetDats()) {
            FJEquipDetectView rowPoin = new FJEquipDetectView(this);
            rowPoin.setOnSelectPointListener(mOnSelectPoint);
            rowPoin.setData(detect);
            tb.addView(rowPoin);
        }

        // Shows the totals as delivered by the server before any edit.
        refreshUI();
    }

    private void refreshUI(double data) {

        //refresh value
        FJEquipDetectView rowPoint = find(mNum);
        if (rowPoint != null) {
            // When setDepthPoin returns true, focus jumps to point 1 of row mNum + 1; after the
            // last row find returns null and no row is focused. Otherwise the row moves focus to
            // its own next point.
            if (rowPoint.setDepthPoin(data)) {
                FJEquipDetectView rowPoint2 = find(mNum + 1);
                if (rowPoint2 != null)
                    rowPoint2.setFocuse(1);
            } else {
                //focuse set to next point
                rowPoint.requestNextFocus();
            }
            //refresh result
            component.calDepth();
            refreshUI();
        }
    }


    /**
     * 刷新返回值
     */
    private void refreshUI() {
        // Maximum and limit depth show two decimals and the average one, so 3.456 shows as "3.46"
        // and an average of 3.46 as "3.5".
        tv_DepthMax.setText(String.format("%.2f", component.getDepthMax()));
        tv_DepthBad.setText(String.format("%.2f", component.getDepthBad()));
        tv_DepthAvg.setText(String.format("%.1f", component.getDepthAvg()));
    }

    //接口回调
    private FJEquipDetectView.OnSelectPointListener mOnSelectPoint = new FJEquipDetectView.OnSelectPointListener() {
        @Override
        public void onSelect(int num, int point) {
            mNum = num;
            mPoint = point;
        }
    };

    /**
     * 查找指定编号的值
     * @param num 编号
     * @return
     */
    private FJEquipDetectView find(int num) {
        // Matches on the row's detect number, not its position in the table; the first match wins,
        // and null means no row has that number.
        for (int i = 0; i < tb.getChildCount(); i++) {
            FJEquipDetectView rowPoin = (FJEquipDetectView) tb.getChildAt(i);

            if (rowPoin.getData().getNum() == num) {
                return rowPoin;
            }
        }

        return null;
    }
}
