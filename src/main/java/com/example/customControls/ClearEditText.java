/*
 * Keeps the right compound drawable in step with the text: init sets it from the starting text,
 * and the TextWatcher resets it after every change. onTouchEvent treats a release inside that
 * drawable's area as a clear. The left, top and bottom drawables are carried over unchanged each
 * time.
 */
package com.example.customControls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Edit box with a clear button at its right end, shown while it holds text; the button puts the
 * default text back (empty unless setDefaultText gave one). Every text change is reported, with
 * the box itself, to the OnTextChangedListener.
 */
public class ClearEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(View v, String s);
    }

    private Drawable clearDrawable;
    private String defaultText = "";
    private OnTextChangedListener onTextChangedListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws a drawable only within the bounds it already has.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Text given in XML is already set by the super constructor, so the icon matches it from
        // the start.
        setClearIconVisible(getText().length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged sees the final text, so this also runs for setText, including
                // the clear button's own reset to the default text.
                setClearIconVisible(s.length() > 0);
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(ClearEditText.this, s.toString());
                }
            }
        });
    }

    public void SetOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    public void setDefaultText(String text) {
        this.defaultText = text;
    }

    /**
     * A touch released on the clear button puts the default text back; other touches go to the
     * edit box as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon occupies x from getWidth() - getTotalPaddingRight() to getWidth() -
        // getPaddingRight(). With width 400, right padding 10, a 48-pixel icon and no drawable
        // padding, x must lie above 342 and below 390. When the icon is hidden because the text is
        // empty, this branch is skipped.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText(defaultText);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
