/*
 * A ScrollView that runs a callback from onScrollChanged whenever the bottom of the visible area
 * reaches or passes the first child's bottom plus the bottom padding.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithScrollListener extends ScrollView {

    private Runnable onEndReached;

    public ScrollViewWithScrollListener(Context context) {
        super(context);
    }

    public ScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Runs each time the content is scrolled to its end. */
    public void setOnEndReached(Runnable onEndReached) {
        this.onEndReached = onEndReached;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check runs on every scroll change, so the callback can run several times while the
        // view stays at the end. For example, a 500 px view over a child ending at 1200 with no
        // padding fires once t reaches 700.
        if (onEndReached != null && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getBottom() + getPaddingBottom()) {
            onEndReached.run();
        }
    }
}
