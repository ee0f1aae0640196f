/*
 * Runs the login screen: it finds the server address, checks for an app update, restores saved
 * credentials, requests an SMS verification code and sends the login through background threads.
 * Each thread reports back through shandler on the main looper with a message code. A code request
 * (3) stores a key in the code field's tag, and a login (10) or linked-account login (0) records
 * the user in the shared AppData. After that, either a metadata refresh (20) runs or the screen
 * moves straight to ManageActivity. The version and is_first_install fields are set while a login
 * result is handled and are read when the metadata refresh starts and ends.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.BindLoginList;
import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.classes.LoginPassWord;
import com.example.classes.LoginUser;
import com.example.classes.OptionInfo;
import com.example.classes.UserInfo;
import com.example.database.DataBase;
import com.example.manage.UpdateManager;
import com.example.myThread.GetFormMetadatasRunnable;
import com.example.myThread.GetSMSCodeThread;
import com.example.myThread.GetTipsThread;
import com.example.myThread.LoginQsmThread;
import com.example.myThread.LoginZhptThread;
import com.example.mytools.ConfigInfo;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.PermissionUtils;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps login state between the UI callbacks and shandler. inputUserName and inputPswd keep the
 * last values read, so a linked-account login in onActivityResult can reuse the password typed for
 * the first login.
 */
public class LoginActivity extends Activity {
    private DataBase db;
    private EditText et_user;
    private EditText et_pswd;
    private Button bt_login;
    private Button bt_regist;
    private CheckBox cb_savepswd;
    private CheckBox cb_login;//是否自动登录
    private TextView tv_notice;
    private SharedPreferences sp;
    private ProgressDialog mDialog;
    private String logininfo = "";
    private String address = "";
    private String inputUserName = "";
    private String inputPswd = "";
    /**
     * Starts true and is set false by getLocalVersion once the local metadata version row exists;
     * GetFormMetadatasRunnable receives the value.
     */
    private boolean is_first_install = true;
    /**
     * Set false in onCreate when neither AppData nor the config file gives an address; while
     * false, login and code requests stop with a toast. A settings result with a non-empty address
     * sets it true again.
     */
    private boolean existAddress = true;//地址是否设置

    private AppData ad;//应用数据对象
    private UpdateManager manager;//更新管理
    /**
     * Server metadata version as a string. IsRefreshFormMetadatas writes it, and it is stored in
     * AppData only when handler case 20 arrives.
     */
    private String version = "";

    private List<FormInfo> FormInfoList = new ArrayList<FormInfo>();
    private List<ElementInfo> ElementInfoList = new ArrayList<>();
    private List<OptionInfo> OptionInfoList = new ArrayList<>();
    private Handler handler;
    private final static int REQ_ACCOUNT = 1234;//请求码，往关联账号窗体传递的

