package com.mirabex.tunekast3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mirabex.tunekast3.R;

/** One digit of the alarm clock: the halves of layout flip_digit_layout stacked in a frame. */
public class FlipDigit extends FrameLayout {

    public FlipDigit(Context context) {
        super(context);
        init();
    }

    public FlipDigit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlipDigit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.flip_digit_layout, this);
    }
}
