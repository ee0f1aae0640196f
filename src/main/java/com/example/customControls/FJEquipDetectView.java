/*
 * Shows one FJEquipDetect record as a table row with a number label, three editable depth readings
 * and their average. The readings are filled through setDepthPoin rather than the soft keyboard: a
 * shared focus listener stores which of the three fields is active in mPoint and reports the
 * record number and that point through OnSelectPointListener. The caller then passes a value to
 * setDepthPoin and can call requestNextFocus to move on. setData must run before any field gains
 * focus while a listener is set, and before setDepthPoin, since both read data; getData parses the
 * shown text back into the record.
 */
package com.example.customControls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.classes.CheckResult;
import com.example.classes.FJEquipDetect;
import com.example.textapp.R;

import java.util.Locale;

public class FJEquipDetectView extends TableRow {

    private TextView tv_Num;

    private ClearEditText edt_DepthPoin1;

    private ClearEditText edt_DepthPoin2;

    private ClearEditText edt_DepthPoin3;

    private TextView tv_DepthAvg;

    private FJEquipDetect data;

    private OnSelectPointListener onSelectPointListener;

    /**
     * Index 1 to 3 of the focused depth field, 0 until a field first gains focus; only
     * mFocusChange sets it.
     */
    private int mPoint;

    public FJEquipDetectView(Context context) {
        super(context);
        init(context);
    }

    public FJEquipDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true the layout's views become children of this row, and root is this
        // row itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_tablerow_layout, this, true);

        tv_Num = root.findViewById(R.id.tv_Num);
        edt_DepthPoin1 = root.findViewById(R.id.edt_DepthPoin1);
        edt_DepthPoin2 = root.findViewById(R.id.edt_DepthPoin2);
        edt_DepthPoin3 = root.findViewById(R.id.edt_DepthPoin3);
        tv_DepthAvg = root.findViewById(R.id.tv_DepthAvg);

        edt_DepthPoin1.setOnFocusChangeListener(mFocusChange);
        edt_DepthPoin2.setOnFocusChangeListener(mFocusChange);
        edt_DepthPoin3.setOnFocusChangeListener(mFocusChange);

        // Keeps the soft keyboard closed when a field gains focus, so focusing only chooses which
        // reading setDepthPoin writes.
        edt_DepthPoin1.setShowSoftInputOnFocus(false);
        edt_DepthPoin2.setShowSoftInputOnFocus(false);
        edt_DepthPoin3.setShowSoftInputOnFocus(false);

