/*
 * Draws a 4-pixel outline of a rectangle and, when the flag is on and text is set, that text
 * centred above it. Each setter stores its value and invalidates, so the next onDraw uses the
 * latest rectangle, colour, size and text. Nothing is drawn until setRect gives a non-null
 * rectangle.
 */
package com.jy.samplelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay drawn over the camera preview: the outline of a rectangle (the viewfinder box, or the
 * code or tag found in it) and, while the flag is set, a text line centred above it.
 */
public class DrawImageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect;
    private int color = Color.YELLOW;
    /**
     * In pixels, and 0 until setTextSize is called.
     */
    private int textSize;
    private String text;
    private boolean flag;

    public DrawImageView(Context context) {
        super(context);
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect == null)
            return;
        paint.setColor(color);
        // The style is reset to STROKE on every draw because the text branch leaves the shared
        // paint at FILL.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(rect, paint);
        if (flag && text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits half a text size above the box: with top 200 and textSize 40 the
            // text is drawn at y 180, centred on the box's middle.
            canvas.drawText(text, rect.centerX(), rect.top - textSize / 2, paint);
        }
    }
}
