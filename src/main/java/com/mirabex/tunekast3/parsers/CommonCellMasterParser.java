/*
 * Turns a JSON string into a CommonCellMaster whose items are each parsed by the injected
 * CommonCellItemParser. parse starts from getNew() and deserializes into it. On empty or malformed
 * input it logs the error and returns that fresh, unloaded model. deserialize returns null for a
 * null object; otherwise it reuses the given model or creates one, adds the items in array order,
 * and marks the model loaded. serialize returns null.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCellMasterParser implements Parser<CommonCellMaster>, Serializer<CommonCellMaster, JSONObject> {
	@Inject
	private CommonCellItemParser itemParser;

	public CommonCellItemParser getItemParser() {
		return itemParser;
	}

	@Override
	public CommonCellMaster deserialize(JSONObject json, CommonCellMaster common) {

		if (json != null) {
			if (common == null) {
				common = new CommonCellMaster();
			}

			JSONArray items = json.optJSONArray("items");
			CommonCellItemParser itemParser = getItemParser();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					// Every index is handed to the item parser, including entries that
					// optJSONObject reports as null, and each result is added in order.
					common.addItem(itemParser.deserialize(items.optJSONObject(i), null));
				}
			}
			common.setLoadComplete(true);
		} else {
			common = null;
		}
		return common;
	}

	protected CommonCellMaster getNew() {
		return new CommonCellMaster();
	}

	@Override
	public CommonCellMaster parse(String data) {
		CommonCellMaster result = getNew();

		if (!TextUtils.isEmpty(data)) {
			try {
				result = deserialize(new JSONObject(data), result);
				// Reached only when the JSON constructor succeeds, so malformed input leaves the
				// model without raw data.
				result.setJsonData(data);
			} catch (JSONException e) {
				LogFactory.get().e(getClass(), "Parser error ", e);
			}
		} else {
			LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
		}
		System.gc();
		return result;
	}

	@Override
	public JSONObject serialize(CommonCellMaster source, JSONObject destJson) {
		return null;
	}
}
