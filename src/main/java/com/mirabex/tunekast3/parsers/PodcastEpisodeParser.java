/*
 * Reads a podcast's episode page: podcast identity and image, paging markers, list-ad and pre-roll
 * ad settings, and an "items" array of episodes. Each episode is created here, filled by the
 * injected EpisodeParser, keeps its raw JSON and ends marked load-complete.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastEpisodeParser extends SimpleJsonParserSerializer<PodcastEpisode> {
	@Inject
	private EpisodeParser episodeParser;

	@Override
	protected PodcastEpisode newModel() {
		return new PodcastEpisode();
	}

	@Override
	protected void doDeserialize(PodcastEpisode model, JSONObject json) {
		// Only the search url defaults to null; other strings default to "" and the ints to 0.
		model.setSearchUrl(json.optString("internal_search_url", null));
		model.setPodcastId(json.optString("podcast_id", ""));
		model.setPodcastName(json.optString("podcast_name", ""));
		model.setPodcastDescription(json.optString("podcast_description", ""));
		model.setImgUrl(json.optString("img_url", ""));
		model.setImgUrlMd5(json.optString("img_md5", ""));
		model.setImgWidth(json.optString("img_width", ""));
		model.setImgHeight(json.optString("img_height", ""));
		model.setPageName(json.optString("page_name", ""));
		model.setNextListUrl(json.optString("next_list_url", ""));
		model.setEol(json.optString("eol", ""));
		model.setAdListSiteId(json.optString("ad_list_site_id", ""));
		model.setAdListPartnerId(json.optString("ad_list_partner_id", ""));
		model.setAdListParameters(json.optString("ad_list_parameters", ""));
		model.setAdListWidth(json.optString("ad_list_width", ""));
		model.setAdListHeight(json.optString("ad_list_height", ""));
		// The list ad poll time is kept as a string, not a number.
		model.setAdListPollTime(json.optString("ad_list_poll", ""));
		model.setPreRollAudioUrl(json.optString("pre_roll_audio_url", ""));
		model.setPreRollVideoPreRollAudio(json.optInt("pre_roll_video_pre_roll_audio", 0));
		model.setPreRollVideoRestartTimeout(json.optInt("pre_roll_video_restart_timeout", 0));
		model.setPreRollVideoSiteId(json.optString("pre_roll_video_site_id", ""));
		model.setPreRollVideoPartnerId(json.optString("pre_roll_video_partner_id", ""));
		model.setPreRollVideoParameters(json.optString("pre_roll_video_parameters", ""));
		model.setPreRollVideoLibType(json.optInt("pre_roll_video_lib_type", 0));

		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				// Entries that aren't objects are skipped.
				if (jItem != null) {
					Episode episode = new Episode();
					// The raw JSON is stored first, then parseJson fills the fields, and only then
					// is the episode flagged complete and added in array order.
					episode.setJsonData(jItem.toString());
					episodeParser.parseJson(episode, jItem);
					episode.setLoadComplete(true);
					model.getEpisodes().add(episode);
				}
			}
		}
	}
}
