/*
 * Reads a page description: the page name, ad settings for display and video ads, an items md5,
 * and an "items" array whose objects parseItem turns into PageMasterItems. Each item keeps its raw
 * JSON text and is marked load-complete.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageMasterParser extends SimpleJsonParserSerializer<PageMaster> {

	@Override
	protected PageMaster newModel() {
		return new PageMaster();
	}

	@Override
	protected void doDeserialize(PageMaster model, JSONObject json) {
		model.setPageName(json.optString("page_name", ""));
		model.setAdWidth(json.optString("ad_width", ""));
		model.setAdHeight(json.optString("ad_height", ""));
		// ad_poll is read as a long and is 0 when absent.
		model.setAdPoll(json.optLong("ad_poll", 0));
		model.setAdParamaters(json.optString("ad_parameters", ""));
		model.setAdSiteId(json.optString("ad_site_id", ""));
		model.setAdPartnerId(json.optString("ad_partner_id", ""));
		model.setAdVideoSiteId(json.optString("ad_video_site_id", ""));
		model.setAdVideoPartnerId(json.optString("ad_video_partner_id", ""));
		model.setAdVideoParameters(json.optString("ad_video_parameters", ""));
		// A missing video ad lib type defaults to 3, where the other ad lib types in these parsers
		// default to 0.
		model.setAdVideoLibType(json.optInt("ad_video_lib_type", 3));
		model.setItemsMd5(json.optString("items_md5", ""));

		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					// Entries that aren't objects are skipped, and items are appended in array
					// order.
					model.getItems().add(parseItem(jItem));
				}
			}
		}
	}

	private PageMasterItem parseItem(JSONObject json) {
		PageMasterItem item = new PageMasterItem();
		// The unparsed JSON text is stored before any field is read.
		item.setJsonData(json.toString());
		item.setLayoutTitle(json.optString("layout_title", ""));
		item.setLayoutTitleImageUrl(json.optString("layout_title_image_url", ""));
		item.setLayoutContent(json.optString("layout_content", ""));
		item.setLayoutContentType(json.optString("layout_content_type", ""));
		item.setLayoutContentUrl(json.optString("layout_content_url", ""));
		// Only an exact 1 counts as shareable; 0, 2 or a missing key give false.
		item.setLayoutShare(json.optInt("layout_share", 0) == 1);
		// Display text defaults to 1 when absent.
		item.setLayoutDisplayText(json.optInt("layout_display_text", 1));
		item.setLayoutImageUrl(json.optString("layout_image_url", ""));
		item.setLayoutImageMd5(json.optString("layout_image_md5", ""));
		item.setLayoutMoreUrl(json.optString("layout_more_url", ""));
		JSONArray moreUrls = json.optJSONArray("layout_more_urls");
		if (moreUrls != null) {
			for (int i = 0; i < moreUrls.length(); i++) {
				// Each url is read with optString(i), so a non-string entry is kept in its text
				// form.
				item.getLayoutMoreUrls().add(moreUrls.optString(i));
			}
		}
		JSONArray style = json.optJSONArray("layout_style");
		if (style != null) {
			for (int i = 0; i < style.length(); i++) {
				// Style entries that aren't integers fall back to 1, so the list stays as long as
				// the JSON array.
				item.getLayoutStyle().add(style.optInt(i, 1));
			}
		}
		item.setLayoutNxtScrnTitle(json.optString("layout_nxt_scrn_title", ""));
		item.setLayoutPauseDuration(json.optInt("layout_pause_duration", 0));
		item.setLayoutAlign(json.optString("layout_align", ""));
		// Unlike the other string fields, a missing event name stays null.
		item.getEventName().setAnalyticsEventName(json.optString("event_name", null));
		item.setLoginUrl(json.optString("login_url", ""));
		item.setLoginTitle(json.optString("login_title", ""));
		// login_type defaults to "token" when absent.
		item.setLoginType(json.optString("login_type", "token"));
		item.setLoginCheckToken(json.optString("login_check_token", ""));
		// Marks the item as fully filled from this JSON.
		item.setLoadComplete(true);
		return item;
	}
}
