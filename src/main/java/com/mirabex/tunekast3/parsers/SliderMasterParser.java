/*
 * Builds a SliderMaster from JSON: each object in the items array becomes a SliderMasterItem. Each
 * item holds its own JSON text and seven string fields, empty when absent, and is marked loaded
 * itself because it never passes through deserialize. Non-object entries and a missing items array
 * add nothing, and new items are appended to the model's list.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SliderMasterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderMasterParser extends SimpleJsonParserSerializer<SliderMaster> {

	@Override
	protected SliderMaster newModel() {
		return new SliderMaster();
	}

	@Override
	protected void doDeserialize(SliderMaster model, JSONObject json) {
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					SliderMasterItem item = new SliderMasterItem();
					item.setJsonData(jItem.toString());
					item.setId(jItem.optString("id", ""));
					item.setTitle(jItem.optString("title", ""));
					item.setDescription(jItem.optString("description", ""));
					item.setCellImageUrl(jItem.optString("cell_image_url", ""));
					item.setCellImageMd5(jItem.optString("cell_image_md5", ""));
					item.setCellAtnType(jItem.optString("cell_atn_type", ""));
					item.setCellAtnUrl(jItem.optString("cell_atn_url", ""));
					item.setLoadComplete(true);
					model.getItems().add(item);
				}
			}
		}
	}
}