    private Button btn_yzm;
    private EditText edt_yzm;
    /**
     * Built on the first code response and reused afterwards; goManageActivity cancels it.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Static, so all instances share one readable handle; getLocalVersion reopens it when it is
     * null.
     */
    private static SQLiteDatabase dbr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        // The callback is empty, so a granted permission triggers nothing more here.
        PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
            }
        });
        ad = (AppData) getApplication();
        db = DataBase.getInstance(getApplicationContext());
        dbr = db.getReadableDatabase();
        //在主线程中检测新版本并加载登录界面
        handler = new Handler(Looper.getMainLooper());
        // The posted runnable runs only after onCreate returns, so the address loading below has
        // already filled AppData when UpdateManager reads it. The login layout also replaces the
        // welcome layout only at that point, and intializeViews needs that layout to find its
        // views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                manager = new UpdateManager(LoginActivity.this, ad.getAddress(), ad, shandler);
                manager.checkUpdate();
                setContentView(R.layout.activity_login);
                intializeViews();
            }
        });

        //如果地址时空的，尝试从配置文件读取

        if(StringUtils.isNullOrEmpty(ad.getAddress())){
            // Falls back to the config file; if the address is missing there too, existAddress
            // stays false and login is blocked until settings supply one.
            ConfigInfo config= ConfigInfoReader.Instance(getApplicationContext()).getConfig();
            if(config==null||"".equals(config.getAddress())){
                existAddress=false;
            }
            else {
                ad.setAddress(config.getAddress());
                ad.setPictrueAddress(config.getPicAddress());
            }
        }
    }

    private void intializeViews() {

        et_user = (EditText) this.findViewById(R.id.user);
        Drawable user_img = getResources().getDrawable(R.drawable.user);
        // setCompoundDrawables draws with the bounds as given, so every field icon is fixed at 40
        // by 55 pixels whatever the image size.
        user_img.setBounds(0, 0, 40, 55);
        et_user.setCompoundDrawables(user_img, null, null, null);

        et_pswd = (EditText) this.findViewById(R.id.pswd);
        Drawable pswd_img = getResources().getDrawable(R.drawable.pswd);
        pswd_img.setBounds(0, 0, 40, 55);
        Drawable yan_img = getResources().getDrawable(R.drawable.yanjing);
        yan_img.setBounds(0, 0, 40, 55);
        et_pswd.setCompoundDrawables(pswd_img, null, yan_img, null);

        // Tapping the eye icon on the right of the password field switches between hidden and
        // plain text.
        et_pswd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //0代表左边 1代表上边  2代表右边  3代表底部
                Drawable drawable = et_pswd.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A touch hits the icon when its x lies in a strip as wide as the icon's intrinsic
                // width, just left of the right padding. For example, width 600, padding 10 and
                // icon 48 give x > 542.
                if (event.getX() > et_pswd.getWidth()
                        - et_pswd.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Only the exact TYPE_CLASS_TEXT value counts as plain text. Any other type,
                    // including the field's starting type, is switched to plain text on a tap.
                    if (et_pswd.getInputType() == (InputType.TYPE_CLASS_TEXT)) {
                        et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        ;//如果此时是明文
                    } else {
                        et_pswd.setInputType(InputType.TYPE_CLASS_TEXT);//现在显示明文
                    }

                }
                // Returning false lets the field still handle the touch, so the cursor and focus
                // keep working.
                return false;
            }
        });
        edt_yzm=(EditText)this.findViewById(R.id.edt_yzm);
        Drawable yzm_img=getResources().getDrawable(R.drawable.yzm);
        yzm_img.setBounds(0,0,40,55);
        edt_yzm.setCompoundDrawables(yzm_img,null,null,null);

        btn_yzm=(Button)this.findViewById(R.id.btn_yzm);
        bt_login = (Button) this.findViewById(R.id.bt_login);
        bt_regist = (Button) this.findViewById(R.id.bt_regist);

        cb_savepswd = (CheckBox) this.findViewById(R.id.cb_savepswd);
        cb_login = (CheckBox) this.findViewById(R.id.cb_login);
        tv_notice = (TextView) this.findViewById(R.id.tv_notice);

        address = ad.getAddress();


        // The "Application" preferences hold the keys user, pswd and type, written only by
        // SavePassWord.
        sp = this.getSharedPreferences("Application", Activity.MODE_PRIVATE);
        //回显数据(用户名、密码)
        String user = sp.getString("user", "");
        et_user.setText(user);
        String pswd = sp.getString("pswd", "");
        et_pswd.setText(pswd);
        //设置默认是记录密码状态
        cb_savepswd.setChecked(true);
        // type true stands for login type 1, as SavePassWord stores it.
        cb_login.setChecked(sp.getBoolean("type", false));

        //监听文本框内容改变事件
        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当账号改变时，需要动态清空密码框
                if (!s.equals(sp.getString("user", ""))) {
                    et_pswd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //同步文本框中密码
                //因为密码可能改变了，所以重新获取一次密码
                if (s.toString().trim().equals(sp.getString("user", ""))) {
                    //从sp中获取密码，然后回显
                    et_pswd.setText(sp.getString("pswd", ""));
                }

            }
        });

        /****设置图标的点击监听器****/
        findViewById(R.id.tv_setting).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, SettingActivity.class);
                startActivityForResult(intent,100);
                return false;
            }
        });

        bt_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });

        bt_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While a newer version is known, login is blocked and the update check runs again
                // instead.
                if (ad.getHaveNewVersion()) {
                    handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            manager = new UpdateManager(LoginActivity.this, ad.getAddress(), ad, shandler);
                            manager.checkUpdate();
                        }
                    });
                    return;
                }
                inputUserName = et_user.getText().toString().trim();//获取用户账号
                inputPswd = et_pswd.getText().toString();//获取用户密码
                // Checks run in order: address, then account and password, then the typed code,
                // then the code key, then the network. The first failure shows its toast and
                // stops.
                if (false == existAddress) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u8bbe\u7f6e\u767b\u5f55\u5730\u5740\uff01", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isNullOrEmpty(inputUserName) || StringUtils.isNullOrEmpty(inputPswd)) {
                    Toast.makeText(getApplicationContext(), "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                } else if(StringUtils.isNullOrEmpty(edt_yzm.getText().toString())){
                    Toast.makeText(getApplicationContext(), "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                }else {
                    // The key is the tag that RefreshYzm stored from the SMS code response. The
                    // timer's onFinish clears it, so an expired code means asking for a new one.
                    String key=edt_yzm.getTag()!=null?edt_yzm.getTag().toString():"";
                    if(StringUtils.isNullOrEmpty(key)){
                        Toast.makeText(getApplicationContext(), "\u8bf7\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //判断网络是否可用
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A null NetworkInfo means there is no active network.
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info == null || !info.isAvailable()) {
                        Toast.makeText(getApplicationContext(), "\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\uff01", Toast.LENGTH_LONG).show();
                    } else {
                        // shandler cancels this dialog whatever message comes back. Its case 10
                        // reads a LoginUser and its case -1 shows a text, the two codes passed to
                        // the thread here.
                        showDialog("\u767b\u5f55", "\u6b63\u5728\u767b\u5f55\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019...");
                        //使用账号密码登录启动登录线程
                        new Thread(
                                new LoginQsmThread(address, inputUserName, inputPswd, edt_yzm.getText().toString(), key,  getLoginType(), shandler, 10, -1)
                        ).start();
                    }
                }
            }
        });
        // Asks the server to send a verification code, which must happen before login can pass the
        // key check.
        btn_yzm.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                     inputUserName = et_user.getText().toString().trim();//获取用户账号
                     inputPswd = et_pswd.getText().toString();//获取用户密码
                     //验证地址
                     if (false == existAddress) {
                         Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u8bbe\u7f6e\u767b\u5f55\u5730\u5740\uff01", Toast.LENGTH_SHORT).show();
                         return;
                     } else if (false == cb_login.isChecked()) {
                         if (StringUtils.isNullOrEmpty(inputUserName) || StringUtils.isNullOrEmpty(inputPswd)) {
                             Toast.makeText(getApplicationContext(), "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                             return;
                         }
                     } else {
                         if (StringUtils.isNullOrEmpty(inputUserName)) {
                             Toast.makeText(getApplicationContext(), "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                             return;
                         }
                     }

                     //使用AES处理账号密码
                     LoginPassWord res=LoginPassWord.CreateLoginPassWordAes(et_user.getText().toString().trim(),et_pswd.getText().toString());
                     // If the encryption reports an error, nothing is sent and no message is
                     // shown.
                     if(!res.hasError){
                         showDialog("\u767b\u5f55", "\u6b63\u5728\u53d1\u9001\u9a8c\u8bc1\u7801\uff0c\u8bf7\u7a0d\u5019...");
                         // Codes 3 and -1 lead to shandler's case that calls RefreshYzm and to its
                         // error toast.
                         new Thread(
                                 new GetSMSCodeThread(address, res.loginId, res.passWord, getLoginType(), shandler, 3, -1)
                         ).start();
                     }
                 }
             });

        // Runs once the views exist. shandler's case 111 shows the notice from the server config
        // held in ad.
        new GetTipsThread(ad, shandler).start();

    }

    private int getLoginType() {
        // Auto-login checked gives 1, otherwise 0. The value goes to every login thread and into
        // AppData.
        return cb_login.isChecked() ? 1 : 0;
    }

    /**
     * Reuses one ProgressDialog, so a call made while it is showing only changes its title and
     * message.
     */
    private void showDialog(String title, String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        //显示对话框
        mDialog.show();
    }

    private void closeDialog() {
        if (mDialog != null) {
            //关闭mProcessDialog
            mDialog.cancel();
        }
    }


    /*页面修改控制部分*/
    private void RefreshYzm(String key,String expire){
        // The tag is where the login button reads the server key, so a login is only sent after a
        // code response.
        edt_yzm.setTag(key);
        if(countDownTimer==null){
            // Without an expiry the code lasts 5 minutes. A non-numeric expiry makes parseInt
            // throw.
            int minutes=5;
            if(false==StringUtils.isNullOrEmpty(expire)){
                minutes=Integer.parseInt(expire);
            }
            // For example, expire "3" gives 3*60*1000 = 180000 ms, ticking once a second with the
            // seconds left shown on the button.
            countDownTimer= new CountDownTimer(minutes*60*1000,1000){
                public void onTick(long millisUntilFinished) {
                    btn_yzm.setText(millisUntilFinished / 1000 + "\u79d2");
                }
                // At expiry the key and typed code are dropped and the button can request a new
                // code.
                public void onFinish() {
                    btn_yzm.setEnabled(true);
                    edt_yzm.setTag(null);
                    edt_yzm.setText("");
                    btn_yzm.setText(R.string.get_yzm);
                }
            };
        }
        // Later calls restart this same timer, so its length stays the one from the first
        // response. The button stays disabled until onFinish or goManageActivity.
        countDownTimer.start();
        btn_yzm.setEnabled(false);
    }

    /** 刷新登录时的保存信息 */
    private void refreshLoginResult(int type, LoginUser result,boolean newLogin) {
        /** 保存当前账号密码 */
        if (cb_savepswd.isChecked()) {
            // Saved only when the save-password box is checked, which intializeViews turns on by
            // default.
            SavePassWord(result.getLoginId(), result.getPassWord(), type);
        }

        // Creates the UserInfo on the first login so the setters below never hit null.
        if (null == ad.getLoginUser()) {
            ad.setLoginUser(new UserInfo());
        }
        // The user is marked successful before the token, names and ids are stored locally through
        // UserReader and copied into AppData.
        ad.getLoginUser().setSuccess(true);
        //将重要信息保存到本地
        UserReader.Instance(getApplicationContext()).save(result.getLoginId(),result.getPassWord(), result.getToken(), result.getQsmNickName(),
                result.getBindLoginId(), type,newLogin);
        ad.getLoginUser().setCode(result.getToken());
        ad.getLoginUser().setUserName(result.getFullName());
        // newLogin is false for linked-account results (case 0). The loginId, nickname and login
        // type of the first login are then kept, while the token, names, bind id and GUIDs are
        // replaced.
        if (newLogin) {
            ad.getLoginUser().setLoginId(result.getLoginId());

            ad.getLoginUser().setQsmNickName(result.getQsmNickName());
            ad.getLoginUser().setLoginType(getLoginType());
        }
        ad.getLoginUser().setBindLoginId(result.getBindLoginId());
        ad.getLoginUser().setOrgGuid(result.getCompanyGuid());
        // After these fields, AppData's version is reloaded from the local database. shandler
        // calls this method before IsRefreshFormMetadatas, which compares against that value.
        ad.getLoginUser().setPersonGuid(result.getPersonGuid());
        //User Information Refresh End
        ad.setVersion(getLocalVersion());
    }

    /**
     * 是否需要更新元数据
     */
    private boolean IsRefreshFormMetadatas(int ver) {
        // Also stores ver in the version field, which the metadata thread and case 20 read later.
        // For example, ver 12 against a stored "12" gives false; an empty stored version from a
        // fresh install gives true.
        version = String.valueOf(ver);
        //判断数据库版本和云服务器版本
        if (ad.getVersion().equals(version)) {
            return false;//版本相同时，不需要刷新元数据
        }
        return true;
    }

    /**
     * 跳转到管理页
     */
    private void goManageActivity() {
        // The timer exists only after a code was requested. Cancelling it and resetting the code
        // controls means a return to this screen starts with no countdown running.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            btn_yzm.setEnabled(true);
            btn_yzm.setText(R.string.get_yzm);
            edt_yzm.setText("");
        }
        Toast.makeText(getApplicationContext(), "\u767b\u5f55\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
        //跳转到下一页
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, ManageActivity.class);
        // This activity is not finished, so it stays below ManageActivity.
        startActivity(intent);
    }

    /**
     * 显示通知
     */
    private void showNotice() {
        // A missing AppData or server config leaves the notice view unchanged.
        if (null != ad && null != ad.getServerConfig(false)) {
            String str = ad.getServerConfig(false).getMessage("notice");
            if (StringUtils.isNullOrEmpty(str)) {
                //如果没有通知则隐藏通知编辑区
                tv_notice.setVisibility(View.GONE);
            } else {
                tv_notice.setVisibility(View.VISIBLE);
                // The server text carries literal backslash-n pairs, which are turned into real
                // line breaks here.
                tv_notice.setText(str.replace("\\n", "\n"));
            }
        }
    }

    /**
     * 账号关联页面
     */
    public void showBindLogin(BindLoginList data) {
        // Sends the list as a Serializable extra; the chosen account comes back in
        // onActivityResult under REQ_ACCOUNT.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BindLoginList", data);
        intent.putExtras(bundle);
        intent.setClass(LoginActivity.this, LoginUserListActivity.class);
        startActivityForResult(intent, REQ_ACCOUNT);
    }

    /**
     * 获取本地元数据版本号
     */
    private String getLocalVersion() {
        // Reopens the shared handle if it is null, since getLocalVersion may run after the static
        // field was reset.
        if (null == dbr) {
            dbr = db.getReadableDatabase();
        }
        String version = "";
        // Reads one config row by a fixed id. If it is missing, the version stays empty and
        // is_first_install keeps its value, so a metadata refresh follows.
        Cursor c = dbr.rawQuery("select ConfigValue from ConfigInfo where id=?", new String[]{"2a708796-4bda-4ad3-8b33-ba31fc64b729"});
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                version = c.getString(0).toString();
            }
            // Any existing row marks the database as already filled, whatever its value.
            is_first_install = false;
        }
        c.close();
        return version;
    }

    /**
     * 保存当前账号密码
     */
    private void SavePassWord(String code, String pswd, int type) {
        // Saves only when both fields are non-empty. It stores the trimmed field text, and type 1
        // as true; commit writes before returning.
        if (!StringUtils.isNullOrEmpty(et_user.getText().toString()) && !StringUtils.isNullOrEmpty(et_pswd.getText().toString())) {
            //获取编辑器
            SharedPreferences.Editor editor = sp.edit();
            //写入键值对数据
            editor.putString("user", et_user.getText().toString().trim());
            editor.putString("pswd", et_pswd.getText().toString().trim());
            editor.putBoolean("type", type == 1 ? true : false);
            //提交数据，保存数据
            editor.commit();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The linked-account list returned a choice.
        if (requestCode == REQ_ACCOUNT && resultCode == RESULT_OK) {
            //获得账号关联窗体传递回来的数据
            Bundle bundle = data.getExtras();
            // Logs in as the chosen account with the password and code typed for the first login.
            // Codes 0 and -1 send the result to shandler's linked-account case.
            String loginId = bundle.getString("LoginId");
            showDialog("\u767b\u5f55", "\u6b63\u5728\u767b\u5f55\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019...");
            //使用关联账号登录
            new Thread(new LoginZhptThread(address, loginId, inputPswd, edt_yzm.getText().toString(),getLoginType(), 0, shandler, 0,-1)).start();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String address = bundle.getString("loginAddress");
            String picAddress = bundle.getString("pictrueAddress");
            // An empty address from settings leaves the current address and existAddress
            // unchanged.
            if (address.length() > 0) {
                ad.setAddress(address);
                ad.setPictrueAddress(picAddress);
                this.address = address;
                this.existAddress = true;
            }

        } else if (requestCode == 2018 && resultCode == RESULT_OK) {
            // Request 2018 is never started in this class; on an OK result the stored
            // UpdateManager installs the package.
            if (manager != null) {
                manager.installApk();
            }
        }
    }

    /**
     * Built with the main looper, so results sent from the worker threads are handled on the UI
     * thread where views may change.
     */
    Handler shandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            //关闭进度窗口
            if (mDialog != null) {
                // Every message, including notices and code responses, first cancels the progress
                // dialog.
                mDialog.cancel();
            }
            switch (msg.what) {
                case -1: {
                    // Error case: the thread's text is shown for a long toast.
                    String str = msg.getData().getString("result");
                    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                    break;
                }
                case 10: {
                    LoginUser result = (LoginUser) msg.getData().getSerializable("result");
                    if (result != null) {
                        refreshLoginResult(getLoginType(), result, true);
                        // Sign 1 lets the account go on directly; any other sign opens the
                        // linked-account list, whose choice later arrives as case 0.
                        if (result.getSign() == 1) {
                            //处理表达式等基础数据
                            if (IsRefreshFormMetadatas(result.getVer())) {
                                showDialog("\u767b\u5f55", "\u6b63\u5728\u66f4\u65b0\u6570\u636e\u5e93\u2026\uff0c\u8bf7\u7a0d\u5019...");
                                new Thread(new GetFormMetadatasRunnable(address
                                        , result.getToken(), db, dbr, is_first_install, version, shandler,
                                        20, -1)).start();
                            } else {
                                goManageActivity();
                            }
                        } else {
                            //查询绑定账号列表
                            showBindLogin(result.getBinds());
                        }
                    } else {
                        // A missing result only shows a toast and leaves the user on this screen.
                        Toast.makeText(getApplicationContext(), "\u53d1\u751f\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                //关联账号操作
                case 0: {
                    LoginUser result = (LoginUser) msg.getData().getSerializable("result");
                    if (result != null) {
                        // Same flow as case 10 but with newLogin false and no sign check.
                        refreshLoginResult(getLoginType(), result, false);
                        //处理表达式等基础数据
                        if (IsRefreshFormMetadatas(result.getVer())) {
                            showDialog("\u767b\u5f55", "\u6b63\u5728\u66f4\u65b0\u6570\u636e\u5e93\u2026\uff0c\u8bf7\u7a0d\u5019...");
                            new Thread(new GetFormMetadatasRunnable(address
                                    , result.getToken(), db, dbr, is_first_install, version, shandler,
                                    20, -1)).start();
                        } else {
                            goManageActivity();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "\u53d1\u751f\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 20: {
                    // The server version is stored only now, after the metadata thread reports
                    // success, so a failed refresh is tried again on the next login.
                    ad.setVersion(version);//刷新本地版本信息
                    goManageActivity();
                    break;
                }
                case 111: {
                    // The notice is read from the server config in ad, not from the message.
                    showNotice();
                    break;
                }
                case 3:{
                    Bundle bundle = msg.getData();
                    // Key and expiry come under GetSMSCodeThread's constant names; a missing
                    // expiry means the 5-minute default.
                    RefreshYzm(bundle.getString(GetSMSCodeThread.SMSKEY),bundle.getString(GetSMSCodeThread.EXPIRE));
                    break;
                }

            }
        }

        ;
    };

    /**
     * 捕获返回事件弹出退出确认框
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirm dialog. Confirming ends the whole process, not just this
        // activity; cancelling only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("\u63d0\u793a")
                    .setMessage("\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());//其杀死系统进程
                        }
                    }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return super.onKeyDown(keyCode, event);
    }
}
