/*
 * Shows a licence page from a URL passed in the intent inside a WebView and reports the user's
 * decision to the caller through result codes, with the incoming SHARED_LICENCE_MD5 copied into
 * the result intent. While its label equals the scroll label, the accept button scrolls to the
 * end; once the end is reached, by scrolling or because the page fits without scrolling, its label
 * switches and a tap accepts. The codes are 206 for accept, 207 for cancel or back, 208 for a
 * missing URL and 209 for a page load error. getLicenceText separately reads the terms from the
 * app assets, with a fallback file.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.views.ScrollViewWithScrollListener;
import com.axhive.logging.LogFactory;

import roboguice.activity.RoboActivity;

public class LicenceActivity extends RoboActivity {

    private Intent resultIntent;
    private WebView webView;
    private Button acceptButton;
    private Button cancelButton;
    private ScrollViewWithScrollListener scrollView;

    /**
     * Loads the terms text from the assets, falling back to the default terms file.
     *
     * @param context Any available Context objects to access the assets
     * @return Licence text loaded from the assets
     */
    public static String getLicenceText(Context context) {
        String loadedLicence = MirabexHttpUtils.loadStringFromFileInAssets(context, context.getString(R.string.path_to_terms));
        // An empty or null result from the localized path triggers one retry with the default
        // terms file, and that result is returned as is, even if it is also empty.
        if(TextUtils.isEmpty(loadedLicence)) {
            LogFactory.get().e(LicenceActivity.class, "fail to load localized terms file from : " + context.getString(R.string.path_to_terms));
            loadedLicence = MirabexHttpUtils.loadStringFromFileInAssets(context, context.getString(R.string.path_to_default_terms));
        }
        return loadedLicence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.licence_activity);
        resultIntent = new Intent();
        // The MD5 is not checked here; it is returned unchanged with each result set through
        // resultIntent.
        String sharedLicenceMd5 = getIntent().getStringExtra("SHARED_LICENCE_MD5");
        resultIntent.putExtra("SHARED_LICENCE_MD5", sharedLicenceMd5);
        String sharedLicenceURL =getIntent().getStringExtra("SHARED_LICENCE_URL");
        boolean fromSettings = getIntent().getBooleanExtra("fromSettings", false);

        // finish() does not stop onCreate, so the WebView is still set up and loaded after result
        // 208 is set.
        if (TextUtils.isEmpty(sharedLicenceURL)) {
            LogFactory.get().e(LicenceActivity.class, "Attention! SHARED LICENCE URL is emply!");
            setResult(208, resultIntent);
            finish();
        }

        webView = (WebView) findViewById(R.id.licence_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads load any clicked link in this same WebView rather than handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 2-second delay the WebView is measured with unconstrained specs to get
                // its full content height; if that is shorter than the scroll view there is
                // nothing to scroll, so the button switches to accept. Because this runs after
                // onCreate has returned, acceptButton and scrollView, which are assigned later in
                // onCreate, are set by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int productHeight = webView.getMeasuredHeight();
                        if (productHeight < scrollView.getHeight()) {
                            acceptButton.setText(R.string.licence_accept_button);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On API 23 and later, errors with code -1 (WebViewClient.ERROR_UNKNOWN) are
                // ignored; every other error, and any error on older versions, ends the screen
                // with result 209.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() != -1) {
                        setResult(209, resultIntent);
                        finish();
                    }
                } else {
                    setResult(209, resultIntent);
                    finish();
                }
            }
        });

        webView.loadUrl(sharedLicenceURL);
        acceptButton = (Button) findViewById(R.id.licence_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as state: the scroll label scrolls to the end, and any other
                // label accepts with 206.
                if (acceptButton.getText().equals(LicenceActivity.this.getResources().getString(R.string.licence_accept_button_scroll_label))) {
                    scrollView.smoothScrollTo(0, getMaxScrollY());
                } else {
                    setResult(206, resultIntent);
                    finish();
                }
            }
        });
        cancelButton = (Button) findViewById(R.id.licence_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(207, resultIntent);
                finish();
            }
        });
        // When opened from settings the page is read-only: there is no accept button, and cancel
        // reads Back while still returning 207.
        if (fromSettings) {
            acceptButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.back);
        }

        scrollView = (ScrollViewWithScrollListener) findViewById(R.id.licence_scroll_view);
        // Reaching the end of the scroll view turns the button into accept.
        scrollView.setOnEndReached(new Runnable() {
            @Override
            public void run() {
                LicenceActivity.this.acceptButton.setText(R.string.licence_accept_button);
            }
        });
    }

    /**
     * The largest scroll offset is the content height minus the viewport height, so 3000 - 1200
     * gives 1800.
     */
    private int getMaxScrollY() {
        return scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
    }

    @Override
    public void onBackPressed() {
        setResult(207, resultIntent);
        finish();

    }
}
