/*
 * Changes only how GridView measures its height; all three constructors pass straight through.
 */
package com.example.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * 高度不受限制，GridView 展开显示全部行
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 (536870911) fits within MeasureSpec's 30-bit size field without
        // touching the mode bits. AT_MOST with that bound lets GridView report the height of every
        // row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
