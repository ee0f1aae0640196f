/*
 * Shows one detection component read-only. onCreate reads the component guid from the intent and
 * binds the labels. Each onResume fetches the component on a worker thread; the handler stores it
 * in component, writes its fields to the labels through RefreshUI and fills the summary. Tapping a
 * summary entry opens FlightEquipDetectActivity with ISVIEW true, and the settings button opens
 * FlightDepthAvgShowActivity for the same guid.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJDetectComponent;
import com.example.classes.FJEquipDetect;
import com.example.customControls.FJComponentSummaryView;
import com.example.myThread.GetFJDetectComponentThread;
import com.example.mytools.StringUtils;

public class FlightComponentShowActivity extends Activity {

    public static String COMPONENTGUID = "ComponentGuid";

    private String componentGuid;
    /**
     * The last loaded component. It is set only by the case 1 reply and read by goEquipDetect for
     * the measure count, face and angle.
     */
    private FJDetectComponent component;

    private FJComponentSummaryView sumView;

    private TextView tv_Number ;
    private TextView tv_Name ;
    private TextView tv_Position;
    private TextView tv_Environment;
    private TextView tv_MeasureCount;
    private TextView tv_MeasureFace;
    private TextView tv_Angle;
    private TextView tv_Mode;
    private TextView tv_Depth;

    private Button btn_setting;

    private String address = "";
    private String token;

    private ProgressDialog mDialog;

    private ImageButton back;
    private TextView tv_title;


    /**
     * Created on the main thread during construction, so replies are handled there and may update
     * views.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // getData replaces mDialog before each thread starts, so this cancels the dialog of
            // the latest request.
            FlightComponentShowActivity.this.mDialog.cancel();

            Bundle b = null;
            FJDetectComponent obj;
            switch (msg.what)
            {
                // The error reply's "result" text is shown as a toast.
                case 0: //错误
                    b = msg.getData();
                    Toast.makeText(FlightComponentShowActivity.this.getApplicationContext(), b.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                // Reply to the 1 passed in getData. component is set before the summary gets its
                // detections, so any entry the user can tap comes with component already loaded.
                // The summary flag is true here, where the edit screen passes false.
                case 1: //获取数据
                    b = msg.getData();
                    obj = (FJDetectComponent)b.getSerializable("result");
                    component = obj;

                    RefreshUI(component);
                    sumView.setData(component.getDetects(),true);
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flightcomponent_show);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The launching intent must carry extras holding the guid under COMPONENTGUID.
        componentGuid = b.getString(FlightComponentShowActivity.COMPONENTGUID);
        sumView = (FJComponentSummaryView) findViewById(R.id.sumView);

        tv_title = (TextView) findViewById(R.id.tabtitle);
        tv_title.setText("填写构件信息");
        back = (ImageButton) findViewById(R.id.img_tabback);
        back.setOnClickListener(
                new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_Number = (TextView) findViewById(R.id.tv_Number);
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_Position = (TextView) findViewById(R.id.tv_Position);
        tv_Environment = (TextView) findViewById(R.id.tv_Environment);
        tv_MeasureCount = (TextView) findViewById(R.id.tv_MeasureCount);
        tv_MeasureFace = (TextView) findViewById(R.id.tv_MeasureFace);
        tv_Angle = (TextView) findViewById(R.id.tv_Angle);
        tv_Mode = (TextView) findViewById(R.id.tv_Mode);
        tv_Depth = (TextView) findViewById(R.id.tv_Depth);
        btn_setting = (Button) findViewById(R.id.btn_setting);

        AppData ad = ((AppData) getApplication());
        address = ad.getAddress();
        token = ad.getLoginUser().getCode();

        // Summary taps go straight to the detection screen; nothing is saved from this screen.
        sumView.SetOnStartListener(new FJComponentSummaryView.OnStartListener() {
            @Override
            public void onStart(FJEquipDetect equip) {
                goEquipDetect(equip);
            }
        });

        // The settings button only navigates and starts no request.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goDepthAvg();

            }
        });

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On re-creation this runs after onCreate, so the saved values replace those taken from
        // the intent and application.
        address = savedInstanceState.getString("address");
        token = savedInstanceState.getString("token");
        componentGuid = savedInstanceState.getString("componentGuid");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", address);
        outState.putString("token", token);
        outState.putString("componentGuid", componentGuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so the screen refetches the component each time the user comes
        // back.
        getData();
    }

    private void getData()
    {
        // 对话框
        mDialog = new ProgressDialog(FlightComponentShowActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is not shown once the activity is finishing.
        if(!FlightComponentShowActivity.this.isFinishing() && !mDialog.isShowing())
            mDialog.show();

        // Without a token, only a toast appears and no request starts.
        if (StringUtils.isNullOrEmpty(token)) {
            Toast.makeText(FlightComponentShowActivity.this, "token失效，请重新登录", Toast.LENGTH_SHORT).show();
        } else {

            new Thread(new GetFJDetectComponentThread(address, token,componentGuid, handler, 1, 0)).start();

        }
    }

    /**
     * Passes the guid field under FlightDepthAvgActivity's key to the show variant of the depth
     * average screen.
     */
    private void goDepthAvg()
    {
        Bundle bd = new Bundle();
        bd.putString(FlightDepthAvgActivity.COMPONENTGUID, componentGuid);
        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentShowActivity.this, FlightDepthAvgShowActivity.class);
        startActivity(it);
    }

    /**
     * The component guid comes from the entry itself, while the measure count (as
     * LASTEQUIPDETECTNUM), measure face and angle come from the loaded component. ISVIEW true
     * opens the detection for viewing.
     */
    private void goEquipDetect(FJEquipDetect equip)
    {
        Bundle bd = new Bundle();
        bd.putString(FlightEquipDetectActivity.EQUIPDETECTGUID, equip.getGuid());
        bd.putInt(FlightEquipDetectActivity.EQUIPDETECTNUM, equip.getNum());
        bd.putString(FlightEquipDetectActivity.COMPONENTGUID, equip.getComponentGuid());
        bd.putInt(FlightEquipDetectActivity.LASTEQUIPDETECTNUM,component.getMeasureCount());
        bd.putString(FlightEquipDetectActivity.MEASUREFACE,component.getMeasureFace());
        bd.putString(FlightEquipDetectActivity.ANGLE,component.getAngle());
        bd.putBoolean(FlightEquipDetectActivity.ISVIEW, true);

        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentShowActivity.this, FlightEquipDetectActivity.class);

        startActivity(it);
    }


    /**
     * A null component leaves the labels unchanged. The environment shows both parts joined by a
     * hyphen, so parts "A" and "B" give "A-B". Numeric fields go through String.valueOf because
     * setText with an int would look up a resource id.
     */
    private void RefreshUI(FJDetectComponent component)
    {
        if(component == null)
            return;

        tv_Number.setText(component.getNumber());
        tv_Name.setText(component.getName());
        tv_Position.setText(component.getPosition());
        tv_Environment.setText(component.getEnvironment1() + "-" + component.getEnvironment2());
        tv_MeasureCount.setText(String.valueOf(component.getMeasureCount()));
        tv_MeasureFace.setText(component.getMeasureFace());
        tv_Angle.setText(component.getAngle());
        tv_Mode.setText(component.getMode());
        tv_Depth.setText(String.valueOf(component.getDepthAvg()));

    }
}
