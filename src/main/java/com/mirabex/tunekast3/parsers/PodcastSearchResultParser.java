/*
 * Turns a podcast search answer in JSON into a PodcastSearchResult. The base class's parse and
 * deserialize get an empty result from newModel and call doDeserialize. doDeserialize copies the
 * page-level ad, paging and page-name strings, then builds one PodcastSearchResultItem per object
 * in the items array through parseItem. Missing keys become empty strings or the numeric defaults
 * given in the calls, so no field read here is left null.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.PodcastSearchResult;
import com.mirabex.tunekast3.models.PodcastSearchResultItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastSearchResultParser extends SimpleJsonParserSerializer<PodcastSearchResult> {

	@Override
	protected PodcastSearchResult newModel() {
		return new PodcastSearchResult();
	}

	@Override
	protected void doDeserialize(PodcastSearchResult model, JSONObject json) {
		model.setAdListSiteId(json.optString("ad_list_site_id", ""));
		model.setAdListPartnerId(json.optString("ad_list_partner_id", ""));
		model.setAdListParameters(json.optString("ad_list_parameters", ""));
		model.setAdListWidth(json.optString("ad_list_width", ""));
		model.setAdListHeight(json.optString("ad_list_height", ""));
		model.setAdListPollTime(json.optString("ad_list_poll", ""));
		model.setAdInterstitialImageSiteId(json.optString("ad_interstitial_image_site_id", ""));
		model.setAdInterstitialImagePartnerId(json.optString("ad_interstitial_image_partner_id", ""));
		model.setAdInterstitialImageParameters(json.optString("ad_interstitial_image_parameters", ""));
		model.setAdInterstitialImageWidth(json.optString("ad_interstitial_image_width", ""));
		model.setAdInterstitialImageHeight(json.optString("ad_interstitial_image_height", ""));
		model.setEol(json.optString("eol", ""));
		model.setNextListUrl(json.optString("next_list_url", ""));
		model.setPageName(json.optString("page_name", ""));

		// A missing or non-array items value adds nothing, and entries that are not objects are
		// skipped: items [ {...}, "x", {...} ] adds two items. Items are appended, so
		// deserializing into a model that already holds items adds to them.
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					model.getPodcastItems().add(parseItem(jItem));
				}
			}
		}
	}

	/**
	 * The item keeps its own JSON text and is marked load-complete here, because items never pass
	 * through deserialize, which is what marks the outer model.
	 */
	private PodcastSearchResultItem parseItem(JSONObject json) {
		PodcastSearchResultItem item = new PodcastSearchResultItem();
		item.setJsonData(json.toString());
		// A missing type falls back to TYPE_PODCAST_EPISODES and the three pre-roll integers fall
		// back to 0; every other field falls back to an empty string.
		item.setType(json.optInt("type", PodcastSearchResultItem.TYPE_PODCAST_EPISODES));
		item.setPodcastId(json.optString("podcast_id", ""));
		item.setPodcastEpisodeId(json.optString("podcast_episode_id", ""));
		item.setNxtScrnUrl(json.optString("nxt_scrn_url", ""));
		item.setTitleImageUrl(json.optString("title_image_url", ""));
		// line1, line2 and line3 of the JSON become the name, description and
		// additional-description texts.
		item.setLineName(json.optString("line1", ""));
		item.setLineDescription(json.optString("line2", ""));
		item.setLineAdditionalDescription(json.optString("line3", ""));
		item.setImageUrl(json.optString("img_url", ""));
		item.setImageUrlMd5(json.optString("img_md5", ""));
		item.setImageSquareUrl(json.optString("img_square_url", ""));
		item.setImageSquareMd5(json.optString("img_square_md5", ""));
		item.setImageWidth(json.optString("img_width", ""));
		item.setImageHeight(json.optString("img_height", ""));
		item.setImageTagId(json.optString("tag_id", ""));
		item.setCategoryName(json.optString("category_name", ""));
		item.setCellImageUrl(json.optString("cell_img", ""));
		item.setCellImageMd5(json.optString("cell_img_md5", ""));
		item.setCellText(json.optString("cell_text", ""));
		item.setCellAtn(json.optString("cell_atn", ""));
		item.setCellDest(json.optString("cell_dest", ""));
		item.setAudioUrl(json.optString("audio_url", ""));
		item.setPodcastHost(json.optString("podcast_host", ""));
		item.setPodcastShow(json.optString("podcast_show", ""));
		item.setPodcastEpisodeDescription(json.optString("podcast_episode_description", ""));
		item.setViewType(json.optString("view_type", ""));
		item.setPreRollAudioUrl(json.optString("pre_roll_audio_url", ""));
		item.setPreRollVideoPreRollAudio(json.optInt("pre_roll_video_pre_roll_audio", 0));
		item.setPreRollVideoRestartTimeout(json.optInt("pre_roll_video_restart_timeout", 0));
		item.setPreRollVideoSiteId(json.optString("pre_roll_video_site_id", ""));
		item.setPreRollVideoPartnerId(json.optString("pre_roll_video_partner_id", ""));
		item.setPreRollVideoParameters(json.optString("pre_roll_video_parameters", ""));
		item.setPreRollVideoLibType(json.optInt("pre_roll_video_lib_type", 0));
		item.setLoadComplete(true);
		return item;
	}
}
