/*
 * Builds a NavigationControl by deserializing each entry of the "items" array with the injected
 * MenuItemParser and adding the results in array order.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationControlParser extends SimpleJsonParserSerializer<NavigationControl> {

	@Inject
	private MenuItemParser menuItemParser;

	@Override
	protected NavigationControl newModel() {
		return new NavigationControl();
	}

	@Override
	protected void doDeserialize(NavigationControl model, JSONObject json) {
		JSONArray jMenuItems = json.optJSONArray("items");
		if (jMenuItems != null) {
			for (int i = 0; i < jMenuItems.length(); i++) {
				// optJSONObject yields null for entries that aren't objects, and that null is
				// passed on. Any null MenuItem that comes back is skipped.
				MenuItem menuItem = menuItemParser.deserialize(jMenuItems.optJSONObject(i), null);
				if (menuItem != null) {
					model.addMenuItem(menuItem);
				}
			}
		}
	}
}
