/*
 * Builds the home menu of permission-gated feature buttons and drives account switching. onCreate
 * reads the session from the shared AppData, registers each feature's intent under a permission
 * key, sizes a grid of square buttons and starts the rights and face-data checks. Results from
 * those tasks return through onPostExecute, keyed by request code. InitHasRightBtn assigns each
 * permitted feature to the next free button, and a click either runs a pre-check task or opens the
 * feature directly. Switching accounts chains a bind-list task, LoginUserListActivity, a login
 * thread reporting to handler, and a fresh rights request with the new token.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.BindLoginList;
import com.example.classes.LoginUser;
import com.example.classes.MyIntent;
import com.example.classes.MyIntentManager;
import com.example.classes.PermissList;
import com.example.gps.Locator;
import com.example.myThread.LoginZhptThread;
import com.example.myasynctask.CheckEnterpriseAsyncTask;
import com.example.myasynctask.CheckFaceVerificateAsyncTask;
import com.example.myasynctask.FaceCreateUserAsyncTask;
import com.example.myasynctask.CheckForbidPersonInfoAsyncTask;
import com.example.myasynctask.GetBindUserInfoListAsyncTask;
import com.example.myasynctask.GetRightAsyncTaskEx;
import com.example.myasynctask.IActivityAsyncTask;
import com.example.myasynctask.PostResult;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;
import com.example.qr_codescan.MipcaActivityCapture;
import com.example.qr_codescan.SampleMgeActivityCapture;
import com.example.recordvideo.RecordVideoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ManageActivity extends Activity implements IActivityAsyncTask {

    /**
     * Request code for activities whose result is treated as a scan result; it equals REQ_RIGHT,
     * but that value is only compared in onPostExecute, so the two paths do not mix.
     */
    private final static int SCANNIN_GREQUEST_CODE = 1;
    private static int REQ_RIGHT = 1;
    /**
     * Used for features opened directly; onActivityResult does nothing for it.
     */
    private static final int REQ_DEFAULT = 50;
    /**
     * Serves both as the bind-list task's code in onPostExecute and as the activity code for
     * LoginUserListActivity in onActivityResult.
     */
    private static final int REQ_ACCOUNT = 1234;
    private static int REQCODE4 = 4;
    private static int REQCODE5 = 5;
    private static int REQCODE6 = 6;

    private ProgressDialog mDialog = null;
    /**
     * Holds the grid buttons i2 to i15 in layout order; the first button, i1, is kept apart in
     * QhUserBtn for switching users.
     */
    private ArrayList<ImageButton> imgBtnList = new ArrayList<ImageButton>(); //所有菜单列表
    /**
     * Maps permission key to feature intent; InitHasRightBtn walks it in the manager's own
     * iteration order.
     */
    private MyIntentManager rightMapList = new MyIntentManager();//用户有权限的菜单
    private int width;
    /**
     * The switch-user entry is not in rightMapList, so it is shown whatever rights the account
     * has.
     */
    private MyIntent QhUser;//切换用户
    private ImageButton back;
    private ImageButton QhUserBtn;
    private String address = "";
    /**
     * Session token; replaced on account switch and passed to every task started here.
     */
    private String token = "";
    private AppData ad;
    /**
     * Request code for the face recording screen opened from the face-data prompt.
     */
    private final static int FACE_CODE = 2;
    //当前登录名
    private String loginId;
    //当前用户昵称
    private String qsmNickName;
    //头像地址
    private String picAddress;
    //绑定帐号登录方式
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manage);
        ad = ((AppData) getApplication());
        address = ad.getAddress();
        loginId = ad.getLoginUser().getLoginId();
        picAddress = ad.getPictrueAddress();
        token = ad.getLoginUser().getCode();
        qsmNickName = ad.getLoginUser().getQsmNickName();
        type = ad.getLoginUser().getLoginType();

        Log.i("ManageActivity","ManageActivity->onCreate");

        // finish only schedules the close, so execution goes on; the later else branch returns
        // before any layout setup when the token is empty.
        if(StringUtils.isNullOrEmpty(token)==true)
        {
            finish();
        }

        Locator.instance(getApplicationContext()).startMonitor();

        //定义切换用户权限
        QhUser = new MyIntent(R.drawable.qhyh, MyIntent.SWITCHUSER, new Intent().setClass(this, LoginUserListActivity.class));

        //定义掌上基桩施工功能权限
        MyIntent zsgc = new MyIntent(R.drawable.jzqy, "10260001", new Intent().setClass(this, ProjectsListActivity.class));
        rightMapList.add(zsgc);
        //掌上状态/规范标识码
        MyIntent zgbs = new MyIntent(R.drawable.sys, "10260002", new Intent().setClass(this,
                com.example.qr_codescan.MipcaActivityCapture.class));
        rightMapList.add(zgbs);
        //设备资产
        MyIntent zgsb = new MyIntent(R.drawable.jygcgl, "10260004", new Intent().setClass(this, DeviceListActivity.class));
        rightMapList.add(zgsb);
        //现场检查
        MyIntent xccx = new MyIntent(R.drawable.xcjc, "10260005", new Intent().setClass(this, SceneTaskListActivity.class));
        rightMapList.add(xccx);

        MyIntent yykz = new MyIntent(R.drawable.sygl, "10260006", new Intent().setClass(this, SampleMgeActivityCapture.class));
        rightMapList.add(yykz);

        //委托登记
        MyIntent wtdj =  new MyIntent(R.drawable.wtdj, "10260007", new Intent().setClass(this, DetectUnitSampleRegTabActivity.class));
        rightMapList.add(wtdj);
        //见证送样
        MyIntent jzsy = new MyIntent(R.drawable.jzsy, "10260008", new Intent().setClass(this, WitnessSampleMgeTabActivity.class));
        rightMapList.add(jzsy);
        //检测标识：见证取样的视频监控功能
        MyIntent jcbs = new MyIntent(R.drawable.jcbs, "/10610001/10270196/10440080/10270197/", new Intent().setClass(this, WitnessSampleWallActivity.class));
        rightMapList.add(jcbs);

        //地基检测
        MyIntent djjc =  new MyIntent(R.drawable.djjc, "10260009", new Intent().setClass(this, FoundationProjectListActivity.class));
        rightMapList.add(djjc);
        //机场巡检
        MyIntent jcxj =  new MyIntent(R.drawable.stfz, "10240088", new Intent().setClass(this, LeakProjectListActivity.class));
        rightMapList.add(jcxj);

        MyIntent stfz =  new MyIntent(R.drawable.stfz, "10240092", new Intent().setClass(this, LeakMgeTaskListActivity.class));
        rightMapList.add(stfz);

        MyIntent dsygl =  new MyIntent(R.drawable.dsygl, "10260010", new Intent().setClass(this, WaitReceiveProjectListActivity.class));
        rightMapList.add(dsygl);

        MyIntent htcy =  new MyIntent(R.drawable.htcy, "10260011", new Intent().setClass(this, FlightInspectionTabActivity.class));
        rightMapList.add(htcy);
        // Both tasks report back through onPostExecute under their own codes; the dialog created
        // here is the one getProgressDialog hands out.
        if (!StringUtils.isNullOrEmpty(token)) {
            mDialog = new ProgressDialog(ManageActivity.this);
            new GetRightAsyncTaskEx(ManageActivity.this, REQ_RIGHT, token, address).execute();
            //人脸信息采集检查
            new CheckFaceVerificateAsyncTask(ManageActivity.this, REQCODE6, token, address, null).execute();
        } else {
            return;
        }

        DisplayMetrics minfo = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(minfo);

        back = (ImageButton)findViewById(R.id.img_manageback);
        // Three square buttons fill a row after 6 pixels are set aside; a 1080-pixel-wide screen
        // gives (1080 - 6) / 3 = 358 pixels per side.
        width = (minfo.widthPixels - 6)  / 3;
        // add=false keeps this button out of imgBtnList, so it is handled only as the switch-user
        // button.
        QhUserBtn = setButtonLayoutParams(R.id.img_i1, 0, 0, 0, 0, width, false);
        setButtonLayoutParams(R.id.img_i2, 1, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i3, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i4, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i5, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i6, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i7, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i8, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i9, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i10, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i11, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i12, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i13, 0, 3, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i14, 0, 0, 0, 0, width, true);
        setButtonLayoutParams(R.id.img_i15, 0, 0, 0, 0, width, true);

        back.setOnClickListener(new MyListener());
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Runs after onCreate, so the restored values replace the address and token just read from
        // AppData.
        this.address = state.getString("address");
        this.token = state.getString("token");
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        state.putString("address", this.address);
        state.putString("token", this.token);
        super.onSaveInstanceState(state);
    }

    /**
     * Makes the button a w-by-w square with the given margins and returns it; add=true also
     * appends it to imgBtnList, whose order decides which button each feature fills.
     */
    private ImageButton setButtonLayoutParams(int id, int l, int t, int r, int b, int w, boolean add) {
        ImageButton imageButton = (ImageButton)findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageButton.getLayoutParams();
        params.setMargins(l, t, r, b);
        params.height = w;
        params.width = w;
        if (add == true) {
            this.imgBtnList.add(imageButton);
        }

        return imageButton;
    }

    private class MyListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Any other button reaches the else branch only while it holds a tag set by SetBtn,
            // since ClearRight removes the listener together with the tag.
            if(v.getId() == R.id.img_manageback){
                finish();
            }else{
                // Each feature starts from a cleared compare code and the first tab index.
                ad.compareCode = "";
                AppData.TabIndex = 0;

                Intent intent=(Intent)v.getTag();

                // The branch is chosen by the intent's "id" extra compared with drawable ids:
                // sample and registration features go through the enterprise check, scene
                // inspection through the forbid-person check, switch-user fetches the bound
                // accounts, and the scanner opens for a scan result; everything else opens
                // directly.
                if((intent.getIntExtra("id",0)==R.drawable.sygl)||(intent.getIntExtra("id",0)==R.drawable.wtdj)){//
                    //组织机构检查，需要验证策略
                    new CheckEnterpriseAsyncTask(ManageActivity.this, REQCODE5,
                            token, address, intent).execute();
                }else if(intent.getIntExtra("id",0)==R.drawable.xcjc){
                    //项目策略检查
                    new CheckForbidPersonInfoAsyncTask(ManageActivity.this, REQCODE4,
                            token, address, intent).execute();
                }else if(intent.getIntExtra("id",0)==R.drawable.qhyh){
                    //切换用户，获取绑定帐号列表
                    new GetBindUserInfoListAsyncTask(ManageActivity.this, REQ_ACCOUNT, token,
                            address, loginId, qsmNickName, type).execute();
                }else if(intent.getIntExtra("id",0)==R.drawable.sys){
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }else{
                    startActivityForResult(intent, REQ_DEFAULT);
                }
            }

        };
    };

    /**
     账号切换
     */
    public void showBindLogin(BindLoginList binds) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LoginUserListActivity.BINDLOGINLIST, binds);
        intent.putExtras(bundle);
        intent.setClass(ManageActivity.this, LoginUserListActivity.class);
        // The chosen account comes back through onActivityResult under REQ_ACCOUNT.
        startActivityForResult(intent, REQ_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scan, face and account results are handled; REQ_DEFAULT and other codes fall
        // through.
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    if (scanResult.length() > 7) {
                        String scanResultStart = scanResult.substring(0, 7);
                        if("http://".equals(scanResultStart.toLowerCase())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult));
                            startActivity(intent);
                        }else {
                            Toast.makeText(this, scanResult, Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(this, scanResult, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case FACE_CODE:
                // The recorded video's url goes to the face-creation task, which reports under
                // REQCODE6 again, so a result of 1 from it would show the prompt again.
                if (resultCode == RESULT_OK) {
                    //采集人脸信息
                    new FaceCreateUserAsyncTask(ManageActivity.this, REQCODE6, address, picAddress,
                            ad.getLoginUser(), data.getStringExtra("url"), "人脸采集").execute();
                }
                break;
            case REQ_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    //选中切换账号
                    Bundle bundle = data.getExtras();
                    String selLoginid = bundle.getString(LoginUserListActivity.LOGINID);
                    // The dialog stays up until handler cancels it when the login thread replies.
                    showDialog("登录", "正在登录服务器，请稍候...");
                    new Thread(new LoginZhptThread(address, selLoginid, handler, 0, -1)).start();
                }
                break;
            default:break;
        }

    }

    /**
     切换账号提示框
     */
    private void showDialog(String title, String msg) {
        // Reuses the single dialog that getProgressDialog also hands to tasks, so handler's cancel
        // closes it.
        if(mDialog == null){
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("登录");
        mDialog.setMessage("正在登录服务器，请稍候...");
        mDialog.show();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        if(mDialog == null){
            mDialog = new ProgressDialog(this);
        }
        return mDialog;
    }

    /**
     * The tag holds the feature intent that MyListener reads; the touch listener only changes the
     * background.
     */
    private void SetBtn(ImageButton btn, MyIntent item) {
        btn.setImageResource(item.getImageRId());
        btn.setOnClickListener(new MyListener());
        btn.setOnTouchListener(imageButtonTouchListener);
        btn.setTag(item.getGo());
    }

    /**
     * Clears every button first, so features lost after an account switch disappear, then fills
     * imgBtnList in order with permitted features only; any entries beyond the button count are
     * skipped.
     */
    private void InitHasRightBtn(PostResult<PermissList> pr) {
        this.ClearRight();

        // The switch-user button is set up whatever rights came back.
        if (!(QhUser == null || QhUserBtn == null)) {
            SetBtn(QhUserBtn, QhUser);
        }

        int count = 0;
        Iterator<?> iter = rightMapList.getDatas().entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, MyIntent> entry = (Map.Entry<String, MyIntent>) iter.next();
            String key = entry.getKey();
            MyIntent val = entry.getValue();
            if (pr.data.hasRight(key)) {
                // count advances only on a permitted key, so permitted features pack into the
                // first buttons without gaps.
                if (count < imgBtnList.size()) {
                    ImageButton imgbut = imgBtnList.get(count++);
                    SetBtn(imgbut, val);
                }
            }
        }
    }

    /**
     * Removing listener and tag together keeps MyListener from ever seeing a button with no
     * intent.
     */
    private void ClearRight() {
        if (QhUserBtn != null) {
            QhUserBtn.setImageBitmap(null);
            QhUserBtn.setOnClickListener(null);
            QhUserBtn.setOnTouchListener(null);
            QhUserBtn.setTag(null);
        }
        for (ImageButton btn : imgBtnList) {
            btn.setImageBitmap(null);
            btn.setOnClickListener(null);
            btn.setOnTouchListener(null);
            btn.setTag(null);
        }
    }

    @Override
    public void onPostExecute(int reqcode, Object result) {
        // pr.what gives the outcome: 1 loads the menu, and anything else shows pr.msg and leaves
        // the buttons blank.
        if (REQ_RIGHT == reqcode) {
            @SuppressWarnings("unchecked")
            PostResult<PermissList> pr = (PostResult<PermissList>) result;
            if (pr.what == 1) {
                InitHasRightBtn(pr);
            }else{
                Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_SHORT).show();
            }
        }else if(REQCODE5 == reqcode){
            PostResult<?> pr = (PostResult<?>)result;
            // Below zero blocks the feature, above zero warns but still opens it, and zero opens
            // it silently. pr.data is the intent handed to the task, started under the scan code
            // so its result takes the scan branch.
            if (pr.what < 0) {
                Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
            } else {
                if (pr.what > 0) {
                    Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
                }
                startActivityForResult((Intent)pr.data, SCANNIN_GREQUEST_CODE);
            }
        }else if(REQCODE4 == reqcode){
            // Same as the enterprise check, but positive values open the feature without a warning
            // toast.
            PostResult<?> pr = (PostResult<?>)result;
            if (pr.what < 0) {
                Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
            } else {
                startActivityForResult((Intent)pr.data, SCANNIN_GREQUEST_CODE);
            }
        }else if(REQCODE6 == reqcode){
            PostResult<?> pr = (PostResult<?>)result;
            if (pr.what < 0) {
                Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
            } else {
                // 1 means the account has no face data yet; the dialog's button opens
                // RecordVideoActivity, whose result arrives as FACE_CODE.
                if(pr.what == 1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("根据管理要求，在进行见证取样和见证送样时，需要进行人脸识别认证。当前账号目前还采集面部信息，请点击【信息采集】按钮，进行面部信息采集。");
                    builder.setPositiveButton("信息采集", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //调用人脸识别
                            Intent intent3 = new Intent();
                            intent3.setClass(ManageActivity.this, RecordVideoActivity.class);
                            startActivityForResult(intent3, FACE_CODE);

                        }
                    });
                    builder.create().show();
                }
            }
        }else if(REQ_ACCOUNT == reqcode){
            // On success pr.data is a LoginUser whose bind list feeds LoginUserListActivity.
            PostResult<?> pr = (PostResult<?>)result;
            if (pr.what < 0) {
                Toast.makeText(getApplicationContext(), pr.msg, Toast.LENGTH_LONG).show();
            } else {
                //获取账号列表
                showBindLogin(((LoginUser)pr.data).getBinds());
            }
        }
    }

    /**
     * Receives the login thread's reply on the main thread; it cancels the dialog before reading
     * the message, so mDialog must already exist, as showDialog ensures.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mDialog.cancel();
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    LoginUser resultUser = (LoginUser) data.getSerializable("result");
                    // A null user under what 0 is reported as an error; otherwise the session is
                    // updated before the rights request, so token already holds the new value.
                    if(resultUser != null){
                        //修改切换后当前ad信息
                        refreshLoginResult(resultUser);

                        // Reloads the menu with the new account's token.
                        new GetRightAsyncTaskEx(ManageActivity.this, REQ_RIGHT, resultUser.getToken(), address).execute();
                    }else{
                        Toast.makeText(getApplicationContext(), "发生错误！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // what -1 carries a message text to show.
                case -1:
                    String result = msg.getData().getString("result");
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     用于选中切换用户后，更新用户信息;
     */
    private void refreshLoginResult(LoginUser resultUser) {
        // Only the bind id, token, org and person guid change; loginId, nickname and login type
        // stay those of the original login and are saved with the new token.
        ad.getLoginUser().setBindLoginId(resultUser.getBindLoginId());
        ad.getLoginUser().setCode(resultUser.getToken());
        // The field is updated too, because later tasks and onSaveInstanceState read it rather
        // than AppData.
        token = resultUser.getToken();
        ad.getLoginUser().setOrgGuid(resultUser.getCompanyGuid());
        ad.getLoginUser().setPersonGuid(resultUser.getPersonGuid());
        //缓存文件
        UserReader.Instance(getApplicationContext()).save(loginId, "",
                resultUser.getToken(), qsmNickName, resultUser.getBindLoginId(), type,
                false);
    }

    /**
     * Highlights on press and restores white on release; returning false leaves the event
     * unconsumed, so the click listener still fires.
     */
    private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getResources().getColor(R.color.imagebtntouch));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
            return false;
        }

    };
}
