/*
 * Base view of the feed, used both for a line's container and for its cells. initialize fetches
 * the VerticalUiController from the RoboGuice injector of the view's context and must run before
 * anything reads controller. data points at the shown line. The analytics and login fields are
 * filled per block and emptied by clearBlockData, so a reused view drops them.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.models.AnalyticsEventSupport;

import roboguice.RoboGuice;

/**
 * A view of the main-screen feed: a line's container or one of its cells. It knows the line it shows,
 * the analytics event and the login gate of its block.
 */
public class VerticalItemView extends RelativeLayout {
    protected VerticalUiController controller;
    protected VerticalUiLine data;
    protected AnalyticsEventSupport analyticsEvent;
    protected String loginTitle;
    protected String loginUrl;
    protected String loginType;
    protected String loginCheckToken;

    public VerticalItemView(Context context) {
        super(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize() {
        controller = RoboGuice.getInjector(getContext()).getInstance(VerticalUiController.class);
    }

    public VerticalUiLine getData() {
        return data;
    }

    public void setData(VerticalUiLine data) {
        this.data = data;
    }

    public void setAnalyticsEvent(AnalyticsEventSupport analyticsEvent) {
        this.analyticsEvent = analyticsEvent;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setLoginCheckToken(String loginCheckToken) {
        this.loginCheckToken = loginCheckToken;
    }

    public int getViewHeight() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the result is the view's
        // unconstrained natural height.
        measure(0, 0);
        return getMeasuredHeight();
    }

    public void clearBlockData() {
        analyticsEvent = null;
        loginTitle = null;
        loginUrl = null;
        loginType = null;
        loginCheckToken = null;
    }

    public static String logViewTypes(View view) {
        // Recursively dumps the view tree. A group lists its children in brackets, e.g.
        // RelativeLayout[TextView,ImageView]; an empty group gives [] and a plain view gives just
        // its class name.
        StringBuilder types = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            types.append('[');
            for (int i = 0; i < group.getChildCount(); i++) {
                types.append(i > 0 ? "," : "").append(logViewTypes(group.getChildAt(i)));
            }
            types.append(']');
        }
        return types.toString();
    }
}
