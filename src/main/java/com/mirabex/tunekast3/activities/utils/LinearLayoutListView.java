/*
 * Moves a given list view into this layout as its only child, sized to fill it, first detaching it
 * from any previous parent.
 */
package com.mirabex.tunekast3.activities.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/** Container that shows one list view at a time, filling itself. */
public class LinearLayoutListView extends LinearLayout {

    public LinearLayoutListView(Context context) {
        super(context);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(ListView listView) {
        // Already shown here: nothing to do, which avoids a needless remove and re-add.
        if (listView.getParent() == this) {
            return;
        }
        // A view may have only one parent; adding it while it is still attached elsewhere would
        // throw.
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        removeAllViews();
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
