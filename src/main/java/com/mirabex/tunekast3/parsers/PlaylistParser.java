/*
 * Turns playlist JSON into a Playlist: page and theme fields, ad properties, paging info, and
 * "items" packed into PlaylistCells.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PlaylistCell;
import com.mirabex.tunekast3.models.PlaylistItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistParser extends SimpleJsonParserSerializer<Playlist> {

	@Override
	protected Playlist newModel() {
		return new Playlist();
	}

	@Override
	protected void doDeserialize(Playlist model, JSONObject json) {
		// The internal_* fields default to null rather than "", so a missing value can be told
		// apart from an empty one.
		model.setUrl(json.optString("internal_url", null));
		model.setStationName(json.optString("internal_stationName", null));
		model.setTitle(json.optString("internal_title", null));
		model.setPageName(json.optString("page_name", ""));
		model.setPageTitle(json.optString("page_title", ""));
		model.setHexTheme(json.optString("theme_hex", ""));
		model.getAnalyticsEvent().setAnalyticsEventName(json.optString("event_name", null));
		// One helper fills both ad property sets, differing only in the key prefix passed.
		deserializeAdProperties(model.getAdImageProperties(), "ad_image_", json);
		deserializeAdProperties(model.getAdListProperties(), "ad_list_", json);
		model.getCells().setNextItemsUrl(json.optString("next_list_url", ""));
		model.getCells().setEol(json.optString("eol", ""));

		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			PlaylistCell cell = null;
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					PlaylistItem item = new PlaylistItem();
					item.setLine1(jItem.optString("line1", ""));
					item.setLine2(jItem.optString("line2", ""));
					item.setLine3(jItem.optString("line3", ""));
					item.setCoverArt(jItem.optString("cover_art", ""));
					item.setNextScreenUrl(jItem.optString("nxt_scrn_url", ""));
					// Each item first tries the current cell's next empty slot. When there is no
					// cell yet, or the call returns false, the item opens a new cell that is added
					// to the playlist. For example, with items A, B and C, A opens cell 1, B joins
					// cell 1 if accepted, and if C is refused it starts cell 2.
					if (cell == null || !cell.putItemInFirstEmptyCellIfItPossible(item)) {
						cell = new PlaylistCell();
						cell.setFirstPlaylistItem(item);
						model.addPlaylistItem(cell);
					}
				}
			}
		}
	}
}
