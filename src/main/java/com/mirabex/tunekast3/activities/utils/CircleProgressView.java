/*
 * Clamps a percentage, then on each draw strokes a white arc clockwise from the top of the view,
 * sweeping 3.6 degrees per percent.
 */
package com.mirabex.tunekast3.activities.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Download progress drawn as an arc around the view's center. */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /** @param progress percent, 0..100 */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 draws a full circle and -5 draws nothing;
        // invalidate schedules the redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the oval's edge, so insetting by half its width keeps it
        // inside the view; at density 2 the width is 8 px and the inset 4 px.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top; 25 percent sweeps 90 degrees, ending at the right side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
