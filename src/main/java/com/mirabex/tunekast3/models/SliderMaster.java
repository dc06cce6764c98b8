/*
 * Serializable list of slides, filled through the live list returned by getItems and read by index
 * or size.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The slides of a podcast-player station (slider_url).
 */
public class SliderMaster extends BaseModel {
	private static final long serialVersionUID = 1357437440232417117L;

	private final ArrayList<SliderMasterItem> items = new ArrayList<SliderMasterItem>();

	public ArrayList<SliderMasterItem> getItems() {
		return items;
	}

	public SliderMasterItem getSliderMasterItem(int index) {
		// An index below 0, or at or beyond the size, returns null instead of throwing. For
		// example, with 3 slides, index 3 and index -1 both give null.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int getSize() {
		return items.size();
	}

	@Override
	public String toString() {
		return "SliderMaster{items=" + items + "}";
	}
}
