/*
 * Lets the user pick a stop reason from a radio group, type a detail, and send both with the
 * task's guid to the server. onCreate gets the token and server address from the stored readers,
 * falling back to AppData, takes the task from the intent, and installs the uncaught exception
 * handler. submitData checks both inputs, shows the progress dialog and runs FoundStopDataThread,
 * whose message reaches handler. onDestroy dismisses the dialog and puts the previous exception
 * handler back.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundTask;
import com.example.database.DataBase;
import com.example.myThread.FoundStopDataThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

/**
 * Records the stop of one task with a reason and a detail. This class is also set as the
 * process-wide default uncaught exception handler, so an uncaught exception on any thread is
 * logged and then passed on to the previous handler.
 */
public class FoundTaskStopActivity extends Activity implements Thread.UncaughtExceptionHandler{

    private String address="";
    private String token;
    private String pictrueAddress="";
    private AppData app;
    private DataBase db;//数据库
	private FoundTask Task;
    private ImageButton back;//返回
    private ImageButton btnSubmit;
    private ProgressDialog mDialog ;
    private String reason;//异常原因
	private EditText etDetail;//详细说明
	private RadioGroup rg;
    /**
     * The handler in place before onCreate; exceptions are forwarded to it, and it is put back in
     * onDestroy.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Key for the task in the starting intent and in saved state.
     */
    public static final String FOUNDTASKKEY = "FoundTaskKey";

    /**
     * Every message cancels the dialog first, whatever its code. For code 0, the result text is
     * toasted, and the screen closes only when goBack is true; otherwise the user stays on the
     * form.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mDialog.cancel();
            switch (msg.what) {
                case 0:
                    Bundle b = msg.getData();
                    Toast.makeText(getApplicationContext(), b.getString("result"), 1).show();
                    boolean isGoBack = b.getBoolean("goBack", false);
                    if (isGoBack)
                        finish();
                    break;
                case 1:
                    Bundle b2 = msg.getData();
                    break;
                default:
                    break;
            }
        }
    };

    public void uncaughtException(Thread th, Throwable err) {
        Log.i("uncaughtException->FoundTaskFillActivity",err.toString());
        if(defaultHandler!=null)defaultHandler.uncaughtException(th, err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_foundtask_stop);

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        Log.i("FoundTaskStopActivity", "FoundTaskStopActivity->onCreate");

        app = (AppData)getApplication();

        // A stored user token is used first, and only a null or empty one falls back to the login
        // code in AppData. The address and picture address below follow the same rule.
        token = UserReader.Instance(getApplicationContext()).getUser().getToken();
        if(token == null || "".equals(token))
            token= app.getLoginUser().getCode();

        address=ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
        if(address == null || "".equals(address))
            address = app.getAddress();

        pictrueAddress=ConfigInfoReader.Instance(getApplicationContext()).getConfig().getPicAddress();
        if(pictrueAddress == null || "".equals(pictrueAddress))
            pictrueAddress = app.getPictrueAddress();

        db=DataBase.getInstance(getApplicationContext());

        Bundle bundle=this.getIntent().getExtras();
		// The task must be present in the extras, because the submit uses its guid.
		Task=(FoundTask) bundle.getSerializable(FOUNDTASKKEY);

        back=(ImageButton) findViewById(R.id.btn_foundtaskfillback);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                //返回
                finish();
            }
        });

        btnSubmit=(ImageButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                //提交
                submitData();
            }
        });

        rg = (RadioGroup) findViewById(R.id.radioGroup_gender);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // Keeps the label of the checked button. submitData reads the group again, so this
                // value is replaced at submit time.
                reason=rb.getText().toString();
            }
        });
        etDetail=(EditText) findViewById(R.id.etDetail);

    }

    /**
     * Returns the label of the first checked child, or an empty string when none is checked, which
     * submitData then rejects. Every child is cast to RadioButton.
     */
    private String getRadioGroupText(){
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton r = (RadioButton) rg.getChildAt(i);
            if (r.isChecked()) {
                return r.getText().toString();
            }
        }
        return "";
    }
    // 恢复保存的信息
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        address=savedInstanceState.getString("address");
        token=savedInstanceState.getString("token");
        Task=(FoundTask) savedInstanceState.getParcelable(FOUNDTASKKEY);

        super.onRestoreInstanceState(savedInstanceState);
    }

    // 保存需要的信息
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", address);
        outState.putString("token", token);
        outState.putParcelable(FOUNDTASKKEY,Task);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获得AppData
        AppData ad = ((AppData)getApplication());
        //用于获取用户数据
        if(token == null || "".equals(token))
            token= ad.getLoginUser().getCode();
        if(address == null || "".equals(address))
            address=ad.getAddress();
    }

    /**
     * Sends nothing unless both a reason and a non-empty detail are given. Each missing input gets
     * its own toast and an early return.
     */
    private void submitData(){

        reason=getRadioGroupText();
        if(StringUtils.isNullOrEmpty(reason)){
            Toast.makeText(getApplicationContext(),"请选择异常原因",1).show();
            return;
        }
        String detail=etDetail.getText().toString();
        if(StringUtils.isNullOrEmpty(detail)){
            Toast.makeText(getApplicationContext(),"请输入详细说明",1).show();
            return;
        }
        if (mDialog == null)
            mDialog = new ProgressDialog(this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The request runs off the main thread; its reply reaches handler, which cancels the
        // dialog.
        new Thread(new FoundStopDataThread(address,token, Task.getGuid(),reason,detail,handler)).start();

    }
    @Override
    protected void onDestroy(){
        // Dismissing the dialog here keeps its window from outliving the activity.
        if(mDialog!=null)mDialog.dismiss();
        // Restores the earlier handler only if this activity is still the one installed, so a
        // handler set later elsewhere stays in place.
        if(Thread.getDefaultUncaughtExceptionHandler()==this)Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        super.onDestroy();
    }

}
