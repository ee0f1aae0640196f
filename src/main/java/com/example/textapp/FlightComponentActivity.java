/*
 * Lets the user edit one detection component and step into its equipment detections. onCreate
 * reads the component guid from the launching intent and wires the views, and each onResume
 * reloads the component on a worker thread. Results come back as Messages to the handler, which
 * runs on the main thread and updates comView and sumView. Saving goes through editData, whose
 * case 2 reply then opens either the depth average screen or an equipment detection screen; the
 * complete button sends a completion request whose reply closes this activity. mDialog is shared:
 * each request method replaces it before starting a thread, and the handler cancels it on each
 * reply.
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
import com.example.customControls.FJComponentView;
import com.example.myThread.CompletedDetectComponentThread;
import com.example.myThread.GetFJDetectComponentThread;
import com.example.myThread.UpdateDetectComponentThread;
import com.example.mytools.StringUtils;

public class FlightComponentActivity extends Activity {

    /**
     * Intent extra key that callers must use to pass the component guid;
     * FlightComponentListActivity uses it when launching this screen.
     */
    public static String COMPONENTGUID = "ComponentGuid";

    private String componentGuid;

    private FJComponentView comView;
    private FJComponentSummaryView sumView;

    private String address = "";
    private String token;

    private Button btn_complete;

    private ProgressDialog mDialog;


    private ImageButton back;
    private TextView tv_title;


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; msg.what selects the reply kind, and each bundle carries its payload
     * under the keys read below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Each reply ends the request that showed the dialog, so getData, editData or
            // completedData must have set mDialog before any message arrives.
            FlightComponentActivity.this.mDialog.cancel();

            Bundle b = null;
            FJDetectComponent obj=null;
            int equipDetectNum;
            String equipDetectGuid;
            boolean isDepthAvg;
            switch (msg.what)
            {
                // The bundle holds a message text under "result", which is shown as a short toast.
                case 0: //错误
                    b = msg.getData();
                    Toast.makeText(FlightComponentActivity.this.getApplicationContext(), b.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
                // Reply to getData, which passes 1 to GetFJDetectComponentThread. The deserialized
                // component fills the edit form, and its detections fill the summary with the flag
                // false, where the show screen passes true.
                case 1: //获取数据
                    b = msg.getData();
                    obj = (FJDetectComponent)b.getSerializable("result");
                    comView.setData(obj);
                    sumView.setData(obj.getDetects(),false);
                    break;
                // Reply to editData, which passes 2. When the GODEPTHAVG flag is set, the RESULT
                // string is handed on as the component guid for the depth average screen.
                // Otherwise the equipment guid and number read from the bundle open that
                // detection.
                case 2: //更新数据
                    b = msg.getData();
                    Toast.makeText(FlightComponentActivity.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    String result = b.getString(UpdateDetectComponentThread.RESULT);
                    isDepthAvg = b.getBoolean(UpdateDetectComponentThread.GODEPTHAVG);
                    if(isDepthAvg)
                    {
                        goDepthAvg(result);
                    }
                    else {
                        equipDetectGuid = b.getString(UpdateDetectComponentThread.EQUIPDETECTGUID);
                        equipDetectNum = b.getInt(UpdateDetectComponentThread.EQUIPDETECTNUM);
                        goEquipDetect(equipDetectGuid,equipDetectNum);
                    }
                    break;
                // Reply to completedData, which passes 3; finishing closes this screen once the
                // completion request succeeds.
                case 3: //完成
                    b = msg.getData();
                    Toast.makeText(FlightComponentActivity.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flightcomponent);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The launching intent must carry extras holding the guid under COMPONENTGUID.
        componentGuid = b.getString(FlightComponentActivity.COMPONENTGUID);
        comView = (FJComponentView) findViewById(R.id.comView);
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
        
        btn_complete = (Button) findViewById(R.id.btn_complete);

        // The server address and login code come from the application object; the login code is
        // sent as the token with each of the three requests below.
        AppData ad = ((AppData) getApplication());
        address = ad.getAddress();
        token = ad.getLoginUser().getCode();

        // A start on the form triggers a save only when the form reports a change. It passes an
        // empty equipment guid and number 0 because no equipment entry was picked.
        comView.SetOnStartListener(new FJComponentView.OnStartListener() {
            @Override
            public void onStart(FJDetectComponent component, boolean isModify) {
                if(!isModify)
                    return;

                editData(component, true,"",0);
            }
        });
        
        // Tapping a detection in the summary goes through the overload that validates the form
        // and, if needed, saves it first.
        sumView.SetOnStartListener(new FJComponentSummaryView.OnStartListener() {
            @Override
            public void onStart(FJEquipDetect equip) {
                goEquipDetect(equip);
            }
        });


        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completedData();
            }
        });
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On re-creation this runs after onCreate, so these saved values replace the ones onCreate
        // read from the intent and application.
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

        // Reloading on every resume means that coming back from an equipment or depth screen
        // fetches the component again.
        getData();
    }


    private void getData()
    {
        mDialog = new ProgressDialog(FlightComponentActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is not shown once the activity is finishing.
        if(!FlightComponentActivity.this.isFinishing() && !mDialog.isShowing())
            mDialog.show();

        // With no token, only a toast is shown and no request is started.
        if (StringUtils.isNullOrEmpty(token)) {
            Toast.makeText(FlightComponentActivity.this, "token失效，请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new GetFJDetectComponentThread(address, token, componentGuid, handler, 1, 0)).start();
        }
    }

    private void editData(FJDetectComponent component,boolean isModify,String equipDetectGuid,int equipDetectNum)
    {
        mDialog = new ProgressDialog(FlightComponentActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在上传数据，请稍候...");
        if(!FlightComponentActivity.this.isFinishing() && !mDialog.isShowing())
            mDialog.show();
        // The component is sent as its XML text together with isModify, equipDetectGuid and
        // equipDetectNum; the case 2 reply reads its navigation target from its bundle.
        new Thread(new UpdateDetectComponentThread(address, token, componentGuid , component.GetXMLText(),isModify,equipDetectGuid,equipDetectNum,handler, 2,0)).start();
    }

    private void completedData()
    {
        mDialog = new ProgressDialog(FlightComponentActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在上传数据，请稍候...");
        if(!FlightComponentActivity.this.isFinishing() && !mDialog.isShowing())
            mDialog.show();
        new Thread(new CompletedDetectComponentThread(address, token, componentGuid,handler, 3,0)).start();
    }

    /**
     * The parameter is the string returned by the update request, not the componentGuid field.
     */
    private void goDepthAvg(String componentGuid)
    {
        Bundle bd = new Bundle();
        bd.putString(FlightDepthAvgActivity.COMPONENTGUID, componentGuid);
        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentActivity.this, FlightDepthAvgActivity.class);
        startActivity(it);
    }

    /**
     * Besides the chosen detection, this passes the component guid, measure count (as
     * LASTEQUIPDETECTNUM), measure face and angle from the form's current data. ISVIEW is false,
     * so the detection screen opens for editing. comView must already hold data.
     */
    private void goEquipDetect(String equipDetectGuid,int equipDetectNum)
    {
        Bundle bd = new Bundle();
        bd.putString(FlightEquipDetectActivity.EQUIPDETECTGUID, equipDetectGuid);
        bd.putInt(FlightEquipDetectActivity.EQUIPDETECTNUM, equipDetectNum);
        bd.putString(FlightEquipDetectActivity.COMPONENTGUID, comView.getData().getGuid());
        bd.putInt(FlightEquipDetectActivity.LASTEQUIPDETECTNUM,comView.getData().getMeasureCount());
        bd.putString(FlightEquipDetectActivity.MEASUREFACE,comView.getData().getMeasureFace());
        bd.putString(FlightEquipDetectActivity.ANGLE,comView.getData().getAngle());
        bd.putBoolean(FlightEquipDetectActivity.ISVIEW, false);

        Intent it = new Intent();
        it.putExtras(bd);
        it.setClass(FlightComponentActivity.this, FlightEquipDetectActivity.class);
        startActivity(it);
    }

    /**
     * An invalid form blocks navigation. A changed form is saved first, with isModify false and
     * the picked guid and number, and navigation waits for the case 2 reply. An unchanged form
     * opens the detection directly.
     */
    private void goEquipDetect(FJEquipDetect equip)
    {
        if(!comView.isValid())
            return;

        if(comView.isModify())
        {
            editData(comView.getData(),false,equip.getGuid(),equip.getNum());
        }
        else {
            goEquipDetect(equip.getGuid(),equip.getNum());
        }
    }

}
