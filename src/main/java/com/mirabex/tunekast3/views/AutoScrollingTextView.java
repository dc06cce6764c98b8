/*
 * A single-line TextView with marquee ellipsizing that repeats without end. A marquee moves only
 * while the view is selected, so init selects the view, and startScrolling and stopScrolling
 * switch the selection.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** One line of text that scrolls (marquee) while it is too long to fit. */
public class AutoScrollingTextView extends TextView {

    public AutoScrollingTextView(Context context) {
        super(context);
        init();
    }

    public AutoScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Marquee scrolling applies only to single-line text, so this must stay set.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void startScrolling() {
        setSelected(true);
    }

    public void stopScrolling() {
        setSelected(false);
    }
}
