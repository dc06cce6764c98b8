/*
 * Routes broadcast intents from a slider or current-item view to the matching screen inside the
 * owning activity. When the intent carries login fields, onReceive first runs a stored-token check
 * through MirabexAppUtils.checkToken, which is given two callbacks: one opens a login or
 * web-content screen for a result, and the other falls through to continueReceive. continueReceive
 * reads display and podcast extras, substituting empty strings where they are missing, then picks
 * a target by the action_type extra and passes action_url to it. One UriContentController is
 * shared across all calls and reconfigured by each web branch before it resolves a URL.
 */
package com.mirabex.tunekast3.activities.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.LoginActivity;
import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.PodcastEpisodeActivity;
import com.mirabex.tunekast3.activities.SongInfoActivity;
import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.activities.WebControlsActivity;
import com.mirabex.tunekast3.activities.WebInfoActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DownloadsAudioIdGenerator;
import com.axhive.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class SliderOrCurrentMasterBroadcastReceiver extends
		BroadcastReceiver {

	/**
	 * Host activity that every screen is opened from; it also supplies the HTTP utilities, handler
	 * and analytics helper.
	 */
	private BaseActivity activity;

	/**
	 * Reused for every web-type action; its builder-style setters change its state, so each branch
	 * sets the options it needs before calling resloverUrl.
	 */
	private UriContentController uriController;
	/**
	 * Looked up once from the RoboGuice injector; supplies the AdInterstitialData and DownloadItem
	 * parsers for the audio branch.
	 */
	private ParserFactory parserFactory;

	public SliderOrCurrentMasterBroadcastReceiver(
			final BaseActivity activity) {
		this.activity = activity;
		parserFactory = RoboGuice.getInjector(activity.getApplicationContext()).getInstance(ParserFactory.class);

		// Default controller targets WebControlsActivity with the "content_url" extra; the web
		// branches in continueReceive override the target activity as needed.
		uriController = new UriContentController(true, true, false, WebControlsActivity.class, "content_url", null, null, activity.getMirabexHttpUtils(), activity.getHandlerWrapper());
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The work is posted to the UI thread because it starts activities and reads preferences
		// through the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final String login_title = intent.getStringExtra("login_title");
				final String login_url = intent.getStringExtra("login_url");
				final String login_type = intent.getStringExtra("login_type");

				// "podcast" or "podcasts" (any case) forces the login path even when the title or
				// URL extras are missing.
				boolean isLoginType = "podcasts".equalsIgnoreCase(login_type) || "podcast".equalsIgnoreCase(login_type);

				// Skips login only when a field is missing and the type is not a podcast one; for
				// example, a null login_type makes isLoginType false, so the intent goes straight
				// to continueReceive.
				if((!stringExist(login_title) || !stringExist(login_url) || !stringExist(login_type)) && !isLoginType) {
					continueReceive(intent);
					return;
				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

				// The stored token is kept per login type, so "podcasts" reads the key
				// "stored_login_token_podcasts"; an absent entry yields "".
				String storedLoginToken = prefs.getString("stored_login_token_" + login_type, "");
				try {
					// An empty stored value starts a fresh object. A value that is not valid JSON
					// throws, and then neither callback runs and the intent is not processed
					// further.
					JSONObject tokenObj = storedLoginToken.isEmpty() ? new JSONObject() : new JSONObject(storedLoginToken);

					String check_token = intent.getStringExtra("login_check_token");
					// A missing check token is stored as "" so the key is always present for
					// checkToken.
					tokenObj.put("login_check_token", check_token != null ? check_token : "");

					Runnable doLogin = new Runnable() {
						@Override
						public void run() {
							// The original intent is reused as the launch intent, so all incoming
							// extras travel along with the login data; login_type is passed under
							// the key "login_token".
							intent.putExtra("content_url", login_url);
							intent.putExtra("login_title", login_title);
							intent.putExtra("login_token", login_type);

							boolean isLoginType = login_type.equalsIgnoreCase("podcasts") || login_type.equalsIgnoreCase("podcast");

							if(isLoginType)
							{
								intent.setClass(activity, LoginActivity.class);
								// Request code 1501 lets the activity recognise the login result
								// in onActivityResult.
								MirabexAppUtils.openActivityForResult(activity, LoginActivity.class, intent, 1501);
							}
							else
							{
								intent.setClass(activity, WebContentActivity.class);
								MirabexAppUtils.openActivityForResult(activity, WebContentActivity.class, intent, 1501);
							}
						}
					};

					Runnable dontLogin = new Runnable() {
						@Override
						public void run() {
							continueReceive(intent);
						}
					};
					// checkToken decides which of the two runnables to execute; only doLogin
					// diverts the flow away from continueReceive.
					MirabexAppUtils.checkToken(activity, PreferenceManager.getDefaultSharedPreferences(activity), login_type, tokenObj, doLogin, dontLogin);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing unless both action_type and action_url are non-empty. action_type is matched
	 * case-sensitively, except for "web4", and an unrecognised value opens nothing.
	 */
	public void continueReceive(Intent intent) {
		final String actionType = intent
				.getStringExtra("action_type");
		final String actionUrl = intent
				.getStringExtra("action_url");

		final String line2 = intent
				.getStringExtra("line2");
		String event = intent
				.getStringExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT");

		// Logs the analytics event before any dispatch, even if no action is taken afterwards.
		if (!TextUtils.isEmpty(event)) {
			activity.getAnalyticsHelper().event(event);
		}

		if (StringUtils.isEmpty(line2)) {

		}
		// The optional extras below default to "" so later putExtra and setter calls never receive
		// null.
		String linkName = intent
				.getStringExtra("LINE_ADDITONAL_NAME");
		if(StringUtils.isEmpty(linkName)) linkName = "";

		String linkDescription = intent.getStringExtra("LINE_ADDITONAL_DESCRIPTION");
		if(StringUtils.isEmpty(linkDescription)) linkDescription = "";

		String line3 = intent
				.getStringExtra("line3");
		if(StringUtils.isEmpty(line3)) line3 = "";

		String podcastId = intent
				.getStringExtra("podcast_id");
		if(StringUtils.isEmpty(podcastId)) podcastId = "";

		String podcastUrl = intent
				.getStringExtra("podcast_url");
		if(StringUtils.isEmpty(podcastUrl)) podcastUrl = "";

		String nextScreenUrl = intent.getStringExtra("next_screen_url");
		if(StringUtils.isEmpty(nextScreenUrl)) nextScreenUrl = "";

		String imgUrl = intent
				.getStringExtra("img_url");
		if(StringUtils.isEmpty(imgUrl)) imgUrl = "";

		String imgMD5 = intent
				.getStringExtra("img_md5");
		if(StringUtils.isEmpty(imgMD5)) imgMD5 = "";

		String nextScreenTitle = intent
				.getStringExtra("next_screen_title");
		if(StringUtils.isEmpty(nextScreenTitle)) nextScreenTitle = "";

		if(StringUtils.isNotEmpty(actionType) && StringUtils.isNotEmpty(actionUrl)){

			Intent openIntent = new Intent();
			if (actionType.equals("web")) {
				// open WEB_INFO view
				uriController
						.resloverHttp(true)
						.webActiviy(WebInfoActivity.class,
								"content_url")
						.resloverUrl(actionUrl, activity);

			} else if (actionType
					.equals("web1")
					||
					actionType.equals("webview")) {
				// open WEB view
				uriController.resloverHttp(true)
						.webActiviy(WebControlsActivity.class,
								"content_url")
						.resloverUrl(actionUrl, activity);
			} else if (actionType
					.equals("web2")) {
				// open WEB2 view
				uriController
						.resloverHttp(true)
						.setWebActiviy(WebContentActivity.class,
								"content_url",
								"content_title",
								line3)
						.resloverUrl(actionUrl, activity);
			} else if (actionType
					.equals("web3")) {
				// open WEB3 view
				uriController.resloverHttp(false);
				// For web3, resloverUrl is called with HTTP resolution off; when it returns false
				// the URL opens in the browser.
				if (!uriController.resloverUrl(actionUrl, activity)) {
					String url = actionUrl;
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + actionUrl;

					MirabexAppUtils.openBrowser(activity,
							url);
				}
			}
			else if (actionType
					.equalsIgnoreCase("web4")) {
				// open WEB4 view
				openIntent.setClass(activity, WebControlsActivity.class);
				// Restricting the package keeps the explicit intent within this app.
				openIntent.setPackage(activity.getPackageName());
				openIntent.putExtra("content_title", line3);
				openIntent.putExtra("content_url", actionUrl);
				MirabexAppUtils.openActivity(activity, WebControlsActivity.class,
						openIntent);
			}
			else if (actionType
					.equals("normal")
					|| actionType
					.equals("song_info")) {
				// open SONG_INFO view
				openIntent.putExtra("nxt_scrn_url", actionUrl);
				openIntent.putExtra("nxt_scrn_title", line3);
				openIntent.setClass(activity, SongInfoActivity.class);
				openIntent.setPackage(activity.getPackageName());
				MirabexAppUtils.openActivity(activity, SongInfoActivity.class,
						openIntent);

			} else if (actionType
					.equals("external")) {
				// The only branch that leaves the app: an implicit VIEW intent built from the raw
				// action URL.
				openIntent.setAction(Intent.ACTION_VIEW);
				openIntent.setData(Uri.parse(actionUrl));
				activity.startActivity(openIntent);
			}
			else if (actionType
					.equals("audio")
					|| actionType
					.equals("play_audio")) {
				/** Episode **/

				String line1 = intent
						.getStringExtra("line1");
				String episodeTitle = intent
						.getStringExtra("line2");
				String episodeDescription = intent
						.getStringExtra("line3");
				// line1, line2 and line3 become the podcast title, episode title and description,
				// with null replaced by "".
				if (line1==null) {
					line1 = "";
				}
				if (episodeTitle==null) {
					episodeTitle = "";
				}
				if (episodeDescription==null) {
					episodeDescription = "";
				}

				String itemId = intent.getStringExtra("item_id");
				/* Build local episode object */
				Episode episode = new Episode();
				episode.setPodcastTitle(line1);
				episode.setEpisodeTitle(episodeTitle);
				episode.setEpisodeDescription(episodeDescription);
				episode.setAudioUrl(actionUrl);
				// Without an item_id, the episode id is derived from the audio URL by
				// DownloadsAudioIdGenerator, so the same URL gives the same id.
				episode.setId(TextUtils.isEmpty(itemId)? DownloadsAudioIdGenerator.generateIdFrom(actionUrl) : itemId);
				// open episode view
				openIntent.setClass(activity, EpisodeActivity.class);
				openIntent.setPackage(activity.getPackageName());

				// The episode screen is told not to use downloaded files and to hide next/previous
				// navigation, since only this one episode is known.
				openIntent.putExtra("EXTRA_USE_DOWNLOADS", false);
				openIntent.putExtra("EXTRA_DISABLE_NEXT_PREV_EPISODE", true);

				DownloadItem downloadItem = new DownloadItem();
				downloadItem.setPodcastId(podcastId);
				// The podcast URL is taken from next_screen_url; the podcast_url extra read above
				// is not used here.
				downloadItem.setPodcastUrl(nextScreenUrl);
				downloadItem.setEpisode(episode);
				downloadItem.setPodcastImgUrl(imgUrl);
				downloadItem.setPodcastImgMd5(imgMD5);
				// Image size and track name have no source in the broadcast and are set to "".
				downloadItem.setPodcastImgHeight("");
				downloadItem.setPodcastImgWidth("");
				downloadItem.setPodcastName(linkName);
				downloadItem.setPodcastDescription(linkDescription);
				downloadItem.setTrackName("");

				String prerollVideoParameters = intent.getStringExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS");
				if (!TextUtils.isEmpty(prerollVideoParameters)) {
					// Pre-roll video parameters are parsed into AdInterstitialData only when
					// present; otherwise the item carries none.
					AdInterstitialDataParser adInterstitialDataParser = (AdInterstitialDataParser) parserFactory.getParser(AdInterstitialData.class);
					AdInterstitialData adInterstitialData = adInterstitialDataParser.parse(prerollVideoParameters);
					downloadItem.setAdInterstitialData(adInterstitialData);
				}
				downloadItem.setPodcastPreRollAudioUrl(intent.getStringExtra("EXTRA_PODCAST_PRE_ROLL_AUDIO_URL"));
				// A missing pre-roll state defaults to -1 and a missing interval defaults to 0.
				downloadItem.setPodcastPreRollAudioVideoState(intent.getIntExtra("EXTRA_PODCAST_PRE_ROLL_STATE", -1));
				downloadItem.setPodcastPreRollVideoPeriod(intent.getIntExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL", 0));

				DownloadItemParser downloadItemParser = (DownloadItemParser) parserFactory.getParser(DownloadItem.class);
				// The DownloadItem is passed as a serialized JSON string under the "DownloadItem"
				// extra.
				String downloadItemString = downloadItemParser.serialize(downloadItem, null).toString();
				openIntent.putExtra("DownloadItem", downloadItemString);

				MirabexAppUtils.openActivity(activity, EpisodeActivity.class,
						openIntent);

			} else if (actionType
					.equals("video")
					|| actionType
					.equals("media")
					|| actionType
					.equals("play_video")) {
				openIntent.putExtra(VideoActivity.URI_PARAMETER, actionUrl);
				openIntent.putExtra("finish_on_completion", true);
				String prerollVideoParameters = intent.getStringExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS");
				if (!TextUtils.isEmpty(prerollVideoParameters)) {
					openIntent.putExtra("PREROLL_VIDEO_PARAMETERS", prerollVideoParameters);
				}
				// The pre-roll type and reset timeout are forwarded only when a state extra
				// exists; the interval then defaults to 0.
				if (intent.hasExtra("EXTRA_PODCAST_PRE_ROLL_STATE")) {
					openIntent.putExtra("PREROLL_VIDEO_TYPE", intent.getIntExtra("EXTRA_PODCAST_PRE_ROLL_STATE", -1));
					openIntent.putExtra("PREROLL_VIDEO_RESET_TIMEOUT", intent.getIntExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL", 0));
				}
				// open video view
				openIntent.setClass(activity, VideoActivity.class);
				openIntent.setPackage(activity.getPackageName());
				MirabexAppUtils.openActivity(activity, EpisodeActivity.class,
						openIntent);
			} else if (actionType
					.equals("video_episode")) {
				/** Video Episode **/
				openIntent.putExtra("EXTRA_VIDEO_ID",
						intent.getStringExtra("action_guid"));
				// Asks the video episode screen to show an ad video.
				openIntent.putExtra(
						"EXTRA_NEED_TO_SHOW_AD_VIDEO", true);
				// open video episode view
				openIntent.setClass(activity, YoutubeEpisodeActivity.class);
				openIntent.setPackage(activity.getPackageName());
				MirabexAppUtils.openActivity(activity, YoutubeEpisodeActivity.class,
						openIntent);
			} else if (actionType
					.equals("podcast_shows")) {
				// open podcast episode view
				openIntent.putExtra("isVideo",
						false);
				openIntent
						.putExtra(
								"EXTRA_PODCAST_ADDITONAL_DESCRIPTION",
								linkDescription);
				openIntent.putExtra("EXTRA_PODCAST_DESCRIPTION",
						line3);

				// The action URL becomes the podcast episode list address under
				// "SHARED_NEXT_SCREEN_URL".
				openIntent.putExtra("SHARED_NEXT_SCREEN_URL", actionUrl);
				openIntent.setClass(activity, PodcastEpisodeActivity.class);
				openIntent.setPackage(activity.getPackageName());
				MirabexAppUtils.openActivity(activity,
						PodcastEpisodeActivity.class, openIntent);
			} else if (actionType
					.equals("podcasts")) {
				// open podcast view
				openIntent.putExtra("nxt_scrn_title",
						nextScreenTitle);
				openIntent.putExtra("nxt_scrn_url", actionUrl);
				openIntent.putExtra("isVideo",
						false);

				// getExtras is not null here, because action_type was read from those extras;
				// missing search text is passed on as "".
				Bundle extras = intent.getExtras();
				String searchText = extras.getString("com.mirabex.WNTQFM.EXTRA_SEARCH_TEXT", "");
				openIntent.putExtra("EXTRA_PODCAST_SEARCH_TEXT", searchText);

				openIntent.setClass(activity, PodcastActivity.class);
				openIntent.setPackage(activity.getPackageName());
				MirabexAppUtils.openActivity(activity, PodcastActivity.class,
						openIntent);
			}

		}
	}

	/**
	 * True for a non-null, non-empty string; whitespace-only strings count as present.
	 */
	private boolean stringExist(String str)
	{
		return str!=null && !str.isEmpty();
	}
}
