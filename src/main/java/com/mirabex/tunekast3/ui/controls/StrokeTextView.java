/*
 * Gives text an outline by drawing it twice: first filled in the current text color, then stroked
 * one pixel wide in the whiteOT color, and finally restores the original color.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirabex.tunekast3.R;

public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint1 = getPaint();
        paint1.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // The fill color is saved because setTextColor replaces it for the stroke pass. Restoring
        // it keeps getCurrentTextColor and the next fill pass correct.
        int tempColor = getCurrentTextColor();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(1);
        setTextColor(getResources().getColor(R.color.whiteOT));
        super.onDraw(canvas);
        setTextColor(tempColor);
    }
}
