/*
 * Runs the witness-sampling screen for one material record: it loads the record's form from the
 * server, shows it as editable or read-only depending on its state, and lets the user bind a
 * supervision code, take witness photos or submit the witness. onCreate reads the launch extras,
 * starts a PositionManager that reports positions back through setDistance, and calls getData,
 * whose background thread posts results to the shared handler. The handler's reply replaces
 * forminfo, status and BaiduPoint, then rebuilds the views and button states. Scan-code screens
 * return through onActivityResult, which reloads the form, and submitting runs a WitnessDataThread
 * whose reply is also handled by the handler.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.CalDistanceResult;
import com.example.classes.ElementInfo;
import com.example.classes.EntryMaterial;
import com.example.classes.FormInfo;
import com.example.classes.SupervisionCodeInfo;
import com.example.customControls.SampleQyView;
import com.example.database.DataBase;
import com.example.gps.GpsData;
import com.example.gps.JzQyWarnInfo;
import com.example.gps.Locator;
import com.example.gps.Position;
import com.example.gps.PositionManager;
import com.example.intf.ICalDistance;
import com.example.map.MapHelper;
import com.example.myThread.GetSampleInfoThread;
import com.example.myThread.WitnessDataThread;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 见证取样页面
 */
public class WDynamicActivity extends Activity implements ICalDistance {

    /**
     * Request code for every scan-code screen started from bind; a RESULT_OK reply under this code
     * makes onActivityResult call getData again.
     */
    public static final int REQ_BIND = 0x63;

    /**
     * Text size in sp for the read-only field rows; onCreate may change it from 18 to 15 or 20
     * depending on screen width.
     */
    private int textSize = 18;

    private Context cotxt;
    private ProgressDialog mDialog = null;
    private int width;
    private int height;
    /**
     * True when the application's productId equals "CD" ignoring case; it is only passed on to
     * qyView.setForminfo.
     */
    private boolean isWxts;

    private Bundle bd;
    private FormInfo forminfo = new FormInfo();// 表单信息
    private String MaterialID = "";
    private String projectId = "";// 工地ID
    private String projectName = "";
    private String projectType = "";
    private String formId = "";
    private String workName = "";
    private String type = "";
    private String uniqueName = "";
    private String resultString = "";
    private String address = "";
    private String token;
    /**
     * Sample state as a string. "0" means editable with binding allowed, "2" also allows
     * finishing, and any other value allows photos only; it starts from the SampleState extra and
     * is replaced by the server state in the handler.
     */
    private String status = "0";
    /**
     * Sampling date. It starts from the "time" extra, is replaced by the form's 取样日期 value in
     * bind, and is passed to JzQyWarnInfo in completed.
     */
    private String sampleDate = "";

    private AppData ad;
    private SQLiteDatabase dbr;
    private DataBase db;

    private Button btn_photo, btn_finish, btn_bind;
    private ImageButton btn_back;
    private TextView tv_title;// 标题控件
    private SampleQyView qyView;
    private ScrollView sv;
    private LinearLayout ll_view;

