/*
 * Shows a web page in a WebView with a countdown in the header and an ad banner, and closes itself
 * when the countdown ends. onCreate closes the screen at once unless the station profile's sync
 * state is nonzero and a URL was supplied. Otherwise it picks the timeout, starts the timer,
 * widens the close button's touch area and creates the banner place. Link taps go through
 * OpenExternalWebViewClient, and a new intent can replace the URL or close the screen.
 */
package com.mirabex.tunekast3.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;

import roboguice.inject.InjectView;

public class WebContentTimerActivity extends BaseWebActivity {

    private static final int        DEFAULT_WEB_VIEW_TIMER = 60;
    /**
     * tick period in milliseconds, so the shown seconds change within 200 ms of the real boundary.
     */
    private static final int        TIMER_PERIOD           = 200;
    public static final String      WEB_VIEW_TIMEOUT       = "wv_timer";
    @InjectView(R.id.ad_banner_container)
    private RelativeLayout          adBannerContainer;
    @InjectView(R.id.header_back_button_area)
    private View                    buttonArea;
    @InjectView(R.id.wv_timer_timer)
    private TextView                headerTimer;
    private AdManager.AdBannerPlace adPlace;
    /**
     * holds the remaining milliseconds from the latest tick; the start value equals the 60 second
     * default.
     */
    private long                    lastTimerMillis        = 60 * 1000;
    private CountDownTimer          cdTimer                = null;


    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }


    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.wv_timer_close;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // returning here skips the timer and banner setup, so adPlace stays null and getAdView
        // returns null.
        if (dataManager.getStationProfile().getWoSyncState() == 0) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            finish();
            return;
        }

        int woSyncTimeout = dataManager.getStationProfile().getWoSyncTimeout();
        int defaultTime = woSyncTimeout <= 0 ? DEFAULT_WEB_VIEW_TIMER : woSyncTimeout;
        // the extra and both fallbacks are in seconds; with no extra and a profile timeout of 0
        // the default is 60, giving 60000 ms.
        long time = getIntent().getIntExtra(WebContentTimerActivity.WEB_VIEW_TIMEOUT, defaultTime) * 1000;
        startTimer(time);

        if (closeButtonView != null) {
            expandTouchArea(buttonArea, closeButtonView);
        }

        adPlace = adBannerRequestController.createPlace("web_content", "banner", this, adBannerContainer);
        initializeAdBanner();
    }


    // counts down the remaining seconds in the header and closes the screen when done
    private void startTimer(final long time) {
        // cancelling first stops an older timer from also ticking and calling finish.
        stopTimer();
        cdTimer = new CountDownTimer(time, TIMER_PERIOD) {
            @Override
            public void onTick(final long millisUntilFinished) {
                lastTimerMillis = millisUntilFinished;
                // integer division truncates, so 59999 ms shows as "59" and the last second before
                // onFinish shows "0".
                String text = String.valueOf(millisUntilFinished / 1000);
                headerTimer.setText(text);
            }


            @Override
            public void onFinish() {
                finish();
            }
        };
        cdTimer.start();
    }


    private void stopTimer() {
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        // cancelled before teardown so no later tick writes to the header or calls finish on a
        // destroyed screen.
        stopTimer();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        // a missing or empty URL closes the screen; a different URL is only stored in currentUrl
        // here, without reloading the WebView or restarting the timer.
        String newUrl = newIntent.getStringExtra("content_url");
        if (newUrl != null) {
            if (newUrl.isEmpty()) {
                finish();
            } else if (!newUrl.equals(currentUrl)) {
                currentUrl = newUrl;
            }
        } else {
            finish();
        }
    }


    @Override
    protected void setupWebViewBeforeLoadUrl() {
        super.setupWebViewBeforeLoadUrl();
        webView.getSettings().setDomStorageEnabled(true);
        // a transparent background lets the layout behind the WebView show through.
        webView.setBackgroundColor(0);
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        if (adPlace != null)
            return adPlace.getWrapper();
        return null;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adBannerContainer;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new OpenExternalWebViewClient();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_content_timer_layout;
    }

    @Override
    protected int getWebViewId() {
        return R.id.content;
    }

    protected class OpenExternalWebViewClient extends CallbackWebViewClient {

        protected OpenExternalWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // returning true keeps the WebView on its current page, and false lets it load the URL
            // itself.
            if (checkInternalLink(url)) {
                // internal link: the load is consumed here
            } else if (!uriReslover.resloverUrl(url, WebContentTimerActivity.this)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app can handle this link
                }
            } else {
                // the resolver returned true, so the WebView loads the URL itself.
                return false;
            }
            return true;
        }
    }
}
