/*
 * Draws count equal slots across the view's width, each with an outlined rectangle, and fills the
 * one at index current. Either setter triggers a redraw. A count of zero or less draws nothing,
 * and a current outside 0 to count-1 leaves every frame outlined.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of frames, one per page; the current page's frame is filled.
 */
public class FramedProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public FramedProgressBar(Context context) {
        super(context);
    }

    public FramedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Example: width 300, height 40 and count 3 give step 100 and inset min(100, 40) / 4 = 10,
        // so each frame is 80 by 20 with a 5 px stroke.
        float step = (float) getWidth() / count;
        float inset = Math.min(step, getHeight()) / 4;
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(inset / 2);
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawRect(i * step + inset, inset, (i + 1) * step - inset, getHeight() - inset, paint);
        }
    }
}
