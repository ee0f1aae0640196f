/*
 * Shows a paged, searchable list of witness samples loaded from a server, and returns the row the
 * user taps to the calling activity as its result. onCreate resolves the token and server address,
 * preferring the stored user and config values and falling back to the application object. It also
 * wires the search and paging buttons, and each of them calls getData. getData shows a shared
 * progress dialog and starts a GetConcreteListThread with the current keyword, code type and page.
 * Replies arrive on handler, which rebuilds the adapter and the page label from the returned
 * WitnessPage or shows an error toast.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.SupervisionCodeInfo;
import com.example.classes.WitnessPage;
import com.example.classes.WitnessSampleInfo;
import com.example.classes.WitnessSampleInfoList;
import com.example.myThread.GetConcreteListThread;
import com.example.myThread.JzSampleSendingThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

public class SampleListActivity extends Activity implements AdapterView.OnItemClickListener{
    private ImageButton back;
    private ListView listView;
    private SampleListAdapter adapter;
    private String address = "";
    private String token;
    private AppData appData;
    private EditText edt_keyWord;
    private Button btn_left;
    private Button btn_right;
    private ProgressDialog mDialog;
    /**
     * Zero-based page index sent with each request; it is overwritten from every loaded page and
     * saved across recreation.
     */
    private int pageNum;
    /**
     * Page count reported by the last loaded page, or 0 when nothing has loaded; the right button
     * uses it as its upper bound.
     */
    private int totalPage;
    private Button btn_search;
    private TextView tv_pageNum;
    private String codeType;
    private WitnessPage Page;
    /**
     * Extras key used both to read this screen's code type and to pass a code type on to the
     * detail screen.
     */
    public static String CODETYPE = "CodeType";
    /**
     * Key under which the chosen sample is put into the result intent in onItemClick.
     */
    public static String WITNESSSAMPLEINFO = "WitnessSampleInfo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_samplelist);
        Log.i("SampleListActivity", "SampleListActivity->onCreate");
        Bundle bundle = getIntent()
                .getExtras();
        // getExtras returns null when the starting intent has no extras, so callers must always
        // start this activity with a CODETYPE extra.
        codeType = bundle.getString(CODETYPE);
        //==========获取APPData的数据对象==========
        appData = (AppData) this.getApplication();
        // The assignment inside the test sets token from the stored user first, and it is replaced
        // by the login user's code only when that value is null or empty.
        if (StringUtils.isNullOrEmpty(token = UserReader.Instance(getApplicationContext()).getUser().getToken())) {
            token = appData.getLoginUser().getCode();
        }
        //==========获取配置数据库==========
        if (StringUtils.isNullOrEmpty(address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress())) {
            address = appData.getAddress();
        }
        back = (ImageButton) findViewById(R.id.btn_projectlistback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_list);
        //输入搜索内容
        edt_keyWord = (EditText)findViewById(R.id.edt_keyWord);
        btn_search = (Button)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getData();
            }
        });
        btn_left = (Button)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clamped so the page never goes below 0, even when the current page is 0.
                pageNum--;
                if(pageNum<0){
                    pageNum = 0;
                }
                getData();
            }
        });
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pageNum ++;
                // Capped at the last page, totalPage-1; totalPage is 0 until a page has loaded, so
                // an early tap leaves pageNum at 0.
                if(pageNum>totalPage-1){
                    pageNum = Math.max(totalPage-1, 0);
                }
                getData();
            }
        });
        tv_pageNum = (TextView)findViewById(R.id.tv_pageNum);
        // Row taps go to onItemClick, which ends this screen; the per-row view button is handled
        // separately in the adapter.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and before onResume, so these values replace the ones computed
        // in onCreate, and the first fetch in onResume asks for the saved page.
        address = savedInstanceState.getString("address");
        token = savedInstanceState.getString("token");
        codeType = savedInstanceState.getString(CODETYPE);
        pageNum = savedInstanceState.getInt("pageNum");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", address);
        outState.putString("token", token);
        outState.putString(CODETYPE, codeType);
        outState.putInt("pageNum", pageNum);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void  onResume() {
        super.onResume();
        // Every return to the foreground refetches, including the first start, so the list loads
        // without the user pressing any button.
        getData();
    }

    //==========从远程获取试块列表数据==========
    private void getData(){
        // The dialog is created once and shared with JzSampleSending; handler cancels it whenever
        // any reply arrives.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is not shown while the activity is finishing, and it is not shown again when
        // it is already visible from an earlier request.
        if(!this.isFinishing()&&!mDialog.isShowing()) {
            mDialog.show();
        }
        // The request runs off the UI thread; handler was created on the main thread, so its
        // replies are processed there and may touch views.
        new Thread(new GetConcreteListThread(
                address,
                token,
                edt_keyWord.getText().toString(),
                codeType,
                pageNum,
                handler,
                1,
                0
        )).start();
    }

    /**
     * Replies use "what" to choose the action: 0 shows the error text stored under "result", 1
     * delivers a serializable WitnessPage under "result", and 2 confirms an operation and reloads.
     * The dialog is cancelled first for every reply.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message Msg) {
            mDialog.cancel();
            Bundle bundle;
            switch (Msg.what) {
                case 0:
                    bundle = Msg.getData();
                    Toast.makeText(getApplicationContext(),bundle.getString("result"),Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    bundle = Msg.getData();
                    Page = (WitnessPage)bundle.getSerializable("result");
                    if (Page != null) {
                        adapter = new SampleListAdapter(Page.getSamples());
                        listView.setAdapter(adapter);
                    }
                    // Paging is reset before the page is read, so a null page leaves pageNum and
                    // totalPage at 0 and the next button stays on page 0.
                    pageNum = 0;
                    totalPage = 0;
                    if (Page!=null) {
                        pageNum = Page.getPage();
                        totalPage = Page.getTotal();
                        // The label is one-based: for example, page 0 with a total of 3 shows
                        // 第1/3页.
                        tv_pageNum.setText(String.format("第%s/%s页",pageNum+1,totalPage));
                    }
                    else{
                        // With a null page the previous adapter stays in place, so the old rows
                        // remain visible while the label reads 1/1.
                        tv_pageNum.setText("第1/1页");
                    }
                    break;
                //报送见证成功后，获取数据
                case 2:
                    Toast.makeText(getApplicationContext(),"操作成功",Toast.LENGTH_LONG).show();
                    // After a successful operation the current page is fetched again with the same
                    // keyword and page.
                    getData();
                    break;
                default:
                    break;
            }
        }
    };

    //======自定义ListView适配器，用于显示数据======
    public class SampleListAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater = LayoutInflater.from(SampleListActivity.this);
        /**
         * Backing list for the rows; getCount and getView read from it directly, so it must be
         * non-null.
         */
        private WitnessSampleInfoList DList;

        public SampleListAdapter(WitnessSampleInfoList DList)
        {
            this.DList = DList;
        }

        @Override
        public int getCount()
        {
            return DList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return DList.get(position);
        }

        @Override
        public long getItemId(int id)
        {
            // The id is the row position; onItemClick relies on this when it looks the item up by
            // id.
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2)
        {
            ViewHolder holder;
            // Recycled row views skip the inflate and the child lookups, and reuse the ViewHolder
            // stored in their tag.
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(R.layout.sample_select_item, null);
                // The background is applied only when a row view is first inflated; recycled views
                // keep it.
                Drawable drawable = getResources().getDrawable(R.drawable.sampletype_bg);
                convertView.setBackground(drawable);
                holder = new ViewHolder();
                holder.tv_qysj = (TextView)convertView.findViewById(R.id.tv_qysj);
                holder.tv_gcbw = (TextView)convertView.findViewById(R.id.tv_gcbw);
                holder.tv_Name = (TextView)convertView.findViewById(R.id.tv_Name);
                holder.tv_qddj = (TextView)convertView.findViewById(R.id.tv_qddj);
                holder.tv_yhtj = (TextView)convertView.findViewById(R.id.tv_yhtj);
                holder.tv_yqnq = (TextView)convertView.findViewById(R.id.tv_yqnq);
                holder.btn_select = (Button)convertView.findViewById(R.id.btn_select);
                holder.btn_view = (Button)convertView.findViewById(R.id.btn_view);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置list_item的数据
            WitnessSampleInfo item = DList.get(position);
            holder.tv_qysj.setText(item.getSampleDate());
            holder.tv_gcbw.setText(item.getProjectPart());
            holder.tv_Name.setText(item.getSampleName());
            holder.tv_qddj.setText(item.getStrength());
            holder.tv_yhtj.setText(item.getMaintain());
            holder.tv_yqnq.setText(item.getAge());
            //查看试块详情
            holder.btn_view.setTag(item);
            holder.btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WitnessSampleInfo item = (WitnessSampleInfo) v.getTag();
                    goView(item);
                }
            });
            return convertView;
        }
    }
    /**
     * Sends the sample's guid with the same dialog flow as getData, and its reply is posted to the
     * same handler as the list loads.
     */
    private void JzSampleSending(WitnessSampleInfo sample){
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if(!this.isFinishing()&&!mDialog.isShowing()) {
            mDialog.show();
        }
        new Thread(new JzSampleSendingThread(
                address,
                token,
                sample.getGuid(),
                1,
                -1,
                handler,
                2,
                0
        )).start();
    }

    /**
     * Opens the detail screen with the sample's guid and material category, with its OK button
     * shown, and always passes CODETYPE_MULTI rather than this screen's codeType.
     */
    private void goView(final WitnessSampleInfo item) {
        final Bundle bundle = new Bundle();
        bundle.putString(WitnessSampleShowExActivity.SUPERVISECODE, item.getGuid());
        bundle.putString(WitnessSampleShowExActivity.SUPERVISECATEGORY, item.getMatCate());
        bundle.putBoolean(WitnessSampleShowExActivity.HIDEOKBUTTON,false);
        bundle.putString(CODETYPE, SupervisionCodeInfo.CODETYPE_MULTI);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(SampleListActivity.this, WitnessSampleShowExActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView)parent;
        // Because getItemId returns the position, the cast id selects the tapped row's sample.
        WitnessSampleInfo item = (WitnessSampleInfo)lv.getAdapter().getItem((int)id);
        // The launching intent is reused, so its original extras such as CODETYPE go back with the
        // chosen sample; putParcelable requires WitnessSampleInfo to be Parcelable.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putParcelable(WITNESSSAMPLEINFO, item);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);//返回结果
        finish();
    }

    //==========ListItem的视图控件对象类==========
    class ViewHolder{
        TextView tv_qysj;
        TextView tv_gcbw;
        TextView tv_Name;
        TextView tv_qddj;
        TextView tv_yhtj;
        TextView tv_yqnq;
        Button btn_select;
        Button btn_view;
        String Guid;
    }
}
