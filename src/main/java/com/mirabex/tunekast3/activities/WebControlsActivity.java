/*
 * Shows a web page under a bar with close, back and forward buttons and a title. The back and
 * forward buttons step through the web view's history only when such a step exists. The title's
 * maximum width is the screen width minus the three buttons' measured widths and six default
 * margins. The title comes from "content_title", or from "nxt_scrn_title" when that is empty, and
 * is hidden when both are empty. Pages load through a CallbackWebViewClient subclass.
 */
package com.mirabex.tunekast3.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

public class WebControlsActivity extends BaseWebActivity {

    @InjectView(R.id.web_controls_title)
    private TextView  titleText;
    @InjectView(R.id.web_controls_back)
    private ImageView back;
    @InjectView(R.id.web_controls_forward)
    private ImageView forward;


    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }


    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.web_controls_exit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no history is ignored, so it never leaves the activity.
                if (webView.canGoBack())
                    webView.goBack();
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward())
                    webView.goForward();
            }
        });
        // Measuring with UNSPECIFIED gives each button its natural width before layout has run, so
        // the widths below are not zero.
        closeButtonView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        back.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        forward.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // title gets the screen width left over by the buttons and their margins
        int margin = uiCalculations.dimenInPixels(R.dimen.default_margin);
        int widht = uiCalculations.getScreenWidth();
        int cw = closeButtonView.getMeasuredWidth();
        int bw = back.getMeasuredWidth();
        int fw = forward.getMeasuredWidth();
        // Example: a width of 1080, a margin of 16 and three 48-pixel buttons give 1080 - 6*16 -
        // 3*48 = 840.
        int allW = widht - margin - cw - margin - margin - bw - margin - margin - fw - margin;
        titleText.setMaxWidth(allW);
        String title = getIntent().getStringExtra("content_title");
        // The fallback is used for both a missing and an empty title.
        if (title == null || title.isEmpty()) {
            title = getIntent().getStringExtra("nxt_scrn_title");
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            // The title is given the UI manager's default typeface only when there is text to
            // show.
            titleText.setTypeface(getUiManager().getDefaultTypeface(), Typeface.NORMAL);
        } else {
            // GONE also drops the title's space from the bar's layout.
            titleText.setVisibility(View.GONE);
        }
    }


    @Override
    protected WebViewClient createWebViewClient() {
        return new CallbackWebControlsViewClient();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.web_controls;
    }


    @Override
    protected int getWebViewId() {
        return R.id.web_controls_content;
    }

    /**
     * This client currently passes every resource load straight to CallbackWebViewClient, so it
     * behaves like its parent.
     */
    protected class CallbackWebControlsViewClient extends CallbackWebViewClient {


        protected CallbackWebControlsViewClient() {
            super();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}
