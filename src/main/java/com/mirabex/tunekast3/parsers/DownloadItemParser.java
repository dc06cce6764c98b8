/*
 * Converts a DownloadItem to and from a flat JSON object. serialize writes the same keys that
 * deserialize reads, so a saved item can be restored. The nested episode is rebuilt through
 * EpisodeParser.parseJson. Preroll video settings go through AdInterstitialDataParser in both
 * directions. parse wraps deserialize for strings and returns a fresh model when the input is
 * empty or not valid JSON.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItemParser implements Parser<DownloadItem>, Serializer<DownloadItem, JSONObject> {
	@Inject
	private EpisodeParser episodeParser;
	@Inject
	private AdInterstitialDataParser adInterstitialDataParser;

	@Override
	public DownloadItem deserialize(JSONObject json, DownloadItem model) {
		// A null model is replaced by a new one; json itself must be non-null, because its methods
		// are called directly.
		if (model == null) {
			model = new DownloadItem();
		}

		JSONObject jEpisode = json.optJSONObject("episode");
		Episode episode = null;
		// The episode keeps its raw JSON text and is marked loaded. When "episode" is absent, null
		// is set, replacing any episode a reused model had.
		if (jEpisode != null) {
			episode = new Episode();
			episode.setJsonData(jEpisode.toString());
			episodeParser.parseJson(episode, jEpisode);
			episode.setLoadComplete(true);
		}

		model.setEpisode(episode);

		model.setDownloadComplete(json.optBoolean("isDownloadComplete", false));
		model.setErrorCode(json.optInt("errorCode", 0));
		model.setFileMd5(json.optString("fileMd5", ""));
		model.setFilePath(json.optString("filePath", ""));
		model.setTotalBytes(json.optInt("totalBytes", 0));
		model.setDownloadedBytes(json.optInt("downloadedBytes", 0));
		model.setPodcastId(json.optString("podcast_id", ""));

		model.setPodcastImgUrl(json.optString("podcastImgUrl", ""));
		model.setPodcastImgMd5(json.optString("podcastImgMd5", ""));
		model.setPodcastImgWidth(json.optString("podcastImgWidth", ""));
		model.setPodcastImgHeight(json.optString("podcastImgHeight", ""));

		// The keys "podcastLine1" and "podcastLine2" hold the podcast name and description;
		// serialize writes them back under the same keys.
		model.setPodcastName(json.optString("podcastLine1", ""));
		model.setPodcastDescription(json.optString("podcastLine2", ""));
		model.setTrackName(json.optString("trackName", ""));

		JSONObject jPrerollVideo = json.optJSONObject("podcastPreRollVideoParameters");
		// Interstitial data is set only when the key exists, so a reused model keeps its earlier
		// value otherwise.
		if (jPrerollVideo != null) {
			model.setAdInterstitialData(adInterstitialDataParser.deserialize(jPrerollVideo, null));
		}
		// No default is given; optString then returns "" for a missing key.
		model.setPodcastPreRollAudioUrl(json.optString("podcastPreRollAudioUrl"));
		// A missing state gives -1, which differs from the 0 default used for the other numeric
		// fields.
		model.setPodcastPreRollAudioVideoState(json.optInt("podcastPreRollAudioVideoState", -1));

		model.setPodcastPreRollVideoPeriod(json.optInt("podcastPreRollVideoPeriod", 0));
		model.setPodcastUrl(json.optString("podcastUrl", ""));

		model.setLoadComplete(true);

		return model;
	}

	@Override
	public DownloadItem parse(String data) {
		DownloadItem result = new DownloadItem();
		if (!TextUtils.isEmpty(data)) {
			try {
				// Only the JSONObject constructor can throw here, because deserialize uses opt
				// lookups. Malformed text therefore returns the untouched fresh model.
				result = deserialize(new JSONObject(data), result);
			} catch (JSONException e) {
				LogFactory.get().e(DownloadItemParser.class, "DownloadItem Parser error ", e);
			}
		} else {
			LogFactory.get().e(DownloadItemParser.class, "DownloadItem Parser error: Input data is empty!");
		}
		System.gc();
		return result;
	}

	@Override
	public JSONObject serialize(DownloadItem source, JSONObject destJson) {
		// With a caller-supplied object, fields are added to it and overwrite existing keys of the
		// same name.
		if (destJson == null) {
			destJson = new JSONObject();
		}
		try {
			// A null episode writes no "episode" key, which deserialize turns back into a null
			// episode.
			if (source.getEpisode() != null) {
				destJson.put("episode", source.getEpisode().getJson());
			}
			destJson.put("isDownloadComplete", source.isDownloadComplete());
			destJson.put("errorCode", source.getErrorCode());
			destJson.put("fileMd5", source.getFileMd5());
			destJson.put("filePath", source.getFilePath());
			destJson.put("totalBytes", source.getTotalBytes());
			destJson.put("downloadedBytes", source.getDownloadedBytes());
			destJson.put("podcast_id", source.getPodcastId());

			destJson.put("podcastImgUrl", source.getPodcastImgUrl());
			destJson.put("podcastImgMd5", source.getPodcastImgMd5());
			destJson.put("podcastImgWidth", source.getPodcastImgWidth());
			destJson.put("podcastImgHeight", source.getPodcastImgHeight());

			destJson.put("podcastLine1", source.getPodcastName());
			destJson.put("podcastLine2", source.getPodcastDescription());
			destJson.put("trackName", source.getTrackName());

			if (source.getAdInterstitialData() != null) {
				JSONObject jAdInterstitialData = adInterstitialDataParser.serialize(source.getAdInterstitialData(), null);
				// The nested object is written only when the inner serializer returns one.
				if (jAdInterstitialData != null) {
					destJson.put("podcastPreRollVideoParameters", jAdInterstitialData);
				}
			}

			destJson.put("podcastPreRollAudioUrl", source.getPodcastPreRollAudioUrl());
			destJson.put("podcastPreRollAudioVideoState", source.getPodcastPreRollAudioVideoState());
			destJson.put("podcastPreRollVideoPeriod", source.getPodcastPreRollVideoPeriod());
			destJson.put("podcastUrl", source.getPodcastUrl());
		} catch (JSONException e) {
			// On failure null is returned; a caller-supplied object may already hold the keys
			// written before the failure.
			LogFactory.get().e(DownloadItemParser.class, "Fail to serialize to json. DownloadItem : " + String.valueOf(source));
			destJson = null;
		}

		return destJson;
	}

}
