/*
 * A GridView that measures itself as a square whose side is the width allowed by the parent, and
 * ignores the height it is offered.
 */
package com.example.mytools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义控件
 */
public class MyGridview extends GridView{

	public MyGridview(Context context) {
		super(context);
	}
	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyGridview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a minimum of 0 gives the spec's size for EXACTLY or AT_MOST and 0
		// for UNSPECIFIED. A 600-pixel width therefore gives a 600×600 grid, and an unspecified
		// width gives 0×0.
		super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int s=MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
		super.onMeasure(s, s);
	}
}
