/*
 * A ListView whose measured width becomes that of its widest measured child, while the height
 * stays what the normal ListView measure produced.
 */
package com.example.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 宽度取子项最大宽度的ListView
 */

public class WrapListView extends ListView {
    private int mWidth=0;

    public WrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);//This是一个构造方法链，通过一个指定构造办法递进时调用，从而减少重复的代码
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int Height=getMeasuredHeight();//获取listView的高度
        measureChildren(widthMeasureSpec, heightMeasureSpec);//获取child的宽高，然后求宽度合集
        // Only children currently attached are counted, so the width follows the rows on screen.
        for (int i=0;i<getChildCount();i++){
            int childWidth=getChildAt(i).getMeasuredWidth();//获取child的宽度
            mWidth=Math.max(mWidth,childWidth);//如果child的宽度大于mWidth，重新赋值为大的
        }
        // mWidth carries over between measure passes and only grows through max, so the result is
        // at least the widest value seen so far. The normal width is used only while mWidth is
        // still 0.
        setMeasuredDimension(mWidth>0?mWidth:getMeasuredWidth(),Height);//重新设置listview的宽和高


    }

    /**
     * Sets the starting width that the next measure pass compares children against.
     */
    protected void setListWidth(int mWidth) {
        this.mWidth = mWidth;
    }

}
