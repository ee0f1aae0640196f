/*
 * Shows string cells in a grid, each a centred 18sp TextView built on every getView call, and
 * draws the grid lines by hand in onDraw around each visible child and around the empty slots of a
 * short last row. setItems replaces the cell texts. A tap parses the tapped text as a double and
 * passes the position and value to OnSelectListener, so cells whose text is not a number produce
 * no callback.
 */
package com.example.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class NumberGridView extends GridView implements AdapterView.OnItemClickListener {
    private Paint paint;
    private int gridColor = Color.BLACK;
    /**
     * Stroke width in pixels, copied into paint once in init, so changing the field afterwards
     * does not change the lines.
     */
    private int thickness = 1;
    private CalculatorAdapter adapter;
    private OnSelectListener listener;

    public NumberGridView(Context context) {
        super(context);
        init(context);
    }

    public NumberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        adapter = new CalculatorAdapter(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(this);
        paint = new Paint();
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
    }

    /**
     * Holds the array next to ArrayAdapter's own list: getView reads the array while getItem and
     * getCount read the list, so setItems fills both together.
     */
    class CalculatorAdapter extends ArrayAdapter<String> {
        private Context context;
        private String[] items;

        public CalculatorAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
        }

        /**
         * The array is stored before notifyDataSetChanged so that getView, which indexes it, finds
         * the new texts.
         */
        public void setItems(String[] items) {
            this.items = items;
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Ignores convertView and creates a fresh TextView on every call; the 12 px top and bottom
         * padding with wrap-content height sets each row's height.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 创建TextView作为按钮
            TextView textView = new TextView(context);
            textView.setText(items[position]);
            textView.setGravity(Gravity.CENTER);
            // 设置Item的布局参数
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            // 设置按钮的内边距
            textView.setPadding(textView.getPaddingLeft(), 12, textView.getPaddingRight(), 12);
            // 设置按钮的文本大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            return textView;
        }
    }

    public void setItems(String[] items) {
        adapter.setItems(items);
    }

    /**
     * Runs after the cells are drawn. getChildAt counts only visible children, so the first row
     * means the first visible one. Each cell i gets a top edge if i is below cols, a left edge if
     * i is a multiple of cols, and a right and bottom edge in every branch. With 10 cells in 3
     * columns, cells 0 to 2 get tops and cells 0, 3, 6 and 9 get left edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cols = getNumColumns();
        int childCount = getChildCount();
        int rows = childCount / cols;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            if (i < cols) {
                canvas.drawLine(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getTop(), paint);
            }
            if ((i + 1) % cols == 1) {
                canvas.drawLine(cell.getLeft(), cell.getTop(), cell.getLeft(), cell.getBottom(), paint);
            }
            if ((i + 1) % cols == 0) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
            } else if ((i + 1) > (childCount - (childCount % cols))) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
            } else {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
            }
        }
        //如果最后一行不足列数，则填充空白格子并绘制分割线
        if (childCount % cols != 0) {
            View lastCell = getChildAt(childCount - 1);
            int remaining = cols - (childCount % cols);
            float lastRight = lastCell.getRight();
            float cellWidth = lastCell.getWidth();
            float x1 = -1;
            for (int i = 0; i < remaining; i++) {
                float x = lastRight + i * cellWidth;
                canvas.drawLine(x, lastCell.getTop(), x, lastCell.getBottom(), paint);
                if (i > 0) {
                    canvas.drawLine(x1, lastCell.getBottom(), x, lastCell.getBottom(), paint);
                }
                x1 = x;
            }
            float x = lastRight + remaining * cellWidth;
            canvas.drawLine(x, lastCell.getTop(), x, lastCell.getBottom(), paint);
            canvas.drawLine(x1, lastCell.getBottom(), x, lastCell.getBottom(), paint);
        }
    }

    /**
     * Reads the adapter's item at the tapped position. An empty string or no listener returns
     * early, and text that Double.parseDouble rejects is caught and printed, so "7" gives
     * onSelect(i, 7.0) and a non-numeric cell gives no callback.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String item = adapter.getItem(i);
        if (listener == null || TextUtils.isEmpty(item)) {
            return;
        }
        try {
            double value = Double.parseDouble(item);
            listener.onSelect(i, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int position, double value);
    }
}
