/*
 * Extends the common cell parser for podcast episode cells. It creates a PodcastCellItem and,
 * after the common fields, reads the episode's ids, texts, image and navigation url.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.PodcastCellItem;

import org.json.JSONObject;

public class PodcastCellItemParser extends CommonCellItemParser {

	@Override
	protected CommonCellItem newModel() {
		return new PodcastCellItem();
	}

	@Override
	protected void doDeserialize(CommonCellItem model, JSONObject json) {
		// Common cell fields are filled first. The cast below needs a PodcastCellItem, which is
		// the type this class's newModel creates.
		super.doDeserialize(model, json);
		PodcastCellItem item = (PodcastCellItem) model;
		item.setEpisodeId(json.optString("episode_id", ""));
		item.setPodcastName(json.optString("podcast_name", ""));
		item.setEpisodeTitle(json.optString("episode_title", ""));
		item.setEpisodeDescription(json.optString("episode_description", ""));
		item.setEpisodeSubtitle(json.optString("episode_subtitle", ""));
		item.setEpisodeImageUrl(json.optString("episode_img_url", ""));
		item.setEpisodeImageMd5(json.optString("episode_img_md5", ""));
		item.setEpisodeNextScreemUrl(json.optString("nxt_scrn_url", ""));
		item.setEpisodePodcastId(json.optString("podcast_id", ""));
		item.setEpisodePodcastShow(json.optString("podcast_show", ""));
	}
}
