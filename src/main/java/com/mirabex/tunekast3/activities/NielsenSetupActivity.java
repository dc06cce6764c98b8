package com.mirabex.tunekast3.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirabex.tunekast3.modules.NielsenHelper;
import com.google.inject.Inject;

/** Nielsen's opt-out page; the choice comes back as a nielsen app-sdk link that is handed to the SDK. */
public class NielsenSetupActivity extends WebContentActivity {

	@Inject
	private NielsenHelper nielsenHelper;

	@Override
	protected WebViewClient createWebViewClient() {
		return new CallbackWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().startsWith("nielsen")) {
					nielsenHelper.setOutOut(url);
					finish();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
	}
}
