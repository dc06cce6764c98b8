/*
 * A traffic page: page name, title, city and a report list that callers fill and reorder through
 * getItems. getJsonData rebuilds JSON from these fields with TrafficMasterParser on each call, so
 * changes to the list or fields appear in the saved text.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.parsers.TrafficMasterParser;

import java.util.ArrayList;

/**
 * The traffic reports of the station (traffic_url), in the order the user keeps them.
 */
public class TrafficMaster extends BaseModel {
	private static final long serialVersionUID = -8519546530102390938L;

	private String pageName;
	private String pageTitle;
	private String city;
	private final ArrayList<TrafficItem> items = new ArrayList<TrafficItem>();

	@Override
	public String getJsonData(Context context) {
		// Builds the JSON through the parser's serialize with a null second argument, then turns
		// the result into a string.
		return new TrafficMasterParser().serialize(this, null).toString();
	}

	public ArrayList<TrafficItem> getItems() {
		return items;
	}

	/**
	 * An index outside 0 to size-1 returns null instead of throwing.
	 */
	public TrafficItem getTrafficItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public TrafficItem getTrafficItem(String id) {
		for (TrafficItem item : items) {
			// Items with a null id are skipped, so a null argument finds nothing. With repeated
			// ids, the first in list order is returned.
			if (item.getId() != null && item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "TrafficMaster{pageName='" + pageName + "', city='" + city + "', items=" + items + "}";
	}
}
