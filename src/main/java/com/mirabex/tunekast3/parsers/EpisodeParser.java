/*
 * Fills an Episode from JSON. parseJson maps each key to a field with "" as the default, including
 * "line1", "line2" and "line3" for the podcast title, episode title and description.
 * DownloadItemParser reuses parseJson directly for nested episodes. parse adds string handling: it
 * stores the raw text, marks the episode loaded on success, and then passes the result through
 * TestingHelper.prepareTestData.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeParser implements Parser<Episode> {
	@Inject
	private TestingHelper testingHelper;

	public void parseJson(Episode result, JSONObject json) {
		// A null object leaves every field of result unchanged.
		if (json != null) {
			result.setId(json.optString("podcast_episode_id", ""));
			result.setVpodcastEpisodeId(json.optString("vpodcast_episode_id", ""));
			result.setVpodcastId(json.optString("vpodcast_id", ""));
			result.setNxtScrnUrl(json.optString("nxt_scrn_url", ""));
			result.setPodcastTitle(json.optString("line1", ""));
			result.setEpisodeTitle(json.optString("line2", ""));
			result.setEpisodeDescription(json.optString("line3", ""));
			result.setAudioUrl(json.optString("audio_url", ""));
			result.setDuration(json.optString("duration", ""));
			result.setPremiumId(json.optString("premium_id", ""));
			result.setSearchIndex(json.optString("search_index", ""));
			result.setImageUrl(json.optString("img_url", ""));
			result.setImageMd5(json.optString("img_md5", ""));
		}
	}

	@Override
	public Episode parse(String data) {
		Episode result = new Episode();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				result.setJsonData(data);
				parseJson(result, json);
				// Reached only after the text parses as JSON, so bad input returns an unloaded
				// episode.
				result.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(EpisodeParser.class, "Episode Parser error ", e);
			}
		} else {
			LogFactory.get().e(EpisodeParser.class, "Episode Parser error: Input data is empty!");
		}
		
		// Runs for empty and malformed input as well, receiving the raw string, and its return
		// value replaces result.
		result = testingHelper.prepareTestData(2060, result, data);

		System.gc();
		return result;
	}

}
