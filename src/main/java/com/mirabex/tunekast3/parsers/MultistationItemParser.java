/*
 * Reads a station entry from JSON, and also the fields of a nested "podcast" object when one is
 * present.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.MultistationItem;

import org.json.JSONObject;

public class MultistationItemParser extends SimpleJsonParserSerializer<MultistationItem> {

	@Override
	protected MultistationItem newModel() {
		return new MultistationItem();
	}

	@Override
	protected void doDeserialize(MultistationItem model, JSONObject json) {
		model.setStationId(json.optString("station_id", ""));
		model.setDisplayStationName(json.optString("display_station_name", ""));
		model.setAddress(json.optString("address", ""));
		model.setIcon(json.optString("icon_url", ""));
		model.setIconMd5(json.optString("icon_md5", ""));
		model.setNxtSrnUrl(json.optString("nxt_scrn_url", ""));
		model.setGenre(json.optString("genre", ""));
		model.setCity(json.optString("city", ""));

		// The podcast flag is true exactly when "podcast" is a JSON object. Without one, the
		// podcast setters below are not called, so those fields keep the model's own values.
		JSONObject podcast = json.optJSONObject("podcast");
		model.setPodcast(podcast != null);
		if (podcast != null) {
			model.set_podcastId(podcast.optString("podcast_id", ""));
			model.set_podcastLine1(podcast.optString("line1", ""));
			model.set_podcastLine2(podcast.optString("line2", ""));
			model.set_podcastLine3(podcast.optString("line3", ""));
			model.set_podcastImgUrl(podcast.optString("img_url", ""));
			model.set_podcastImgMd5(podcast.optString("img_md5", ""));
			model.set_podcastNextScreenUrl(podcast.optString("nxt_scrn_url", ""));
		}
	}
}
