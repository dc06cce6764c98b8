/*
 * Reads the code and message strings of a text-station answer into a TextStation, each empty when
 * its key is missing.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.TextStation;

import org.json.JSONObject;

public class TextStationParser extends SimpleJsonParserSerializer<TextStation> {

	@Override
	protected TextStation newModel() {
		return new TextStation();
	}

	@Override
	protected void doDeserialize(TextStation model, JSONObject json) {
		model.setCode(json.optString("code", ""));
		model.setMessage(json.optString("message", ""));
	}
}
