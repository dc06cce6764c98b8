/*
 * Reads a podcast listing: list-ad and interstitial-image ad settings, paging markers, a header
 * image and page name, and an "items" array turned into PodcastItems.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastParser extends SimpleJsonParserSerializer<Podcast> {

	@Override
	protected Podcast newModel() {
		return new Podcast();
	}

	@Override
	protected void doDeserialize(Podcast model, JSONObject json) {
		// Ad sizes and poll times stay strings, and every missing key gives "".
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
		model.setHeaderImageUrl(json.optString("header_image_url", ""));
		model.setPageName(json.optString("page_name", ""));

		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				// Entries that aren't objects are skipped, so one bad element doesn't stop the
				// rest of the list.
				if (jItem != null) {
					PodcastItem item = new PodcastItem();
					// Each item keeps its raw JSON alongside the parsed fields.
					item.setJsonData(jItem.toString());
					item.setPodcastId(jItem.optString("podcast_id", ""));
					item.setPodcastName(jItem.optString("podcast_name", ""));
					item.setPodcastDescription(jItem.optString("podcast_description", ""));
					item.setPodcastAdditionalDescription(jItem.optString("podcast_additional_description", ""));
					item.setImgUrl(jItem.optString("img_url", ""));
					item.setImgUrlMd5(jItem.optString("img_md5", ""));
					// The square image has its own url and md5, separate from img_url and img_md5.
					item.setImgSquareUrl(jItem.optString("img_square_url", ""));
					item.setImgSquareMd5(jItem.optString("img_square_md5", ""));
					item.setImgWidth(jItem.optString("img_width", ""));
					item.setImgHeight(jItem.optString("img_height", ""));
					item.setTagId(jItem.optString("tag_id", ""));
					item.setCategoryName(jItem.optString("category_name", ""));
					item.setNxtScrnUrl(jItem.optString("nxt_scrn_url", ""));
					item.setTitleImageUrl(jItem.optString("title_image_url", ""));
					// The item is flagged complete once all fields are read, then appended via
					// addPodcastItem in array order.
					item.setLoadComplete(true);
					model.addPodcastItem(item);
				}
			}
		}
	}
}
