/*
 * Draws a light grey line across the full width at half the view's height. The paint keeps its
 * default stroke width of 0, which draws a hairline, and its colour is set again on each draw.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Thin horizontal line across the schedule. */
public class ScheduleLineView extends View {

    private final Paint paint = new Paint();

    public ScheduleLineView(Context context) {
        super(context);
    }

    public ScheduleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xFFCCCCCC);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
