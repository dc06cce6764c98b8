/*
 * Shows a licence or privacy page in a WebView, loading the URL from the launching intent, and
 * reports the user's choice back as an activity result. Accept returns 206, cancel or back returns
 * 207, and an empty URL returns 208. The MD5 extra it received is copied into every result intent.
 * When opened from settings, only a relabelled back button is shown. getLicenceText separately
 * reads the terms text from assets and falls back to a default file.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.axhive.logging.LogFactory;

import roboguice.activity.RoboActivity;

public class PrivacyPolicyActivity extends RoboActivity {

    private WebView webView;

    private Button acceptButton;
    private Button cancelButton;

    private Intent resultIntent;

    private boolean anchorFlag = false;

    /**
     * Returns the localized terms from assets, or the default terms when the localized text is
     * null or empty; the default's text is returned without any check.
     */
    public static String getLicenceText(Context context) {
        String licenceText = MirabexHttpUtils.loadStringFromFileInAssets(context, context.getString(R.string.path_to_terms));
        if (TextUtils.isEmpty(licenceText)) {
            LogFactory.get().e(PrivacyPolicyActivity.class, "fail to load localized terms file from : " + context.getString(R.string.path_to_terms));
            licenceText = MirabexHttpUtils.loadStringFromFileInAssets(context, context.getString(R.string.path_to_default_terms));
        }
        return licenceText;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_layout);
        resultIntent = new Intent();
        // Copies the caller's SHARED_LICENCE_MD5 into the result intent, so every result code
        // below carries it back.
        resultIntent.putExtra("SHARED_LICENCE_MD5", getIntent().getStringExtra("SHARED_LICENCE_MD5"));


        String privacyUrl = getIntent().getStringExtra("SHARED_LICENCE_URL");
        boolean isCalledFromSettings = getIntent().getBooleanExtra("fromSettings", false);

        if (TextUtils.isEmpty(privacyUrl)) {
            LogFactory.get().e(PrivacyPolicyActivity.class, "Attention! SHARED LICENCE URL is emply!");
            setResult(208, resultIntent);
            finish();
        }

        webView = (WebView) findViewById(R.id.licence_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Handler handler = new Handler(Looper.getMainLooper());
                LogFactory.get().i("CookiesUrlTest", "oPF Url = " + url);
                // A URL with a fragment is loaded once more after it finishes, and anchorFlag
                // stops this from looping: the reload's own finish sees the flag set and clears
                // it.
                if (url.contains("#") && !anchorFlag) {
                    String anchor = url.split("#", -1)[1];
                    LogFactory.get().i("CookiesUrlTest", "oPF anchor = " + anchor);

                    view.loadUrl(url);
                    anchorFlag = true;
                } else
                    anchorFlag = false;

                // Two seconds after each page finishes, the WebView is measured again on the main
                // thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        webView.measure(0,0);
                    }
                }, 2000);
            }
        });

        webView.loadUrl(privacyUrl);
        acceptButton = (Button) findViewById(R.id.licence_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(206, resultIntent);
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.licence_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(207, resultIntent);
                finish();
            }
        });

        // From settings, the accept button is hidden and cancel is relabelled Back; it still
        // returns 207.
        if (isCalledFromSettings) {
            acceptButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.back);
        }

    }

    /**
     * The back key counts as cancel and returns result 207.
     */
    @Override
    public void onBackPressed() {
        setResult(207, resultIntent);
        finish();
    }
}
