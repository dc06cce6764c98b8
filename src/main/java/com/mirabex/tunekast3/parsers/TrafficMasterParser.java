/*
 * Converts a TrafficMaster to and from JSON with the same key names in both directions. The top
 * level holds page name, title and city, and an items array holds traffic entries with an id, two
 * text lines, audio and image urls, an image hash and an integer road condition. Writing then
 * reading a model gives back its values; missing strings come back empty and a missing road
 * condition comes back as 0.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.TrafficItem;
import com.mirabex.tunekast3.models.TrafficMaster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMasterParser extends SimpleJsonParserSerializer<TrafficMaster> {

	@Override
	protected TrafficMaster newModel() {
		return new TrafficMaster();
	}

	@Override
	protected void doSerialize(JSONObject json, TrafficMaster model) throws JSONException {
		// The items array is written even when the model has none, so reading this output never
		// meets a missing array.
		json.put("page_name", model.getPageName());
		json.put("page_title", model.getPageTitle());
		json.put("city", model.getCity());
		JSONArray items = new JSONArray();
		for (TrafficItem item : model.getItems()) {
			JSONObject jItem = new JSONObject();
			jItem.put("id", item.getId());
			jItem.put("line1", item.getLine1());
			jItem.put("line2", item.getLine2());
			jItem.put("audio_url", item.getAudioUrl());
			jItem.put("img_url", item.getImageUrl());
			jItem.put("img_md5", item.getImageMd5());
			jItem.put("road_condition", item.getRoadCondition());
			items.put(jItem);
		}
		json.put("items", items);
	}

	@Override
	protected void doDeserialize(TrafficMaster model, JSONObject json) {
		model.setPageName(json.optString("page_name", ""));
		model.setPageTitle(json.optString("page_title", ""));
		model.setCity(json.optString("city", ""));
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					TrafficItem item = new TrafficItem();
					item.setId(jItem.optString("id", ""));
					item.setLine1(jItem.optString("line1", ""));
					item.setLine2(jItem.optString("line2", ""));
					item.setAudioUrl(jItem.optString("audio_url", ""));
					item.setImageUrl(jItem.optString("img_url", ""));
					item.setImageMd5(jItem.optString("img_md5", ""));
					item.setRoadCondition(jItem.optInt("road_condition", 0));
					model.getItems().add(item);
				}
			}
		}
	}
}
