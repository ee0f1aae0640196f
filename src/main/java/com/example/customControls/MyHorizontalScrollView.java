/*
 * Shows date items in a horizontal strip whose first child must be a LinearLayout that receives
 * one view per adapter item. initDatas stores the adapter and builds the strip through loadItem,
 * which pairs each view with its DateItem in mViewPos and then selects the last item. A click maps
 * the view back to its pair, marks it selected, recolours every child (selected text red, others
 * black, backgrounds white) and passes the view and item to OnItemClickListener.
 */
package com.example.customControls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.entitybase.DateItem;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    private DisplayMetrics outMetrics;
    private int mScreenWitdh;
    private int mCountOneScreen;
    private LinearLayout mContainer;
    private int mChildWidth;
    private int mChildHeight;
    private static final String TAG = "MyHorizontalScrollView";
    private OnItemClickListener mOnClickListener;
    private HorizontalScrollViewAdapter mAdapter;
    private ViewData selectedView;
    private List<ViewData> mViewPos = new ArrayList<>();

    public class ViewData {
        public View view;
        public DateItem Data;

        public ViewData(View view, DateItem Data) {
            super();
            this.view = view;
            this.Data = Data;
        }
    }

    /**
     * Searches in insertion order with equals; returns null for a view that loadItem did not
     * create.
     */
    private ViewData find(View view) {
        ViewData getit = null;
        for (ViewData v : mViewPos) {
            if (v.view.equals(view)) {
                getit = v;
                break;
            }
        }
        return getit;
    }

    /**
     * Estimates how many children of the given dp width fit across the screen, minus 2; a 1080 px
     * screen at density 3.0 with width 60 gives 1080 / 180 = 6, so 4.
     */
    public int getmCountOneScreen(int mChildWidth) {
        this.mChildWidth = mChildWidth;
        mCountOneScreen = (int) (mScreenWitdh / (mChildWidth * outMetrics.density)) - 2;
        return mCountOneScreen;
    }

    /**
     * The display width is read once here, so mScreenWitdh keeps that value after later size
     * changes.
     */
    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWitdh = outMetrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-reads the container on every measure pass so mContainer follows the current first
        // child.
        mContainer = (LinearLayout) getChildAt(0);
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Each item view gets this object as its click listener, so every click arrives here and is
     * mapped back to its pair.
     */
    @Override
    public void onClick(View v) {
        onClick(find(v));
    }

    /**
     * Selection is stored before recolouring so resetColor paints the new item red; the listener
     * reads pv's fields, so pv must be non-null while a listener is set.
     */
    public void onClick(ViewData pv) {
        selectedView = pv;
        resetColor();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(pv.view, pv.Data);
        }
    }

    /**
     * Rebuilds from scratch: removes all children and pairs, including the view initDatas added
     * for measuring, then adds one view per item. Selecting the last item at the end also fires
     * the click listener.
     */
    public void loadItem() {
        mContainer = (LinearLayout) getChildAt(0);
        mContainer.removeAllViews();
        mViewPos.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, null, mContainer);
            view.setOnClickListener(this);
            mContainer.addView(view);
            mViewPos.add(new ViewData(view, mAdapter.getItem(i)));
        }
        setLastSelected();
    }

    /**
     * Needs mContainer and mAdapter set, and every child must come from the adapter's getView for
     * the tag cast to work.
     */
    public void resetColor() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View view = mContainer.getChildAt(i);
            view.setBackgroundColor(Color.WHITE);
            if (selectedView != null && selectedView.view == view) {
                mAdapter.setSelectedTextColor(view, Color.RED);
            } else {
                mAdapter.setSelectedTextColor(view, Color.BLACK);
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, DateItem date);
    }

    /**
     * An empty adapter returns early and leaves existing children in place. Otherwise the first
     * item's view is added and measured unconstrained to learn the child height once; loadItem
     * then removes that view with the rest.
     */
    public void initDatas(HorizontalScrollViewAdapter mAdapter) {
        this.mAdapter = mAdapter;
        int count = this.mAdapter.getCount();
        if (count == 0) {
            return;
        }
        mContainer = (LinearLayout) getChildAt(0);
        final View view = this.mAdapter.getView(0, null, mContainer);
        mContainer.addView(view);

        if (mChildHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            mChildHeight = view.getMeasuredHeight();
        }
        loadItem();
    }

    private void setLastSelected() {
        if (mViewPos.size() == 0) {
            return;
        }
        onClick(mViewPos.get(mViewPos.size() - 1));
    }
}
