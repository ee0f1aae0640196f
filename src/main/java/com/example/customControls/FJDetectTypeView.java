/*
 * Edits one detection type record. setData copies the record into the form (batch flag, strength
 * curve, pour date, design level, component count and rebound-hammer energy) and keeps a clone as
 * a baseline. isValid checks the form and writes it back into the same record. The start and
 * delete buttons report through OnStartListener with the record, a validity flag, a remove flag
 * and whether the record differs from the baseline. The energy row is shown only while the curve
 * code is "03", both when a curve is picked and when data is loaded.
 */
package com.example.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.classes.FJDetectionType;
import com.example.mytools.StringUtils;
import com.example.textapp.R;

/* 检测类型 */
public class FJDetectTypeView extends LinearLayout {

    /**
     * Returns the record passed to setData; the fields isValid writes reflect the form only after
     * isValid has succeeded.
     */
    public FJDetectionType getData() {
        return data;
    }

    /**
     * Clone taken in setData; data.isModify(bak) compares against it to fill the isModified
     * argument of onStart.
     */
    private FJDetectionType bak = null;
    private FJDetectionType data;
    private Button btn_start;
    private Button btn_delete;// 删除
    private RadioButton rb_IsBatch_yes;
    private RadioButton rb_IsBatch_no;
    private SingleSpinner select_Curve;//测强曲线
    private DateSelector edt_PourDate;//浇筑日期
    private SingleSpinner select_Level;//设计等级
    private EditText edt_Amount;//检测构件数
    private SingleSpinner select_Kinetic;//回弹仪动能
    private LinearLayout ll_Kinetic;//测强曲线代码为03时才显示动能
    private OnStartListener clickListener;
    /**
     * Callback shared by both buttons: start passes the result of isValid with remove=false, while
     * delete passes valid=true and remove=true without validating.
     */
    public interface OnStartListener {
        public void onStart(FJDetectionType type,boolean valid,boolean remove,boolean isModified);
    }

    public FJDetectTypeView(Context context) {
        super(context);
        init(context);
    }