        edt_DepthPoin1.setDefaultText("0.00");
        edt_DepthPoin2.setDefaultText("0.00");
        edt_DepthPoin3.setDefaultText("0.00");
    }

    public int getPoint() {
        return  mPoint;
    }

    /**
     * The record decides whether value is stored at mPoint, and the fields are redrawn only when
     * it is. Returns true whenever point 3 is active, whether or not the value was stored, so the
     * caller knows it is at the last field; with point 2 active it returns false and
     * requestNextFocus moves to 3.
     */
    public boolean setDepthPoin(double value) {
        if (data.setDepthPoin(value, mPoint)) {
            refreshUI();
        }

        return mPoint == 3;
    }

    /**
     * Does nothing at point 3; at 0, before any field has had focus, it focuses field 1.
     */
    public void requestNextFocus() {
        if (mPoint < 3) {
            setFocuse(mPoint + 1);
        }
    }

    /**
     * Values other than 1 to 3 are ignored; a field that gains focus fires mFocusChange, which
     * updates mPoint and notifies the listener.
     */
    public void setFocuse(int point) {
        if (point == 1) {
            edt_DepthPoin1.requestFocus();
        } else if (point == 2) {
            edt_DepthPoin2.requestFocus();
        } else if (point == 3) {
            edt_DepthPoin3.requestFocus();
        }
    }

    public void setOnSelectPointListener(OnSelectPointListener onSelectPointListener) {
        this.onSelectPointListener = onSelectPointListener;
    }

    /**
     * Replaces the record and rewrites every field from it; a null record leaves the fields
     * showing what they had.
     */
    public void setData(FJEquipDetect data) {
        this.data = data;
        refreshUI();
    }

    /**
     * Readings get two decimals and the average one, with Locale.US so the decimal separator is a
     * dot that Double.parseDouble in getData reads back; a reading of 1.5 shows as 1.50.
     */
    private void refreshUI() {
        if (data != null) {
            tv_Num.setText(String.valueOf(data.getNum()));
            edt_DepthPoin1.setText(String.format(Locale.US, "%.2f", data.getDepthPoin1()));
            edt_DepthPoin2.setText(String.format(Locale.US, "%.2f", data.getDepthPoin2()));
            edt_DepthPoin3.setText(String.format(Locale.US, "%.2f", data.getDepthPoin3()));
            tv_DepthAvg.setText(String.format(Locale.US, "%.1f", data.getDepthAvg()));
        }
    }

    /**
     * Returns null if no record was set. An empty reading is stored as 0, but the number and
     * average labels are parsed without a check and must hold numeric text. The average comes back
     * only to the one decimal shown, so 2.3333 returns as 2.3.
     */
    public FJEquipDetect getData() {
        if (data != null) {
            data.setNum(Integer.parseInt(tv_Num.getText().toString()));

            if (TextUtils.isEmpty(edt_DepthPoin1.getText())) {
                data.setDepthPoin1(0);
            }
            else {
                data.setDepthPoin1(Double.parseDouble(edt_DepthPoin1.getText().toString()));
            }

            if (TextUtils.isEmpty(edt_DepthPoin2.getText())) {
                data.setDepthPoin2(0);
            }
            else {
                data.setDepthPoin2(Double.parseDouble(edt_DepthPoin2.getText().toString()));
            }

            if (TextUtils.isEmpty(edt_DepthPoin3.getText())) {
                data.setDepthPoin3(0);
            }
            else {
                data.setDepthPoin3(Double.parseDouble(edt_DepthPoin3.getText().toString()));
            }
            data.setDepthAvg(Double.parseDouble(tv_DepthAvg.getText().toString()));
        }

        return data;
    }

    /**
     * Checks fields 1, 2, 3 in order and stops at the first empty one, sending a single
     * CheckResult to check when it is not null and returning false; only emptiness is tested, not
     * whether the text is a number.
     */
    public boolean isValid(IViewTextCheck check) {
        if (TextUtils.isEmpty(edt_DepthPoin1.getText())) {
            if (check != null) {
                check.testResult(new CheckResult(true, "测试1数据为空"));
            }
            return false;
        }
        if (TextUtils.isEmpty(edt_DepthPoin2.getText())) {
            if (check != null) {
                check.testResult(new CheckResult(true, "测试2数据为空"));
            }
            return false;
        }
        if (TextUtils.isEmpty(edt_DepthPoin3.getText())) {
            if (check != null) {
                check.testResult(new CheckResult(true, "测试3数据为空"));
            }
            return false;
        }

        return  true;
    }

    /**
     * Acts only when a field gains focus; an id other than the three fields leaves mPoint
     * unchanged but still notifies the listener.
     */
    private View.OnFocusChangeListener mFocusChange = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.edt_DepthPoin1) {
                    mPoint = 1;
                }
                else if (v.getId() == R.id.edt_DepthPoin2) {
                    mPoint = 2;
                }
                else if (v.getId() == R.id.edt_DepthPoin3) {
                    mPoint = 3;
                }

                if (onSelectPointListener != null) {
                    onSelectPointListener.onSelect(data.getNum(), mPoint);
                }
            }
        }
    };

    public interface OnSelectPointListener {
        void onSelect(int num, int point);
    }

    //检查文本数据，结果通过回调返回
    public interface IViewTextCheck {
        void testResult(CheckResult result);
    }
}