    private PositionManager positionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_wdynamic);
        Log.i("WDynamicActivity", "WDynamicActivity->onCreate");

        cotxt = WDynamicActivity.this;
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Example: a 540 px wide screen gets 15, a 1440 px screen gets 20, and a 720 px screen
        // keeps the default 18.
        if (width <= 540) {
            textSize = 15;
        } else if (width > 1280) {
            textSize = 20;
        }
        ad = (AppData) getApplication();
        db = DataBase.getInstance(getApplicationContext());
        dbr = db.getReadableDatabase();
        bd = this.getIntent().getExtras();

        // Reads the boundary points from the launch extras. The handler later overwrites them with
        // forminfo.getExt(), so this check only covers the first load.
        BaiduPoint = bd.getString("BaiduPoint");
        // 判断限定ponits是不是为空
        if (StringUtils.isNullOrEmpty(BaiduPoint)) {
            Toast.makeText(this.getApplicationContext(),
                    ad.getServerConfig(true).getMessage("xmposts"),
                    Toast.LENGTH_LONG).show();
            // 配置为停止时关闭页面
            if (ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
                finish();
                return;
            }
        }

        // Both pointCount and the frequency below come from the server config and fall back to 16
        // and 5000 when the keys are missing; the manager is given this activity as its
        // ICalDistance.
        int pointCount = ad.getServerConfig(true).getMessageAsInt("pointCount",
                16);
        positionManager = new PositionManager(getApplicationContext(),
                pointCount, this);
        positionManager.start(
                ad.getServerConfig(true).getMessageAsInt("frequency", 5000),
                null);

        type = bd.getString("type", "");
        uniqueName = bd.getString("uniqueName", "");
        projectId = bd.getString("projectId", "");
        projectName = bd.getString("projectName", "");
        projectType = bd.getString("projectType", "");
        formId = bd.getString("formId", "");
        // Drops any bracketed suffix, so "F123(2)" becomes "F123"; the trimmed id is used for the
        // title and is set on forminfo.
        if (formId.contains("(")) {
            formId = formId.substring(0, formId.indexOf("("));
        }
        MaterialID = bd.getString("MaterialID", "");// Guid

        workName = bd.getString("workName", "");

        // Only the initial state; once the form is loaded, the handler overwrites it with the
        // converted server state.
        status = bd.getString("SampleState", "0");
        sampleDate = bd.getString("time");
        address = ad.getAddress();
        token = ad.getLoginUser().getCode();
        isWxts = StringUtils.equalsIgnoreCase(ad.productId, "CD");
        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        sv = (ScrollView) this.findViewById(R.id.sv);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_photo = (Button) findViewById(R.id.btn_photo);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        qyView = (SampleQyView) findViewById(R.id.qyView);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);

        btn_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bind();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photo();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                completed();
            }
        });
        // The title-bar back button finishes with RESULT_OK, unlike the hardware back key in
        // onKeyDown, which finishes without setting a result.
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WDynamicActivity.this.setResult(RESULT_OK);
                WDynamicActivity.this.finish();
            }
        });

        // Titles longer than 10 characters are cut to the first 9 plus an ellipsis, so the
        // 11-character "ABCDEFGHIJK" shows as "ABCDEFGHI…".
        tv_title.setText(formId.length() > 10 ? formId.substring(0, 9) + "…" : formId);

        // Starts the first form load; the views and button states stay unset until the handler
        // receives the reply.
        getData();
    }

    /**
     * Reuses the single mDialog and shows it only when it is not already showing, so repeated
     * getData calls do not stack dialogs.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(WDynamicActivity.this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在连接服务器获取数据，请稍候...");
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 获取表单数据
     */
    private void getData() {
        showDialog();
        // The trailing 80 and -80 are the same values as the handler's success and failure cases;
        // the handler is the only channel back to the UI thread.
        Thread td = new Thread(new GetSampleInfoThread(address, ad.getLoginUser()
                .getCode(), MaterialID, "", 1, 1, 1, handler, 80, -80));
        td.start();
    }

    /**
     * Called at the start of every handler message, so any reply closes the loading or submitting
     * dialog, whether it succeeded or failed.
     */
    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    /**
     * 生成Intent
     *
     * @param sampleData 见证时间、见证人
     * @param codeType 二维码标识、多介质标识
     */
    private Intent getIntent(String sampleData, String codeType) {
        // Overloads Activity.getIntent with two arguments. The no-argument call in onCreate still
        // returns the launching intent, while this one builds a fresh intent for the scan-code
        // screens.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        bundle.putString("workName", workName);
        bundle.putString("MaterialID", MaterialID);
        bundle.putString("sampleData", sampleData);// 采样信息
        bundle.putString("sampleType", type);
        bundle.putString("uniqueName", uniqueName);
        bundle.putString("result", resultString);
        // Number comes from the currently loaded forminfo, so this must be called after the
        // handler has replaced the default empty FormInfo.
        bundle.putInt("Number", forminfo.getNumber());
        bundle.putString("BaiduPoint", BaiduPoint);
        bundle.putString("time", sampleDate);
        bundle.putString("codeType", codeType);// 二维码标识
        intent.putExtras(bundle);
        return intent;
    }

    private void bind() {
        // Stops silently when the sample view reports invalid input; any message is left to
        // qyView.
        if (qyView.invalid()) {
            return;
        }
        String oneProperty = String.format("<见证时间>%s</见证时间><见证员>%s</见证员>",
                forminfo.getNow(), ad.getLoginUser().getUserName());

        // Serialises the form elements with the witness time and witness user name added. Any
        // result that does not start with <样品> is treated as the name of an empty field and shown
        // as "… cannot be empty".
        final String sampleData = forminfo.getElementList().getXMLText(
                oneProperty);
        if (!sampleData.startsWith("<样品>")) {
            Toast.makeText(this.getApplicationContext(), sampleData + "不能为空！",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The sampling date is taken from the form rather than the launch extra, and the stored
        // value is updated even when the checks below fail.
        sampleDate = forminfo.getValue("取样日期");
        if (StringUtils.isNullOrEmpty(sampleDate)) {
            Toast.makeText(this.getApplicationContext(), "取样时间为空!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A compareDate result of 1 is treated as the sampling date being later than the form's
        // current time, and the bind is refused.
        if (UtilTool.compareDate(sampleDate, forminfo.getCurrTime()) == 1) {
            Toast.makeText(this.getApplicationContext(), "取样时间不能大于当前时间!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        final String[] items = getResources().getStringArray(R.array.scanitems);
        new AlertDialog.Builder(this).setTitle("选择扫码方式").setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int whichButton) {

                        // The branch is chosen by comparing the tapped label text from
                        // R.array.scanitems, so the labels in the array must match these strings
                        // exactly.
                        if ("二维码标识".equals(items[whichButton])) {
                            Intent intent = getIntent(sampleData,
                                    SupervisionCodeInfo.CODETYPE_QRCODE);
                            intent.setClass(WDynamicActivity.this,
                                    SupervisionCodeActivity.class);
                            startActivityForResult(intent, REQ_BIND);
                        } else if ("多介质标识".equals(items[whichButton])) {
                            Intent intent = getIntent(sampleData,
                                    SupervisionCodeInfo.CODETYPE_MULTI);
                            intent.setClass(WDynamicActivity.this,
                                    BindSuperviseCodeActivity.class);
                            startActivityForResult(intent, REQ_BIND);
                        } else if ("双二维码标识".equals(items[whichButton])) {
                            Intent intent = getIntent(sampleData,
                                    SupervisionCodeInfo.CODETYPE_DOUBLE);
                            intent.setClass(WDynamicActivity.this,
                                    DoubleSupervisionCodeActivity.class);
                            startActivityForResult(intent, REQ_BIND);
                        } else {
                            Intent intent = getIntent(sampleData,
                                    SupervisionCodeInfo.CODETYPE_IC);
                            intent.setClass(WDynamicActivity.this,
                                    BindSuperviseCodeActivity.class);
                            startActivityForResult(intent, REQ_BIND);
                        }
                    }
                }).show();
    }

    /**
     * 见证拍照
     */
    private void photo() {

        // Photos require a current GPS fix from the shared Locator. A ParseException from the fix
        // check is logged and also stops the action.
        GpsData gps = Locator.instance(getApplicationContext()).getData();
        try {
            if (!gps.hasGPSData()) {
                Toast.makeText(this.getApplicationContext(), "获取定位数据失败，不能拍照！",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        bundle.putString("workName", workName);
        bundle.putString("MaterialID", MaterialID);
        bundle.putString("sampleType", type);
        bundle.putString("materialType", "见证取样");
        bundle.putString("uniqueName", uniqueName);
        bundle.putString("result", resultString);
        bundle.putString("BaiduPoint", BaiduPoint);
        bundle.putString("time", sampleDate);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, PictureActivity.class);
        // Opens PictureActivity and closes this screen with RESULT_OK, so the user does not return
        // here after taking photos.
        startActivity(intent);
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * 见证状态 提交
     */
    private void completed() {
        // The witness position comes from the device's own GPS fix when no boundary points are
        // set. Otherwise it is the nearest point kept by positionManager, whose distance
        // setDistance has already filled in.
        Position model;//见证位置坐标
        //判断限定ponits是不是为空
        if (StringUtils.isNullOrEmpty(BaiduPoint)) {
            //取已方定位点验证见证取样地点是否合法
            GpsData gps = Locator.instance(getApplicationContext()).getData();
            try {
                if (!gps.hasGPSData()) {
                    Toast.makeText(this.getApplicationContext(), "获取定位数据失败！",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            // A Position built here has only latitude and longitude set; the distance and address
            // shown in the dialog below are only used in the boundary-point branch.
            model = new Position();
            model.setLatitude(gps.getLatitude());
            model.setLongitude(gps.getLongitude());
        } else {
            //取动态数组中距离最小的点验证
            model = positionManager.getNearest();
            // A null nearest point means positionManager has not yet collected any position, so
            // the submission is refused.
            if (model == null) {
                Toast.makeText(this.getApplicationContext(), "获取定位数据失败！",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        //验证见证时间
        final JzQyWarnInfo qywarn = new JzQyWarnInfo(model, sampleDate, ad.getServerConfig(true).getMessageAsInt("jzqyjl", 1500), ad.getServerConfig(true).getMessageAsInt("jzqysj", 24));

        // qywarn is built with the server's jzqyjl and jzqysj values, which default to 1500 and
        // 24. A negative deltaF, meaning the witness time is before the sampling time, is rejected
        // before any dialog is shown.
        if (qywarn.getTimeSpan().deltaF < 0) {
            Toast.makeText(this.getApplicationContext(), "见证取样时间不能小于取样时间",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Formats deltaF to two decimals, so 3.456 becomes "距取样时间：3.46小时"; case 31 in the handler
        // appends this text to its success toast.
        JzQyTimeTs = "距取样时间：" + String.format("%.2f", qywarn.getTimeSpan().deltaF) + "小时";
        String message = "";
        if (StringUtils.isNullOrEmpty(BaiduPoint)) {
            // When no boundary points exist and the xmstop config is true, the action ends here
            // without any message. The message in onCreate was only shown if the launch extra was
            // already empty.
            if (ad.getServerConfig(true).getMessageAsBool("xmstop", false)) {
                return;
            }
            message = ad.getServerConfig(true).getMessage("xmposts");
        } else {
            // Example message: "见证取样位置：<address>，偏离距离：<distance>米。" followed by the server config
            // message stored under key "1".
            message = String.format("%s。%s", "见证取样位置：" + model.getAddress() + "，偏离距离：" + String.valueOf(model.getDistance()) + "米", ad.getServerConfig(true).getMessage("1"));
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("见证");
        //设置alertDialog的布局，添加自定义的布局，然后覆盖alertDialog
        LayoutInflater inflater = getLayoutInflater();
        View alertDialogview = inflater.inflate(
                R.layout.activity_dialogview, null);
        TextView MessageText = (TextView) alertDialogview
                .findViewById(R.id.MessageText);
        //距离大于设定距离，显示红色
        if (qywarn.getWarnPosition()) {
            // The message text turns red when qywarn reports the position as out of range, and
            // stays black otherwise.
            MessageText.setTextColor(this.getResources().getColor(R.color.red));
        } else {
            MessageText
                    .setTextColor(this.getResources().getColor(R.color.black));
        }

        MessageText.setText(message);
        alertDialog.setView(alertDialogview);

        alertDialog.setInverseBackgroundForced(false);
        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Creates a new ProgressDialog and replaces mDialog, so cancelDialog and
                        // onDestroy act on this submitting dialog from now on.
                        mDialog = new ProgressDialog(WDynamicActivity.this);
                        mDialog.setTitle("见证");
                        mDialog.setMessage("正在提交见证数据，请稍候...");
                        mDialog.show();
                        // Sends the material id, unique name, server address, user code and the
                        // checked qywarn; the reply comes back through the handler.
                        Thread td = new Thread(new WitnessDataThread(MaterialID, uniqueName,
                                ad.getAddress(), ad.getLoginUser().getCode(), qywarn, handler));
                        td.start();
                    }
                });
        alertDialog.show();
    }

    // 恢复界面保存的数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only address and MaterialID are restored. This runs after onCreate, so the getData call
        // there has already used the MaterialID from the intent extras.
        address = savedInstanceState.getString("address");
        MaterialID = savedInstanceState.getString("MaterialID");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the two values restored above; every other field is rebuilt from the intent
        // extras in onCreate.
        outState.putString("address", address);
        outState.putString("MaterialID", MaterialID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and all view updates in handleMessage run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            cancelDialog();
            switch (msg.what) {
                case 80:

                    FormInfo fi = (FormInfo) msg.getData().getSerializable(
                            "result");
                    // When no FormInfo arrives, the previous forminfo is kept and the views are
                    // still rebuilt from it.
                    if (fi != null) {
                        forminfo = fi;
                        forminfo.setProjectGuid(projectId);
                        forminfo.setFormId(formId);
                        forminfo.SetElementReadOnly();
                        // 设置元素的关联关系
                        forminfo.parseRelations();
                        status = UtilTool.ConvertSampleState(forminfo.getState());
                        // The form's ext value replaces the boundary points, so later checks in
                        // completed and setDistance use the server value, not the launch extra.
                        BaiduPoint = forminfo.getExt();
                    }
                    try {
                        // Any exception thrown while building the views is shown as a toast
                        // instead of ending the handler.
                        ConstractionView();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case -80:
                    Toast.makeText(
                            getApplicationContext(),
                            "获取数据失败：" + msg.getData().getString("result"),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 0:

                    String error = msg.getData().getString("error");
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_SHORT).show();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After a successful commit, opens SampleTabActivity with the project and
                    // material ids, then finishes this screen with RESULT_OK.
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("projectName", projectName);
                    bundle.putString("workName", workName);
                    bundle.putString("MaterialID", MaterialID);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(WDynamicActivity.this,
                            SampleTabActivity.class);
                    startActivity(intent);
                    WDynamicActivity.this.setResult(RESULT_OK);
                    WDynamicActivity.this.finish();
                    //设置动画效果
                    overridePendingTransition(R.drawable.left_in,
                            R.drawable.right_out);
                    break;

                case 20:
                    Bundle bundle1 = msg.getData();
                    Toast.makeText(getApplicationContext(),
                            bundle1.getString("result"), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 31:
                    // JzQyTimeTs holds the hours text set by the last call to completed.
                    Toast.makeText(getApplicationContext(), "见证成功!" + JzQyTimeTs,
                            Toast.LENGTH_LONG).show();
                    Intent intent1 = new Intent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("projectId", projectId);
                    bundle2.putString("projectName", projectName);
                    intent1.putExtras(bundle2);
                    intent1.setClass(WDynamicActivity.this,
                            WitnessTabActivity.class);
                    // CLEAR_TOP together with REORDER_TO_FRONT brings an existing
                    // WitnessTabActivity back to the front instead of stacking a new copy.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // 设置返回
                    setResult(Activity.RESULT_OK);
                    startActivity(intent1);
                    WDynamicActivity.this.finish();
                    break;
                case 32:
                    String error1 = msg.getData().getString("error");
                    Toast.makeText(getApplicationContext(), "见证失败!" + error1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Boundary points used for distance checks. Blank means no boundary is set, which changes the
     * behaviour of completed and setDistance.
     */
    private String BaiduPoint;

    private void ConstractionView() {
        // Nothing is built and RefreshState is not called when the form has no elements.
        if (forminfo.getElementList().size() > 0) {
            // 判断当前取样状态
            if ("0".equals(status)) {
                // State "0" shows the editable sample view; every other state hides it and lists
                // the fields as plain text.
                sv.setVisibility(View.VISIBLE);
                ll_view.setVisibility(View.GONE);
                qyView.setForminfo(this, forminfo, isWxts, width, height, true);
            } else {
                sv.setVisibility(View.GONE);
                ll_view.setVisibility(View.VISIBLE);
                // Clears the old rows, because the form can be reloaded after a bind, and without
                // this each reload would add the rows again.
                ll_view.removeAllViews();
                for (int i = 0; i < forminfo.getElementList().size(); i++) {
                    ElementInfo elementInfo = forminfo.getElementList().get(i);
                    // Adds a row only for elements that canShow accepts and that are not excluded
                    // by ignoreShow for the 混凝土抗压 case; each row reads "title：value".
                    if (!forminfo.ignoreShow("混凝土抗压", elementInfo) && FormInfo.canShow(elementInfo)) {
                        TextView tv = new TextView(cotxt);
                        tv.setText(elementInfo.getTitle() + "：" + elementInfo.getValue());
                        tv.setTextSize(textSize);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 20;
                        params.leftMargin = 20;
                        tv.setLayoutParams(params);
                        ll_view.addView(tv);
                    }
                }
            }
            RefreshState();
        }
    }

    /**
     * 根据单据状态修改按钮的状态
     */
    private void RefreshState() {
        // Disables all three buttons first, so each call starts from a known state before the
        // current status enables some of them again.
        btn_photo.setEnabled(false);
        btn_bind.setEnabled(false);
        btn_finish.setEnabled(false);
        btn_photo.setBackgroundResource(R.drawable.commitstyle_disable);
        btn_bind.setBackgroundResource(R.drawable.commitstyle_disable);
        btn_finish.setBackgroundResource(R.drawable.commitstyle_disable);
        Log.i("status", status);
        // status 为 0 时可绑定，否则可拍照，为 2 时还可完成见证
        if ("0".equals(status)) {
            btn_bind.setEnabled(true);
            btn_bind.setBackgroundResource(R.drawable.commitstyle);
        } else {
            btn_photo.setEnabled(true);
            btn_photo.setBackgroundResource(R.drawable.commitstyle);
            if ("2".equals(status)) {
                btn_finish.setEnabled(true);
                btn_finish.setBackgroundResource(R.drawable.commitstyle);
            }
        }
    }

    /**
     * 接收从编辑控件返回的关联值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent outData) {
        super.onActivityResult(requestCode, resultCode, outData);
        switch (requestCode) {
            case REQ_BIND: {
                // A successful bind changes the record on the server, so the form is reloaded to
                // pick up the new state and buttons.
                if (resultCode == RESULT_OK) {
                    getData();
                }
                break;
            }

            // 进场材料
            case 111: {
                // Passes the selected incoming material and its field mapping list to qyView,
                // which fills the matching form fields.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = outData.getExtras();
                    EntryMaterial outJson = bundle
                            .getParcelable(EntryMaterialListActivity.ENTRYMATERIAL);
                    ArrayList fieldmaplist = bundle
                            .getParcelableArrayList(EntryMaterialListActivity.FIELDMAPLIST);
                    qyView.setEntryMaterial(outJson, fieldmaplist);
                }
                break;
            }

            // 供应商
            case 112: {
                // Passes the selected supplier's guid and name to qyView.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = outData.getExtras();
                    String matlGuid = bundle
                            .getString(SupplierListActivity.MATGUID);
                    String matlName = bundle
                            .getString(SupplierListActivity.MATNAME);
                    qyView.setSupplier(matlGuid, matlName);
                }
                break;
            }
        }
    }

    /**
     * 按返回键时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key by finishing without setting a result; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Dismisses whichever dialog mDialog holds and stops the position manager. The null checks
     * matter because onCreate can finish before positionManager is created.
     */
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (positionManager != null) {
            positionManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean setDistance(Position model) {
        //与限制点比较距离
        boolean pointok = false;
        // Called with positions as the ICalDistance of positionManager. With no boundary points,
        // it returns false and leaves the distance unset; otherwise it stores the minimum distance
        // to the points and returns whether that result is ok.
        if (!StringUtils.isNullOrEmpty(BaiduPoint)) {
            CalDistanceResult distance = UtilTool.GetMinDistance(map, model.getLongitude(), model.getLatitude(), BaiduPoint);
            model.setDistance(distance.getDistance());
            pointok = distance.isOk();
        }
        return pointok;
    }

    /**
     * Initialised when the activity is created, so setDistance can use it even for positions
     * reported right after positionManager starts.
     */
    private MapHelper map = new MapHelper();
    /**
     * Hours-since-sampling text built in completed and shown by the handler's success case 31.
     */
    private String JzQyTimeTs = "";
}
