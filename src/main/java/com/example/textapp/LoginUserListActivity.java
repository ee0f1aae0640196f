/*
 * Shows the bound login accounts it receives as a serialized BindLoginList in the launching
 * intent, and returns the one the user picks. onCreate reads the list, wires the back button to
 * close the screen, and hands the list to the inner adapter. Each row's login button puts that
 * row's login id under LOGINID into a result intent with RESULT_OK and finishes. ManageActivity
 * starts this screen for result under its account request code and reads that extra back.
 */
package com.example.textapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.classes.BindLogin;
import com.example.classes.BindLoginList;

public class LoginUserListActivity extends Activity  {

    /**
     * Extra key of the result intent holding the chosen account's login id; ManageActivity reads
     * it back through this same constant.
     */
    public static final String LOGINID = "LoginId";
    /**
     * Extra key under which the caller must place the serialized account list; onCreate reads the
     * bundle without a null check, so the list must be present in the launching intent.
     */
    public static final String BINDLOGINLIST = "BindLoginList";

    // ListView控件
    private ListView listView;
    private LoginUserListAdapter adap;// 适配器

    private TextView tvTitle;

    /**
     * Replaced in onCreate by the list from the intent; getView reads rows from this field, which
     * is the same object passed to the adapter.
     */
    private BindLoginList Binds = new BindLoginList();
    private ImageButton Imageback;

    /**
     * Holds one row's views so findViewById runs only when a row is first inflated; the holder is
     * stored as the row view's tag.
     */
    class ViewHolder {
        TextView  loginid;
        TextView  nickname;
        TextView companyname;
        TextView accounttype;
        TextView state;
        TextView event;
        Button    login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loginuserlist);
        Log.i("LoginUserListActivity","LoginUserListActivity->onCreate");

        // 获取数据
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getSerializable returns the deserialized object, so the cast depends on the caller
        // having stored a BindLoginList under this key.
        Binds = (BindLoginList)bundle.getSerializable(BINDLOGINLIST);

        // 返回按钮事件
        Imageback = (ImageButton) this.findViewById(R.id.btn_loginuserlistback);
        // Back closes the screen without setResult, so the caller receives a cancelled result and
        // starts no login.
        Imageback.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              finish();
                                          }
                                      }
        );

        // 标题
        tvTitle = (TextView) this.findViewById(R.id.locationlisttitle);
        // ListView控件
        listView = (ListView) this.findViewById(R.id.loginuserlist);

        tvTitle.setText("选择账号");

        // 绑定适配器
        adap = new LoginUserListAdapter(Binds);
        listView.setAdapter(adap);

    }

    public class LoginUserListAdapter extends BaseAdapter{

        private BindLoginList dataList;
        private LayoutInflater mLayoutInflater = LayoutInflater.from(LoginUserListActivity.this);

        public LoginUserListAdapter(BindLoginList list) {
            dataList = list;
        }

        @Override
        public int getCount() { return dataList.size();}

        @Override
        public Object getItem(int arg0) {
            return dataList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Positions double as ids, since the rows carry no stable key of their own.
            return arg0;
        }

        @Override
        public View getView(final int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;

            // A null convertView means no recycled row is available; otherwise the earlier holder
            // is taken from the tag and only the texts are rebound.
            if (convertView == null) {
                //第一次初始化convertView采用LayoutInflater的inflate方法
                convertView = mLayoutInflater.inflate(R.layout.loginuserlist_item, null);
                convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));
                holder = new ViewHolder();
                holder.loginid     = (TextView)convertView.findViewById(R.id.tv_loginid);
                holder.nickname    = (TextView)convertView.findViewById(R.id.tv_nickname);
                holder.companyname = (TextView)convertView.findViewById(R.id.tv_companyname);
                holder.accounttype = (TextView)convertView.findViewById(R.id.tv_accounttype);
                holder.state       = (TextView)convertView.findViewById(R.id.tv_state);
                holder.event       = (TextView)convertView.findViewById(R.id.tv_event);
                holder.login       = (Button )convertView.findViewById(R.id.btn_login);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are bound by position from the activity's list; for example, position 2 shows
            // the third BindLogin.
            BindLogin usedata = (BindLogin) Binds.get(arg0);

            holder.loginid.setText(usedata.getLoginId());
            holder.nickname.setText(usedata.getName());
            holder.companyname.setText(usedata.getOrgPrjName());
            holder.accounttype.setText(usedata.getAccountType());
            holder.state.setText(usedata.getState());
            holder.event.setText(usedata.getEvents());

            // 登录事件
            holder.login.setTag(usedata);
            // The button's tag is reset on every bind, so a recycled row's button carries its
            // current account; reading the tag in the listener rather than a captured variable
            // keeps the click tied to whatever the row now shows.
            holder.login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BindLogin usedata = (BindLogin)arg0.getTag();

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(LOGINID, usedata.getLoginId());
                    intent.putExtras(bundle);
                    // RESULT_OK with the login id makes ManageActivity start the login thread for
                    // the selected account.
                    LoginUserListActivity.this.setResult(RESULT_OK, intent);

                    LoginUserListActivity.this.finish();
                }
            });

            return convertView;
        }
    }
}
