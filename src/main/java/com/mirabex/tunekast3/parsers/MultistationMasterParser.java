/*
 * Parses a station list from a JSON string. The parsed object first passes through
 * TestingHelper.prepareTestData. Page metadata and cache settings are then read, each element of
 * "items" is parsed by MultistationItemParser, and the "|"-separated "tabs" string is split into
 * an array. The finished model passes through prepareTestData again with the raw string. Empty
 * input skips parsing but still goes through that final call.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for multi-station list
 */
public class MultistationMasterParser implements Parser<MultistationMaster> {
	@Inject
	private MultistationItemParser multistationItemParser;
	@Inject
	private TestingHelper testingHelper;

	@Override
	public MultistationMaster parse(String data) {
		MultistationMaster result = new MultistationMaster();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// Every later read uses the object returned here, not the one just parsed.
				json = testingHelper.prepareTestData(1111, json);
				result.setCachePriod(json.optInt("cache_period", 0));
				result.setListMd5(json.optString("list_md5"));
				result.setCachePollUrl(json.optString("cache_poll_url"));

				result.setTimeTaken(json.optLong("time_taken"));
				result.setPageName(json.optString("page_name", ""));
				// A missing key gives -1, so it can be told apart from a real 0.
				result.setLastUpdateTime(json.optLong("last_update_time", -1l));
				// These four fields default to null rather than "" when their keys are absent.
				result.setLastPlayedStationId(json.optString("last_played_station_id", null));
				result.setPageTitle(json.optString("page_title", null));
				result.setPageSubTitle(json.optString("sub_title", null));
				result.setNoAvailableMessage(json.optString("not_available_msg", null));

				JSONArray items = json.optJSONArray("items");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject itemJson = (JSONObject) items.get(i);
						result.addCurrentMasterItem(multistationItemParser.parse(itemJson.toString()));
					}
				}

				String tabs = json.optString("tabs");
				if (!TextUtils.isEmpty(tabs)) {
					// The pipe is escaped because split takes a regex. "All|Music|Talk" gives
					// three tabs, and "a||b" keeps an empty middle entry. A lone "|" splits into
					// an empty array, which takes the null branch below.
					String[] tabItems = tabs.split("\\|");
					if (tabItems != null && tabItems.length > 0) {
						result.setTabs(tabItems);
					} else {
						result.setTabs(null);
					}
				} else {
					result.setTabs(null);
				}

				// Set only when parsing reached this point, together with the loaded flag.
				result.setJsonData(data);
				result.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(MultistationMaster.class, "MultistationMaster Parser error ", e);
			}
		}

		result = testingHelper.prepareTestData(2090, result, data);
		System.gc();
		return result;
	}
}
