/*
 * Stops any app audio, optionally requests an ad interstitial, then plays the video by loading
 * YouTube's embed page for the given id in a WebView placed inside the player view. That WebView
 * is released when the screen is destroyed.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

/** Plays one YouTube video (EXTRA_VIDEO_ID) in the player view, through YouTube's embedded player. */
public class YoutubeEpisodeActivity extends BaseAdActivity {
	public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
	public static final String EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";

	@InjectView(R.id.youtube_player)
	private YouTubePlayerView playerView;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_episode_activity);

		// Stopped first so radio or podcast audio does not play over the video.
		audioServiceController.stopAnyAudio();
		if (getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false)) {
			requestAdInterstitial(null, getClass().getSimpleName());
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Lets the embed page's autoplay parameter start playback without a tap.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		playerView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(EXTRA_VIDEO_ID) + "?autoplay=1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's internal state, ending the embedded page.
		webView.destroy();
	}
}
