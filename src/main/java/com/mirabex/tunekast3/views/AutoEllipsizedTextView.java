/*
 * A TextView whose setTextWithEllipsizing sets end truncation before setting the text, so a cut
 * text ends in an ellipsis; plain setText keeps whatever ellipsize mode the view already has.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text cut with an ellipsis at the end of its last line. */
public class AutoEllipsizedTextView extends TextView {

    public AutoEllipsizedTextView(Context context) {
        super(context);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithEllipsizing(CharSequence text) {
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }
}
