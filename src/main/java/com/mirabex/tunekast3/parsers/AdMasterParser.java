/*
 * Builds an AdMaster from an ad configuration JSON object by overriding the newModel and
 * doDeserialize hooks of SimpleJsonParserSerializer. doDeserialize keeps the whole source object
 * on the model and then fills three parts in order: preroll audio settings, per-network init
 * parameters with the interstitial timeout, and the list of ad types. Each ad type is both
 * appended to a list and indexed by its lower-cased type name. Each ad type carries its own list
 * of providers.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.AdMaster.AdInitParams;
import com.mirabex.tunekast3.models.AdMaster.AdProvider;
import com.mirabex.tunekast3.models.AdMaster.AdType;
import com.mirabex.tunekast3.models.AdMaster.PrerollAudioParameters;
import com.axhive.logging.LogFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMasterParser extends SimpleJsonParserSerializer<AdMaster>
{

	@Override
	protected AdMaster newModel() {
		return new AdMaster();
	}

	@Override
	protected void doDeserialize(AdMaster model, JSONObject json) {
		LogFactory.get().i("AdMasterParser", "json = " + json);
		// The raw object is stored before any field is read, so it is set even when the sections
		// below are missing.
		model.setData(json);

		parsePrerollAudio(model, json);
		parseInitParams(model, json);
		parseAds(model, json);

	}

    private void parseInitParams(AdMaster model, JSONObject json) {

		parseAdmarvelInitParams(model, json);
		parseOathInitParams(model, json);
		// Stored as read with no unit conversion; a missing key gives 0.
		model.setRequestInterstitialTimeout(json.optInt("preroll_video_timeout", 0));

    }
    /**
     * Puts an entry under "admarvel" even when "ad_marvel" is absent; optJSONObject then returns
     * null and the init params hold null. Because this is a map put, a second call replaces the
     * earlier entry.
     */
    private void parseAdmarvelInitParams(AdMaster model, JSONObject json)
    {
    	JSONObject jsonParams = json.optJSONObject("ad_marvel");
    	AdInitParams initParams = new AdInitParams();
    	initParams.setParams(jsonParams);
    	model.getIntiParams().put("admarvel", initParams);
   }
    /**
     * Same pattern as the Admarvel case: the JSON key "oath_init" is stored under the map key
     * "oath", with null params when the section is missing.
     */
    private void parseOathInitParams(AdMaster model, JSONObject json)
    {
    	JSONObject jsonParams = json.optJSONObject("oath_init");
    	AdInitParams initParams = new AdInitParams();
    	initParams.setParams(jsonParams);
    	model.getIntiParams().put("oath", initParams);
   }

	/**
	 * The model always receives a PrerollAudioParameters object. When "preroll_audio" is absent,
	 * the object keeps its constructor defaults. When the section is present but a field is
	 * missing, that field falls back to 0 or "".
	 */
	private void parsePrerollAudio(AdMaster model, JSONObject json) {

		PrerollAudioParameters prerollAudioParameters = new PrerollAudioParameters();
		JSONObject prerollAudio = json.optJSONObject("preroll_audio");

		if (prerollAudio != null) {
			prerollAudioParameters.setPreRollVideoPreRollAudio(prerollAudio.optInt("pre_roll_video_pre_roll_audio", 0));
			prerollAudioParameters.setPreRollAudioUrl(prerollAudio.optString("pre_roll_audio_url", ""));

		}

		model.setPrerollAudioParameters(prerollAudioParameters);

	}

	private void parseAds(AdMaster model, JSONObject json) {

		// Elements of "ad" are expected to be JSON objects, because each is cast directly.
		JSONArray jAdType = json.optJSONArray("ad");
		if (jAdType != null) {
			for (int i = 0; i < jAdType.length(); i++) {
				JSONObject itemJson = (JSONObject) jAdType.opt(i);
				AdType adType = new AdType();

				parseAdTypeItem(itemJson, adType);

				model.getAdTypes().add(adType);
				// The map is keyed by the lower-cased type. If types "Banner" and "banner" both
				// occur, the list holds both but the map keeps only the later one.
				model.getAdTypesByName().put(adType.getType().toLowerCase(), adType);
			}
		}

	}

	private void parseAdTypeItem(JSONObject json, AdType model) {

		// optString without a default returns "" for a missing "type", so the lower-casing in
		// parseAds still gets a string.
		model.setType(json.optString("type"));

		model.setData(json);


		JSONArray jProviders = json.optJSONArray("providers");

		if (jProviders != null) {
			for (int i = 0; i < jProviders.length(); i++) {
				JSONObject jProvider = jProviders.optJSONObject(i);
				AdProvider provider = new AdProvider();
				provider.setData(jProvider);

				provider.setName(jProvider.optString("provider"));

				// Providers are added in array order; a missing "params" object is stored as null.
				provider.setParams(jProvider.optJSONObject("params"));

				model.getProviders().add(provider);

			}
		}

	}

}
