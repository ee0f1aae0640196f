/*
 * Lets the user browse entry-acceptance materials for one project and sample type and pick one to
 * return to the caller. Each getData call starts GetEntryAcceptanceListThread with the date range,
 * batch-number filter and pageNum. handler then receives either an EntryMaterialPage (code 1),
 * shown through EntryMaterialListAdapter, or an error text (code 0). onResume calls getData, so
 * the list reloads every time the screen comes to the front. Page, pageNum and totalPage are
 * shared by handler, the paging buttons and onItemClick, which returns the chosen material plus
 * Page's field maps through setResult.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.EntryMaterial;
import com.example.classes.EntryMaterialPage;
import com.example.classes.FieldMap;
import com.example.myThread.GetEntryAcceptanceListThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;
import com.example.mytools.UserReader;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class EntryMaterialListActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys shared with callers. DynamicActivity reads ENTRYMATERIAL and FIELDMAPLIST from
     * the returned extras, and PROJECTGUID and SAMPLETYPE are read from the launch extras.
     */
    public static String ENTRYMATERIAL = "EntryMaterial";
    public static String FIELDMAPLIST = "FieldMapList";
    public static String AMOUNT = "Amount";
    public static String SUPPLIER = "Supplier";
    public static String SPLYGUID = "SplyGuid";
    public static String MATGUID = "MatGuid";
    public static String MATNAME = "MatName";
    public static String PROJECTGUID = "projectGuid";
    public static String SAMPLETYPE = "sampleType";

    private EntryMaterialPage Page;
    private ImageButton back;
    private AppData ad;
    private EntryMaterialListAdapter adap;
    private android.app.ProgressDialog mDialog;
    private String token;
    private String address="";
    private ListView listView;
    private EditText et_startDate;
    private EditText et_endDate;
    private EditText edt_pch;
    private Button btn_search;
    private Button btn_left;
    private Button btn_right;
    /**
     * Starts at 0, so the first request from onResume asks for page 0; after each load it takes
     * the page number the server reports.
     */
    private int pageNum;
    private int totalPage;
    private TextView tv_pageNum;
    private DatePickerDialog startDialog;
    private DatePickerDialog endDialog;

    private String projectGuid;
    private String sampleType;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cancelled for every message; the dialog is not null here because getData creates it
            // before any thread starts.
            mDialog.cancel();
            switch (msg.what) {
                case 1: {
                    mDialog.cancel();
                    Bundle bd = msg.getData();
                    // Each load builds a new adapter for the new page and resets the paging
                    // counters, then takes them from the page when one arrives.
                    Page = (EntryMaterialPage) bd.getSerializable("result");
                    adap = new EntryMaterialListAdapter(Page);
                    listView.setAdapter(adap);
                    pageNum = 0;
                    totalPage = 0;
                    if (Page != null) {
                        pageNum = Page.getPage();
                        totalPage = Page.getTotal();
                        // Shows current page then total, so page 2 of 5 reads "第2/5页".
                        tv_pageNum.setText(String.format("第%s/%s页", pageNum, totalPage));
                    } else
                        tv_pageNum.setTag("第1/1页");
                }
                break;
                case 0: {
                    Bundle bd = msg.getData();
                    Toast.makeText(getApplicationContext(),
                            bd.getString("result"), Toast.LENGTH_LONG).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_entrymateriallist);
        Log.i("EntryMaterialListActivity", "EntryMaterialListActivity->onCreate");

        Bundle b = getIntent().getExtras();

        ad = (AppData) getApplication();
        // The token from UserReader is used first; the logged-in user's code is used only when
        // that token is null or empty. The address follows the same rule with ConfigInfoReader and
        // AppData.
        token = UserReader.Instance(getApplicationContext()).getUser().getToken();
        if(StringUtils.isNullOrEmpty(token))
            token = ad.getLoginUser().getCode();
        address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
        if(StringUtils.isNullOrEmpty(address))
            address =ad.getAddress();

        projectGuid = b.getString(PROJECTGUID);
        sampleType = b.getString(SAMPLETYPE);

        back = (ImageButton) findViewById(R.id.btn_projectlistback);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntryMaterialListActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_list);
        et_startDate = (EditText) findViewById(R.id.edt_startDate);
        et_endDate = (EditText) findViewById(R.id.edt_endDate);
        edt_pch = (EditText) findViewById(R.id.edt_pch);
        btn_search = (Button) findViewById(R.id.btn_search);
        // Not focusable, so the dates can't be typed; they change only through the date pickers
        // opened on touch.
        et_startDate.setFocusable(false);
        et_endDate.setFocusable(false);


        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });

        // The start date defaults to one month before today and the end date to today. Calendar
        // months are zero-based, so one is added for display, and the text is not zero-padded:
        // month index 0 and day 5 give "-1-5" after the year. The pickers get the raw zero-based
        // month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        et_startDate.setText(year+"-"+(month+1)+"-"+day);
        startDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                String time = year+"-"+(month+1)+"-"+dayOfMonth;
                et_startDate.setText(time);
            }
        }, year, month, day);

        // Resets cal to now so the end picker and text use today's date.
        cal.setTime(new Date());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        et_endDate.setText(year+"-"+(month+1)+"-"+day);
        endDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                String time = year+"-"+(month+1)+"-"+dayOfMonth;
                et_endDate.setText(time);
            }
        }, year, month, day);

        et_startDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        startDialog.show();
                    }
                    break;

                }
                // Returning false lets the touch go on to the EditText; the picker opens on
                // ACTION_DOWN only.
                return false;
            }
        });

        et_endDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        endDialog.show();
                    }
                    break;

                }
                return false;
            }
        });

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves back one page, never below 1, and reloads.
                pageNum--;
                if (pageNum <= 0)
                    pageNum = 1;
                getData();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves forward one page, capped at totalPage; on the last page (3 of 3, say) the
                // same page is requested again.
                pageNum++;
                if (pageNum > totalPage)
                    pageNum = totalPage;
                getData();
            }
        });
        tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so the saved values replace those just read
        // from the intent and are what the first getData sends.
        address = savedInstanceState.getString("address");
        token = savedInstanceState.getString("token");
        projectGuid = savedInstanceState.getString(PROJECTGUID);
        sampleType = savedInstanceState.getString(SAMPLETYPE);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("address", address);
        outState.putString("token", token);
        outState.putString(PROJECTGUID,projectGuid);
        outState.putString(SAMPLETYPE,sampleType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {

        if (mDialog == null)
            mDialog = new ProgressDialog(this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is shown only while the activity isn't finishing, but the request thread
        // starts either way.
        if(!EntryMaterialListActivity.this.isFinishing())
        {
            if(!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        // The thread gets handler with 1 as the success code and 0 as the failure code, matching
        // the cases in handler.
        Thread thread = new Thread(new GetEntryAcceptanceListThread(
                address, token,projectGuid,sampleType,
                et_startDate.getText().toString(), et_endDate.getText().toString(),edt_pch.getText().toString(), pageNum, handler, 1, 0));
        thread.start();

    }

    @Override
    protected void onDestroy() {
        mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Holds the ten text slots of one list row so that getView can reuse an inflated row.
     */
    class ViewHolder {
        TextView tv_f0;
        TextView tv_f1;
        TextView tv_f2;
        TextView tv_f3;
        TextView tv_f4;
        TextView tv_f5;
        TextView tv_f6;
        TextView tv_f7;
        TextView tv_f8;
        TextView tv_f9;

        // Fields are looked up by name, so tv_f0..tv_f9 must keep these names
        public void setValue(int index, String value) {
            try {
                // Builds the field name from the index, so 3 gives tv_f3. An index of 10 or more
                // has no matching field, so the lookup throws, the stack trace is printed and the
                // value is dropped.
                Field f = this.getClass().getDeclaredField(
                        String.format("tv_f%s", index));
                if (f != null) {
                    TextView tv = (TextView) f.get(this);
                    if (tv != null) {
                        tv.setText(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides a slot with View.GONE, using the same name lookup as setValue.
         */
        public void SetVisibility(int index) {
            try {
                Field f = this.getClass().getDeclaredField(
                        String.format("tv_f%s", index));
                if (f != null) {
                    TextView tv = (TextView) f.get(this);
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one row per material of the page it was built with.
     */
    public class EntryMaterialListAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater = LayoutInflater
                .from(EntryMaterialListActivity.this);
        private EntryMaterialPage page;

        public EntryMaterialListAdapter(EntryMaterialPage page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // The row count comes straight from the page's materials list.
            return page.getMaterials().size();
        }

        @Override
        public Object getItem(int position) {
            return page.getMaterials().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which onItemClick relies on to fetch the item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its ten TextViews are cached in a ViewHolder set as its
            // tag; a recycled row reuses the cached holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.entry_material_item, null);
                convertView.setBackground(getResources().getDrawable(
                        R.drawable.sampletype_bg));
                viewHolder = new ViewHolder();
                viewHolder.tv_f0 = (TextView) convertView.findViewById(R.id.tv_f0);
                viewHolder.tv_f1 = (TextView) convertView.findViewById(R.id.tv_f1);
                viewHolder.tv_f2 = (TextView) convertView.findViewById(R.id.tv_f2);
                viewHolder.tv_f3 = (TextView) convertView.findViewById(R.id.tv_f3);
                viewHolder.tv_f4 = (TextView) convertView.findViewById(R.id.tv_f4);
                viewHolder.tv_f5 = (TextView) convertView.findViewById(R.id.tv_f5);
                viewHolder.tv_f6 = (TextView) convertView.findViewById(R.id.tv_f6);
                viewHolder.tv_f7 = (TextView) convertView.findViewById(R.id.tv_f7);
                viewHolder.tv_f8 = (TextView) convertView.findViewById(R.id.tv_f8);
                viewHolder.tv_f9 = (TextView) convertView.findViewById(R.id.tv_f9);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            EntryMaterial em = page.getMaterials().get(position);
            // j counts only maps with visibility 1, so visible fields fill slots from tv_f0 upward
            // in map order, each as "title：value". With four maps of which three are visible,
            // tv_f0 to tv_f2 get text.
            int j = 0;
            for (int i = 0; i < page.getMaps().size(); i++) {
                FieldMap fieldMap = page.getMaps().get(i);
                if (fieldMap.getVisibility() == 1) {
                    viewHolder.setValue(j, String.format("%s：%s", fieldMap.getFieldTitle(), em.getFieldStringValue(fieldMap.getFieldName())));
                    j++;
                }
            }

            // Slots after the last filled one are hidden; in the example above, tv_f3 to tv_f9
            // become GONE.
            for (int k = j; k < 10; k++) {
                viewHolder.SetVisibility(k);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Because getItemId returns the position, id indexes the adapter directly.
        EntryMaterial entryMaterial = (EntryMaterial) ((ListView) parent)
                .getAdapter().getItem((int) id);
        // The launching intent and its extras are reused, so the caller gets its own extras back
        // with the chosen material and the page's field map list added.
        Intent i = this.getIntent();
        Bundle bd = i.getExtras();
        bd.putParcelable(ENTRYMATERIAL,entryMaterial);
        bd.putParcelableArrayList(FIELDMAPLIST, Page.getMaps().GetDats());
        i.putExtras(bd);
        // Finishes with RESULT_OK so that the caller's onActivityResult receives the selection.
        EntryMaterialListActivity.this.setResult(RESULT_OK, i);
        EntryMaterialListActivity.this.finish();
    }
}
