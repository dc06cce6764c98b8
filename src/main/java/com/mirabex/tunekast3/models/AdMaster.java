/*
 * Holds the station's ad configuration as a tree of plain holders. There is a list of AdType
 * entries, each owning its ordered AdProvider list, plus a name-keyed index of the same types.
 * Alongside these sit SDK init parameters keyed by string, the interstitial request timeout and
 * the pre-roll audio settings. The class never fills these collections itself, and the getters
 * hand out the live list and maps. Whoever parses the data must add each AdType to both adTypes
 * and adTypesByName, under a lower-case key, for byName to find it.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The ad set-up of the station (ad_sdk_url): ad types with their providers, SDK init parameters, pre-roll audio.
 */
public class AdMaster extends BaseModel {
	private static final long serialVersionUID = -1191587000917213575L;

	/**
	 * Wraps the raw init-parameter object of one SDK; it is stored in intiParams under a string
	 * key.
	 */
	public static class AdInitParams {
		private JSONObject params;

		public JSONObject getParams() {
			return params;
		}

		public void setParams(JSONObject params) {
			this.params = params;
		}
	}

	/**
	 * One ad provider of an AdType, with its name and two untyped JSON blocks that are passed
	 * through as parsed.
	 */
	public static class AdProvider {
		private String name;
		private JSONObject params;
		private JSONObject data;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Compares names case-insensitively, so a provider named "Foo" matches nameIs("foo"). It
		 * returns false when no name was set, and also when value is null.
		 */
		public boolean nameIs(String value) {
			return name != null && name.equalsIgnoreCase(value);
		}

		public JSONObject getParams() {
			return params;
		}

		public void setParams(JSONObject params) {
			this.params = params;
		}

		public JSONObject getData() {
			return data;
		}

		public void setData(JSONObject data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "AdProvider{" + name + ", params=" + params + "}";
		}
	}

	/**
	 * One ad type with the providers that serve it, kept in the order they were added.
	 */
	public static class AdType {
		private String type;
		private JSONObject data;
		/**
		 * Starts empty and is handed out live by getProviders, so providers are added through that
		 * list; hasProviders turns true after the first add.
		 */
		private ArrayList<AdProvider> providers = new ArrayList<AdProvider>();

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public JSONObject getData() {
			return data;
		}

		public void setData(JSONObject data) {
			this.data = data;
		}

		public ArrayList<AdProvider> getProviders() {
			return providers;
		}

		public boolean hasProviders() {
			return !providers.isEmpty();
		}

		@Override
		public String toString() {
			return "AdType{" + type + ", providers=" + providers + "}";
		}
	}

	public static class PrerollAudioParameters {
		private int preRollVideoPreRollAudio;
		private String preRollAudioUrl;

		public void setPreRollVideoPreRollAudio(int preRollVideoPreRollAudio) {
			this.preRollVideoPreRollAudio = preRollVideoPreRollAudio;
		}

		/**
		 * Only the exact value 1 enables it; 0 (the default when never set) and any other number
		 * disable it.
		 */
		public boolean isPrerollVideoPrerollAudioEnabled() {
			return preRollVideoPreRollAudio == 1;
		}

		public String getPreRollAudioUrl() {
			return preRollAudioUrl;
		}

		public void setPreRollAudioUrl(String preRollAudioUrl) {
			this.preRollAudioUrl = preRollAudioUrl;
		}
	}

	private JSONObject data;
	private int requestInterstitialTimeout;
	private PrerollAudioParameters prerollAudioParameters;
	private final ArrayList<AdType> adTypes = new ArrayList<AdType>();
	/**
	 * Index of the same AdType objects as adTypes, keyed by lower-case type name for byName.
	 */
	private final HashMap<String, AdType> adTypesByName = new HashMap<String, AdType>();
	private final HashMap<String, AdInitParams> intiParams = new HashMap<String, AdInitParams>();

	/**
	 * Lower-cases the requested name before the lookup, so the map must be keyed by lower-case
	 * names. A null name returns null rather than throwing, and an unknown name also returns null.
	 */
	public AdType byName(String name) {
		return name == null ? null : adTypesByName.get(name.toLowerCase());
	}

	public ArrayList<AdType> getAdTypes() {
		return adTypes;
	}

	public HashMap<String, AdType> getAdTypesByName() {
		return adTypesByName;
	}

	public HashMap<String, AdInitParams> getIntiParams() {
		return intiParams;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public int getRequestInterstitialTimeout() {
		return requestInterstitialTimeout;
	}

	public void setRequestInterstitialTimeout(int requestInterstitialTimeout) {
		this.requestInterstitialTimeout = requestInterstitialTimeout;
	}

	public PrerollAudioParameters getPrerollAudioParameters() {
		return prerollAudioParameters;
	}

	public void setPrerollAudioParameters(PrerollAudioParameters prerollAudioParameters) {
		this.prerollAudioParameters = prerollAudioParameters;
	}

	@Override
	public String toString() {
		return "AdMaster{adTypes=" + adTypes + ", requestInterstitialTimeout=" + requestInterstitialTimeout + "}";
	}
}
