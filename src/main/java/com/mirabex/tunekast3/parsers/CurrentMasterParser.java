/*
 * Parses a JSON string into a CurrentMaster. Ad sizes, IDs and parameters are kept as strings,
 * poll intervals are converted from seconds to milliseconds, and each element of "items" is
 * re-serialized and parsed by CurrentMasterItemParser. Empty input returns a fresh model without
 * logging. On a JSONException, fields set before the failure remain and loadComplete stays unset.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CurrentMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentMasterParser implements Parser<CurrentMaster> {
	@Inject
	private CurrentMasterItemParser currentMasterItemParser;

	@Override
	public CurrentMaster parse(String data) {
		CurrentMaster result = new CurrentMaster();

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// The raw string is stored before any field, so it survives even if a later step
				// throws.
				result.setJsonData(data);
				result.setAdHeight(json.optString("ad_height", ""));
				result.setAdWidth(json.optString("ad_width", ""));
				result.setPreRollAudioUrl(json.optString("pre_roll_audio_url", ""));
				result.setPreRollAudioInterval(json.optString("pre_roll_audio_interval", ""));
				result.setAdSiteId(json.optString("ad_site_id", ""));
				result.setAdPartherId(json.optString("ad_partner_id", ""));
				result.setAdParameters(json.optString("ad_parameters", ""));
				result.setAdPoll(json.optString("ad_poll", ""));
				String ad_interstitial_image_site_id = json.optString("ad_interstitial_image_site_id", "");
				result.setAdInterstitialImageSiteId(ad_interstitial_image_site_id);

				// Seconds to milliseconds as a long: "ad_interstitial_poll": 45 becomes 45000;
				// missing gives 0.
				long pol = json.optLong("ad_interstitial_poll", 0) * 1000;
				result.setAdInterstitialPoll(pol);

				String ad_interstitial_image_partner_id = json.optString("ad_interstitial_image_partner_id", "");
				result.setAdInterstitialImagePartnerId(ad_interstitial_image_partner_id);

				String ad_interstitial_image_parameters = json.optString("ad_interstitial_image_parameters", "");
				result.setAdInterstitialImageParameters(ad_interstitial_image_parameters);

				String ad_interstitial_image_width = json.optString("ad_interstitial_image_width", "");
				result.setAdInterstitialImageWidth(ad_interstitial_image_width);

				String ad_interstitial_image_height = json.optString("ad_interstitial_image_height", "");
				result.setAdInterstitialImageHeight(ad_interstitial_image_height);

				// A missing "ad_interstitial_image_type" gives 3.
				int ad_interstitial_image_lib_type = json.optInt("ad_interstitial_image_type", 3);
				result.setAdInterstitialImageLibType(ad_interstitial_image_lib_type);

				String itemsMd5 = json.optString("items_md5", "");
				result.setItemsMd5(itemsMd5);

				// "get_curr_poll": 10 becomes 10000 ms; missing gives 0.
				int pollingTime = json.optInt("get_curr_poll", 0) * 1000;
				result.setPollingTime(pollingTime);

				String pollingUrl = json.optString("get_curr_url", "");
				result.setPollingURL(pollingUrl);

				JSONArray items = json.optJSONArray("items");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject itemJson = (JSONObject) items.get(i);
						// The item parser takes a string, so each element is converted back to
						// text before parsing.
						result.addCurrentMasterItem(currentMasterItemParser.parse(itemJson.toString()));
					}
				}
				// Set only after every field and item above has been read without an exception.
				result.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(CurrentMasterParser.class, "CurrentMaster Parser error ", e);
			}
		}
		System.gc();
		return result;
	}
}
