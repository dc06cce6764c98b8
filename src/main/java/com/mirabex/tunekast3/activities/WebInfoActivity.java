package com.mirabex.tunekast3.activities;

/** Full-screen web page (layout web_info) with a close button. */
public class WebInfoActivity extends BaseWebActivity {

	@Override
	protected String getUrlFromIntent() {
		return getIntent().getStringExtra(CONTENT_URL);
	}
}
