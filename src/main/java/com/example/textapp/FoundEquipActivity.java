/*
 * Shows the equipment of one found task as a checkable list and sends the GUIDs of the ticked
 * items to the server. onCreate picks the token and server address, preferring the saved user and
 * config values and falling back to AppData. It also reads the task from the intent extras and
 * wires the back button and the footer submit button. Every onResume calls getData, which starts
 * GetFoundEquipsThread with the task GUID; submitData later starts FoundChangeEquipThread with the
 * same handler. The handler turns a what 3 message into a new adapter and shows a what 0 message
 * as a toast. The check state lives in the FoundEquip items, which the adapter reads back in
 * getCheckeds.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundEquip;
import com.example.classes.FoundEquipList;
import com.example.classes.FoundTask;
import com.example.database.DataBase;
import com.example.myThread.FoundChangeEquipThread;
import com.example.myThread.GetFoundEquipsThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

import java.util.List;

public class FoundEquipActivity extends Activity implements Thread.UncaughtExceptionHandler {

    /**
     * Key under which the launching intent carries the FoundTask, and under which the task is kept
     * in the saved instance state.
     */
    public static final String FOUNDTASKKEY = "FoundTaskKey";

    private AppData app;
    private String address = "";
    private String pictrueAddress = "";
    private String token;
    private DataBase db;
    private Thread.UncaughtExceptionHandler previousHandler;

    private ImageButton back;
    private ImageButton btnSubmit;
    private String reason;
    private ProgressDialog mDialog;

    private ListView listView;
    private FoundEquipListAdapter adap;
    private FoundEquipList EquipList;
    private FoundTask Task;


    /**
     * Created on the main thread while the activity is built, so handleMessage runs on the UI
     * thread; the worker threads post here instead of touching views.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is cancelled before any case runs, including unknown what values. It is
            // already set because getData or submitData creates it before starting a thread.
            mDialog.cancel();
            switch (msg.what) {
                case 3:
                    Bundle data = msg.getData();
                    EquipList = (FoundEquipList)data.getSerializable("FoundEquipList");
                    // A new adapter replaces the old one, so ticks made on an earlier list are
                    // dropped whenever the data is reloaded.
                    adap = new FoundEquipListAdapter(EquipList);
                    listView.setAdapter(adap);
                    break;
                // Errors arrive under the "result" key here.
                case 0:
                    data = msg.getData();
                    String error = data.getString("result");
                    Toast toast = Toast.makeText(getApplicationContext(), error , Toast.LENGTH_LONG);
                    toast.show();
                    // The screen closes only when the sender sets goBack; without it the flag
                    // defaults to false and the list stays open.
                    boolean goBack = data.getBoolean("goBack", false);
                    if (goBack) {
                        finish();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_foundtask_equip);

        // The footer holds the submit button and sits after the last row, so it scrolls with the
        // list instead of staying fixed.
        View footView = getLayoutInflater().inflate(R.layout.listview_foot, null);

        // This replaces the default handler for every thread in the process; crashes are logged and
        // then passed on to the handler that was installed before.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.i("FoundEquipActivity", "FoundEquipActivity->onCreate");
        AppData app =  ((AppData) getApplication());
        this.app = app;

        token = UserReader.Instance(getApplicationContext()).getUser().getToken();
        // The user token from UserReader wins; the login user's code is used only when that token
        // is null or empty.
        if(token == null || "".equals(token)) this.token = this.app.getLoginUser().getCode();

        address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
        if(address == null || "".equals(address)) this.address = app.getAddress();

        pictrueAddress = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getPicAddress();
        if(pictrueAddress == null || "".equals(pictrueAddress)) this.pictrueAddress = app.getPictrueAddress();

        db = DataBase.getInstance(getApplicationContext());

        // The launching intent must carry a FoundTask under FOUNDTASKKEY, because getData in
        // onResume reads its GUID.
        Bundle extras = getIntent().getExtras();
        Task = (FoundTask)extras.getSerializable(FOUNDTASKKEY);

        back = (ImageButton)findViewById(R.id.btn_foundtaskfillback);


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnSubmit = (ImageButton)footView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        listView = (ListView)findViewById(R.id.foundequiplist);
        listView.addFooterView(footView);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and overwrites the address, token and task chosen there with the
        // saved values.
        this.address = savedInstanceState.getString("address");
        this.token = savedInstanceState.getString("token");
        this.Task = (FoundTask)savedInstanceState.getParcelable(FOUNDTASKKEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", this.address);
        outState.putString("token", this.token);
        outState.putParcelable(FOUNDTASKKEY, this.Task);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppData app =  ((AppData) getApplication());
        // onResume falls back to AppData only when token or address is still empty, keeping the
        // config and user values chosen in onCreate and any restored state.
        if(token == null || "".equals(token)) token = app.getLoginUser().getCode();
        if(address == null || "".equals(address)) address = app.getAddress();
        // The list is fetched again on every resume, so coming back to the screen reloads it and
        // clears unsaved ticks.
        getData();
    }

    private void getData() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // Skips showing the dialog while the activity is finishing, or when a request already has
        // it on screen.
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }

        new Thread(new GetFoundEquipsThread(address,token, Task.getGuid(), handler)).start();
    }

    public class FoundEquipListAdapter extends BaseAdapter{
        private LayoutInflater mLayoutInflater;
        public FoundEquipListAdapter(FoundEquipList list) {
            mLayoutInflater = LayoutInflater.from(FoundEquipActivity.this);
            DList = list;
        }

        private FoundEquipList DList;
        @Override
        public int getCount() {
            return DList.size();
        }

        @Override
        public Object getItem(int i) {
            return DList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Joins the GUIDs of ticked items with commas and no trailing separator. For items A, B
         * and C with A and C ticked the result is "A,C"; with none ticked it is "", which
         * submitData treats as no selection.
         */
        public String getCheckeds() {
            String rst = "";
            List<FoundEquip> found = DList.GetDats();
            for(FoundEquip item : found) {
                if(item.IsChecked()) {
                    if(StringUtils.isNullOrEmpty(rst)) {
                        rst = item.getGuid();
                    } else {
                        rst = rst + ","+item.getGuid();
                    }
                }
            }

            return rst;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // Recycles row views: a fresh row is inflated once and its widgets are cached in a
            // ViewHolder tag, so later binds skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.foundation_equip_item, null);
                convertView.setBackground(getResources().getDrawable(R.drawable.sampletype_bg));

                holder = new ViewHolder();
                holder.Guid =  (TextView) convertView.findViewById(R.id.tv_foundEquipGuid);
                holder.Name =  (TextView) convertView.findViewById(R.id.tv_foundEquipName);
                holder.Num =  (TextView) convertView.findViewById(R.id.tv_foundEquipNum);
                holder.State =  (TextView) convertView.findViewById(R.id.tv_foundEquipState);
                holder.check =  (CheckBox) convertView.findViewById(R.id.tv_foundEquipCheck);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FoundEquip Equip = DList.get(i);

            holder.Guid.setText(Equip.getGuid());
            holder.Name.setText("设备名称：" + Equip.getName());
            holder.Num.setText("设备编号：" + Equip.getNum());
            holder.State.setText("设备状态：" + Equip.getState());
            holder.check.setChecked(Equip.IsChecked());
            // Visibility is reset on every bind because rows are reused; otherwise a checkbox
            // hidden for a "使用中" item would stay hidden in whatever row reused that view.
            holder.check.setVisibility(View.VISIBLE);
            if(StringUtils.stringsEqual(Equip.getState(), "使用中")) {
                holder.check.setVisibility(View.GONE);
            }
            // The current item travels in the tag, so the click toggles the item shown in this row
            // now, not the one the recycled view showed first.
            holder.check.setTag(Equip);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FoundEquip e = (FoundEquip)v.getTag();
                    // The CheckBox already flips its own state on click, and this flips the model
                    // to match, so later rebinds and getCheckeds see the same tick.
                    e.setIsChecked(!e.IsChecked());
                }
            });

            return convertView;
        }
    }

    class ViewHolder{
        TextView Guid;
        TextView Name;
        TextView Num;
        TextView State;
        CheckBox check;
    }

    private void submitData() {
        // A null adapter means no list has arrived yet, so there is nothing to submit.
        if(adap == null) {
            Toast toast = Toast.makeText(getApplicationContext(), "请选择设备" , Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        String guids = adap.getCheckeds();
        if(StringUtils.isNullOrEmpty(guids)) {
            Toast toast = Toast.makeText(getApplicationContext(), "请选择设备" , Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The result of the change request comes back through the same handler as the list load.
        new Thread(new FoundChangeEquipThread(address,token, Task.getGuid(), guids, handler)).start();
    }

    @Override
    protected void onDestroy() {
        if(mDialog != null) {
            mDialog.dismiss();
        }
        // The default handler is put back only if it still points at this activity, so a handler
        // installed later by another screen is left alone.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        super.onDestroy();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i("uncaughtException->FoundEquipActivity", ex.toString());
        // Passes the crash on so the process still reacts to it; with no earlier handler the
        // exception is only logged.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        }
    }


}
