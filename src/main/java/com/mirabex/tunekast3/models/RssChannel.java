package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * An RSS channel (the station's news feeds, rss_url and hdline_url).
 */
public class RssChannel extends BaseModel {
	private static final long serialVersionUID = -3021993733287226307L;

	private final ArrayList<RssItem> items = new ArrayList<RssItem>();

	public ArrayList<RssItem> getItems() {
		return items;
	}

	public RssItem getItem(int index) {
		return items.get(index);
	}
}
