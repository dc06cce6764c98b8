/*
 * Maps DownloadMaster's item list to and from a JSON array under "items". Each element is handled
 * by the injected DownloadItemParser in both directions.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMasterParser extends SimpleJsonParserSerializer<DownloadMaster> {
	@Inject
	private DownloadItemParser downloadItemParser;

	@Override
	protected DownloadMaster newModel() {
		return new DownloadMaster();
	}

	@Override
	protected void doSerialize(JSONObject json, DownloadMaster model) throws JSONException {
		JSONArray items = new JSONArray();
		for (DownloadItem item : model.getItems()) {
			// Items for which the item parser returns null are left out of the array rather than
			// written as null.
			JSONObject jItem = downloadItemParser.serialize(item, null);
			if (jItem != null) {
				items.put(jItem);
			}
		}
		json.put("items", items);
	}

	@Override
	protected void doDeserialize(DownloadMaster model, JSONObject json) {
		// Without an "items" array the list is left untouched. Entries that aren't objects are
		// skipped, and parsed items are appended to whatever the model already holds.
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				if (jItem != null) {
					model.getItems().add(downloadItemParser.deserialize(jItem, null));
				}
			}
		}
	}
}
