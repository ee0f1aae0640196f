/*
 * Builds a data-entry form for a found task from a layout sent by the server and submits the
 * values entered. onCreate picks the token and address, reads the task from the intent and calls
 * getData once; GetDynUIThread returns a UIViewList under what 1, and GenerateUI turns each UIView
 * into a TextView, EditText or Spinner. Each widget and its UIView point at each other through the
 * tag and setView, and listeners copy user input into the UIView's value, so the list itself holds
 * the form state. Submit sends that list as XML with the task GUID and app state via
 * FoundCompletedFillDataThread. Linked spinners narrow the options of related spinners by the
 * current values of the others.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FoundTask;
import com.example.classes.UIOption;
import com.example.classes.UIRefer;
import com.example.classes.UIReferList;
import com.example.classes.UIView;
import com.example.classes.UIViewList;
import com.example.database.DataBase;
import com.example.myThread.FoundCompletedFillDataThread;
import com.example.myThread.GetDynUIThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.UserReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FoundTaskFillActivity extends Activity implements Thread.UncaughtExceptionHandler {

    public static final String FOUNDTASKKEY = "FoundTaskKey";

    private AppData app;
    private String address = "";
    private String pictrueAddress = "";
    private String token;
    private DataBase db;

    private ImageButton back;
    private ImageButton btnSubmit;
    private ProgressDialog mDialog;

    private LinearLayout container;
    private UIViewList UIList;
    private FoundTask Task;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Bound to the main thread's looper, so GenerateUI and the toasts run on the UI thread even
     * though the worker threads send the messages.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            mDialog.cancel();
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    // The list is kept in a field because the submit button later sends this same
                    // object, whose values the listeners have been updating.
                    FoundTaskFillActivity.this.UIList = (UIViewList)data.getSerializable("UIViewList");
                    GenerateUI(FoundTaskFillActivity.this, UIList);
                    break;
                case 0:
                    data = msg.getData();
                    // The form's loader puts its error under "error", the submit its text under "result".
                    String error = data.getString("error", data.getString("result"));
                    Toast toast = Toast.makeText(getApplicationContext(), error , Toast.LENGTH_LONG);
                    toast.show();
                    // Only a sender that sets goBack closes the form; a plain error leaves it open
                    // so the entries survive.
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
        setContentView(R.layout.activity_foundtask_fill);

        // Makes this activity the default uncaught-exception handler for every thread. The earlier
        // handler is kept so crashes can be passed on and the handler restored in onDestroy.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.i("FoundTaskFillActivity", "FoundTaskFillActivity->onCreate");
        AppData app =  ((AppData) getApplication());
        this.app = app;

        token = UserReader.Instance(getApplicationContext()).getUser().getToken();
        if(token == null || "".equals(token)) this.token = this.app.getLoginUser().getCode();

        address = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getAddress();
        if(address == null || "".equals(address)) this.address = app.getAddress();

        pictrueAddress = ConfigInfoReader.Instance(getApplicationContext()).getConfig().getPicAddress();
        if(pictrueAddress == null || "".equals(pictrueAddress)) this.pictrueAddress = app.getPictrueAddress();

        db = DataBase.getInstance(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        Task = (FoundTask)extras.getSerializable(FOUNDTASKKEY);

        back = (ImageButton)findViewById(R.id.btn_foundtaskfillback);


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit = (ImageButton)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitData(UIList);
            }
        });

        container = (LinearLayout)findViewById(R.id.taskFillContainer);
        // The form is requested once per activity instance, not on resume, so entries survive
        // pausing and resuming.
        getData();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Replaces the address, token and task set in onCreate with the saved values after a
        // re-creation.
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
        // onResume falls back to the AppData values only when no token or address was picked
        // in onCreate.
        if(token == null || "".equals(token)) token = app.getLoginUser().getCode();
        if(address == null || "".equals(address)) address = app.getAddress();
    }

    private void getData() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The task's UI value tells the server which form layout to return.
        new Thread(new GetDynUIThread(address,token, Task.getUI(), handler)).start();
    }

    private void submitData(UIViewList list) {
        if (list == null) return;
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
        // submitData runs on every click; clicks before the form has loaded are ignored.
        new Thread(new FoundCompletedFillDataThread(address,token, Task.getGuid(), Task.getAppState(), list.GetXMLText(), handler)).start();
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int i = v.getId();

        }
    }

    @Override
    protected void onDestroy() {
        if(mDialog != null) {
            mDialog.dismiss();
        }
        // Restores the earlier handler only while this activity is still the installed one.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        super.onDestroy();
    }

    private void GenerateUI(Context view, UIViewList list) {
        // Old widgets are removed first, so a second what 1 message replaces the form instead of
        // appending a copy.
        container.removeAllViews();
        CreateView(view, list);
    }

    /**
     * Types other than TextView, EditText and Spinner get no widget. The SpinnerHelper collects
     * linked spinners during the loop, and their listeners are bound only after every view exists,
     * because a change refreshes spinners built later in the list.
     */
    private void CreateView(Context view, UIViewList list) {
        SpinnerHelper helper = new SpinnerHelper();
        for(UIView v :  list.GetDats()) {
            if("TextView".equals(v.getType())) {
                CreateTextView(view, container, v);
                continue;
            }
            if("EditText".equals(v.getType())) {
                CreateEditText(view, container, v);
                continue;
            }
            if("Spinner".equals(v.getType())) {
                CreateSpinner(view, container, v, list, helper);
                continue;
            }
        }
        BindSpinnerSelectedListener(view, helper);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i("uncaughtException->FoundTaskFillActivity", ex.toString());
        // Logs the crash, then hands it to the earlier default handler if there was one; with none
        // it is only logged.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }

    private TextView CreateTextView(Context context, LinearLayout container, UIView option) {
        // 生成文本框
        final TextView view = new TextView(context);
        view.setTag(option);
        // The UIView's UId becomes the view id. Spinner ids are later used as keys in the helper
        // map, which refers look up by UId.
        view.setId(option.getUId());
        option.setView(view);
        view.setText(option.getValue());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        return view;
    }

    private EditText CreateEditText(Context context, LinearLayout container, UIView option) {
        // 生成输入框
        final EditText view = new EditText(context);
        view.setTag(option);
        view.setId(option.getUId());
        option.setView(view);
        // DataType 1 accepts only the digits 0 to 9, 2 opens a decimal number keyboard, and any
        // other value leaves free text.
        if(option.getDataType() == 1) {
            view.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        } else if(option.getDataType() == 2) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke copies the whole text into the UIView taken from the tag, so
                // submit sends the latest text.
                UIView u = (UIView)view.getTag();
                u.setValue(editable.toString());
            }
        });
        return view;
    }

    private EditText CreateDate(final Context context, LinearLayout container, UIView option) {
        final EditText view = new EditText(context);
        view.setTag(option);
        view.setId(option.getUId());
        option.setView(view);
        // TYPE_NULL keeps the soft keyboard from opening; the date can only be set through the
        // picker.
        view.setInputType(InputType.TYPE_NULL);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        final Calendar calendar = Calendar.getInstance();
        final int iYear= calendar.get(Calendar.YEAR);
        final int iMonth= calendar.get(Calendar.MONTH);
        final int iDay= calendar.get(Calendar.DAY_OF_MONTH);

        // 默认值为当前时间
        view.setText(String.format("%d-%02d-%02d", iYear, iMonth + 1, iDay));
        // The UIView gets today's date at once, so an untouched field still submits a value.
        option.setValue(view.getText().toString());
        view.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int year,
                                              int month, int day)
                        {
                            // 重新设置日期
                            view.
                                    setText(String.format("%d-%02d-%02d", year, month+1, day));
                            UIView u = (UIView)view.getTag();
                            u.setValue(view.getText().toString());
                        }
                    }, iYear, iMonth, iDay).show();
                }
                // Consuming every touch keeps the field from taking focus. The picker always opens
                // at the date captured when the field was built, not the one chosen last.
                return true;
            }
        });
        return view;
    }

    private Spinner CreateSpinner(Context context, LinearLayout container, UIView option, UIViewList list, SpinnerHelper helper) {
        // 生成列表
        final Spinner spinner = new Spinner(this);
        spinner.setTag(option);
        spinner.setId(option.getUId());
        option.setView(spinner);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(spinner);
        // Link 0 and 1 spinners are filled from their own options; a link 2 spinner starts empty
        // and gets options only when a related spinner changes.
        if(option.getLink() == 0 || option.getLink() == 1) {
            ArrayList<String> arr = option.getOptions().ToArrayOfName();
            ArrayAdapter<String> allPuppiesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,  arr);
            spinner.setAdapter(allPuppiesAdapter);
            if(arr.size() > 0) {
               // The first option is selected and stored right away, so the UIView has a value
               // even if the user never opens the spinner.
               spinner.setSelection(0, true);
               option.setValue(arr.get(0));
            }
        }

        // Only unlinked spinners get a listener here; linked ones rely on
        // BindSpinnerSelectedListener, which CreateView calls after the build.
        if(option.getLink() == 0) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    UIView u = (UIView)adapterView.getTag();
                    u.setValue(adapterView.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Any linked spinner, link 1 or 2, gets the shared refresh listener later in
        // BindSpinnerSelectedListener.
        if(option.getLink() > 0) {
            helper.getSpinners().add(spinner);
        }

        if(option.getLink() == 1 || option.getLink() == 2) {
            // Link 1 and 2 values go into the map keyed by view id, and the refer checks read them
            // from there. The related UIViews are looked up now but only used when a selection
            // changes.
            helper.getDatas().put(spinner.getId(), option);
            option.setRelatedViews(list.FindById(option.getRelated()));
        }

        return spinner;
    }

    /**
     * Each linked spinner stores its new selection, then rebuilds every related spinner. The kept
     * options are those whose refers all match the current values in the helper map, and the first
     * one is selected.
     */
    private void BindSpinnerSelectedListener(Context view, final SpinnerHelper helper) {
        for(final Spinner spinner : helper.getSpinners()) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // 设置数据
                    UIView curOption = (UIView)adapterView.getTag();
                    curOption.setValue(adapterView.getSelectedItem().toString());

                    // 刷新关联数据
                    if("".equals(curOption.getRelated())) return;

                    // 遍历所有关联的视图
                    for(UIView s : curOption.getRelatedViews().GetDats()) {
                        // 根据Refers筛选items
                        ArrayList<String> Items = new ArrayList<String>();
                        for(UIOption item : s.getOptions().GetDats()) {
                            if(AllEquals(item.getRefers(), helper.getDatas())) {
                                Items.add(item.getName());
                            }
                        }

                        // 重新绑定数据
                        ArrayAdapter<String> adp = new ArrayAdapter<String>(FoundTaskFillActivity.this, android.R.layout.simple_spinner_dropdown_item,  Items);
                        // A related view must be a Spinner, since its view is cast to one to
                        // rebind it.
                        Spinner s1 = (Spinner)s.getView();
                        s1.setAdapter(adp);
                        // When no option matches, the related spinner shows an empty list but its
                        // UIView keeps its previous value.
                        if(Items.size() > 0) {
                            s1.setSelection(0, true);
                            s.setValue(Items.get(0));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * A refer matches when its UId is a link 1 or 2 spinner with a non-empty value and the refer's
     * value contains that value wrapped in bars. For "|A|B|", a current value of B matches, but a
     * value of AB does not. A refer to any other view never matches.
     */
    private boolean Equals(UIRefer refer, HashMap<Integer, UIView> datas) {
        if(datas.containsKey(refer.getUId())) {
            UIView op = datas.get(refer.getUId());
            if(op.getValue() != null && !op.getValue().equals("")) {
                if(refer.getValue().contains("|"+op.getValue()+"|")) return true;
            }
        }

        return false;
    }

    /**
     * True only when every refer matches, and it stops at the first miss. An option with an empty
     * refer list always passes and is always offered.
     */
    private boolean AllEquals(UIReferList reflist, HashMap<Integer, UIView> datas) {
        boolean isAll = true;
        for(UIRefer u : reflist.GetDats()) {
            if(!Equals(u, datas)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Built fresh for each form, so a rebuilt form never keeps spinners or values from an earlier
     * one.
     */
    private class SpinnerHelper {
        public HashMap<Integer, UIView> getDatas() {
            return Datas;
        }

        private HashMap<Integer, UIView> Datas = new HashMap<Integer, UIView>();

        public ArrayList<Spinner> getSpinners() {
            return Spinners;
        }

        private ArrayList<Spinner> Spinners = new ArrayList<Spinner>();
    }


}
