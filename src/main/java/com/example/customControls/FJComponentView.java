/*
 * Edits a component's header fields: name, position, two environments, measure count, measure
 * face, angle, pumping mode and average depth, with the number shown read-only. setData fills the
 * form from a component and keeps a clone for isModify to compare against. The button runs
 * isValid, which checks the fields in a fixed order and stops at the first problem with a toast.
 * Only when every check passes does it write the form back into the component. The listener then
 * receives the component and the check result.
 */
package com.example.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.FJDetectComponent;
import com.example.mytools.StringUtils;
import com.example.textapp.R;

public class FJComponentView extends LinearLayout {
    public interface OnStartListener {
        void onStart(FJDetectComponent component, boolean isValid);
    }

    private TextView tv_Number;// 编号
    private SingleSpinner select_Name;// 构件名称
    private EditText edt_Position;// 构件位置
    private SingleSpinner select_Environment1;// 环境1
    private SingleSpinner select_Environment2;// 环境2
    private EditText edt_MeasureCount;// 测区数
    private SingleSpinner select_MeasureFace;// 检测面
    private SingleSpinner select_Angle;// 检测角度
    private SingleSpinner select_Mode;// 泵送方式
    private EditText edt_Depth;// 平均碳化深度
    private Button btn_setting;

    private FJDetectComponent data;
    /**
     * Clone taken in setData; isModify compares data against it, so it marks the state at load
     * time and is not updated when isValid writes.
     */
    private FJDetectComponent bak = null;
    private OnStartListener clickListener;

    public FJComponentView(Context context) {
        super(context);
        init(context);
    }

    public FJComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJComponentView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fj_component, this);

        tv_Number = (TextView) view.findViewById(R.id.tv_Number);
        select_Name = (SingleSpinner) view.findViewById(R.id.select_Name);
        edt_Position = (EditText) view.findViewById(R.id.edt_Position);
        select_Environment1 = (SingleSpinner) view.findViewById(R.id.select_Environment1);
        select_Environment2 = (SingleSpinner) view.findViewById(R.id.select_Environment2);
        edt_MeasureCount = (EditText) view.findViewById(R.id.edt_MeasureCount);
        select_MeasureFace = (SingleSpinner) view.findViewById(R.id.select_MeasureFace);
        select_Angle = (SingleSpinner) view.findViewById(R.id.select_Angle);
        select_Mode = (SingleSpinner) view.findViewById(R.id.select_Mode);
        edt_Depth = (EditText) view.findViewById(R.id.edt_Depth);
        btn_setting = (Button) view.findViewById(R.id.btn_setting);

        select_Name.setItems("构件名称", getResources().getStringArray(R.array.gjmc), "", 0);
        select_Environment1.setItems("检测环境", getResources().getStringArray(R.array.jchj1), "", 0);
        select_Environment2.setItems("检测环境", getResources().getStringArray(R.array.jchj2), "", 0);
        select_MeasureFace.setItems("检测面", getResources().getStringArray(R.array.jcm), "", 0);
        select_Angle.setItems("检测角度", getResources().getStringArray(R.array.jcjd), "水平0°", 0);
        select_Mode.setItems("泵送方式", getResources().getStringArray(R.array.bsfs), "", 0);
        // Angle, mode and depth cannot be edited by the user here; they change only through
        // setData, yet isValid still requires them and writes them back.
        select_Angle.setEnabled(false);
        select_Mode.setEnabled(false);
        // Defaults before any setData: 10 measure areas and depth 0, both of which pass isValid.
        edt_MeasureCount.setText("10");
        edt_Depth.setText("0");
        edt_Depth.setEnabled(false);

        // The button does nothing without a listener. With one, isValid runs first, so on success
        // the component already holds the form values when onStart gets it, and on failure it is
        // passed unchanged along with false.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    boolean ret = isValid();
                    clickListener.onStart(data, ret);
                }
            }
        });
    }

    public void SetOnStartListener(OnStartListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null component is stored, but the form keeps its previous text and bak keeps its previous
     * clone.
     */
    public void setData(FJDetectComponent data) {
        this.data = data;
        if (data == null)
            return;

        // The clone is taken before the form is filled, so it mirrors the component as passed in.
        bak = data.clone();

        tv_Number.setText(data.getNumber());
        select_Name.setText(data.getName());
        edt_Position.setText(data.getPosition());
        select_Environment1.setText(data.getEnvironment1());
        select_Environment2.setText(data.getEnvironment2());
        edt_MeasureCount.setText(String.valueOf(data.getMeasureCount()));
        select_MeasureFace.setText(data.getMeasureFace());
        select_Angle.setText(data.getAngle());
        select_Mode.setText(data.getMode());
        edt_Depth.setText(String.valueOf(data.getDepthAvg()));
    }

    public FJDetectComponent getData() {
        return data;
    }

    /**
     * False with no component; otherwise the component's own isModify result against the load-time
     * clone.
     */
    public boolean isModify() {
        if (data == null)
            return false;

        return data.isModify(bak);
    }

    /**
     * The first failing check shows its long toast and returns false before data is touched;
     * values are written only after every check passes, so a failed check never leaves the
     * component half updated. data must be non-null by then.
     */
    public boolean isValid() {
        if (StringUtils.isNullOrEmpty(select_Name.getText().toString())) {
            Toast.makeText(getContext(), "构件名称为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(edt_Position.getText().toString())) {
            Toast.makeText(getContext(), "构件位置为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(select_Environment1.getText().toString())) {
            Toast.makeText(getContext(), "环境检测1为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(select_Environment2.getText().toString())) {
            Toast.makeText(getContext(), "环境检测2为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(select_MeasureFace.getText().toString())) {
            Toast.makeText(getContext(), "检测面为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(select_Angle.getText().toString())) {
            Toast.makeText(getContext(), "检测角度为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(select_Mode.getText().toString())) {
            Toast.makeText(getContext(), "泵送方式为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(edt_MeasureCount.getText().toString())) {
            Toast.makeText(getContext(), "测区数为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // The count must parse as an int and be above zero: "10" passes, "0" and "-3" fail the
        // range check, and "abc" or "1.5" fail to parse.
        int mc = 0;
        try {
            mc = Integer.parseInt(edt_MeasureCount.getText().toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), "测区数必须是数字", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mc <= 0) {
            Toast.makeText(getContext(), "测区数必须大于0", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isNullOrEmpty(edt_Depth.getText().toString())) {
            Toast.makeText(getContext(), "平均碳化深度为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // Depth must parse as a double and not be negative: "0" and "2.5" pass, "-1" fails.
        double depth = 0.0;
        try {
            depth = Double.parseDouble(edt_Depth.getText().toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), "平均碳化深度必须是数字", Toast.LENGTH_LONG).show();
            return false;
        }
        if (depth < 0) {
            Toast.makeText(getContext(), "平均碳化深度必须大于0", Toast.LENGTH_LONG).show();
            return false;
        }

        // Stores the parsed mc and depth along with the text fields; the number is display-only
        // and is not written back.
        data.setName(select_Name.getText().toString());
        data.setPosition(edt_Position.getText().toString());
        data.setEnvironment1(select_Environment1.getText().toString());
        data.setEnvironment2(select_Environment2.getText().toString());
        data.setMeasureCount(mc);
        data.setMeasureFace(select_MeasureFace.getText().toString());
        data.setAngle(select_Angle.getText().toString());
        data.setMode(select_Mode.getText().toString());
        data.setDepthAvg(depth);

        return true;
    }
}
