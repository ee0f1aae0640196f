/*
 * A vertical layout of two TextViews built in code, the title above the name, both inset 20 pixels
 * from the left. setData binds an ElementInfo and the tap listener. setText later writes a picked
 * name both to the view and to that element, and getText reads the name shown.
 */
package com.example.customControls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.classes.ElementInfo;
import com.example.textapp.R;

/**
 * The manufacturer (生产厂家) field of a sample form: its title and the manufacturer's name. The
 * name is not typed: tapping it runs the listener given to setData, which opens the supplier list,
 * and the supplier picked there comes back through setText.
 */
public class SampleSCCJView extends LinearLayout {

	private TextView tv_title;
	private TextView tv_name;
	private ElementInfo data;

	public SampleSCCJView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		tv_title = new TextView(context);
		tv_title.setTextSize(18);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 20;
		params.leftMargin = 20;
		addView(tv_title, params);
		tv_name = new TextView(context);
		tv_name.setTextSize(18);
		tv_name.setGravity(Gravity.CENTER_VERTICAL);
		tv_name.setBackgroundResource(R.drawable.edittextstyle);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;
		params.rightMargin = 20;
		addView(tv_name, params);
	}

	/**
	 * Must be called before setText, which writes into the element kept here.
	 */
	public void setData(ElementInfo data, OnClickListener listener) {
		this.data = data;
		tv_title.setText(data.getTitle());
		tv_name.setText(data.getValue());
		// The name is a TextView, not an edit box, so this listener is the only way to change it.
		tv_name.setOnClickListener(listener);
	}

	public String getText() {
		return tv_name.getText().toString();
	}

	/**
	 * Shows the supplier's name and keeps it in the element, so that a rebuilt form shows it too. Its
	 * guid is kept by the caller in the form's 生产厂家标识符 element (SampleQyView.setSupplier).
	 */
	public void setText(String name, String guid) {
		tv_name.setText(name);
		data.setValue(name);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the name view is disabled, so a disabled form takes no taps on it; the title has no
		// listener.
		tv_name.setEnabled(enabled);
	}
}
