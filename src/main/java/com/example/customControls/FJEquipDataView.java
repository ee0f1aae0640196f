/*
 * Shows the sixteen measuring points of one equipment test as buttons, plus the max, min, average
 * and strength figures, and lets the user delete a point with a required reason. setData stores
 * the FJEquipDetect and calls refreshUI. refreshUI disables and blanks all buttons, then enables
 * each button whose number matches a point and tags it with that FJPointVal. A click on an enabled
 * button opens a dialog; confirming records the reason on the point, blanks the button and
 * notifies the OnDeleteListener. isCompelted reports whether all sixteen points are present and
 * none is deleted.
 */
package com.example.customControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.FJEquipDetect;
import com.example.classes.FJPointVal;
import com.example.mytools.StringUtils;
import com.example.textapp.R;

/* 设备检测数据;16个测量按钮 */
public class FJEquipDataView extends LinearLayout {

    /**
     * Buttons for point numbers 1 to 16; each carries its FJPointVal as tag once refreshUI has
     * matched a point to it.
     */
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;
    private Button btn_5;
    private Button btn_6;
    private Button btn_7;
    private Button btn_8;
    private Button btn_9;
    private Button btn_10;
    private Button btn_11;
    private Button btn_12;
    private Button btn_13;
    private Button btn_14;
    private Button btn_15;
    private Button btn_16;

    /**
     * Summary figures read from the record, each printed with two decimals.
     */
    private TextView tv_EquipMax;
    private TextView tv_EquipMin;
    private TextView tv_EquipAvg;
    private TextView tv_Strength;

    private FJEquipDetect data;

    public FJEquipDetect getData() {
        return data;
    }

    public FJEquipDataView(Context context) {
        super(context);
        init(context);
    }

