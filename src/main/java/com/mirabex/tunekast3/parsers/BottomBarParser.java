/*
 * Builds a BottomBarControl from JSON: the polling interval is converted from seconds to
 * milliseconds, and each entry of "items" is parsed by the injected MenuItemParser. The public
 * deserialize runs the inherited deserialization first, then returns whatever
 * TestingHelper.prepareTestData gives back for that control and its source JSON. serialize
 * produces no JSON and returns null.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.BottomBarControl;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomBarParser extends SimpleJsonParserSerializer<BottomBarControl> {

	@Inject
	private TestingHelper testingHelper;

	@Inject
	private MenuItemParser menuItemParser;

	@Override
	protected BottomBarControl newModel() {
		return new BottomBarControl();
    }

	@Override
	protected void doDeserialize(BottomBarControl model, JSONObject json) {

		// Seconds to milliseconds: "polling": 30 becomes 30000. A missing key gives 0.
		model.setPollingTime(json.optInt("polling", 0) * 1000);

		JSONArray jMenuItems = json.optJSONArray("items");

		if (jMenuItems != null) {
			for (int i = 0; i < jMenuItems.length(); i++) {

				JSONObject jItem = (JSONObject) jMenuItems.opt(i);

				MenuItem menuItem = menuItemParser.deserialize(jItem, null);

				// Entries for which the menu parser returns null are dropped, so the list can be
				// shorter than the array.
				if (menuItem != null) {
					model.getMenuItems().add(menuItem);
				}
			}
		}

	}

	@Override
	public JSONObject serialize(BottomBarControl model, JSONObject json) {
		return null;
	}

	@Override
	public BottomBarControl deserialize(JSONObject json, BottomBarControl bottomBarControl) {
		// The base deserialize must run first so that prepareTestData receives the filled control.
		bottomBarControl = super.deserialize(json, bottomBarControl);
		return testingHelper.prepareTestData(2080, bottomBarControl, json);
	}

}
