/*
 * Builds a StationProfile from a JSON document, reading many optional keys with fallback values,
 * turning color hex strings into Android color ints and collecting sponsor items. Both public
 * entry points go through parseInternal, whose flag decides how stream URLs are gathered. When the
 * flag is true, the configured stream URL may be fetched over the network and read as a .pls or
 * .m3u playlist. When it is false, the URLs come from the JSON's own "stream_urls" array. The
 * injected helper is called before and after parsing, and the profile it returns after parsing is
 * the one the caller gets.
 */
package com.mirabex.tunekast3.parsers;

import android.graphics.Color;
import android.text.TextUtils;

import com.mirabex.tunekast3.models.SponsorItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.axhive.logging.LogFactory;
import com.axhive.utils.StringUtils;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationProfileParser implements ParserWithParams<StationProfile> {

	/**
	 * Called at three fixed stage numbers (1100, 1101, 2050), and its return values replace the
	 * raw text, the root JSON object and the finished profile in turn, so parsing works on what it
	 * hands back.
	 */
	@Inject private TestingHelper helper;
	/**
	 * Read only for the "useTriton" property, which decides whether stream URLs are gathered at
	 * all.
	 */
	@Inject private Config config;

	/**
	 * Defaults to gathering stream URLs from the stream URL or playlist, which may block on
	 * network reads.
	 */
	@Override
	public StationProfile parse(String data) {
		return parseInternal(data, true);
	}

	/**
	 * Only a Boolean params object is used as the flag, so null or any other type falls back to
	 * true, the same as parse.
	 */
	@Override
	public StationProfile parseWithParams(String data, Object params) {
		if (params != null && params instanceof Boolean) {
			return parseInternal(data, (Boolean) params);
		} else {
			return parseInternal(data, true);
		}
	}

    /**
     * Ensures a hex color string starts with '#', so "FF0000" becomes "#FF0000" and "#FF0000"
     * stays as it is. An empty string becomes "#", and the result is not checked for being a valid
     * color.
     */
    private String processColor(String color) {
        String res = color;
        if (!res.startsWith("#")) {
            res = "#"+res;
        }
        return res;
    }


	/**
	 * Returns null when the prepared text is empty. If a JSONException is thrown after parsing
	 * starts, the partly filled profile is returned without setLoadComplete(true) and without the
	 * final helper stage.
	 */
	private StationProfile parseInternal(String data, boolean loadStreamUrls) {

		String jsonData = helper.prepareTestData(1100, data, loadStreamUrls);
		helper.test(1100, jsonData);

		StationProfile stationProfile = null;

		if (!TextUtils.isEmpty(jsonData)) {
			try {
				stationProfile = new StationProfile();

				JSONObject jObject = new JSONObject(jsonData);
				// Every field below is read from the object the helper returns, not straight from
				// jObject.
				JSONObject stationProfileObj = helper.prepareTestData(1101, jObject, jsonData, loadStreamUrls);

				stationProfile.setJsonData(jsonData);

				stationProfile.setDisplayStationName(stationProfileObj.optString("display_station_name", ""));

				stationProfile.setWebSiteUrl(stationProfileObj.optString("website_url", ""));

				// Only types 0 and 3 are kept, and any other value becomes 0; for example 2
				// becomes 0, and a missing key also gives 0.
				int stationType = stationProfileObj.optInt("station_type", 0);
				if ((stationType == 0) || (stationType == 3)) {
					stationProfile.setStationType(stationType);
				} else {
					stationProfile.setStationType(0);
				}

				stationProfile.setStreamType(stationProfileObj.optString("stream_type", ""));

				// Pre-buffering is on unless the value is something other than 1, so a missing key
				// leaves it on and 0 turns it off.
				int preBufferAudioStream = stationProfileObj.optInt("pre_buffer_audio_stream", 1);
				stationProfile.setPreBufferAudioStream(preBufferAudioStream == 1);

				stationProfile.setStationId(stationProfileObj.optString("station_id", ""));

				stationProfile.setStreamParameters(stationProfileObj.optString("stream_params", ""));

				stationProfile.setStreamUrlSrc(stationProfileObj.optString("stream_src_url", ""));
				stationProfile.setStreamUrl(parseAndApplyStreamParams(stationProfile.getStreamUrlSrc(), stationProfile.getStreamParameters()));

				stationProfile.setRssUrl(stationProfileObj.optString("rss_url", ""));

				stationProfile.setSplashScreenUlr(stationProfileObj.optString("splash_scrn_url", ""));

				stationProfile.setSplashScreenMd5(stationProfileObj.optString("splash_scrn_md5", ""));

				stationProfile.setSplashDuration(stationProfileObj.optString("splash_duration", ""));

				stationProfile.setLogoUrl(stationProfileObj.optString("logo_url", ""));

				stationProfile.setLogoMd5(stationProfileObj.optString("logo_md5", ""));

				stationProfile.setIconUrl(stationProfileObj.optString("icon_url", ""));

				stationProfile.setIconMd5(stationProfileObj.optString("icon_md5", ""));

				stationProfile.setNoCoverUrl(stationProfileObj.optString("no_cover_url", ""));

				stationProfile.setNoCoverMd5(stationProfileObj.optString("no_cover_md5", ""));

				stationProfile.setListBackgroundUrl(stationProfileObj.optString("list_bg_url", ""));

				stationProfile.setListBackgroundMd5(stationProfileObj.optString("list_bg_md5", ""));

				stationProfile.setMainBackgroundUrl(stationProfileObj.optString("main_bg_url", ""));

				stationProfile.setMainBackgroundMd5(stationProfileObj.optString("main_bg_md5", ""));

				stationProfile.setAppVersion(stationProfileObj.optString("app_ver", ""));

				stationProfile.setAppSharingUrl(stationProfileObj.optString("app_sharing_url", ""));

				stationProfile.setAppVersionUrl(stationProfileObj.optString("app_ver_url", ""));

				// Unlike the other string keys, the default here is "0" rather than an empty
				// string.
				stationProfile.setAppVersionCtrl(stationProfileObj.optString("app_ver_ctrl", "0"));

				stationProfile.setAppVersionText(stationProfileObj.optString("app_ver_text", ""));

				stationProfile.setAppLogUrl(stationProfileObj.optString("app_log_url", ""));

				stationProfile.setVideoUploadMaxTime(stationProfileObj.optString("video_upload_max_time", ""));

				stationProfile.setAdPrerollVideoRestartInBackground(stationProfileObj.optLong("ad_pre_roll_video_restart", 0L));

				stationProfile.setNavigationControlUrl(stationProfileObj.optString("nav_cntrl_url", ""));

				stationProfile.setNavigationControlMd5(stationProfileObj.optString("nav_cntrl_md5", ""));

				stationProfile.setPromoUrl(stationProfileObj.optString("promo_url", ""));

				stationProfile.setCurrentUrl(stationProfileObj.optString("get_curr_url", ""));

				stationProfile.setPageMasterUrl(stationProfileObj.optString("page_url", ""));

				stationProfile.setHdLineUrl(stationProfileObj.optString("hdline_url", ""));

				stationProfile.setSliderUrl(stationProfileObj.optString("slider_url", ""));

				stationProfile.setAlertUrl(stationProfileObj.optString("alert_url", ""));

				stationProfile.setClickToCallUrl(stationProfileObj.optString("click_to_call_url", ""));

				stationProfile.setAlarmIntro(stationProfileObj.optString("alarm_intro", ""));

				stationProfile.setNextScreenUrl(stationProfileObj.optString("nxt_scrn_url", ""));

				stationProfile.setStationListUrl(stationProfileObj.optString("station_list_url", ""));

				stationProfile.setMenuOpen(stationProfileObj.optString("menu_open", ""));

				stationProfile.setAdWifiCheck(stationProfileObj.optString("ad_wifi_check", ""));

				stationProfile.setAnalyticsCode(stationProfileObj.optString("analytics_code", ""));

				// A value of -1 is stored when the key is absent, for this field and the three
				// after it.
				stationProfile.setSampleRate(stationProfileObj.optInt("sample_rate", -1));

				stationProfile.setChannelCount(stationProfileObj.optInt("channel_count", -1));

				stationProfile.setOldDeviceSampleRate(stationProfileObj.optInt("oldDeviceSampleRate", -1));

				stationProfile.setOldDeviceChannelsCount(stationProfileObj.optInt("oldDeviceChannelsCount", -1));

				stationProfile.setThemeHex(stationProfileObj.optString("theme_hex", ""));

				stationProfile.setAlarmUrl(stationProfileObj.optString("alarm_url", ""));

				stationProfile.setGroupName(stationProfileObj.optString("group_name", ""));

				// Only the exact value 1 gives true, so a missing key or any other number gives
				// false.
				stationProfile.setFullMultistationMenu(stationProfileObj.optInt("ms_full_menu", 0) == 1);

				stationProfile.setCallSign(stationProfileObj.optString("call_sign", ""));

				stationProfile.setMultistationCallSign(stationProfileObj.optString("multi_master_call_sign", ""));

				stationProfile.setRegistrationUrl(stationProfileObj.optString("registration_url", ""));

				// Both a missing key and an explicit 0 end up as 60; the value is stored further
				// down, after the policy fields.
				int woSyncTimeout = stationProfileObj.optInt("wo_sync_timeout", 60);
				if (woSyncTimeout == 0) {
					woSyncTimeout = 60;
				}

				// optString without a default returns an empty string for a missing key, so these
				// policy fields never hold null.
				stationProfile.setPrivacyPolicyUrl(stationProfileObj.optString("privacy_policy_url"));

				stationProfile.setPrivacyPolicyMd5(stationProfileObj.optString("privacy_policy_md5"));

				stationProfile.setPodcastPreRoll(stationProfileObj.optInt("podcast_pre_roll", 0));

				stationProfile.setPodcastPreRollTimeout(stationProfileObj.optInt("podcast_pre_roll_timeout", 10));

				stationProfile.setInstreamaticGroup(stationProfileObj.optString("instreamatic_group", "GLOBAL"));

				stationProfile.setInstreamaticId(stationProfileObj.optInt("instreamatic_id", 1063));

				stationProfile.setInstreamaticType(stationProfileObj.optString("instreamatic_type", "VOICE"));

				stationProfile.setPrivacyPolicySettingsUrl(stationProfileObj.optString("privacy_policy_settings_url"));

				stationProfile.setCookiesPolicySettingsUrl(stationProfileObj.optString("cookies_policy_settings_url"));

				stationProfile.setInternalPolicySystemUrl(stationProfileObj.optString("internal_policy_system_url"));

				stationProfile.setExternalPolicySystemUrl(stationProfileObj.optString("external_policy_system_url"));

				stationProfile.setExternalPolicySystemName(stationProfileObj.optString("external_policy_system_name"));

				stationProfile.setWoSyncTimeout(woSyncTimeout);

				stationProfile.setWoSyncState(stationProfileObj.optInt("wo_sync_state", 0));

				stationProfile.setRequestInterstitialAdTimeout(stationProfileObj.optInt("request_interstitial_timeout", 0));

				stationProfile.setStaticInterstitialTimeout(stationProfileObj.optInt("static_interstitial_timeout", 5));

				stationProfile.setTritonBroadcasterKey(stationProfileObj.optString("triton_broadcaster_key", ""));

				stationProfile.setTritonMountKey(stationProfileObj.optString("triton_mount_key", ""));

				stationProfile.setTritonStationNameKey(stationProfileObj.optString("triton_station_name_key", ""));

				stationProfile.setTritonPassStreamUrl(stationProfileObj.optInt("triton_pass_stream_url", 1));

				stationProfile.setPlayerTextStyle(stationProfileObj.optString("player_text_style", "ucword"));

				stationProfile.setTrafficUrl(stationProfileObj.optString("traffic_url", ""));

				stationProfile.setTrafficServiceUrl(stationProfileObj.optString("traffic_service_url", ""));

				stationProfile.setTrafficAudioUrl(stationProfileObj.optString("traffic_audio_url", ""));

				stationProfile.setTrafficAlertEnabledImgMd5(stationProfileObj.optString("traffic_alert_img_en_md5", ""));

				stationProfile.setTrafficAlertEnabledImgUrl(stationProfileObj.optString("traffic_alert_img_en_url", ""));

				stationProfile.setTrafficAlertPressedImgMd5(stationProfileObj.optString("traffic_alert_img_pressed_md5", ""));

				stationProfile.setTrafficAlertPressedImgUrl(stationProfileObj.optString("traffic_alert_img_pressed_url", ""));

				stationProfile.setWeatherUrl(stationProfileObj.optString("weather_url", ""));

				stationProfile.setWeatherAudioUrl(stationProfileObj.optString("weather_audio_url", ""));

				stationProfile.setWeatherAlertEnabledImgUrl(stationProfileObj.optString("weather_alert_img_en_url", ""));

				stationProfile.setWeatherAlertEnabledImgMd5(stationProfileObj.optString("weather_alert_img_en_md5", ""));

				stationProfile.setWeatherAlertPressedImgUrl(stationProfileObj.optString("weather_alert_img_pressed_url", ""));

				stationProfile.setWeatherAlertPressedImgMd5(stationProfileObj.optString("weather_alert_img_pressed_md5", ""));

				// Written straight into the fields of the object returned by getAdSync(), so that
				// object must already exist inside the profile.
				stationProfile.getAdSync().adSync = stationProfileObj.optInt("ad_sync", 0);

				stationProfile.getAdSync().adSyncPoll = stationProfileObj.optLong("ad_sync_poll", 0L);

				stationProfile.getAdSync().adSyncUrl = stationProfileObj.optString("ad_sync_url", "");

				stationProfile.setAdSdkUrl(stationProfileObj.optString("ad_sdk_url", ""));

				stationProfile.setMainScreenMenu(stationProfileObj.optString("main_scrn_menu", ""));

				stationProfile.setPodcastSearchUrl(stationProfileObj.optString("audio_podcast_global_search", ""));

				// Both flags are true when absent and true only when the value is 1.
				stationProfile.setRadioAutoOn(stationProfileObj.optInt("radio_auto_on", 1) == 1);

				stationProfile.setPlayerDisplay(stationProfileObj.optInt("player_display", 1) == 1);

				stationProfile.setBreakingNewsUrl(stationProfileObj.optString("breaking_audio_url", ""));

				stationProfile.setImageUploadUrl(stationProfileObj.optString("image_upload_url", ""));

				stationProfile.setVideoUploadUrl(stationProfileObj.optString("video_upload_url", ""));


                // When the key is present, any existing sponsor items are cleared before the new
                // ones are added. When it is absent, the list is left as it was.
                JSONArray sponsorArray = stationProfileObj.optJSONArray("sponsor");
                if (sponsorArray != null) {
                    stationProfile.getSponsorItems().clear();
                    for(int i = 0; i < sponsorArray.length(); i++) {
                        // getJSONObject throws a JSONException for an element that is not an
                        // object, which jumps to the outer catch and skips every field read after
                        // this loop.
                        JSONObject sponsorObj = sponsorArray.getJSONObject(i);
                        if (sponsorObj != null){
                            SponsorItem tmp = new SponsorItem(
                                    sponsorObj.optString("sponsor_page", "")
                                    , sponsorObj.optString("sponsor_image_url", "")
                                    , sponsorObj.optString("sponsor_title", "")
                                    , sponsorObj.optString("sponsor_url", "")
                                    , processColor(sponsorObj.optString("sponsor_title_hex", "")));

                            stationProfile.getSponsorItems().add(tmp);
                        }
                    }
                }

                // The same "splash_duration" key was stored as a string above; here it is read as
                // an int, so a value that cannot be read as a number gives 5.
                stationProfile.setSponsorSplashDuration(stationProfileObj.optInt("splash_duration", 5));

                stationProfile.setPodcastTrackerUrl(stationProfileObj.optString("podkast_tracker_url", ""));

                stationProfile.setStreamAlertUrl(stationProfileObj.optString("stream_alert_url", ""));

				// A missing key or 0 becomes Integer.MAX_VALUE, and any other number is stored as
				// it is.
				int rssHeadlines = stationProfileObj.optInt("rss_headlines", 0);
				if (rssHeadlines == 0) {
					rssHeadlines = Integer.MAX_VALUE;
				}
				stationProfile.setRssHeadlines(rssHeadlines);

				stationProfile.setLoginSkipCounter(stationProfileObj.optInt("login_skip", Integer.MAX_VALUE));

				stationProfile.menuTypeFromString(stationProfileObj.optString("menu_type", ""));

				stationProfile.setMenuBgColorString(stationProfileObj.optString("menu_bg_hex", ""));

				// The stored string is expected without '#', so "1A2B3C" parses as "#1A2B3C". A
				// value that already has '#' becomes "##..." and fails to parse. A parse failure
				// and an empty value both fall back to white.
				if (!TextUtils.isEmpty(stationProfile.getMenuBgColorString())) {
					try {
						stationProfile.setMenuBgColor(Color.parseColor("#" + stationProfile.getMenuBgColorString()));
					}catch (Exception e){
						LogFactory.get().w(StationProfileParser.class, "menu bg color problem", e);
						stationProfile.setMenuBgColor(Color.WHITE);
					}
				} else {
					stationProfile.setMenuBgColor(Color.WHITE);
				}

				stationProfile.setMenuTextColorString(stationProfileObj.optString("menu_text_hex", ""));

				// Falls back to black, both for an empty value and when parsing fails.
				if (!TextUtils.isEmpty(stationProfile.getMenuTextColorString())) {
					try {
						stationProfile.setMenuTextColor(Color.parseColor("#" + stationProfile.getMenuTextColorString()));
					}catch (Exception e){
						LogFactory.get().w(StationProfileParser.class, "menu text color problem", e);
						stationProfile.setMenuTextColor(Color.BLACK);
					}
				} else {
					stationProfile.setMenuTextColor(Color.BLACK);
				}

				stationProfile.setPlayerBgColorString(stationProfileObj.optString("player_bg_hex", ""));

				// Falls back to white for a missing or unparsable value.
				if (!TextUtils.isEmpty(stationProfile.getPlayerBgColorString())) {
					try {
						stationProfile.setPlayerBgColor(Color.parseColor("#" + stationProfile.getPlayerBgColorString()));
					}catch (Exception e){
						LogFactory.get().w(StationProfileParser.class, "player bg color problem", e);
						stationProfile.setPlayerBgColor(Color.WHITE);
					}
				} else {
					stationProfile.setPlayerBgColor(Color.WHITE);
				}

				stationProfile.setPlayerTextColorString(stationProfileObj.optString("player_text_hex", ""));

				// Also falls back to white, so a missing player text color and a missing player
				// background color give white on white.
				if (!TextUtils.isEmpty(stationProfile.getPlayerTextColorString())) {
					try {
						stationProfile.setPlayerTextColor(Color.parseColor("#" + stationProfile.getPlayerTextColorString()));
					}catch (Exception e){
						LogFactory.get().w(StationProfileParser.class, "player text color problem", e);
						stationProfile.setPlayerTextColor(Color.WHITE);
					}
				} else {
					stationProfile.setPlayerTextColor(Color.WHITE);
				}

				stationProfile.setPlayerTextBackgroundColorString(stationProfileObj.optString("player_text_background_hex", ""));

				// Falls back to black for a missing or unparsable value.
				if (!TextUtils.isEmpty(stationProfile.getPlayerTextBackgroundColorString())) {
					try {
						stationProfile.setPlayerTextBackgroundColor(Color.parseColor("#" + stationProfile.getPlayerTextBackgroundColorString()));
					}catch (Exception e){
						LogFactory.get().w(StationProfileParser.class, "menu text background color problem", e);
						stationProfile.setPlayerTextBackgroundColor(Color.BLACK);
					}
				} else {
					stationProfile.setPlayerTextBackgroundColor(Color.BLACK);
				}

				// Converts a percentage to a factor, so 100 (the default) gives 1.0 and 75 gives
				// 0.75. Integer division is avoided by casting before dividing by 100f.
				stationProfile.setMenuLogoScale((float)stationProfileObj.optInt("menu_logo_scale", 100)/100f);

				// Converts seconds to milliseconds, so 15 becomes 15000 and a missing key stays 0.
				stationProfile.setAudioMessageDuration(stationProfileObj.optInt("audio_message_duration", 0) * 1000);

				stationProfile.setAudioMessageUrl(stationProfileObj.optString("audio_message_url", ""));

				LogFactory.get().i(StationProfileParser.class, "loadStreamUrls = " + loadStreamUrls);
				// Boolean.parseBoolean returns false for null or any text other than "true" in any
				// case, so a missing property means URLs are always gathered.
				boolean useTriton = Boolean.parseBoolean(config.getProperty("useTriton"));
				// With Triton in use, URLs are gathered only when "triton_pass_stream_url" is 1,
				// which is also its default. Otherwise the stream URL list is left untouched.
				if (!useTriton || (stationProfile.getTritonPassStreamUrl() == 1 && useTriton)) {
					if (loadStreamUrls) {
						String streamUrl = stationProfile.getStreamUrl();
						if (StringUtils.isNotEmpty(streamUrl)) {
							// Matches ".pls" anywhere in the URL, including the query string, and
							// this check runs before the m3u check.
							if (streamUrl.indexOf(".pls") != -1) {
								LogFactory.get().i(StationProfileParser.class, "loading playlist");
								stationProfile.addStreamUrls(parseStreamUrls(streamUrl, stationProfile.getStreamParameters()));
							} else if (streamUrl.contains(".m3u") || streamUrl.contains(".m3u8")) {
								LogFactory.get().i(StationProfileParser.class, "loading m3u playlist");
								stationProfile.addStreamUrls(parseM3UFile(streamUrl));
							} else {
								LogFactory.get().i(StationProfileParser.class, "only one url");
								List<String> streamUrls = new ArrayList<String>();
								streamUrls.add(streamUrl);
								stationProfile.addStreamUrls(streamUrls);
							}
						}
					} else {
						// Takes URLs from the JSON as given, with no playlist fetch and no stream
						// parameters applied. getString throws if an element is null or missing,
						// which ends parsing through the outer catch.
						JSONArray streamUrlsArray = stationProfileObj.optJSONArray("stream_urls");
						if (streamUrlsArray != null) {
							List<String> streamUrls = new ArrayList<String>();
							for (int i = 0; i < streamUrlsArray.length(); i++) {
								streamUrls.add(streamUrlsArray.getString(i));
							}
							stationProfile.addStreamUrls(streamUrls);
						} else {
							LogFactory.get().i(StationProfileParser.class, "stream_urls == null");
						}
					}
				}

				LogFactory.get().i(StationProfileParser.class, "stationProfile.getStreamUrls().size() = " + stationProfile.getStreamUrls().size());

				stationProfile.setLoadComplete(true);

				// The profile the helper returns replaces the one built here, and that result is
				// what parseInternal returns.
				stationProfile = helper.prepareTestData(2050, stationProfile, jsonData, loadStreamUrls, stationProfileObj);
				helper.test(2050, stationProfile, jsonData, loadStreamUrls, stationProfileObj);

			} catch (JSONException e) {
				LogFactory.get().e(StationProfileParser.class, "Fail to parse", e);
			}
		}

		System.gc();

		return stationProfile;
	}

	/**
	 * Removes one leading '?' and splits on '&' and '='. A pair is used only when it splits into
	 * exactly two parts: "a=b=c" gives three parts and is skipped, and "a=" gives one part because
	 * split drops trailing empty strings. An empty params string yields one empty part, so the
	 * source comes back unchanged.
	 */
	private String parseAndApplyStreamParams(String source, String streamParams) {
		String result = source;

		String params = streamParams.trim();
		if (params.startsWith("?")) {
			params = params.substring(1);
		}
		final String[] parameters = params.split("&");
		for (String param : parameters) {
			final String[] p = param.split("=");
			if (p.length == 2
					&& (StringUtils.isNotEmpty(p[0]) || StringUtils.isNotEmpty(p[1]))
			) {
				// Each accepted pair is applied to the result of the previous call, so pairs are
				// applied in the order they are listed.
				result = MirabexHttpUtils.replaceParameter(result, p[0], p[1]);
			}
		}

		return result;
	}

	/**
	 * Fetches the playlist over the network on the calling thread and keeps every non-empty line,
	 * including lines that start with '#'. Stream parameters are not applied to these lines.
	 */
	private List<String> parseM3UFile(String playlistUrl) {
		List<String> streams = new ArrayList<String>();
		try {
			LogFactory.get().i(StationProfileParser.class, "Load and parse stream urls from : " + playlistUrl);
			BufferedReader reader = null;

			try {
				URL url = new URL(playlistUrl);
				reader = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.isEmpty()) {
						streams.add(line);
					}
				}
			} catch (Exception e) {
				// A read failure is logged here, and the lines collected so far are still
				// returned.
				LogFactory.get().e(StationProfileParser.class, "Error in load .m3u file", e);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Also catches failures thrown while closing the reader, so this method returns a list
			// instead of throwing.
			LogFactory.get().e(StationProfileParser.class, "Error in playlist parsing", e);
		}

		return streams;
	}

	private List<String> parseStreamUrls(String playlistUrl, String streamParams) {
		List<String> streams = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			LogFactory.get().i(StationProfileParser.class, "Load and parse stream urls from : " + playlistUrl);

			try {
				URL url = new URL(playlistUrl);
				reader = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					// Math.min keeps substring in range for lines shorter than four characters,
					// and equalsIgnoreCase also accepts "file" or "FILE".
					if ("File".equalsIgnoreCase(line.substring(0, Math.min(4, line.length())))
							&& line.indexOf("=") > -1
							) {
						// Everything after the first '=' is kept and trimmed, so any '='
						// characters later in the URL stay part of it.
						String temp = line.substring(line.indexOf('=') + 1).trim();
						streams.add(parseAndApplyStreamParams(temp, streamParams));
					}
				}
			} catch (Exception e) {
				// On a read failure, the entries parsed so far are still returned.
				LogFactory.get().e(StationProfileParser.class, "Error in load .pls file", e);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Catches failures from closing the reader in the finally block, so the method ends by
			// returning the list it has collected.
			LogFactory.get().e(StationProfileParser.class, "Error in playlist parsing", e);
		}

		return streams;
	}

}