    public FJEquipDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJEquipDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout and returns this, so v.findViewById and the
     * plain findViewById used for the text views search the same tree.
     */
    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.flight_equipdata, this);
        btn_1 = (Button) v.findViewById(R.id.btn_1);
        btn_2 = (Button) v.findViewById(R.id.btn_2);
        btn_3 = (Button) v.findViewById(R.id.btn_3);
        btn_4 = (Button) v.findViewById(R.id.btn_4);
        btn_5 = (Button) v.findViewById(R.id.btn_5);
        btn_6 = (Button) v.findViewById(R.id.btn_6);
        btn_7 = (Button) v.findViewById(R.id.btn_7);
        btn_8 = (Button) v.findViewById(R.id.btn_8);
        btn_9 = (Button) v.findViewById(R.id.btn_9);
        btn_10 = (Button) v.findViewById(R.id.btn_10);
        btn_11 = (Button) v.findViewById(R.id.btn_11);
        btn_12 = (Button) v.findViewById(R.id.btn_12);
        btn_13 = (Button) v.findViewById(R.id.btn_13);
        btn_14 = (Button) v.findViewById(R.id.btn_14);
        btn_15 = (Button) v.findViewById(R.id.btn_15);
        btn_16 = (Button) v.findViewById(R.id.btn_16);

        tv_EquipMax = (TextView)findViewById(R.id.tv_EquipMax);
        tv_EquipMin = (TextView)findViewById(R.id.tv_EquipMin);
        tv_EquipAvg = (TextView)findViewById(R.id.tv_EquipAvg);
        tv_Strength = (TextView)findViewById(R.id.tv_Strength);

        // One shared listener serves all sixteen buttons, and the clicked button's tag tells which
        // point is meant. mOnClickListener is already set here because field initializers run
        // before the constructor body calls init.
        btn_1.setOnClickListener(mOnClickListener);
        btn_2.setOnClickListener(mOnClickListener);
        btn_3.setOnClickListener(mOnClickListener);
        btn_4.setOnClickListener(mOnClickListener);
        btn_5.setOnClickListener(mOnClickListener);
        btn_6.setOnClickListener(mOnClickListener);
        btn_7.setOnClickListener(mOnClickListener);
        btn_8.setOnClickListener(mOnClickListener);
        btn_9.setOnClickListener(mOnClickListener);
        btn_10.setOnClickListener(mOnClickListener);
        btn_11.setOnClickListener(mOnClickListener);
        btn_12.setOnClickListener(mOnClickListener);
        btn_13.setOnClickListener(mOnClickListener);
        btn_14.setOnClickListener(mOnClickListener);
        btn_15.setOnClickListener(mOnClickListener);
        btn_16.setOnClickListener(mOnClickListener);

        // data is still null at this point, so this call only leaves every button disabled and
        // showing "--".
        refreshUI();
    }

    /**
     * Every click goes to deleteData; disabled buttons do not fire, so only buttons refreshUI
     * matched to a point can be chosen.
     */
    private  View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteData(v);
        }
    };

    /**
     * Buttons without a tag have no point to delete and are ignored.
     */
    private void deleteData(View v){
        if (v.getTag() == null) {
            return;
        }
        FJPointVal point = (FJPointVal) v.getTag();
        if(point==null){
            return;
        }
        Button btn = (Button)v;
        showDialog(btn,point);
    }

    /**
     * The title shows the value to two decimals, e.g. 23.456 becomes 23.46. Back and outside
     * touches do not dismiss the dialog; only its buttons do.
     */
    public void showDialog(final Button btn,final FJPointVal data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(String.format("删除测量值：%.2f",data.getVal()));
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.flight_delete_dialog, null,false);
        builder.setView(dialogView);
        final EditText edt_yy = (EditText) dialogView.findViewById(R.id.edt_yy);

        builder.setPositiveButton("确定",null);
        builder.setNegativeButton("取消", null);
        // The positive button's listener is replaced after show(), because the buttons exist only
        // then. AlertDialog's own handler would close the dialog on every press, while this
        // listener keeps it open when the reason is empty.
        final AlertDialog dialog = builder.show();
        Button bt = dialog.getButton(DialogInterface.BUTTON_POSITIVE); //获取按钮
        bt.setOnClickListener(new OnClickListener() {  //设置新监听器，监听方式与OnClickListener相同
            @Override
            public void onClick(View v) {
                if(StringUtils.isNullOrEmpty(edt_yy.getText().toString())){
                    Toast.makeText(getContext(), "删除原因不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reason is recorded before the button is blanked and the listener called, so
                // onDelete receives the point after addDelete has run.
                data.addDelete(edt_yy.getText().toString());
                btn.setText("--");
                dialog.dismiss();

                if(mOnDeleteListener!=null){
                    mOnDeleteListener.onDelete(data);
                }
            }
        });
    }

    /**
     * Optional; when it is null, a deletion updates only the point and its button.
     */
    private OnDeleteListener mOnDeleteListener;
    public interface OnDeleteListener{
        void onDelete(FJPointVal data);
    }

    public void setOnDeleteListener(OnDeleteListener l) {
        this.mOnDeleteListener = l;
    }

    /**
     * Rebuilds all buttons from data: every button is first disabled and set to "--", then each
     * point numbered 1 to 16 enables its button and becomes its tag. A deleted point (isDelete()
     * not 0) keeps "--" but is still enabled and tagged, so isCompelted can see it. Points
     * numbered outside 1 to 16 are skipped.
     */
    public void refreshUI(){

        btn_1.setEnabled(false);
        btn_2.setEnabled(false);
        btn_3.setEnabled(false);
        btn_4.setEnabled(false);
        btn_5.setEnabled(false);
        btn_6.setEnabled(false);
        btn_7.setEnabled(false);
        btn_8.setEnabled(false);
        btn_9.setEnabled(false);
        btn_10.setEnabled(false);
        btn_11.setEnabled(false);
        btn_12.setEnabled(false);
        btn_13.setEnabled(false);
        btn_14.setEnabled(false);
        btn_15.setEnabled(false);
        btn_16.setEnabled(false);

        btn_1.setText("--");
        btn_2.setText("--");
        btn_3.setText("--");
        btn_4.setText("--");
        btn_5.setText("--");
        btn_6.setText("--");
        btn_7.setText("--");
        btn_8.setText("--");
        btn_9.setText("--");
        btn_10.setText("--");
        btn_11.setText("--");
        btn_12.setText("--");
        btn_13.setText("--");
        btn_14.setText("--");
        btn_15.setText("--");
        btn_16.setText("--");

        if(data ==null)
            return;
        // If two points share a number, the later one supplies that button's tag and, when it is
        // not deleted, its value.
        for (FJPointVal point : data.getPoints().GetDats()) {
            switch (point.getNum()){
                case 1:
                    btn_1.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_1.setText(String.format("%.2f",point.getVal()));
                    btn_1.setTag(point);
                    break;
                case 2:
                    btn_2.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_2.setText(String.format("%.2f",point.getVal()));
                    btn_2.setTag(point);
                    break;
                case 3:
                    btn_3.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_3.setText(String.format("%.2f",point.getVal()));
                    btn_3.setTag(point);
                    break;
                case 4:
                    btn_4.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_4.setText(String.format("%.2f",point.getVal()));
                    btn_4.setTag(point);
                    break;
                case 5:
                    btn_5.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_5.setText(String.format("%.2f",point.getVal()));
                    btn_5.setTag(point);
                    break;
                case 6:
                    btn_6.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_6.setText(String.format("%.2f",point.getVal()));
                    btn_6.setTag(point);
                    break;
                case 7:
                    btn_7.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_7.setText(String.format("%.2f",point.getVal()));
                    btn_7.setTag(point);
                    break;
                case 8:
                    btn_8.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_8.setText(String.format("%.2f",point.getVal()));
                    btn_8.setTag(point);
                    break;
                case 9:
                    btn_9.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_9.setText(String.format("%.2f",point.getVal()));
                    btn_9.setTag(point);
                    break;
                case 10:
                    btn_10.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_10.setText(String.format("%.2f",point.getVal()));
                    btn_10.setTag(point);
                    break;
                case 11:
                    btn_11.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_11.setText(String.format("%.2f",point.getVal()));
                    btn_11.setTag(point);
                    break;
                case 12:
                    btn_12.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_12.setText(String.format("%.2f",point.getVal()));
                    btn_12.setTag(point);
                    break;
                case 13:
                    btn_13.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_13.setText(String.format("%.2f",point.getVal()));
                    btn_13.setTag(point);
                    break;
                case 14:
                    btn_14.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_14.setText(String.format("%.2f",point.getVal()));
                    btn_14.setTag(point);
                    break;
                case 15:
                    btn_15.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_15.setText(String.format("%.2f",point.getVal()));
                    btn_15.setTag(point);
                    break;
                case 16:
                    btn_16.setEnabled(true);
                    if(point.isDelete()==0)
                        btn_16.setText(String.format("%.2f",point.getVal()));
                    btn_16.setTag(point);
                    break;
                default:
                    break;
            }
        }
        // These come from the record and are not recomputed here after a deletion; the screen
        // shows new values only when refreshUI runs again.
        tv_EquipMax.setText(String.format("%.2f", data.getEquipMax()));
        tv_EquipMin.setText(String.format("%.2f", data.getEquipMin()));
        tv_EquipAvg.setText(String.format("%.2f", data.getEquipAvg()));
        tv_Strength.setText(String.format("%.2f", data.getStrength()));

    }

    /**
     * True only when all sixteen buttons are enabled, meaning refreshUI found a point for each
     * number, and none of those points has isDelete() equal to 1. Example: loading 15 points
     * leaves one button disabled, so the first check returns false.
     */
    public boolean isCompelted(){
        boolean b= btn_1.isEnabled()&&btn_2.isEnabled()&&btn_3.isEnabled()&&btn_4.isEnabled()&&
                btn_5.isEnabled()&&btn_6.isEnabled()&&btn_7.isEnabled()&&btn_8.isEnabled()&&
                btn_9.isEnabled()&&btn_10.isEnabled()&&btn_11.isEnabled()&&btn_12.isEnabled()&&
                btn_13.isEnabled()&&btn_14.isEnabled()&&btn_15.isEnabled()&&btn_16.isEnabled();
        if(!b)
            return b;

        // Every button is enabled at this point, so refreshUI tagged each one and every cast finds
        // a point.
        FJPointVal pv = (FJPointVal)btn_1.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_2.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_3.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_4.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_5.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_6.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_7.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_8.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_9.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_10.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_11.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_12.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_13.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_14.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_15.getTag();
        if(pv.isDelete()==1)
            return false;
        pv = (FJPointVal)btn_16.getTag();
        if(pv.isDelete()==1)
            return false;

        return true;
    }
    /**
     * Stores the record and redraws. Passing null stores it but skips refreshUI, so the buttons
     * keep showing the previous points until refreshUI is called.
     */
    public void setData(FJEquipDetect data) {
        this.data = data;
        if(data==null)
            return;
        refreshUI();
    }
}
