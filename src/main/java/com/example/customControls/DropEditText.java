/*
 * A horizontal layout built in code, where the EditText takes all the width the button leaves
 * through weight 1. The text lives only in the inner EditText: getText, setText and
 * SetDefaultValue read or write it, and enabling, focus and watchers are passed through to it.
 */
package com.example.customControls;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.example.classes.DropEditTextAdapter;
import com.example.textapp.R;

/**
 * An edit box with a drop-down button: the button lists the adapter's items under the box and the
 * item picked becomes the text. The text can be typed as well, unless prohibitInput is in force.
 */
public class DropEditText extends LinearLayout {

	private EditText edt;
	private ImageButton btn;
	private DropEditTextAdapter adapter;

	public DropEditText(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.edittextstyle);
		edt = new EditText(context);
		edt.setSingleLine(true);
		// The outer layout carries the edit box background, so the inner views drop theirs and
		// look like one field.
		edt.setBackground(null);
		edt.setPadding(1, 0, 0, 0);
		addView(edt, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		btn = new ImageButton(context);
		btn.setImageResource(android.R.drawable.arrow_down_float);
		btn.setBackground(null);
		addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	private void showList() {
		// With no adapter or no items, the button does nothing rather than open an empty list.
		if (adapter == null || adapter.getCount() == 0)
			return;
		final ListPopupWindow popup = new ListPopupWindow(getContext());
		// Anchored to the whole control, so the list opens under both the box and the button;
		// being modal, it takes the touches until an item is picked or it is dismissed.
		popup.setAnchorView(this);
		popup.setAdapter(adapter);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelection(position);
				popup.dismiss();
			}
		});
		popup.show();
	}

	public String getText() {
		return edt.getText().toString();
	}

	public void setText(String text) {
		edt.setText(text);
	}

	/**
	 * The value the box shows when it is built or rebound; it need not be one of the items.
	 */
	public void SetDefaultValue(String value) {
		edt.setText(value);
	}

	/**
	 * Puts the item at position into the box, as picking it from the list does.
	 */
	public void setSelection(int position) {
		// Positions outside 0 to getCount() - 1 are ignored, leaving the text as it was.
		if (adapter == null || position < 0 || position >= adapter.getCount())
			return;
		edt.setText((String) adapter.getItem(position));
		edt.setSelection(edt.getText().length());
	}

	public void setAdapter(DropEditTextAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The box takes no typing; a value can only be picked from the list.
	 */
	public void prohibitInput() {
		// Without focus the box cannot bring up the keyboard, but the button still opens the list
		// since it is a separate view.
		edt.setFocusable(false);
		edt.setFocusableInTouchMode(false);
	}

	public void allowInput() {
		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
	}

	public void AddTextChangedListener(TextWatcher watcher) {
		edt.addTextChangedListener(watcher);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling covers the box and the button, so the list cannot be opened on a disabled
		// field.
		super.setEnabled(enabled);
		edt.setEnabled(enabled);
		btn.setEnabled(enabled);
	}
}
