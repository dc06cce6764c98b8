package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.UriContentController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.axhive.logging.LogFactory;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class BaseWebActivity extends BaseAdActivity {

	public static final String CONTENT_URL = "content_url";
	public static final String CONTENT_TITLE = "content_title";
	public static final String CONTENT_SHOW_SHARE = "content_url_share";
	public static final String LOGIN_TITLE = "login_title";
	public static final String LOGIN_TOKEN = "login_token";
    public static final String AUDIO_URL = "audio_url";
    public static final String AUDIO_TYPE = "audio_type";

    public static final String LOGIN_SAVE_NAME = "stored_login_token_";

    public static final int LOGIN_RESULT_OK = 10;
    public static final int MENU_LOGIN_REQUEST = 1499;
    public static final int PAGE_MASTER_LOGIN_REQUEST = 1501;

    public static final boolean DEFAULT_ZOOM_ENABLED = true;
    /**
     * Checked only in setupWebViewBeforeLoadUrl during onCreate, so a subclass must set it before
     * that call for it to take effect.
     */
    protected boolean zoomEnabled = DEFAULT_ZOOM_ENABLED;
	/**
	 * Set from getUrlFromIntent in onCreate and reloaded on resume when there is no history. Its
	 * host is the only one the JS bridge accepts messages from.
	 */
	protected String currentUrl;

	protected UriContentController uriReslover;

    /**
     * While true, the next onPageFinished finishes the activity instead of hiding the loading
     * indicator.
     */
    protected boolean needCloseAfterEptyPageLoaded = false;

    protected View closeButtonView;

    @InjectView(R.id.indicator_image_view)
    protected ImageView indicatorImageView;

	protected WebView webView;
    /**
     * Lets onCreateWindow launch only one external-browser intent until onResume clears the flag,
     * so repeated popups while the browser is open don't stack.
     */
    private boolean externalBrowserIsStillOpened = false;

    /**
     * Exposed to page scripts as JSBridge. Its method is called off the UI thread, so the work is
     * posted to the UI thread, where webView.getUrl may be called.
     */
    private class JSBridge {
        @JavascriptInterface
        public void showMessageInNative(final String jsonObjectString) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pageHost = hostOf(webView.getUrl());
                    if (pageHost == null || !pageHost.equals(hostOf(currentUrl))) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonObjectString);
                        // optString yields an empty string when the key is absent, so only a
                        // non-empty token is saved and triggers openMenuItem. Malformed JSON lands
                        // in the catch below.
                        String token = jsonObject.optString("token", "");
                        if (!token.isEmpty()) {
                            preferences.getStringSet(LOGIN_SAVE_NAME, new HashSet<>());
                            MirabexAppUtils.saveLoginToken(preferences, token, getTokenFromIntent());
                            openMenuItem();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the lowercase host of url, or null for a null url or a URL with no host part.
     */
    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase();
    }

    /**
     * Hook called after a login token from the page has been saved; it does nothing here.
     */
    protected void openMenuItem() {

    }

    /**
     * shouldOverrideUrlLoading and the close handshake live in CallbackWebViewClient, so an
     * override that returns an unrelated client gives up both.
     */
    protected WebViewClient createWebViewClient() {
		return new CallbackWebViewClient();
	}

    /**
     * An override returning null skips the close-button lookup.
     */
    protected Integer getCloseButtonViewId() {
	    return R.id.web_info_close;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(getLayoutId());

		// getWebViewId must name a WebView inside the getLayoutId layout, or the cast or the next
		// call fails.
		webView = (WebView) findViewById(getWebViewId());
		webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Needed so that links asking for a new window reach onCreateWindow below.
        webView.getSettings().setSupportMultipleWindows(true);

        // Links that request a new window are opened once in the external browser
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // getExtra gives the URL of the last touched element. It is null when no link was
                // hit, and then nothing is launched.
                WebView.HitTestResult traversal = view.getHitTestResult();
                String url = traversal.getExtra();
                if (url != null && !externalBrowserIsStillOpened) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(myIntent);
                    externalBrowserIsStillOpened = true;
                }
                // Returning false tells the WebView that no new window was created.
                return false;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, so scripts on the first page can already call it.
        webView.addJavascriptInterface(new JSBridge(), "JSBridge");

		currentUrl = getUrlFromIntent();
        LogFactory.get().i(getClass(), "onCreate: url = " + ((currentUrl == null) ? "<null>" : currentUrl));
        uriReslover = new UriContentController(false, false, true, null, null, null,  null, mirabexHttpUtils, handlerWrapper)
                .sendSmsOrPhoneEvents(true);

        // No URL is loaded here; the first load comes from onResume.
        setupWebViewBeforeLoadUrl();
        setCloseButtonListener();
	}

    protected void setCloseButtonListener() {
        if (getCloseButtonViewId() != null) {
            closeButtonView = findViewById(getCloseButtonViewId());
        }
        if (closeButtonView != null) {
            closeButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button acts as Back while there is history, and starts the close
                    // handshake only from the first page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        loadEmptyPageAndClose();
                    }
                }
            });
        }
    }

    protected void enableZoom() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    protected void setupWebViewBeforeLoadUrl() {
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // On KitKat and newer the page starts at a 25 percent scale. Older releases rely on the
        // FAR default zoom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setInitialScale(25);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        if (zoomEnabled) {
            enableZoom();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogFactory.get().i(getClass(), "Set use http and https content in one page");
            // Lets https pages pull in http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
    }

    protected void loadUrl(String url) {
        // testingHelper may rewrite the URL. When the result is a test URI, the step runs instead
        // of a load, using the point parameter of the original url. Otherwise the rewritten URL is
        // loaded.
        String realUrl = testingHelper.prepareTestData(7100, url, this);

        if (testingHelper.isTestUri(realUrl)) {
            Uri realUri = Uri.parse(url);
            String point = realUri.getQueryParameter("point");
            // Integer.parseInt throws NumberFormatException if point is absent or not numeric.
            int pointInt = Integer.parseInt(point);
            testingHelper.test(pointInt, webView, url);
        } else {
            webView.loadUrl(realUrl);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Coming back from the external browser re-enables popups. onPause swapped in the
		// placeholder, so with history the view steps back to the previous page; without history
		// the start URL is loaded again.
		externalBrowserIsStillOpened = false;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
		    loadUrl(currentUrl);
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key or touch input restarts the auto-close countdown.
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Replacing the page with the placeholder unloads the page's scripts and media while the
		// activity is paused.
		webView.loadData(getString(R.string.default_html_page), "text/html; charset=utf-8", "utf-8");
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back never walks the web history; it always closes through the placeholder handshake.
        autoCloseController.reset();
        loadEmptyPageAndClose();
    }

    // The activity finishes once the empty page has finished loading
    protected void loadEmptyPageAndClose() {
        needCloseAfterEptyPageLoaded = true;
        webView.loadData(getString(R.string.default_html_page), "text/html; charset=utf-8", "utf-8");
    }

    private void sendDataToWebView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("getFromApp('Text from Native App');", null);
            }
        });

    }

    protected int getLayoutId() {
		return R.layout.web_info;
	}

	protected String getUrlFromIntent() {
		// Empty by default; subclasses return the start URL.
		return "";
	}

    protected String getTokenFromIntent() {
        return "";
    }

	protected int getWebViewId() {
		return R.id.web_info_content;
	}

	protected class CallbackWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showIndicator(indicatorImageView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is cleared before finish is posted, so any later load isn't mistaken for
            // the closing page. During the handshake the indicator is left showing.
            if(needCloseAfterEptyPageLoaded) {
                needCloseAfterEptyPageLoaded = false;
                handlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                hideIndicator(indicatorImageView);
            }
        }

		protected boolean checkInternalLink(String url) {
            String urlLow = url.toLowerCase();
		    if(urlLow.startsWith("mirabex://")) {
		        if(urlLow.endsWith("play")) {
                    audioServiceController.playRadio();
                    return true;
                } else if(urlLow.endsWith("pause")) {
                    audioServiceController.stopAnyAudio();
                    return true;
                }
            }
            return  false;
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // If the resolver accepts the URL, false is returned and the WebView loads it itself.
		    // Otherwise the URL goes through loadUrl so the test hook can intercept it, and true
		    // marks it handled. Internal commands also return true.
		    if (!checkInternalLink(url)) {
                if(!uriReslover.resloverUrl(url, BaseWebActivity.this)) {
                    loadUrl(url);
                } else {
                    return  false;
                }
            }

			return true;
		}
	}
}
