/*
 * Shows a web page in a screen with a header and an ad banner. The base activity reads the URL,
 * token, close-button id, layout and web-view id from the getters overridden here. onCreate sizes
 * the header, sets its title from the intent, creates the "web_content" banner place and then
 * starts the banner. openMenuItem hands the launching intent back with result code 10 and closes.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.axhive.utils.StringUtils;

import roboguice.inject.InjectView;

public class WebContentActivity extends BaseWebActivity {

    @InjectView(R.id.ad_banner_container)
    private RelativeLayout adBannerContainer;
    @InjectView(R.id.header_title_textview)
    private TextView       headerTextView;

    private String                    title;
    private AdManager.AdBannerPlace   adPlace;

    @Override
    protected String getUrlFromIntent() {
        // The URL comes from the "content_url" intent extra; a missing extra yields null.
        return getIntent().getStringExtra("content_url");
    }

    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.header_back_button;
    }

    @Override
    protected String getTokenFromIntent() {
        // The token comes from the "login_token" extra and is null when the caller did not pass
        // one.
        return getIntent().getStringExtra("login_token");
    }

    @Override
    protected void openMenuItem() {
        // Code 10 and the unchanged launch intent let the caller tell this exit apart from a plain
        // close.
        setResult(10, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        // The header height is taken from a dimension resource, only when the layout includes a
        // header.
        if (headerLayout != null)
            uiCalculations.calculateAndSetup(R.dimen.p_new_top_bar_height, CalculationTypes.Height, headerLayout);

        // a login title takes precedence over the content title
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("login_title")))
            this.title = getIntent().getStringExtra("login_title");
        else
            this.title = getIntent().getStringExtra("content_title");
        headerTextView.setText(title);
        // The place is bound to adBannerContainer, which the injected view supplies once
        // super.onCreate has run.
        adPlace = adBannerRequestController.createPlace("web_content", "banner", this, adBannerContainer);
        // adPlace is set first, so getAdView returns its wrapper from this point on.
        initializeAdBanner();
    }

    @Override
    protected void setupWebViewBeforeLoadUrl() {
        super.setupWebViewBeforeLoadUrl();
        webView.getSettings().setDomStorageEnabled(true);
        // Colour 0 is fully transparent ARGB, so the layout behind the page shows through.
        webView.setBackgroundColor(0);
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        // Before onCreate has created the place, this returns null.
        if (adPlace != null)
            return adPlace.getWrapper();
        return null;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adBannerContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_content_layout;
    }

    @Override
    protected int getWebViewId() {
        return R.id.content;
    }
}
