/*
 * Reads a generic list cell (title, subtitle, text, image with its md5, action url and
 * destination) from JSON; the podcast cell parser reuses this step.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CommonCellItem;

import org.json.JSONObject;

public class CommonCellItemParser extends SimpleJsonParserSerializer<CommonCellItem> {

	@Override
	protected CommonCellItem newModel() {
		return new CommonCellItem();
	}

	@Override
	protected void doDeserialize(CommonCellItem model, JSONObject json) {
		// Every absent key becomes an empty string, so these fields never end up null.
		model.setCellTitle(json.optString("cell_title", ""));
		model.setCellSubtitle(json.optString("cell_subtitle", ""));
		model.setCellText(json.optString("cell_text", ""));
		model.setCellImg(json.optString("cell_img", ""));
		model.setCellImgMd5(json.optString("cell_img_md5", ""));
		model.setCellAtnUrl(json.optString("cell_atn_url", ""));
		model.setCellAtnDest(json.optString("cell_atn_dest", ""));
	}
}
