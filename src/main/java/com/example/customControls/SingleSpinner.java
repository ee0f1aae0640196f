/*
 * A button that opens a modal list dialog when tapped. Picking an entry shows its text on the
 * button and passes the text and its matching code to the listener. Items and codes are kept as
 * parallel arrays. Both setItems overloads store them, and initCodes fills in index strings when
 * no codes were given. In lazy mode each tap first asks the listener for a fresh item list, and
 * getCode later maps a shown text back to its code by position.
 */
package com.example.customControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.example.textapp.R;

public class SingleSpinner extends AppCompatButton {

    private String title;
    private String[] items;
    private String[] codes;
    private AlertDialog dialog;
    private OnSelectListener listener;
    /**
     * When true, every tap replaces items with the listener's list and drops any earlier codes in
     * favour of index codes.
     */
    private boolean Lazy=false;

    public SingleSpinner(Context context) {
        super(context);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.spinner_border);
        // The dialog is rebuilt on each click, so item changes made between taps appear on the
        // next tap.
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showDialog();
            }
        });
        setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
    }

    public void setOnSelectListener(String title, OnSelectListener onSelectListener) {
        this.title = title;
        this.listener = onSelectListener;
    }

    /**
     * 设置选项
     * @param title 标题
     * @param items 选项
     * @param defaultText 默认值
     * @param defaultPosition 初始显示值的位置
     */
    public void setItems(String title, String[] items, String defaultText, int defaultPosition) {
        this.title = title;
        this.items = items;
        // Codes are cleared here, so index codes are rebuilt to match the new items.
        this.codes = null;
        initCodes();

        // A non-empty defaultText wins over defaultPosition. A position out of range, such as 5
        // with three items, leaves the current button text unchanged.
        if(!isNullOrEmpty(defaultText))
            setText(defaultText);
        else if(items != null && defaultPosition>=0 && defaultPosition<items.length)
            setText(items[defaultPosition]);
    }

    public void setItems(String title, String[] items, String[] codes) {
        this.title = title;
        this.items = items;
        this.codes = codes;
        initCodes();
    }

    private void initCodes()
    {
        // Codes are only filled when none exist, so codes passed to the three-argument setItems
        // are kept. Items {"A","B","C"} get codes {"0","1","2"}.
        if(codes == null && items != null)
        {
            codes = new String[items.length];
            for(int i=0;i<items.length;i++)
            {
                codes[i] = String.valueOf(i);
            }
        }
    }

    private void showDialog() {

        // If lazy mode is on but no listener is set, the previously stored items are shown.
        if (Lazy)
            if(listener != null)
            {
                items = listener.onGetItems();
                codes = null;
                initCodes();
            }

        // A null or empty item list shows no dialog, so the tap does nothing.
        if(items != null && items.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Back and outside touches do not close the dialog; only choosing an item or the
            // negative button does.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int position) {
                    setText(items[position]);
                    if (listener != null) {
                        // Indexes codes by the item position, so codes needs at least as many
                        // entries as items.
                        listener.onSelect(items[position],codes[position]);
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            dialog = builder.show();
        }
    }

    /**
     * onGetItems is only called from showDialog when lazy mode is on.
     */
    public interface OnSelectListener{
        void onSelect(String text, String value);
        String[] onGetItems();
    }

    public String getCode(String text)
    {
        String code = "";

        // Searches only when both arrays are non-empty and the same length. Otherwise, or when no
        // item equals text, the empty string is returned; with duplicate texts the first match's
        // code wins.
        if(codes != null && codes.length>0 && items != null && items.length>0 && codes.length == items.length)
            for(int i=0;i<items.length;i++)
            {
                if(items[i].equals(text)) {
                    code = codes[i];
                    break;
                }
            }

        return code;
    }

    private boolean isNullOrEmpty(String str)
    {
        return (str==null || str.length()==0);
    }

    public void setLazy(boolean lazy) {
        Lazy = lazy;
    }
}
