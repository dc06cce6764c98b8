/*
 * Converts AdInterstitialData to and from JSON. doSerialize writes the same four keys that
 * doDeserialize reads, so a round trip keeps these fields.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.AdInterstitialData;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInterstitialDataParser extends SimpleJsonParserSerializer<AdInterstitialData> {

	@Override
	protected AdInterstitialData newModel() {
		return new AdInterstitialData();
	}

	@Override
	protected void doSerialize(JSONObject json, AdInterstitialData model) throws JSONException {
		json.put("site_id", model.getSiteId());
		json.put("partner_id", model.getPartnerId());
		json.put("parameters", model.getParameters());
		json.put("ad_lib_type", model.getAdLibType());
	}

	@Override
	protected void doDeserialize(AdInterstitialData model, JSONObject json) {
		// Missing keys fall back to empty strings, and ad_lib_type falls back to 0.
		model.setSiteId(json.optString("site_id", ""));
		model.setPartnerId(json.optString("partner_id", ""));
		model.setParameters(json.optString("parameters", ""));
		model.setAdLibType(json.optInt("ad_lib_type", 0));
	}
}
