/*
 * Fills a CurrentMasterItem from JSON: three text lines, a cell image url with its md5, and a cell
 * action type and url.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CurrentMasterItem;

import org.json.JSONObject;

public class CurrentMasterItemParser extends SimpleJsonParserSerializer<CurrentMasterItem> {

	@Override
	protected CurrentMasterItem newModel() {
		return new CurrentMasterItem();
	}

	@Override
	protected void doDeserialize(CurrentMasterItem model, JSONObject json) {
		// Absent keys default to empty strings rather than null.
		model.setLine1(json.optString("line1", ""));
		model.setLine2(json.optString("line2", ""));
		model.setLine3(json.optString("line3", ""));
		model.setCellImageUrl(json.optString("cell_image_url", ""));
		model.setCellImageMd5(json.optString("cell_image_md5", ""));
		model.setCellAtnType(json.optString("cell_atn_type", ""));
		model.setCellAtnUrl(json.optString("cell_atn_url", ""));
	}
}