    public FJDetectTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJDetectTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the widgets; the selection and button listeners
     * read data, which only setData assigns.
     */
    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.fj_detecttype_item,this);
        btn_start = (Button) v.findViewById(R.id.btn_start);
        btn_delete = (Button) v.findViewById(R.id.btn_delete);
        rb_IsBatch_yes = (RadioButton)v.findViewById(R.id.rb_IsBatch_yes);
        rb_IsBatch_no = (RadioButton)v.findViewById(R.id.rb_IsBatch_no);
        select_Curve = (SingleSpinner)v.findViewById(R.id.select_Curve);
        edt_PourDate = (DateSelector)v.findViewById(R.id.edt_PourDate);
        select_Level = (SingleSpinner)v.findViewById(R.id.select_Level);
        edt_Amount = (EditText)v.findViewById(R.id.edt_Amount);
        select_Kinetic = (SingleSpinner)v.findViewById(R.id.select_Kinetic);
        ll_Kinetic = (LinearLayout) v.findViewById(R.id.ll_Kinetic);

        select_Curve.setLazy(false);
        select_Curve.setItems("测强曲线",getResources().getStringArray(R.array.cqqx_name),getResources().getStringArray(R.array.cqqx_code));
        // Picking a curve writes its name and code straight into data, before any validation.
        // Leaving code "03" hides the energy row and clears its text, so an energy value chosen
        // for one curve is not carried over to another.
        select_Curve.setOnSelectListener("测强曲线", new SingleSpinner.OnSelectListener() {
            @Override
            public void onSelect(String item_select, String val_select) {
                data.setCurveName(item_select);
                data.setCurveCode(val_select);
                if("03".equals(val_select)){
                    ll_Kinetic.setVisibility(VISIBLE);
                }
                else{
                    ll_Kinetic.setVisibility(GONE);
                    select_Kinetic.setText("");
                }
            }

            @Override
            public String[] onGetItems() {
                return new String[0];
            }
        });

        // Hidden by default; setData or a curve selection shows it for code "03".
        ll_Kinetic.setVisibility(GONE);
        select_Level.setItems("设计等级",getResources().getStringArray(R.array.qddj),null,0);
        select_Kinetic.setItems("回弹仪动能",getResources().getStringArray(R.array.htydn),null,0);

        btn_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // isValid runs first, so on success data already holds the form values when
                    // onStart receives it; on failure a toast has been shown and the fields
                    // isValid writes are unchanged.
                    boolean valid = isValid();
                    clickListener.onStart(data,valid,false,data.isModify(bak));
                }
            }
        });
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onStart(data,true,true,data.isModify(bak));
                }
            }
        });
    }

    /**
     * Stores the record and listener, then fills the form; with null it returns after storing,
     * leaving the widgets as they were. The clone is taken before any edits, so isModify compares
     * against the loaded state.
     */
    public void setData(FJDetectionType type,OnStartListener clickListener){
        data = type;
        this.clickListener = clickListener;
        if(data==null)
            return;
        bak = data.clone();

        if(data.isIsBatch())
            rb_IsBatch_yes.setChecked(true);
        else
            rb_IsBatch_no.setChecked(true);// 非批量检测

        select_Curve.setText(data.getCurveName());	// 测强曲线名称*
        edt_PourDate.setText(data.getPourDate());	// 浇筑日期*
        select_Level.setText(data.getDesignLevel());	// 设计等级*
        edt_Amount.setText(String.valueOf(data.getAmount()));	// 检测构件数*
        select_Kinetic.setText(data.getKinetic());

        if("03".equals(data.getCurveCode())){
            ll_Kinetic.setVisibility(VISIBLE);
        }
        else{
            ll_Kinetic.setVisibility(GONE);
        }
    }

    /**
     * Checks fields in order and stops at the first failure with a toast. Only when every check
     * passes are the form values written into data, so a failed check leaves those fields
     * untouched.
     */
    public boolean isValid(){

        if(StringUtils.isNullOrEmpty(edt_Amount.getText().toString())){
            Toast.makeText(getContext(), "检测构件数为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        int num;
        try {
            // Integer.parseInt rejects letters, spaces and values beyond int range, e.g. "12a" or
            // "3000000000"; all of these land in the catch with the not-a-number message.
            num = Integer.parseInt(edt_Amount.getText().toString());
        }
        catch (Exception e){
            Toast.makeText(getContext(), "检测构件数必须为数字", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Batch detection needs more than one component and single detection exactly one. Batch
        // with 1 fails here, non-batch with 3 fails below, and a negative count such as -2 fails
        // either rule.
        if((rb_IsBatch_yes.isChecked())&&(num<=1)) {
            Toast.makeText(getContext(), "批量检测的检测构件数必须大于1", Toast.LENGTH_SHORT).show();
            return false;
        }
        if((rb_IsBatch_no.isChecked())&&(num!=1)) {
            Toast.makeText(getContext(), "非批量检测的检测构件数必须为1", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isNullOrEmpty(select_Curve.getText().toString())) {
            Toast.makeText(getContext(), "测强曲线为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isNullOrEmpty(edt_PourDate.getText().toString())) {
            Toast.makeText(getContext(), "浇筑日期为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isNullOrEmpty(select_Level.getText().toString())) {
            Toast.makeText(getContext(), "设计等级为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Energy is required only while its row is visible, i.e. for curve code "03".
        if(ll_Kinetic.getVisibility() == VISIBLE){
            if(StringUtils.isNullOrEmpty(select_Kinetic.getText().toString())){
                Toast.makeText(getContext(), "回弹仪动能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        data.setIsBatch(rb_IsBatch_yes.isChecked());	// 是否批量检测
        data.setCurveName(select_Curve.getText().toString());	// 测强曲线名称*
        // The name is stored first because the code is looked up from the name just saved,
        // replacing the code the selection listener set.
        data.setCurveCode(select_Curve.getCode(data.getCurveName()));
        data.setPourDate(edt_PourDate.getText().toString());	// 浇筑日期*
        data.setDesignLevel(select_Level.getText().toString());	// 设计等级*
        // The same text was parsed successfully above, so this repeat parse succeeds.
        data.setAmount(Integer.parseInt(edt_Amount.getText().toString()));	// 检测构件数*
        data.setKinetic(select_Kinetic.getText().toString());
        return true;
    }
}
