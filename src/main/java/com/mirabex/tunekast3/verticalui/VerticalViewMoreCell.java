/*
 * A "more" cell that, once marked ready, builds a menuItemClicked intent on tap. It then either
 * broadcasts the intent or, when login is required and no token is stored, opens
 * WebContentActivity for login instead. Weather and traffic block types use station-profile URLs
 * and nextScreenTitle; every other type uses the cell's url, srcUrl, destType, line1 and optional
 * extended data. clearBlockData sets the ready flag back to false, so a reused cell ignores taps
 * until it is filled and marked ready again.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.axhive.utils.StringUtils;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView {

    /**
     * The url doubles as the next-screen URL and the "view_type" extra in the default branch.
     */
    private String url = "";
    private String srcUrl = "";
    private String destType = "";
    private String line1 = "";
    private String line2 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    /**
     * nextScreenTitle is used only by the weather and traffic branches; the default branch titles
     * the next screen with line1.
     */
    private String nextScreenTitle = "";
    /**
     * The click handler does nothing while this is false; only setReady(true) enables taps.
     */
    private boolean isReady = false;
    private Serializable extendedData = null;

    public VerticalViewMoreCell(Context context) {
        super(context);
    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setReady(true) are dropped with no feedback.
                if (isReady) {
                    // weather block
                    if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType())
                            == 12) {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                        intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                        intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);

                        // The URL comes from the station profile at tap time, not from this cell's
                        // url field.
                        intent.putExtra("nxt_scrn_url", controller.getMainActivity()
                                .getStationProfile().getWeatherUrl());
                        intent.putExtra("nxt_scrn_title", nextScreenTitle);
                        if (analyticsEvent != null && analyticsEvent.supported()) {
                            intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        checkLoginOrResume(intent);
                    // traffic block
                    } else if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType())
                            == 13) {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                        intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                        intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);

                        // Like weather, traffic reads its URL from the station profile and ignores
                        // url and srcUrl.
                        intent.putExtra("nxt_scrn_url", controller.getMainActivity()
                                .getStationProfile().getTrafficUrl());
                        intent.putExtra("nxt_scrn_title", nextScreenTitle);
                        if (analyticsEvent != null && analyticsEvent.supported()) {
                            intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        checkLoginOrResume(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                        intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                        // destType fills both the menu extra and the app reference name, so one
                        // value selects the menu target and labels the event.
                        intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", destType);
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", destType);

                        intent.putExtra("nxt_scrn_url", url);
                        intent.putExtra("src_url", srcUrl);
                        // Unlike the weather and traffic branches, the title here is line1, and
                        // line2 is never sent.
                        intent.putExtra("nxt_scrn_title", line1);
                        intent.putExtra("view_type", url);
                        if (analyticsEvent != null && analyticsEvent.supported()) {
                            intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        // The extra is added only when set, so receivers see it as absent rather
                        // than null.
                        if (extendedData != null) {
                            intent.putExtra("EXTENDED_DATA", extendedData);
                        }
                        checkLoginOrResume(intent);
                    }
                }

            }
        });
        controller.getUiManager().getCustomFont(0);
        getResources().getDimension(R.dimen.vui_item_more_text_size);
        int textColor = controller.getUiManager().asColor(100);

        new ColorDrawable(textColor);

        ImageView iv = (ImageView) findViewById(R.id.more_view_image_view);
        // SRC_IN keeps the icon's shape from its alpha and paints it entirely in the theme color.
        iv.setColorFilter(controller.getUiManager().getThemeColor(), PorterDuff.Mode.SRC_IN);
    }

    private void checkLoginOrResume(Intent intent) {
        // The token key is built from loginType; for example, loginType "abc" reads
        // "stored_login_token_abc", with an empty string when absent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(controller.getMainActivity());
        String token = sharedPreferences.getString("stored_login_token_" + loginType, "");
        // The login page opens only when no token is stored and the title, URL and type are all
        // present. loginTitle is only null-checked, so an empty title still counts.
        if (token.isEmpty() && loginTitle != null && StringUtils.isNotEmpty(loginUrl) && StringUtils.isNotEmpty(loginType)) {
            intent.putExtra("content_url", loginUrl);
            intent.putExtra("login_title", loginTitle);
            // The login type is sent under the "login_token" key.
            intent.putExtra("login_token", loginType);

            intent.setClass(controller.getMainActivity(), WebContentActivity.class);
            // Started for a result with request code 1499; the built broadcast is not sent in this
            // branch.
            MirabexAppUtils.openActivityForResult(controller.getMainActivity(), WebContentActivity.class, intent, 1499);
        } else {
            // With a stored token or incomplete login fields, the intent goes straight out as a
            // local broadcast.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    public void setExtendedData(Serializable data) {
        extendedData = data;
    }

    public Serializable getExtendedData() {
        return extendedData;
    }

    public String getUrl() {
        return url;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public void setNextScreenTitle(String title) {
        nextScreenTitle = title;
    }

    public void setSrcUrl(String url) {
        this.srcUrl = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        // Resetting the flag first makes a recycled cell inert until it is filled and marked ready
        // again.
        isReady = false;
        url = "";
        srcUrl = "";
        destType = "";
        line1 = "";
        line2 = "";
        imgUrl = "";
        imgMd5 = "";
        // nextScreenTitle is not reset here and carries over to a reused cell until it is set
        // again.
        extendedData = null;
    }
}
