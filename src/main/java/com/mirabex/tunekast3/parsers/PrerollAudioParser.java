/*
 * Reads a pre-roll answer's audio_url into a PrerollAudio, as an empty string when the key is
 * absent; the base class handles the text and load marking.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.PrerollAudio;

import org.json.JSONObject;

public class PrerollAudioParser extends SimpleJsonParserSerializer<PrerollAudio> {

	@Override
	protected PrerollAudio newModel() {
		return new PrerollAudio();
	}

	@Override
	protected void doDeserialize(PrerollAudio model, JSONObject json) {
		model.setAudioUrl(json.optString("audio_url", ""));
	}
}
